/*
 * Gathers media and device helpers for an Android photo and video app. It builds folder paths
 * under the public Movies directory, creating them or wiping them as asked, and copies bundled
 * assets and user files into those folders. It decodes, samples, rotates, scales, tints and saves
 * bitmaps, reads video and audio metadata, and starts share, email, rating and media-scan intents.
 * The methods barely depend on each other. They share the APP_FOLDER_NAME folder layout and a few
 * internal helpers: copyStream, deleteRecursively, calculateInSampleSize and
 * decodeScaledRotatedBitmap. getVideoThumbnail reads the static singleton field directly, so
 * getInstance must have run at least once before it is called.
 */
package com.quanerix.photocompressor.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.example.iaplibrary.BillingManager;
import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.model.ImageInfo;
import com.quanerix.photocompressor.model.MediaItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MediaUtils {

    /**
     * Set on the first getInstance call and reused afterwards; it is the object that
     * getVideoThumbnail reaches through when it needs a fallback frame.
     */
    private static MediaUtils instance;
    /**
     * Byte size of the read buffer and of each BufferedInputStream wrapper in zipFiles, so each
     * zip entry is copied in chunks of up to 80000 bytes.
     */
    private static final int BUFFER_SIZE = 80000;
    /**
     * Folder name used under the public Movies directory by most path helpers, and under the
     * external storage root by getExternalAppDir and zipFiles.
     */
    public static final String APP_FOLDER_NAME = "PhotoCompressor";

    /**
     * Private so that the only way to get an instance is through getInstance.
     */
    private MediaUtils() {
    }

    public static MediaUtils getInstance() {
        // Lazy creation: the object is built on the first call and the same one is returned on
        // every later call.
        if (instance == null)
            instance = new MediaUtils();
        return instance;
    }

    /**
     * Builds an anchored adaptive banner as wide as the screen, measured in dp. The context is
     * cast to Activity, so passing any other Context throws ClassCastException.
     */
    private AdSize getAdSize(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixels divided by density gives dp; for example 1080 px at density 2.75 gives 392.7,
        // truncated to 392 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Marks the device id from the deviceId string resource as a test device, so that device gets
     * test ads. The adaptive size is applied before loadAd, because the view needs a size before
     * it can load.
     */
    public void loadBannerAd(Context context, AdView adaptiveAdView) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(context.getString(R.string.deviceId))
                .build();

        adaptiveAdView.setAdSize(getAdSize(context));
        adaptiveAdView.loadAd(adRequest);
    }

    /**
     * Returns Movies/PhotoCompressor, creating it when it is not already a directory. The mkdirs
     * result is not checked, so callers get the path whether or not creation succeeded.
     */
    public static File getAppDir() {
        File externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The leading separator in the child string still resolves under the Movies directory,
        // because File joins parent and child into one path.
        File file = new File(externalDir, File.separator + APP_FOLDER_NAME);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * The view's drawable must be an AnimationDrawable, otherwise the cast throws. It is stopped
     * first because start does nothing on an animation that is already running, so this sequence
     * restarts it from the first frame.
     */
    public void startAnimation(ImageView imageName) {
        AnimationDrawable frameAnimation = (AnimationDrawable) imageName.getDrawable();

        if (frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
        frameAnimation.start();
    }

    /**
     * Fits the bitmap inside width×height while keeping its aspect ratio. The result may be
     * smaller or larger than the source. A null input returns null, and any Exception or Error,
     * such as running out of memory, returns the original bitmap unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int width, int height) {
        if (bm == null) {
            return null;
        }
        try {

            int bitmapWidth = bm.getWidth();
            int bitmapHeight = bm.getHeight();

            float bitmapRatio = (float) bitmapWidth / bitmapHeight;
            float width1 = (float) width;
            // Width leads unless the height it implies would overflow the bound. For 4000×3000
            // into 1080×1080, the ratio is 1.333 and 1080/1.333 = 810 ≤ 1080, giving 1080×810. For
            // 3000×4000, the ratio is 0.75 and 1080/0.75 = 1440 > 1080, so height leads, giving
            // 810×1080.
            if ((width1 / bitmapRatio) > height) {
                bitmapWidth = (int) (((float) height) * bitmapRatio);
                bitmapHeight = height;
            } else {
                bitmapWidth = (int) width1;
                bitmapHeight = (int) (width1 / bitmapRatio);
            }
            return Bitmap.createScaledBitmap(bm, bitmapWidth, bitmapHeight, false);
        } catch (Exception | Error e2) {
            e2.printStackTrace();
            return bm;
        }
    }

    /**
     * Probes the package manager for the name. NameNotFoundException means the package is absent,
     * so the method answers false instead of throwing.
     */
    public boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * Looks up the MIME type from the path's extension through the platform MimeTypeMap. It
     * returns null when no extension is found or the map has no entry for it.
     */
    public String getMimeType(String path) {

        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * Copies seven fixed tracks from the musictheme asset folder into
     * Movies/PhotoCompressor/.themeMusic. copyMusicAsset skips any file that already exists, so
     * calling this again is cheap and does not overwrite earlier copies.
     */
    public void copyAllMusicThemes(Context context) {
        copyMusicAsset(context, "music1.mp3");
        copyMusicAsset(context, "music2.mp3");
        copyMusicAsset(context, "music3.mp3");
        copyMusicAsset(context, "music4.mp3");
        copyMusicAsset(context, "music5.mp3");
        copyMusicAsset(context, "music6.mp3");
        copyMusicAsset(context, "music7.mp3");
    }

    /**
     * Copies seven fixed clips from the asset root into Movies/PhotoCompressor/.themeVideo,
     * skipping those already present, which is the folder listThemeVideos later scans.
     */
    public void copyAllVideoThemes(Context context) {
        copyThemeVideoAsset(context, "theme1.mp4");
        copyThemeVideoAsset(context, "theme2.mp4");
        copyThemeVideoAsset(context, "theme3.mp4");
        copyThemeVideoAsset(context, "theme4.mp4");
        copyThemeVideoAsset(context, "theme5.mp4");
        copyThemeVideoAsset(context, "theme6.mp4");
        copyThemeVideoAsset(context, "theme7.mp4");
    }

    /**
     * Width leads when the source is at least as wide, for its height, as the bound; otherwise
     * height leads, so the result always fits. Example with a 1000×1000 bound: 2000×1000 becomes
     * 1000×500, 500×2000 and 2000×4000 become 250×1000 and 500×1000, and 500×250 is scaled up to
     * 1000×500.
     */
    public Bitmap scaleBitmapToSize(Bitmap bitmap, int boundingX, int boundingY) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float newWidth = boundingX;
        float newHeight = boundingY;
        float aspectRatio = width / height;
        float invertedAspectRatio = height / width;
        if (aspectRatio >= newWidth / newHeight) {
            newHeight = newWidth * invertedAspectRatio;
        } else {
            newWidth = newHeight * aspectRatio;
        }
        // The float sizes are truncated, not rounded, and filter is false, so no bilinear
        // filtering is applied while resizing.
        return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, false);
    }

    public String getFileSize(String path) {
        return formatFileSize(new File(path).length());
    }

    /**
     * Below 1024 the count is shown in bytes. Above that, unit is the whole power of 1024 that
     * fits, picking K, M, G or T from the string, so sizes from 1024 up to just below 1024^5 bytes
     * are covered.
     */
    public String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        // The logarithm ratio is log base 1024, truncated. For example 1536 gives unit 1 and
        // prints 1.5 KB, and 5,000,000 gives about 2.22, so unit 2 and 4.8 MB.
        int unit = (int) (Math.log(size) / Math.log(1024));
        // Locale.US keeps the decimal separator as a dot whatever the device language is.
        return String.format(Locale.US, "%.1f %sB", size / Math.pow(1024, unit), "KMGT".charAt(unit - 1));
    }

    /**
     * Unlike the Movies-based helpers, this folder sits at the root of external storage. It
     * returns null only when the folder is missing and mkdirs fails.
     */
    public File getExternalAppDir() {
        File f = new File(Environment.getExternalStorageDirectory(), "PhotoCompressor");
        if (!f.exists()) {
            if (!f.mkdirs()) {
                return null;
            }
        }
        return f;
    }

    /**
     * Returns Movies/PhotoCompressor/Temp, creating it if needed; createWonderVideoPath writes its
     * numbered files here.
     */
    public static File getTempDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + "Temp");
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Deletes Movies/PhotoCompressor/.Temp and all of its contents when present. It returns the
     * path without recreating the folder, so a caller that writes there must create it first.
     */
    public File getTempDirAndDelete() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".Temp");
        if (file.isDirectory()) {
            deleteRecursively(file);
        }
        return file;
    }

    /**
     * Returns Movies/PhotoCompressor/CompressImage, creating it when nothing exists at that path.
     */
    public File getCompressImageDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + "CompressImage");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns the same Movies/PhotoCompressor path as getAppDir, with the same create-if-missing
     * step.
     */
    public static File getAppMoviesDir() {

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns Movies/PhotoCompressor/.TempOverlay, creating it if needed.
     */
    public static File getTempOverlayDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".TempOverlay");
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Makes a detached ARGB_8888 copy by moving every pixel through an int array. For a 1080×1920
     * frame that array holds 2,073,600 ints, about 8.3 MB, on top of both bitmaps.
     */
    private Bitmap copyBitmap(Bitmap bmpOriginal) {
        int[] pixels = new int[bmpOriginal.getWidth() * bmpOriginal.getHeight()];
        bmpOriginal.getPixels(pixels, 0, bmpOriginal.getWidth(), 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight());
        Bitmap bmpCopy = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
        bmpCopy.setPixels(pixels, 0, bmpCopy.getWidth(), 0, 0, bmpCopy.getWidth(), bmpCopy.getHeight());
        return bmpCopy;
    }

    /**
     * Builds a space-separated argument string in FFmpeg's concat filter syntax. It feeds the same
     * file in numVideos times and joins only the audio streams, with v=0 and a=1. For a.mp3, 2 and
     * out.mp3 it yields: -i a.mp3 -i a.mp3 -filter_complex [0:a][1:a]concat=n=2:v=0:a=1 out.mp3.
     */
    public String buildConcatCommand(String filename, int numVideos, String outputString) {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < numVideos; i++) {
            sb.append("-i ");
            sb.append(filename + " ");
        }

        sb.append("-filter_complex ");
        // One [i:a] label per input, in input order, tells the filter which audio stream to take
        // from each and in what order to join them.
        for (int i = 0; i < numVideos; i++) {
            sb.append("[");
            sb.append(i);
            sb.append(":a]");
        }

        sb.append("concat=n=").append(numVideos).append(":v=0:a=1 ");
        sb.append(outputString);

        return sb.toString();
    }

    /**
     * Returns Movies/PhotoCompressor/.TempImage, creating it if needed. saveImageToTempFile,
     * saveJpegToTemp and saveThemeImage all write here.
     */
    public File getTempImageDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".TempImage");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Wipes .TempImage and returns the path without recreating it; getTempImageDir recreates it on
     * its next call.
     */
    public File getTempImageDirAndDelete() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".TempImage");
        if (file.isDirectory()) {
            deleteRecursively(file);
        }
        return file;
    }

    /**
     * Returns Movies/PhotoCompressor/.LoopTemp, creating it if needed; getLoopMusicPath picks free
     * names inside it.
     */
    public static File getLoopTempDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".LoopTemp");
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Deletes .LoopTemp recursively and returns its path without recreating it.
     */
    public File getLoopTempDirAndDelete() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".LoopTemp");
        if (file.isDirectory()) {
            deleteRecursively(file);
        }
        return file;
    }

    /**
     * Returns Movies/PhotoCompressor/.ImageVideoTemp, creating it if needed;
     * deleteImageVideoTempDir removes the same folder.
     */
    public static File getImageVideoTempDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".ImageVideoTemp");
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns Movies/PhotoCompressor/.TempSticker, creating it when nothing exists there;
     * saveStickerImage writes into it.
     */
    public File getTempStickerDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".TempSticker");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Deletes .ImageVideoTemp with everything in it, when it is a directory, and returns nothing.
     */
    public void deleteImageVideoTempDir() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".ImageVideoTemp");
        if (file.isDirectory()) {
            deleteRecursively(file);
        }
    }

    /**
     * Deletes the .TempSticker path whether it is a file or a folder, then returns the path
     * without recreating it.
     */
    public File getTempStickerDirAndDelete() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".TempSticker");
        if (file.exists()) {
            deleteRecursively(file);
        }
        return file;
    }

    /**
     * Returns a new ARGB_8888 bitmap filled entirely with colorInt, alpha included, so a
     * translucent color gives a translucent bitmap.
     */
    public Bitmap createColorBitmap(int width, int height, int colorInt) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setColor(colorInt);
        canvas.drawRect(0, 0, width, height, paint);
        return output;
    }

    /**
     * Deletes depth-first, with children before their parent, because File.delete fails on a
     * directory that still has entries. A missing path is a no-op.
     */
    public void deleteRecursively(File fileOrDirectory) {
        try {
            if (fileOrDirectory.exists()) {
                if (fileOrDirectory.isDirectory()) {
                    // listFiles can return null on an I/O error. The resulting exception is caught
                    // below and printed, and that directory is left in place.
                    for (File child : fileOrDirectory.listFiles())
                        deleteRecursively(child);
                }
                fileOrDirectory.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The context must be an Activity. Any failure, including a wrong context type, is caught and
     * printed.
     */
    public void hideKeyboard(Context context) {
        try {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Hiding needs a window token from the focused view, so nothing is hidden when no view
            // has focus.
            if (((Activity) context).getCurrentFocus() != null && ((Activity) context).getCurrentFocus().getWindowToken() != null) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first free name in .LoopTemp from the series loopmusic.mp3, loopmusic1.mp3,
     * loopmusic2.mp3 and so on. No file is created, so two calls before anything is written return
     * the same path.
     */
    public String getLoopMusicPath() {
        File outputPath = getLoopTempDir();
        File file = new File(outputPath, "loopmusic" + ".mp3");
        int i = 0;

        while (file.exists()) {
            i++;
            file = new File(outputPath, "loopmusic" + i + ".mp3");
        }
        return file.getPath();
    }

    /**
     * Resolves a content URI to a file path through the DATA column. The provider must return at
     * least one row with that column, otherwise an exception reaches the caller; the finally block
     * still closes the cursor when one was opened.
     */
    public String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Converts dp to pixels with the screen density. Adding 0.5 before truncation rounds to the
     * nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28. A null context returns -1.
     */
    public static int dpToPx(Context c, float dp) {
        if (c != null) {
            float scale = c.getResources().getDisplayMetrics().density;
            return (int) (dp * scale + 0.5f);
        } else {
            return -1;
        }

    }

    /**
     * Shares the file as video/mp4 through a FileProvider content URI, with the app name as text.
     * Any failure is caught and logged.
     */
    public void shareVideo(Context context, String inpFile, String pkg) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            File mediaFile = new File(inpFile);
            // The authority is the package name plus .provider and must match the provider
            // declared for the app, otherwise getUriForFile throws. The file must also sit under a
            // path that provider exposes.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", mediaFile);
            // Grants the receiving app read access to the content URI; without it the target could
            // not open the stream.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setDataAndType(uri, "video/mp4");
            shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
            // With a package the intent goes straight to that app, and an app that is not
            // installed throws and lands in the catch. Without one the system chooser is shown.
            if (pkg != null) {
                shareIntent.setPackage(pkg);
                context.startActivity(shareIntent);
            } else {
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Show-----", e.getMessage());
        }
    }

    /**
     * Reports true only when the mobile or the Wi-Fi network is in the CONNECTED state. Other
     * transports are not checked, and a missing network info of either type counts as not
     * connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null &&
                cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null &&
                        cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Picks the first unused name in Movies/PhotoCompressor from the series PhotoCompressor.mp4,
     * PhotoCompressor1.mp4 and so on. The file is not created here.
     */
    public String createPhotoCompressorVideoPath() {
        File videopath = getAppDir();
        File file = new File(videopath, "PhotoCompressor" + ".mp4");
        int i = 0;

        while (file.exists()) {
            i++;
            file = new File(videopath, "PhotoCompressor" + i + ".mp4");
        }
        return file.getPath();
    }

    /**
     * Names the file with the current time in milliseconds instead of probing for a free name, so
     * it does no existence check.
     */
    public String createVideoPath() {
        File videopath = getAppMoviesDir();
        File file = new File(videopath, "video" + System.currentTimeMillis() + ".mp4");
        return file.getPath();
    }

    /**
     * Picks the first free name in the Temp folder from the series wonder_video.mp4,
     * wonder_video1.mp4 and so on, logs it, and returns the absolute path.
     */
    public String createWonderVideoPath() {
        File videopath = getTempDir();
        File file = new File(videopath, "wonder_video" + ".mp4");
        int i = 0;

        while (file.exists()) {
            i++;
            file = new File(videopath, "wonder_video" + i + ".mp4");
        }
        Log.d("Constraints", "startTrim: dest: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Builds the same folder as getAppMoviesDir inline, then numbers vn_video.mp4, vn_video1.mp4
     * and so on until a name is free.
     */
    public String createVnVideoPath() {
        File videopath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME);
        if (!videopath.isDirectory()) {
            videopath.mkdirs();
        }

        File file = new File(videopath, "vn_video" + ".mp4");
        int i = 0;

        while (file.exists()) {
            i++;
            file = new File(videopath, "vn_video" + i + ".mp4");
        }
        return file.getAbsolutePath();
    }

    /**
     * Copies an asset from the asset root into Movies/PhotoCompressor/.Assets, overwriting any
     * earlier copy. The result is null when the asset cannot be opened; once the target has been
     * chosen it is returned even if writing later fails.
     */
    private File copyAssetFile(Context context, String assetName) {
        File outFile = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            AssetManager assetManager = context.getAssets();
            in = assetManager.open(assetName);
            File outputPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".Assets");
            if (!outputPath.isDirectory()) {
                outputPath.mkdirs();
            }

            File file = new File(outputPath, assetName);
            outFile = new File(file, "");
            out = new FileOutputStream(outFile);
            copyStream(in, out);
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + assetName, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        return outFile;
    }

    /**
     * Copies in 1 KB chunks until read returns -1. It closes neither stream, so every caller
     * closes both in its own finally block.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Uses the ImageInfo width and height as the sampling target. It returns null for EXIF
     * orientations other than normal, undefined and plain 90, 180 or 270 degree rotations, and
     * when the EXIF data cannot be read.
     */
    public Bitmap loadOrientedBitmap(ImageInfo imageInfo) throws IOException {
        /*
          This function will correct the orientation and scale the image.
         */
        Bitmap orientedBitmap = null;
        String filePath = imageInfo.path;
        int reqWidth = imageInfo.width;
        int reqHeight = imageInfo.height;
        File file = new File(filePath);
        double size = file.length();

        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Mirrored orientations such as flips and transposes fall to the default branch, keep
            // -1, and so skip decoding.
            int angle = -1;
            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    angle = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    angle = -1;
                    break;
            }
            if (angle != -1) {
                orientedBitmap = decodeScaledRotatedBitmap(filePath, reqWidth, reqHeight, angle);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientedBitmap;
    }

    /**
     * Copies source to destination through file channels, but only when the external storage root
     * is writable and the source exists. Every exception is swallowed, and the external storage
     * root is returned in all cases, not the destination.
     */
    public File copyFileTo(String source, String destination) {
        File sd = Environment.getExternalStorageDirectory();

        try {
            if (sd.canWrite()) {
                // Splitting at the last slash and joining again through File yields the same path
                // as source; a source without a slash gives index -1, and substring(0, -1) throws
                // into the silent catch.
                int index = source.lastIndexOf("/");
                String from_path = source.substring(0, index);
                String file_name = source.substring(index + 1, source.length());
                File from = new File(from_path, file_name);
                File to = new File(destination);

                if (from.exists()) {
                    try (FileChannel src = new FileInputStream(from).getChannel();
                         FileChannel dst = new FileOutputStream(to).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {

        }

        return sd;
    }

    /**
     * Doubles the sample size while half the image divided by it still exceeds the request on
     * either side. For 4000×3000 with a 1000×1000 request, half is 2000×1500; 1500 > 1000 gives 2,
     * then 1000×750 stops, so the result is 2 and the image decodes at 2000×1500.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight || (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes. The first reads only the bounds, and the second decodes pixels with
     * the chosen sample size and rotates them when angle is non-zero. IOException returns null.
     */
    public Bitmap decodeScaledRotatedBitmap(String filePath, int reqWidth, int reqHeight, int angle) {
        try {
            final File file = new File(filePath);
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inDither = false;
            o.inPurgeable = true;
            o.inInputShareable = true;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels. That is why the file is opened again for the real decode.
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            // Find the correct scale value. It should be a power of 2
            int inSampleSize = calculateInSampleSize(o, reqWidth, reqHeight);
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = inSampleSize;
            o2.inPurgeable = true;
            o2.inJustDecodeBounds = false;
            o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A mutable result lets callers draw on the unrotated bitmap returned by the angle 0
            // branch.
            o2.inMutable = true;
            if (angle != 0) {
                Bitmap b;
                try (FileInputStream in = new FileInputStream(file)) {
                    b = BitmapFactory.decodeStream(in, null, o2);
                }
                Matrix matrix = new Matrix();
                matrix.preRotate(angle);
                // Filtering is on for a smoother rotation. createBitmap may return the same object
                // when the transform changes nothing, which is why the original is recycled only
                // when a new bitmap came back.
                Bitmap bmResult = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                if (bmResult != b) {
                    b.recycle();
                }
                return bmResult;
            } else {
                try (FileInputStream in = new FileInputStream(file)) {
                    return BitmapFactory.decodeStream(in, null, o2);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the video size as it is displayed. Width and height are swapped for 90 and 270
     * degree rotation, so 1920×1080 stored with rotation 90 becomes 1080×1920. Any failure leaves
     * the point at 0×0, because its fields are set only after every read succeeds.
     */
    public Point getVideoDimensions(Context context, String file) {
        int actualWidth = 0;
        int actualHeight = 0;
        Point mVideoSize = new Point();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(context, Uri.fromFile(new File(file)));

            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            String textCodecWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String textCodecHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            actualWidth = Integer.parseInt(textCodecWidth);
            actualHeight = Integer.parseInt(textCodecHeight);

            int rotate = 0;
            // The rotation key exists only from API 17, so older devices keep rotation 0 and no
            // swap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rotate = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }

            if (rotate == 90 || rotate == 270) {
                int tmp = actualWidth;
                actualWidth = actualHeight;
                actualHeight = tmp;
            }

            mVideoSize.x = actualWidth;
            mVideoSize.y = actualHeight;
        } catch (Exception e) {
            Log.e("e---", e.toString());
        } finally {
            try {
                // Released in finally so the native retriever is freed on both the success and the
                // failure path; errors from release are ignored.
                mmr.release();
            } catch (Exception ignored) {
            }
        }
        return mVideoSize;
    }

    /**
     * Scans every track and keeps the frame rate of the last video track that declares one. The
     * default stays when no such track exists or the source cannot be opened, and the extractor is
     * released in all cases.
     */
    public int getVideoFrameRate(String src) {
        MediaExtractor extractor = new MediaExtractor();
        int frameRate = 24; // used when no video track reports a frame rate
        try {
            extractor.setDataSource(src);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return frameRate;
    }

    @SuppressLint({"NewApi", "InlinedApi"})
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public int getVideoDurationMillis(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        int time = (int) Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        retriever.release();
        return time;
    }

    /**
     * Integer division drops the remainder, so 90,999 ms reports 90 seconds. Any failure is logged
     * and gives 0.
     */
    public int getVideoDurationSeconds(String path) {
        long time = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            retriever.release();
        } catch (Exception e) {
            Log.e("Exception :---------", e.toString());
        }
        return (int) time;
    }

    /**
     * Both values come from one metadata read. If that read or the parse fails, both stay 0.
     */
    public Point getVideoDurationInfo(String path) {
        long time = 0;
        long seconds = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            seconds = time / 1000;
            retriever.release();
        } catch (Exception e) {
            Log.e("Exception :---------", e.toString());
        }
        // x: duration in seconds, y: duration in milliseconds
        Point point = new Point();
        point.x = (int) seconds;
        point.y = (int) time;
        return point;
    }

    /**
     * Total size of the data partition in bytes. Both factors are widened to long before
     * multiplying, so for example 15,000,000 blocks of 4096 bytes give 61,440,000,000 without int
     * overflow.
     */
    public long getTotalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return ((long) statFs.getBlockCount()) * ((long) statFs.getBlockSize());
    }

    /**
     * Grabs one frame from the file. When nothing can be read it falls back to a black 480×640
     * bitmap, so callers always get a bitmap back.
     */
    public Bitmap getVideoThumbnail(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime(Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 2);
        } catch (Exception e) {
            Log.e("Ardel", e.getMessage());
            frame = null;
        }
        try {
            // Released in its own try so a failed frame grab still frees the retriever; errors
            // from release are ignored.
            retriever.release();
        } catch (Exception ignored) {
        }
        // fall back to a black frame when nothing could be read
        if (frame == null) {
            frame = instance.createColorBitmap(480, 640, Color.BLACK);
        }
        // The frame is converted to ARGB_8888 and then copied pixel by pixel. The two intermediate
        // bitmaps are recycled, so the returned thumbnail is the only one still holding pixels.
        Bitmap frameCopy = frame.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap thumbnail = copyBitmap(frameCopy);
        frameCopy.recycle();
        if (frame != null && !frame.isRecycled()) {
            frame.recycle();
        }
        return thumbnail;
    }

    /**
     * densityDpi over 160 is the density scale factor; at 420 dpi that is 2.625, so 42 px becomes
     * 16 dp.
     */
    public float pxToDp(float px, Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Copies the file's bytes unchanged into .TempImage as img plus a two-digit index and .jpg; 3
     * gives img03.jpg and 123 gives img123.jpg. It overwrites any file of that name and returns
     * null only when the source cannot be opened.
     */
    public File saveImageToTempFile(Context context, String filepath, int i) {
        InputStream in = null;
        OutputStream out = null;
        File outFile = null;
        try {
            in = new FileInputStream(filepath);
            File outputPath = getTempImageDir();
            if (!outputPath.isDirectory()) {
                outputPath.mkdirs();
            }
            String index = String.format("%02d", i);
            String filename = "img" + index;
            String name = filename + ".jpg";
            File file = new File(outputPath, name);
            outFile = new File(file, "");
            out = new FileOutputStream(outFile);
            copyStream(in, out);
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filepath, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return outFile;
    }

    /**
     * Copies an asset from the asset root into .themeVideo only when no file of that name exists
     * yet, so existing copies are never refreshed. It returns the target path whether or not
     * anything was written.
     */
    public File copyThemeVideoAsset(Context context, String assetName) {
        File outFile = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            AssetManager assetManager = context.getAssets();
            in = assetManager.open(assetName);
            File outputPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".themeVideo");
            if (!outputPath.exists()) {
                outputPath.mkdirs();
            }
            File file = new File(outputPath, assetName);
            outFile = new File(file, "");
            // out stays null when the file is skipped, which the finally block relies on so that
            // it closes only the input stream.
            if (!outFile.exists()) {
                out = new FileOutputStream(outFile);
                copyStream(in, out);
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + assetName, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return outFile;
    }

    /**
     * Reads from the musictheme asset subfolder but writes under the bare asset name in
     * .themeMusic. Like the video variant, it skips copying when the target exists and returns the
     * target path.
     */
    public File copyMusicAsset(Context context, String assetName) {
        File outFile = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            AssetManager assetManager = context.getAssets();
            in = assetManager.open("musictheme/" + assetName);
            File outputPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".themeMusic");
            if (!outputPath.exists()) {
                outputPath.mkdirs();
            }
            File file = new File(outputPath, assetName);
            outFile = new File(file, "");
            if (!outFile.exists()) {
                out = new FileOutputStream(outFile);
                copyStream(in, out);
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + assetName, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return outFile;
    }

    /**
     * Reads from the videotheme asset subfolder and writes into the .videotheme folder, with the
     * same skip-if-present rule and return value as the other asset copiers.
     */
    public File copyVideoThemeAsset(Context context, String assetName) {
        File outFile = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            AssetManager assetManager = context.getAssets();
            in = assetManager.open("videotheme/" + assetName);
            File outputPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".videotheme");
            if (!outputPath.exists()) {
                outputPath.mkdirs();
            }
            File file = new File(outputPath, assetName);
            outFile = new File(file, "");
            if (!outFile.exists()) {
                out = new FileOutputStream(outFile);
                copyStream(in, out);
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + assetName, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return outFile;
    }

    /**
     * Saves the bitmap as JPEG at quality 80 into .TempImage under the same imgNN.jpg name that
     * saveImageToTempFile uses, so the same index overwrites the other's output. It returns the
     * path, or null on any failure.
     */
    public String saveJpegToTemp(Bitmap bitmap, int i) {
        try {
            File outputPath = getTempImageDir();
            if (!outputPath.exists()) {
                outputPath.mkdirs();
            }
            String index = String.format("%02d", i);
            String filename = "img" + index;
            String name = filename + ".jpg";
            File file = new File(outputPath.getPath(), name);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            return file.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes themeNN.png into .TempImage. PNG is lossless, so the quality value of 80 has no
     * effect on the output.
     */
    public String saveThemeImage(Bitmap bitmap, int i) {
        try {
            File outputPath = getTempImageDir();
            if (!outputPath.exists()) {
                outputPath.mkdirs();
            }
            String index = String.format("%02d", i);
            String filename = "theme" + index;
            String name = filename + ".png";
            File file = new File(outputPath.getPath(), name);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            return file.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes stickerNN.png into .TempSticker and returns its path, or null on any failure; the
     * same index overwrites the previous sticker.
     */
    public String saveStickerImage(Bitmap bitmap, int i) {
        try {
            File outputPath = getTempStickerDir();
            if (!outputPath.exists()) {
                outputPath.mkdirs();
            }
            String index = String.format("%02d", i);
            String filename = "sticker" + index;
            String name = filename + ".png";
            File file = new File(outputPath.getPath(), name);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            return file.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans the nested Movies/PhotoCompressor/PhotoCompressor folder. It keeps only files that
     * isVideoFile accepts, in whatever order listFiles returns them, and returns an empty list
     * when none match.
     */
    public ArrayList<MediaItem> listImages() {
        ArrayList<MediaItem> imageItems = new ArrayList<MediaItem>();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + APP_FOLDER_NAME);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        if (folder.isDirectory()) {
            File[] list = folder.listFiles();
            if (list != null && list.length > 0) {
                for (int j = 0; j < list.length; j++) {
                    File fl = list[j];
                    String fpath = fl.getAbsolutePath();
                    MediaItem item = new MediaItem(fpath, null, 0, 0, 0);

                    if (!isVideoFile(fpath)) continue;

                    imageItems.add(item);
                    System.out.print(fpath);
                }
            }
        }
        return imageItems;
    }

    /**
     * Reads the duration in milliseconds and lets failures reach the caller. Integer.valueOf
     * throws when the metadata is missing or does not fit in an int.
     */
    public int getVideoDuration(String inputFile) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(inputFile);
        int duration = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        mediaMetadataRetriever.release();
        return duration;
    }

    /**
     * Scans .themeVideo, where copyThemeVideoAsset writes. Each file that passes isVideoFile
     * becomes an item with setVideoPath set to its absolute path, in listFiles order.
     */
    public ArrayList<MediaItem> listThemeVideos() {
        ArrayList<MediaItem> videoItems = new ArrayList<MediaItem>();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".themeVideo");
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        if (folder.isDirectory()) {
            File[] list = folder.listFiles();
            if (list != null && list.length > 0) {
                for (int j = 0; j < list.length; j++) {
                    File fl = list[j];
                    String fpath = fl.getAbsolutePath();
                    MediaItem item = new MediaItem(fpath, null, 0, 0, 0);

                    if (!isVideoFile(fpath)) continue;

                    videoItems.add(item);
                    item.setVideoPath(fpath);
                    System.out.print(fpath);
                }
            }
        }
        return videoItems;
    }

    /**
     * Scans .themeMusic, where copyMusicAsset writes, keeping files that pass isAudioFile. Each
     * kept item gets setMusicPath with its absolute path, and an empty list comes back when none
     * match.
     */
    public ArrayList<MediaItem> listThemeMusic() {
        ArrayList<MediaItem> musicItems = new ArrayList<MediaItem>();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), File.separator + APP_FOLDER_NAME + File.separator + ".themeMusic");
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        if (folder.isDirectory()) {
            File[] list = folder.listFiles();
            if (list != null && list.length > 0) {
                for (int j = 0; j < list.length; j++) {
                    File fl = list[j];
                    String fpath = fl.getAbsolutePath();
                    MediaItem item = new MediaItem(null, fpath, 0, 0, 0);

                    if (!isAudioFile(fpath)) continue;

                    musicItems.add(item);
                    item.setMusicPath(fpath);
                    System.out.print(fpath);
                }
            }
        }
        return musicItems;
    }


    /**
     * The extension is the text after the last dot, lowercased with the default locale and looked
     * up in MediaFormats.videoExtensions. With no dot, lastIndexOf gives -1, so the whole path is
     * compared as if it were the extension.
     */
    private boolean isVideoFile(String path) {
        String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
        if (MediaFormats.videoExtensions.contains(extension.toLowerCase(Locale.getDefault()))) {
            return true;
        }

        return false;
    }

    /**
     * Same extension rule as isVideoFile, checked against MediaFormats.audioExtensions.
     */
    private boolean isAudioFile(String path) {
        String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
        if (MediaFormats.audioExtensions.contains(extension.toLowerCase(Locale.getDefault()))) {
            return true;
        }

        return false;
    }

    /**
     * Draws the input, then paints tintColor with SRC_IN, which keeps the input's alpha and
     * replaces its colors. An opaque icon on a transparent background becomes a solid icon in the
     * tint color, with the background still transparent.
     */
    public Bitmap tintBitmap(Bitmap inputBitmap, int tintColor) {
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(inputBitmap, 0, 0, null);
        canvas.drawColor(tintColor, PorterDuff.Mode.SRC_IN);
        return outputBitmap;
    }

    /**
     * Returns the chosen track's duration in microseconds, the unit of KEY_DURATION, or 0 when no
     * track is found, the key is absent or anything throws. The extractor is released in finally,
     * early returns included.
     */
    public long getAudioDuration(String inputFile) {
        long duration = 0;
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(inputFile);


            // Jni.TrackIndexFinder.findTrack is tried first, then findFallbackTrack. Only -1 from
            // both ends the lookup with 0.
            int trackIndex = Jni.TrackIndexFinder.findTrack(mediaExtractor);
            if (trackIndex == -1) {

                trackIndex = Jni.TrackIndexFinder.findFallbackTrack(mediaExtractor);
                if (trackIndex == -1) {

                    return 0;
                }
            }

            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(trackIndex);
            if (mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
                duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
            }

            // Audio tracks usually carry no frame rate.
            int frameRate = mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 0;

            return duration;

        } catch (Exception e) {

            return 0;

        } finally {
            mediaExtractor.release();
        }
    }

    /**
     * Lays the view out at its current bounds and then draws it into a new bitmap. The view must
     * already have a non-zero width and height, because createBitmap rejects a zero size.
     */
    public Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        view.layout(view.getLeft(), view.getTop(),
                view.getRight(), view.getBottom());
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Same capture as viewToBitmap but without the layout call, so the view is drawn exactly as
     * last laid out.
     */
    public Bitmap drawViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Decodes the photo with its EXIF rotation applied and rewrites the source file as PNG.
     * Mirrored orientations and unreadable EXIF data leave the file alone and return null.
     */
    public Bitmap saveImageAsPng(String imagePath, int quality) throws IOException {
        Bitmap bitmap = null;
        File file = new File(imagePath);
        double fileSize = file.length();

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int angle = -1;
            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    angle = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    angle = -1;
                    break;
            }
            if (angle != -1) {
                // The 2000×2000 bound sets the sampling. A 6000×4000 photo has halves 3000×2000;
                // 3000 > 2000 gives sample 2, then 1500×1000 stops, so it decodes at 3000×2000
                // before rotation.
                bitmap = decodeScaledRotatedBitmap(imagePath, 2000, 2000, angle);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The decoded bitmap is written back over the source path as PNG, whatever the file's
        // extension, so the original bytes are replaced; a photo that could not be decoded is
        // left as it is.
        if (bitmap == null)
            return null;
        final File outputFile = new File(imagePath);
        FileOutputStream out = new FileOutputStream(outputFile);
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        out.flush();
        out.close();
        return bitmap;
    }

    /**
     * Packs the given files into PhotoCompressor.zip at the external storage root, replacing any
     * earlier archive. It returns the archive's absolute path, or an empty path when the folder
     * cannot be created or anything fails.
     */
    public String zipFiles(final ArrayList<String> files) {
        try {
            File zipPath = new File(Environment.getExternalStorageDirectory(), "PhotoCompressor");
            if (!zipPath.exists()) {
                if (!zipPath.mkdirs()) {
                    return "";
                }
            }
            File zipFile = new File(zipPath, "PhotoCompressor.zip");

            int len;
            byte data[] = new byte[BUFFER_SIZE];
            FileOutputStream dest = new FileOutputStream(zipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            for (int i = 0; i < files.size(); i++) {
                Log.i("Compress", "Adding: " + files.get(i));
                FileInputStream fi = new FileInputStream(files.get(i));
                BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);

                // Entries are named by the text after the last slash only. Two inputs with the
                // same file name make a duplicate entry, which ZipOutputStream rejects with an
                // exception, so the method ends through the catch.
                ZipEntry entry = new ZipEntry(files.get(i).substring(files.get(i).lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                while ((len = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                    out.write(data, 0, len);
                }

                origin.close();
            }
            out.close();
            return zipFile.getAbsolutePath();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Broadcasts a scan request for the file URI so the media scanner indexes that path and
     * galleries can show it.
     */
    public void scanMediaFile(Context context, String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Width in pixels of the activity's default display, taken from its display metrics.
     */
    public int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display mdisp = activity.getWindowManager().getDefaultDisplay();
        mdisp.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Height in pixels of the default display, read the same way as the width.
     */
    public int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display mdisp = activity.getWindowManager().getDefaultDisplay();
        mdisp.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * x is the advance width from measureText, which includes spacing around the glyphs. y is the
     * height of the tight glyph bounds, so it varies with the characters: text with descenders
     * measures taller. Size is in pixels.
     */
    public PointF measureTextSize(String Text, int Size, Typeface font) {
        PointF pf = new PointF();
        Paint paint = new Paint();
        Rect bounds = new Rect();

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(font);
        paint.setTextSize(Size);

        paint.getTextBounds(Text, 0, Text.length(), bounds);

        pf.x = paint.measureText(Text);
        pf.y = bounds.height();

        return pf;
    }

    /**
     * Fits a rectangle with maxImageSize's aspect ratio inside the view's current width and
     * height, applies it as the new layout size, and returns it. A 1000×500 maximum in an 800×800
     * view gives 800×400.
     */
    public Point resizeView(View myView, Point maxImageSize) {

        Point point = new Point();
        point.x = myView.getWidth();
        point.y = myView.getHeight();

        Point dst = scalePointKeepRatio(maxImageSize, point);
        ViewGroup.LayoutParams a = myView.getLayoutParams();
        a.width = dst.x;
        a.height = dst.y;
        myView.setLayoutParams(a);
        return dst;
    }

    /**
     * Fits the bitmap's aspect ratio inside maxImageSize and applies it to the view's layout
     * params. A 3000×4000 bitmap in 1080×1200 first tries 1080×1440, which is too tall, so the
     * result is 900×1200.
     */
    public void resizeViewToBitmap(Point maxImageSize, View myView, Bitmap bitmap) {

        Point point = new Point();
        point.x = bitmap.getWidth();
        point.y = bitmap.getHeight();

        Point dst = scalePointKeepRatio(point, maxImageSize);
        ViewGroup.LayoutParams a = myView.getLayoutParams();
        a.width = dst.x;
        a.height = dst.y;
        myView.setLayoutParams(a);
    }

    /**
     * Scales srcSize to fill screenSize's width, then falls back to filling the height when that
     * would overflow. Both results are truncated to int pixels.
     */
    public Point scalePointKeepRatio(Point srcSize, Point screenSize) {
        float ratio = (float) srcSize.x / srcSize.y;
        float x = screenSize.x;
        float y = screenSize.x / ratio;

        if (y > screenSize.y) {
            y = screenSize.y;
            x = y * ratio;
        }
        return new Point((int) x, (int) y);
    }

    public void deleteFromMediaStore(ContentResolver resolver, File file) {
        // The canonical path resolves symbolic links and dot segments, so it can differ from the
        // absolute path a caller passed in. When canonicalizing fails, the absolute path is used
        // for both attempts.
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri filesUri = MediaStore.Files.getContentUri("external");
        // retry with the absolute path when nothing matched the canonical one
        if (resolver.delete(filesUri, "_data=?", new String[]{canonicalPath}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(filesUri, "_data=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Opens a chooser for mail apps with a mailto address, subject and body. The context must be
     * an Activity; the result comes back through its activity result callback with requestCode,
     * and only a missing handler is caught.
     */
    public void sendEmail(Context mContext, String subject, String emailtext, String email, String mailIntentTitle,
                          int requestCode) {

        try {
            Intent email_intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", email, null));
            email_intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            email_intent.putExtra(Intent.EXTRA_TEXT, emailtext);
            ((Activity) mContext).startActivityForResult(
                    Intent.createChooser(email_intent, mailIntentTitle),
                    requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the app's store details page for packageName through ACTION_VIEW. The result is
     * reported under requestCode, and any failure, including a context that is not an Activity, is
     * caught and printed.
     */
    public void rateApp(Context mContext, String packageName, int requestCode) {
        try {
            String link = "https://play.google.com/store/apps/details?id=" + packageName;
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse(link));
            ((Activity) mContext).startActivityForResult(rateIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any of the three product ids from string resources is purchased. The BillingManager
     * is built, or the existing one reused, on every call.
     */
    public static boolean hasActiveSubscription(Context context) {
        BillingManager billingClient = BillingManager.builder(context).build();
        return billingClient.isPurchased(context.getResources().getString(R.string.monthly_subs)) ||
                billingClient.isPurchased(context.getResources().getString(R.string.yearly_subs)) ||
                billingClient.isPurchased(context.getResources().getString(R.string.onetime_sku));
    }
}
