/*
 * Mutable holder of the slice being edited: a file name, start and stop in milliseconds, and a
 * playing time. The activities copy the slice bar into it and hand it over across recreation, so
 * all values are plain ints with no checks between them.
 */
package net.synovel.videotomp3.audioconverter.video_cutter;

/**
 * Slice bounds of the clip being edited, in milliseconds. Kept across configuration changes by
 * the activities' onRetainNonConfigurationInstance.
 */
public class VideoPlayerState {

    private String filename;
    private int start = 0;
    private int stop = 0;
    private int currentTime = 0;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getStart() {
        return start;
    }

    /**
     * Length of the slice, e.g. start 2000 and stop 7500 give 5500.
     */
    public int getDuration() {
        // No check that stop is at least start, so stop 1000 with start 3000 gives -2000.
        return stop - start;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    /**
     * Goes back to the start of the clip. The slice bounds stay, as the slice bar still shows them.
     */
    public void reset() {
        currentTime = 0;
    }
}
