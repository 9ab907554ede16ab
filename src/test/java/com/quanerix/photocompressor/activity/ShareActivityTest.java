/*
 * Checks the share screen for a saved photo or video. The photo must load into the image view, and
 * the three rating faces select one at a time and decide what the rate button does. The share,
 * more apps and home buttons must start the matching intents. open writes a real JPEG and starts
 * the screen with its path. tap clicks and then runs the main looper, which the next tap needs.
 * shows compares drawables through their constant state.
 */
package com.quanerix.photocompressor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanerix.PhotoCompressorAndResizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The same folder also holds the video written by sharesAVideoAsAVideo.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "PhotoCompressor/saved.jpg");

    /** Opens ShareActivity as My creations does, for a photo saved in the PhotoCompressor folder. */
    private Activity open() throws Exception {
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            // A real 40x30 JPEG is written so that the image can be decoded and replace the
            // placeholder.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent().putExtra("filenew", saved.getPath()).putExtra("video", false);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Taps a view; ButterKnife's debouncing needs the main looper to run before the next tap. */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(Activity a, int imageId, int drawable) {
        // Drawables loaded from the same resource share a ConstantState, so comparing the states
        // tells which resource the view shows; a view with no drawable would throw here.
        return ((ImageView) a.findViewById(imageId)).getDrawable().getConstantState()
                == a.getDrawable(drawable).getConstantState();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePhotoRatesByMailThenOffersMoreAppsSharesAndGoesHome() throws Exception {
        Activity share = open();
        ShadowActivity shadow = shadowOf(share);
        assertEquals(saved.getPath(), text(share, R.id.tvPath));
        // Polls up to 300 times, moving the clock 20 ms each time, until the placeholder is
        // replaced. The image must then be neither the placeholder nor the error image.
        for (int i = 0; i < 300 && shows(share, R.id.image_view, R.drawable.ic_placeholder); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertFalse(shows(share, R.id.image_view, R.drawable.ic_placeholder));
        assertFalse(shows(share, R.id.image_view, R.drawable.ic_error));

        // The bad face is chosen, so the rate button sends mail rather than opening the store.
        tap(share, R.id.bad);
        assertTrue(shows(share, R.id.badImage, R.drawable.badsmile1));
        assertEquals("Sorry to hear that", text(share, R.id.information1));
        tap(share, R.id.rateClick);
        // The mail intent sits inside a chooser started for a result, so it is read from
        // EXTRA_INTENT.
        ShadowActivity.IntentForResult rate = shadow.getNextStartedActivityForResult();
        Intent mail = rate.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
        // Coming back from the chooser, even cancelled, replaces the feedback panel with the
        // more-apps panel.
        shadow.receiveResult(rate.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, share.findViewById(R.id.moreAppsLayout).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.feedbackLayout).getVisibility());

        tap(share, R.id.btn_share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The photo is shared as a content URI, not as a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        tap(share, R.id.btn_more);
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                shadow.getNextStartedActivity().getDataString());

        tap(share, R.id.btn_home);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Going home also finishes the share screen.
        assertTrue(share.isFinishing());
    }

    @Test
    public void sharesAVideoAsAVideo() throws Exception {
        File video = new File(saved.getParentFile(), "clip.mp4");
        video.getParentFile().mkdirs();
        // An empty file is enough, because only the shared MIME type is checked.
        new FileOutputStream(video).close();
        Intent intent = new Intent().putExtra("filenew", video.getPath()).putExtra("video", true)
                .putExtra("path", video.getPath()).putExtra("hasAudio", true);
        Activity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        tap(share, R.id.btn_share);
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
    }

    @Test
    public void eachFaceSelectsOnlyItselfAndPicksTheRateTarget() throws Exception {
        Activity share = open();
        int[] faces = {R.id.bad, R.id.good, R.id.excellent};
        int[] images = {R.id.badImage, R.id.goodImage, R.id.excellentImage};
        int[] texts = {R.id.badText, R.id.goodText, R.id.excellentText};
        int[] plain = {R.drawable.badsmile, R.drawable.good, R.drawable.excellent};
        int[] selected = {R.drawable.badsmile1, R.drawable.good1, R.drawable.excellent1};
        int[] colours = {R.color.box1, R.color.box2, R.color.box3};
        String[] buttons = {"Send feedback", "Send suggestions", "Rate us"};
        String[] mailTexts = {"What went wrong:", "My suggestions:"};
        // No face is chosen at first, so the rate button is hidden.
        assertEquals(View.GONE, share.findViewById(R.id.rateClick).getVisibility());

        // The order 2, 0, 1 moves the choice from excellent to bad to good, so each pass also
        // checks that the previous choice was cleared.
        for (int chosen : new int[]{2, 0, 1}) {
            tap(share, faces[chosen]);
            for (int k = 0; k < 3; k++) {
                // Only the chosen face shows its selected image and colour; the other two show the
                // plain image with black text.
                assertTrue(shows(share, images[k], k == chosen ? selected[k] : plain[k]));
                assertEquals(ContextCompat.getColor(share, k == chosen ? colours[k] : R.color.black),
                        ((TextView) share.findViewById(texts[k])).getCurrentTextColor());
            }
            assertEquals(View.VISIBLE, share.findViewById(R.id.rateClick).getVisibility());
            assertEquals(buttons[chosen], text(share, R.id.rateText));

            tap(share, R.id.rateClick);
            Intent started = shadowOf(share).getNextStartedActivityForResult().intent;
            // Excellent, index 2, opens the store page for this package. The other two faces send
            // mail whose body starts with that face's text.
            if (chosen == 2) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("https://play.google.com/store/apps/details?id=" + share.getPackageName(),
                        started.getDataString());
            } else {
                Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SENDTO, mail.getAction());
                assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
                assertEquals(mailTexts[chosen], mail.getStringExtra(Intent.EXTRA_TEXT));
            }
        }
    }
}
