/*
 * Checks the My creations grid. Image files in the PhotoCompressor folder on external storage are
 * listed newest first and other files are left out. Tapping a cell opens ShareActivity with that
 * file's path, and confirming the delete dialog removes the file and reloads the grid. The helpers
 * must be used in order: photo writes files before the activity is built, loaded waits for a new
 * adapter and lays out the grid so that cells exist, and open and askDelete then click those cells
 * by position.
 */
package com.quanerix.photocompressor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.quanerix.PhotoCompressorAndResizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    /**
     * Writes a real 8x8 JPEG whatever the extension, so every file decodes as an image. Its
     * modification time is then set, and the order the tests expect follows that time.
     */
    private static File photo(String name, long modified) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "PhotoCompressor");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Waits until the background scan has given the grid a new adapter, then lays the grid out. */
    private static GridView loaded(Activity folder, ListAdapter before) throws Exception {
        GridView grid = folder.findViewById(R.id.gridImage);
        // Polls up to 500 times at 10 ms each, about five seconds, running the main looper each
        // time. It stops as soon as the adapter differs from before, so passing null waits for the
        // first adapter. If no new adapter ever arrives, the count checks that follow fail.
        for (int i = 0; i < 500 && grid.getAdapter() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without a measure and layout pass the grid has no child views, and getChildAt in open
        // and askDelete would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /** Taps the photo in the given cell and returns the path ShareActivity is opened with. */
    private static String open(Activity folder, GridView grid, int cell) {
        grid.getChildAt(cell).findViewById(R.id.layout_item).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity started by this tap.
        Intent next = shadowOf(folder).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("filenew");
    }

    private static AlertDialog askDelete(GridView grid, int cell) {
        grid.getChildAt(cell).findViewById(R.id.delete).performClick();
        // The message check confirms that the newest dialog is the one this delete tap opened, not
        // one left from an earlier step.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this photo?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void myCreationsListsNewestFirstOpensAndDeletes() throws Exception {
        // The times 2,000,000, 3,000,000 and 1,000,000 ms run against name order, so a grid sorted
        // by name would fail the checks below.
        File middle = photo("a.jpg", 2_000_000L);
        File newest = photo("b.jpg", 3_000_000L);
        File oldest = photo("c.jpg", 1_000_000L);
        // The folder screen is reached as a user would reach it: the intent started by the home
        // screen's My creations button is used to build it.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.myCreation).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        Activity folder = Robolectric.buildActivity(FolderActivity.class, started).setup().get();

        GridView grid = loaded(folder, null);
        assertEquals(3, grid.getCount());
        assertEquals(View.GONE, folder.findViewById(R.id.txt_NoImage).getVisibility());
        // Cell 0 must be b.jpg at 3,000,000 and cell 2 must be c.jpg at 1,000,000.
        assertEquals(newest.getPath(), open(folder, grid, 0));
        assertEquals(oldest.getPath(), open(folder, grid, 2));

        // The old adapter is kept so that loaded can tell when the delete has produced a new one.
        ListAdapter before = grid.getAdapter();
        askDelete(grid, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        grid = loaded(folder, before);
        assertFalse(newest.exists());
        assertEquals(2, grid.getCount());
        // With b.jpg gone, a.jpg at 2,000,000 is now the newest and moves to cell 0.
        assertEquals(middle.getPath(), open(folder, grid, 0));
    }

    @Test
    public void orderKeepsEveryPhotoAndEmptyTextShowsWhenNoneOrTheLastIsDeleted() throws Exception {
        Activity empty = Robolectric.buildActivity(FolderActivity.class).setup().get();
        // With no photos, loaded still returns once the first adapter is set, and the empty text
        // must show.
        assertEquals(0, loaded(empty, null).getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_NoImage).getVisibility());

        // x.png and w.jpg fix cells 0 and 1. y.jpeg and z.JPG share a time, so only their set of
        // paths is checked. notes.txt is the newest file but is not an image, which leaves 4
        // cells; the upper-case extension must still count.
        File last = photo("x.png", 4_000_000L);
        File tieA = photo("y.jpeg", 1_000_000L);
        File tieB = photo("z.JPG", 1_000_000L);
        File second = photo("w.jpg", 3_000_000L);
        photo("notes.txt", 5_000_000L);
        Activity folder = Robolectric.buildActivity(FolderActivity.class).setup().get();
        GridView grid = loaded(folder, null);
        assertEquals(4, grid.getCount());
        assertEquals(last.getPath(), open(folder, grid, 0));
        assertEquals(second.getPath(), open(folder, grid, 1));
        assertEquals(new HashSet<>(Arrays.asList(tieA.getPath(), tieB.getPath())),
                new HashSet<>(Arrays.asList(open(folder, grid, 2), open(folder, grid, 3))));

        // The neutral button only dismisses the dialog, so no reload is awaited and x.png must
        // still exist.
        askDelete(grid, 0).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(last.exists());
        // Deletes cell 0 four times. left is the count expected after each delete, going 3, 2, 1,
        // 0, and the last pass reaches the empty case.
        for (int left = 3; left >= 0; left--) {
            ListAdapter before = grid.getAdapter();
            askDelete(grid, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            grid = loaded(folder, before);
            assertEquals(left, grid.getCount());
        }
        assertFalse(last.exists() || second.exists() || tieA.exists() || tieB.exists());
        assertEquals(View.VISIBLE, folder.findViewById(R.id.txt_NoImage).getVisibility());
    }
}
