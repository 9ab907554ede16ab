/*
 * Drives the compress screen end to end under Robolectric. Tests write real JPEGs to emulated
 * external storage and navigate from home to the compress screen with the paths in the
 * getCompressImage argument. They set options in the compress dialog, then wait for navigation to
 * the result screen. Results are checked by decoding the files in the result screen's
 * compressimage argument and by reading the PhotoCompressor folder and the sent broadcasts. Each
 * call to current drains the main looper first, so queued navigation and posted results take
 * effect before a fragment is read. photo and current are shared with ImageShareTest.
 */
package com.quanerix.photocompressor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.activity.MainActivity;
import com.quanerix.photocompressor.fragment.ImageShareFragment;
import com.quanerix.photocompressor.utility.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The compress screen, reached from the home screen as OptionFragment reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CompressPhotoTest {

    /**
     * Writes a w×h JPEG of random pixels at quality 100 under dir on external storage and returns
     * its absolute path.
     */
    static String photo(String dir, String name, int w, int h) throws Exception {
        File f = new File(new File(Environment.getExternalStorageDirectory(), dir), name);
        // Creates dir on first use; the result is ignored because the folder may already exist.
        f.getParentFile().mkdirs();
        // Random noise barely compresses, so the file is large and recompressing at low quality
        // shrinks it sharply. Seeding with w*h makes one size always give the same pixels; 400×300
        // seeds with 120000.
        int[] noise = new Random(w * h).ints(w * h).toArray();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(noise, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f.getAbsolutePath();
    }

    static Fragment current(MainActivity main) {
        // Idling first lets a pending navigate or fragment transaction finish; otherwise the first
        // child fragment could still be the previous screen.
        shadowOf(Looper.getMainLooper()).idle();
        return ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment))
                .getChildFragmentManager().getFragments().get(0);
    }

    /** Opens the compress screen for the photos and taps its button; returns the dialog. */
    static Dialog openDialog(MainActivity main, String... paths) {
        Bundle args = new Bundle();
        args.putStringArrayList("getCompressImage", new ArrayList<>(Arrays.asList(paths)));
        NavHostFragment.findNavController(current(main)).navigate(R.id.action_homeFragment_compressPhoto, args);
        // current is called again after navigate, so the button is looked up on the compress
        // screen, not on home.
        current(main).getView().findViewById(R.id.lay_compressed).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the result screen and returns the decoded pixel sizes of the files it lists. */
    static List<String> awaitResult(MainActivity main) throws Exception {
        // Polls up to 1500 times at 10 ms, about 15 s, because compression finishes off the main
        // thread. Each current call idles the looper so the navigation posted at the end can run.
        // A timeout is not asserted here; the lines below then run against whatever screen is
        // current.
        for (int i = 0; i < 1500 && !(current(main) instanceof ImageShareFragment); i++) {
            Thread.sleep(10);
        }
        List<String> sizes = new ArrayList<>();
        // compressimage lists the saved output paths. Decoding each gives its real pixel size; a
        // 400×300 input resized to width 100 scales by 100/400 and yields 100x75.
        for (String path : current(main).getArguments().getStringArrayList("compressimage")) {
            Bitmap b = BitmapFactory.decodeFile(path);
            sizes.add(b.getWidth() + "x" + b.getHeight());
        }
        return sizes;
    }

    @Test
    public void compressesTheCheckedPhotosIntoPhotoCompressorAndShowsTheResult() throws Exception {
        // Three different pixel sizes, so each row and each output can be matched to its input.
        String a = photo("DCIM", "a.jpg", 400, 300), b = photo("DCIM", "b.jpg", 300, 200), c = photo("DCIM", "c.jpg", 200, 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putStringArrayList("getCompressImage", new ArrayList<>(Arrays.asList(a, b, c)));
        NavHostFragment.findNavController(current(main)).navigate(R.id.action_homeFragment_compressPhoto, args);
        View screen = current(main).getView();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list gets no real layout pass here, so it is measured and laid out by hand in a
        // 1080×1920 area, making RecyclerView create the rows that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        String[] dims = {"400 * 300 PX", "300 * 200 PX", "200 * 500 PX"};
        String[] paths = {a, b, c};
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(dims[i], ((TextView) row.findViewById(R.id.mDimension)).getText().toString());
            // The size text is the file length in KB to one decimal with a leading ~; 51200 bytes
            // gives ~50.0 KB. Locale.US keeps the decimal point a dot.
            assertEquals(String.format(Locale.US, "~%.1f KB", new File(paths[i]).length() / 1024.0),
                    ((TextView) row.findViewById(R.id.mSize)).getText().toString());
            // Rows start ticked, so every photo is compressed unless the user unticks it.
            assertTrue(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
        }
        // Unticks b in the second row, leaving a and c to compress.
        list.getChildAt(1).findViewById(R.id.checkBox).performClick();

        screen.findViewById(R.id.lay_compressed).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Compression quality :-", ((TextView) dialog.findViewById(R.id.txtChangeQuality)).getText().toString());
        View quality = dialog.findViewById(R.id.mSeekBarCompression);
        // Idling lets the dialog lay out, so the seek bar has a width and a touch at x 0 lands on
        // its left end.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quality.getWidth() > 0);
        quality.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // to 0
        quality.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        dialog.findViewById(R.id.mCompress).performClick();
        assertFalse(dialog.isShowing());
        // Starting work closes the dialog, shows the progress view and hides the action bar. The
        // action bar comes back on the result screen, checked at the end.
        assertTrue(screen.findViewById(R.id.progressBarView).isShown());
        assertFalse(main.getSupportActionBar().isShowing());

        // Outputs keep list order with b left out, and their pixel sizes are unchanged because
        // only quality was set.
        assertEquals(Arrays.asList("400x300", "200x500"), awaitResult(main));
        // beforeSize is the summed original length of only the compressed photos, formatted by
        // MediaUtils.
        assertEquals(MediaUtils.getInstance().formatFileSize(new File(a).length() + new File(c).length()),
                current(main).getArguments().getString("beforeSize"));
        int scans = 0; // the gallery is asked to index each saved file
        // Only broadcasts with the scan action and a file: URI count; anything else sent is
        // ignored.
        for (Intent sent : shadowOf(main.getApplication()).getBroadcastIntents())
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) && "file".equals(sent.getData().getScheme()))
                scans++;
        assertEquals(2, scans);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PhotoCompressor").listFiles();
        assertEquals(2, saved.length);
        // Every output, c's included, is compared with a's length; a has 120000 pixels against c's
        // 100000.
        for (File f : saved) {
            try (FileInputStream in = new FileInputStream(f)) {
                // 0xFF 0xD8 is the JPEG start-of-image marker, so each output is a real JPEG and
                // not just named .jpg.
                assertTrue(f.getName().endsWith(".jpg") && in.read() == 0xFF && in.read() == 0xD8);
            }
            assertTrue(f.length() * 4 < new File(a).length()); // quality 0, the photos were saved at 100
        }
        assertTrue(current(main) instanceof ImageShareFragment);
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void dialogAsksForAValidWidthAndHeight() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = openDialog(main, photo("DCIM", "a.jpg", 400, 300));
        View notValid = dialog.findViewById(R.id.txt_notValid), progress = current(main).getView().findViewById(R.id.progressBarView);
        EditText width = dialog.findViewById(R.id.mWidth), height = dialog.findViewById(R.id.mHeight);
        // toggleImage opens the dialog's resize section.
        dialog.findViewById(R.id.toggleImage).performClick();
        assertTrue(dialog.findViewById(R.id.lay_changeDimension).isShown());

        dialog.findViewById(R.id.mCompress).performClick(); // ratio kept, nothing typed
        // The error text shows and the dialog stays open so the input can be fixed.
        assertTrue(notValid.isShown());
        assertTrue(dialog.isShowing());
        // Touching the width field hides the error again.
        width.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(notValid.isShown());

        width.setText("50");
        dialog.findViewById(R.id.checkBox2).performClick(); // ratio off clears the fields
        assertEquals("", width.getText().toString());
        assertEquals("Height", height.getHint().toString());
        width.setText("50");
        dialog.findViewById(R.id.mCompress).performClick(); // ratio off, height missing
        assertTrue(notValid.isShown());
        assertTrue(dialog.isShowing());
        // Rejected input starts no work, so the progress view stays hidden.
        assertFalse(progress.isShown());
        height.setText("0");
        dialog.findViewById(R.id.mCompress).performClick(); // a height of 0 scales to nothing
        assertTrue(dialog.isShowing());

        // With both sizes given the dialog accepts. awaitResult lets the work finish before the
        // test ends; its sizes are not checked here.
        height.setText("60");
        dialog.findViewById(R.id.mCompress).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(progress.isShown());
        awaitResult(main);
    }

    @Test
    public void resizeKeepsTheRatioOrTakesBothSizes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String turned = photo("DCIM", "c.jpg", 500, 200); // a portrait photo stored turned, as cameras do
        ExifInterface exif = new ExifInterface(turned);
        // ORIENTATION_ROTATE_90 makes the stored 500×200 pixels count as 200×500, so this photo
        // must resize exactly like b.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Dialog dialog = openDialog(main, photo("DCIM", "a.jpg", 400, 300), photo("DCIM", "b.jpg", 200, 500), turned);
        EditText width = dialog.findViewById(R.id.mWidth), height = dialog.findViewById(R.id.mHeight);
        dialog.findViewById(R.id.toggleImage).performClick();
        width.setText("100");
        height.setText("999"); // with the ratio kept the width wins
        dialog.findViewById(R.id.mCompress).performClick();
        // Width 100 scales each photo by 100/width: 400×300 gives 100x75, 200×500 gives 100x250,
        // and the turned photo, read as 200×500, also gives 100x250.
        assertEquals(Arrays.asList("100x75", "100x250", "100x250"), awaitResult(main));

        main.onBackPressed(); // back to the compress screen; the dialog keeps its fields
        current(main).getView().findViewById(R.id.lay_compressed).performClick();
        // assertSame shows the same dialog object is shown again, so width and height still hold
        // their earlier text.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        width.setText("");
        // With only the height given, each photo scales by 150/height: 300 to 150 gives 200x150,
        // and 500 to 150 gives 60x150 for b and the turned photo.
        height.setText("150");
        dialog.findViewById(R.id.mCompress).performClick();
        assertEquals(Arrays.asList("200x150", "60x150", "60x150"), awaitResult(main));

        main.onBackPressed();
        current(main).getView().findViewById(R.id.lay_compressed).performClick();
        // Unticking keep-ratio clears the fields, so they are set after it. Both sizes are then
        // used as typed, giving 50x60 for every photo whatever its shape.
        dialog.findViewById(R.id.checkBox2).performClick();
        width.setText("50");
        height.setText("60");
        dialog.findViewById(R.id.mCompress).performClick();
        assertEquals(Arrays.asList("50x60", "50x60", "50x60"), awaitResult(main));
    }

    @Test
    public void aPhotoThatCannotBeLoadedIsLeftOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String mirrored = photo("DCIM", "m.jpg", 40, 30);
        ExifInterface exif = new ExifInterface(mirrored);
        // A mirrored orientation tag makes this photo one the compressor leaves out. The 40×20
        // photo still reaches the result, so one failure does not stop the rest.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
        exif.saveAttributes();
        // Compressed with the dialog's defaults, so the remaining photo keeps its 40x20 size.
        openDialog(main, mirrored, photo("DCIM", "a.jpg", 40, 20)).findViewById(R.id.mCompress).performClick();
        assertEquals(Arrays.asList("40x20"), awaitResult(main));
    }

    @Test
    public void compressionGoesOnWhenTheScreenTurns() throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor(); // the task must end within this test
        // Sends AsyncTask work to this executor, so the test can wait for the compression by
        // shutting the executor down.
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = openDialog(controller.get(), photo("DCIM", "a.jpg", 1200, 900),
                photo("DCIM", "b.jpg", 1200, 900), photo("DCIM", "c.jpg", 1200, 900));
        dialog.findViewById(R.id.mCompress).performClick();
        // Destroys and rebuilds the activity while the work runs; all three files must still be
        // written.
        controller.recreate();
        // shutdown accepts no new tasks, and awaitTermination waits up to 10 s for the running one
        // to end.
        background.shutdown();
        assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
        assertEquals(3, new File(Environment.getExternalStorageDirectory(), "PhotoCompressor").list().length);
    }

    @Test
    public void backAsksBeforeLeavingButIsIgnoredWhileCompressing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = openDialog(main, photo("DCIM", "a.jpg", 400, 300), photo("DCIM", "b.jpg", 200, 500));
        // Cancelling the options dialog leaves the compress screen with its photos, so back must
        // ask before leaving.
        dialog.cancel();
        main.onBackPressed();
        assertTrue(main.exitDialog.isShowing());
        assertEquals("Unsaved photos", ((TextView) main.exitDialog.findViewById(R.id.header_text)).getText().toString());
        main.exitDialog.findViewById(R.id.yes).performClick();
        assertFalse(main.exitDialog.isShowing());
        // Yes starts MainActivity with CLEAR_TOP, returning to the home screen over the existing
        // stack.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Now compress for real, then press back while the work runs.
        current(main).getView().findViewById(R.id.lay_compressed).performClick();
        dialog.findViewById(R.id.mCompress).performClick();
        main.onBackPressed();
        // Read right after the press and before waiting, so it reflects back during compression,
        // when no exit dialog may show.
        boolean asked = main.exitDialog.isShowing();
        assertEquals(2, awaitResult(main).size());
        assertFalse(asked);
        // Back during compression starts no activity either.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
