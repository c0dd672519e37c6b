/*
 * Process-wide static holder of the chosen editing mode, null until a start-screen button is
 * tapped.
 */
package net.synovel.videotomp3.audioconverter.utils;

/**
 * The editing mode chosen at the start, read by VideoCutterActivity.
 */
public class Constant {

    public enum TYPE {VIDEO_CUTTER, VIDEO_TO_MP3, ADD_AUDIO, MUTE_VIDEO}

    public static TYPE type;
}
