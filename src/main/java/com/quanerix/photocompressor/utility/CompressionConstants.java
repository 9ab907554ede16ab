/*
 * Holds shared static values: mutable fields for the current mode and selected parameter, a mode
 * count and default mode, and string keys naming compression parameters.
 */
package com.quanerix.photocompressor.utility;

public class CompressionConstants {

    public static String selectedParameter;
    public static String MODE_VIDEO_SLIDE = "VIDEOSLIDE";
    public static int MODE_COUNT = 4;
    public static int currentMode;
    public static final int MODE_DEFAULT = 2;

    public static String KEY_PARAMETER_VIDEO="PARAMETER_VIDEO";
    public static String KEY_PARAMETER_IMAGE="PARAMETER_IMAGE";
    public static String KEY_PERCENTAGE="PERCENTAGE";
    public static String KEY_RESOLUTION="RESOLUTION";
    public static String KEY_SIZE="SIZE";
    public static String KEY_BITRATE="BITRATE";
}
