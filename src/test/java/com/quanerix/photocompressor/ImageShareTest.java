/*
 * Checks the result screen's list and toolbar actions and MediaUtils.zipFiles, using photo and
 * current from CompressPhotoTest. Sharing several ticked files goes through a zip built in
 * PhotoCompressor, sharing one sends that image, and sharing none shows a toast. Shared files are
 * addressed by content URIs under the app's .provider authority. entries reads a zip back as
 * name=byte-count strings, so it can be compared with entry for each source file.
 */
package com.quanerix.photocompressor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.activity.MainActivity;
import com.quanerix.photocompressor.utility.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static com.quanerix.photocompressor.CompressPhotoTest.current;
import static com.quanerix.photocompressor.CompressPhotoTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result screen (ImageShareFragment) and the zip it shares. */
@RunWith(RobolectricTestRunner.class)
public class ImageShareTest {

    /** "name=bytes" of each entry, in order. */
    static List<String> entries(String zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // On a ZipInputStream, skip stays within the current entry, so skipping
                // Long.MAX_VALUE runs to the entry's end and returns its uncompressed length.
                names.add(e.getName() + "=" + in.skip(Long.MAX_VALUE));
            }
        }
        return names;
    }

    static String entry(String path) {
        // Expected entry text is the file name without its folder plus its length, such as
        // 1.jpg=<bytes>.
        return new File(path).getName() + "=" + new File(path).length();
    }

    @Test
    public void sharesSeveralAsZipOneAsImageNoneWithToastAndGoesHome() throws Exception {
        // The photos go straight into PhotoCompressor, as though they were already compressed.
        String a = photo("PhotoCompressor", "1.jpg", 400, 300), b = photo("PhotoCompressor", "2.jpg", 200, 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putStringArrayList("compressimage", new ArrayList<>(Arrays.asList(a, b)));
        // showCompressPhoto goes from home straight to the result screen with both paths.
        NavHostFragment.findNavController(current(main)).navigate(R.id.showCompressPhoto, args);
        RecyclerView list = current(main).getView().findViewById(R.id.recycler_view);
        // Laid out by hand so the RecyclerView creates its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        assertEquals("400 * 300 PX", ((TextView) list.getChildAt(0).findViewById(R.id.mDimension)).getText().toString());
        assertEquals("200 * 500 PX", ((TextView) list.getChildAt(1).findViewById(R.id.mDimension)).getText().toString());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_share).isVisible() && toolbar.getMenu().findItem(R.id.action_home).isVisible());
        // Expected URI prefix; after it come external/ and the path under external storage.
        String authority = "content://" + main.getPackageName() + ".provider/";

        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent chooser = null;
        // The zip is ready only after posted work, so the chooser is polled up to 1500 times at 10
        // ms; each current call idles the looper so the posted start can happen.
        for (int i = 0; i < 1500 && chooser == null; i++) {
            Thread.sleep(10);
            current(main);
            chooser = shadowOf(main).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/zip", send.getType());
        Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Two ticked files are shared as PhotoCompressor/PhotoCompressor.zip, with entries in list
        // order.
        assertEquals(authority + "external/PhotoCompressor/PhotoCompressor.zip", zip.toString());
        assertEquals(Arrays.asList(entry(a), entry(b)), entries(
                new File(Environment.getExternalStorageDirectory(), "PhotoCompressor/PhotoCompressor.zip").getPath()));

        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(authority + "external/PhotoCompressor/2.jpg", image.toString());

        // With nothing ticked no activity starts, and a toast asks for a selection.
        list.getChildAt(1).findViewById(R.id.checkBox).performClick();
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Please select an image", ShadowToast.getTextOfLatestToast());

        // Home restarts MainActivity with CLEAR_TOP.
        toolbar.getMenu().performIdentifierAction(R.id.action_home, 0);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void zipFilesNamesEntriesByFileNameAndFailsOnDuplicates() throws Exception {
        String a = photo("DCIM", "a.jpg", 40, 30), b = photo("Pictures", "b.jpg", 20, 50);
        // zipFiles writes PhotoCompressor/PhotoCompressor.zip at the storage root and returns its
        // absolute path, taking source files from any folder.
        String zip = MediaUtils.getInstance().zipFiles(new ArrayList<>(Arrays.asList(a, b)));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoCompressor/PhotoCompressor.zip").getAbsolutePath(), zip);
        // Entries are named by file name only, so files from DCIM and Pictures sit flat in the
        // zip.
        assertEquals(Arrays.asList(entry(a), entry(b)), entries(zip));

        String sameName = photo("Pictures", "a.jpg", 20, 50);
        // Two files named a.jpg would need the same entry name; zipFiles then returns an empty
        // string instead of a path.
        assertEquals("", MediaUtils.getInstance().zipFiles(new ArrayList<>(Arrays.asList(a, sameName))));
    }
}
