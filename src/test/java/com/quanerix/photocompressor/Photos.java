/*
 * Builds small test image files. A blank 40×30 bitmap is encoded at quality 90 in the caller's
 * format, so each call yields a decodable file of that format at the given name, replacing any
 * file already there.
 */
package com.quanerix.photocompressor;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/** Test photos. */
public final class Photos {

    /** A real image file at the external storage root, as the picker would list it. */
    public static String photo(String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file.getAbsolutePath();
    }
}
