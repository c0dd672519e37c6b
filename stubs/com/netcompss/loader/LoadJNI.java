// Stand-in for ffmpeg4android's LoadJNI, which can't be had: a small working replacement that runs
// the ffmpeg program shipped by the served package ws.schild:jave-core (3.5.0) as a child process.
package com.netcompss.loader;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

public class LoadJNI {

    /**
     * Runs ffmpeg with args[1..] (args[0], a path or the word "ffmpeg", is ignored) in workFolder;
     * throws with the tail of ffmpeg's output when it exits with a code other than 0.
     */
    public void run(String[] args, String workFolder, Context ctx) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new DefaultFFMPEGLocator().getExecutablePath());
        command.addAll(Arrays.asList(args).subList(1, args.length));
        Log.i("LoadJNI", "run: " + command);

        File folder = new File(workFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The library runs ffmpeg natively through JNI inside the app, while this starts a
        // separate process with stderr merged into stdout, so the kept tail holds both streams.
        Process process = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
        // No input: a question such as "Overwrite? [y/N]" reads end of stream instead of waiting.
        process.getOutputStream().close();

        // All output is read so the process never blocks on a full pipe; only the tail is kept.
        StringBuilder tail = new StringBuilder();
        char[] buffer = new char[4096];
        try (Reader reader = new InputStreamReader(process.getInputStream())) {
            int n;
            while ((n = reader.read(buffer)) != -1) {
                tail.append(buffer, 0, n);
                if (tail.length() > 4000) {
                    tail.delete(0, tail.length() - 1000);
                }
            }
        }
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            String out = tail.length() > 1000 ? tail.substring(tail.length() - 1000) : tail.toString();
            throw new Exception("ffmpeg exited with code " + exitCode + ": " + out);
        }
    }
}
