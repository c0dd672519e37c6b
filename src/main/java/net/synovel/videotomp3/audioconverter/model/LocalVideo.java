/*
 * Plain data holder with public fields and no checks, filled one row at a time by LoadVideosTask.
 */
package net.synovel.videotomp3.audioconverter.model;

/**
 * One video of the device as read from MediaStore. size is in bytes; duration is a plain decimal
 * count of milliseconds, e.g. "95000".
 */
public class LocalVideo {
    public String path;
    public String title;
    public long size;
    public String duration;
}
