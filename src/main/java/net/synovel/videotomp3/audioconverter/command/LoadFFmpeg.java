/*
 * Static helpers for the native ffmpeg setup. _loadFFmpeg copies a bundled asset into a hidden
 * folder on external storage, then runs ffmpeg once with that file as its only input. It logs
 * failures rather than throwing them. getFFmpeg builds the executable path that each command task
 * puts first in its argument array.
 */
package net.synovel.videotomp3.audioconverter.command;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LoadFFmpeg {


	public static void _loadFFmpeg(Activity activity) {

		String stubFileName = "OrangeFlower.jpg";
		
		// If mkdir fails, the copy below throws an IOException, which is only logged.
		File stubFile = new File(Environment.getExternalStorageDirectory() + File.separator + ".jnp");
		if (!stubFile.exists()) stubFile.mkdir();
		
		String stubFFmpegFileFullName = Environment.getExternalStorageDirectory() + File.separator + ".jnp" + File.separator + stubFileName;
		

		// A failed copy is logged, and the ffmpeg run still goes ahead.
		try {
			copyAssetFile(activity, stubFileName, stubFFmpegFileFullName);
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.i("ffmpeg4android_copy", e1.toString());
		}
		
		
		
		try {

			// The permission check runs before the native call. The work folder is the app's
			// private files directory, the same one the command tasks pass to run.
			GeneralUtils.checkForPermissionsMAndAbove(activity, true);
			LoadJNI vk = new LoadJNI();
			String workFolder = activity.getFilesDir().getAbsolutePath();
    
	        String[] complexCommand = {"ffmpeg","-i", stubFFmpegFileFullName };
			 
			vk.run(complexCommand, workFolder, activity);
			
			Log.i("ffmpeg4android","ffmpeg4android finished successfully");
		} catch (Throwable e) {
			Log.e("ffmpeg4android", "vk run exception.", e);
		}
    
   }

	/**
	 * Copies in 1024-byte chunks, and the loop ends as soon as read returns a value below 1.
	 * Try-with-resources closes both streams even if a write throws, and an existing destination
	 * file is replaced.
	 */
	private static void copyAssetFile(Activity activity, String srcArg, String dstArg) throws IOException {
		int size = 0;
		byte[] buffer = new byte[1024];

		try (InputStream inputStream = activity.getAssets().open(srcArg);
			 OutputStream outputStream = new FileOutputStream(dstArg)) {
			while ((size = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, size);
			}
		}
	}

	/**
	 * Only builds the path of a file named ffmpeg inside the app's files directory; it does not
	 * check that the file exists.
	 */
	public static String getFFmpeg(Context context){
		String ffmpegPath = "";
		String targetFile = "ffmpeg";

		File ffmpegFile = new File(getFilesDirectory(context), targetFile);
		ffmpegPath = ffmpegFile.getAbsolutePath();

		return ffmpegPath;
	}

	private static File getFilesDirectory(Context context) {
		return context.getFilesDir();
	}
}
