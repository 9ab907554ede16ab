/*
 * Lists accepted media extensions, written without dots, plus fixed limits for slide counts and
 * retries.
 */
package com.quanerix.photocompressor.utility;

import java.util.Arrays;
import java.util.List;

public class MediaFormats {
    public static final List<String> videoExtensions = Arrays.asList("mp4");
    public static final List<String> audioExtensions = Arrays.asList("mp3");
    public static final int MIN_SLIDES = 2;
    public static final int MAX_SLIDES = 8;
    public static final int MAX_RETRIES = 3;
}
