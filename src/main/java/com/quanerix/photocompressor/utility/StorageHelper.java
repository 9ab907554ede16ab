/*
 * Resolves MediaUtils' external app folder to an absolute path string anew on every call.
 */
package com.quanerix.photocompressor.utility;

/**
 * Where the app saves its output.
 */
public class StorageHelper {

    /**
     * The PhotoCompressor folder at the external storage root, the one My creations lists.
     */
    public static String getSaveDirectory() {
        return MediaUtils.getInstance().getExternalAppDir().getAbsolutePath();
    }
}
