package com.quanerix.photocompressor.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility saver class. Saves bitmaps as jpeg/png/webp images, using the save directory
 * provided by StorageHelper.
 */
public class BitmapSaver extends StorageHelper {

    /**
     * jpeg image saving method
     * @param context calling context
     * @param bmp saving/ target bmp
     * @param quality saving quality
     * @return path
     */
    public static String saveJpeg(Context context, Bitmap bmp, int quality) {
        // Named by current time in milliseconds. Two saves within the same millisecond get the
        // same path, and the second overwrites the first.
        String path = getSaveDirectory() + "/" + System.currentTimeMillis() + ".jpg";

        return saveBitmap(context, bmp, path, quality);
    }

    /**
     * bmp saving method
     * @param context calling context
     * @param bmp saving/ target bmp
     * @param outPath saving path
     * @param quality saving quality
     * @return path, or null if saving failed
     */
    public static String saveBitmap(Context context, Bitmap bmp, String outPath, int quality) {
        Log.i("KIRA", "saving Bitmap : " + outPath);

        // Both streams are closed on every path, also when writing throws.
        try (FileOutputStream out = new FileOutputStream(outPath);
             BufferedOutputStream bos = new BufferedOutputStream(out)) {
            boolean written = true;

            // The format follows the file extension. Any other extension writes no image data, but
            // the file is still created and its path returned.
            if (outPath.endsWith(".jpg")) {
                written = bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            } else if (outPath.endsWith(".png")) {
                // PNG is lossless, so quality has no effect here.
                written = bmp.compress(Bitmap.CompressFormat.PNG, quality, bos);
            } else if (outPath.endsWith(".webp")) {
                written = bmp.compress(Bitmap.CompressFormat.WEBP, quality, bos);
            }

            bos.flush();
            bos.close();
            // A failed encode leaves an empty or partial file, which is not kept.
            if (!written) {
                new File(outPath).delete();
                return null;
            }

            // Sent only after the stream is closed, so the scanner sees the complete file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outPath))));
        } catch (IOException e) {
            Log.e("KIRA", "Err when saving bitmap...");

            e.printStackTrace();
            // Callers must handle null as a failed save.
            return null;
        }

        Log.i("KIRA", "Bitmap " + outPath + " saved!");

        return outPath;
    }


}
