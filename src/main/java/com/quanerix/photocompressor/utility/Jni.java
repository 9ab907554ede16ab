/*
 * Scans a MediaExtractor's tracks in index order and returns the first that matches. findTrack
 * matches a MIME type starting with audio/, findFallbackTrack matches a format that carries a
 * duration, and each returns -1 when nothing matches.
 */
package com.quanerix.photocompressor.utility;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Media helpers.
 */
public class Jni {

    public static class TrackIndexFinder {

        /**
         * The first audio track, or -1.
         */
        public static int findTrack(MediaExtractor extractor) {
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                // A track whose format has no MIME string is skipped rather than matched.
                if (mime != null && mime.startsWith("audio/")) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * The first track that knows its duration, or -1.
         */
        public static int findFallbackTrack(MediaExtractor extractor) {
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                // Only the key's presence counts; the duration value itself is never read.
                if (extractor.getTrackFormat(i).containsKey(MediaFormat.KEY_DURATION)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
