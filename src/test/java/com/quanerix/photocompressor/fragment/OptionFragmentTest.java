/*
 * Builds a fresh MainActivity before each test and drives its home screen through clicks. It
 * checks which intents are started, which dialog shows and where navigation ends. Photo picking is
 * simulated: pick() taps the image button, checks the recorded picker request, then feeds a chosen
 * list of paths back through Robolectric as the picker's result. The privacy link is tested both
 * with a resolving activity registered in the shadow package manager and with none.
 */
package com.quanerix.photocompressor.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.erikagtierrez.multiple_media_picker.Gallery;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.Photos;
import com.quanerix.photocompressor.activity.MainActivity;
import com.quanerix.photocompressor.activity.PurchasePremiumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (OptionFragment in MainActivity): its texts, photo picking and the privacy link. */
@RunWith(RobolectricTestRunner.class)
public class OptionFragmentTest {
    /**
     * The address the privacy link must open; the first privacy test registers a handler for
     * exactly this view intent.
     */
    private static final String POLICY = "https://example.com/privacy-policy";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the fragments and navigation started during setup settle before any view is looked
        // up.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True only when the slot holds exactly one child and that child is a native ad view, so an
     * empty or doubly filled slot fails.
     */
    private static boolean holdsNativeAd(ViewGroup slot) {
        return slot.getChildCount() == 1 && slot.getChildAt(0) instanceof UnifiedNativeAdView;
    }

    /**
     * Reads the NavHostFragment in R.id.fragment and returns the id of its controller's current
     * destination.
     */
    private int destination() {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        return host.getNavController().getCurrentDestination().getId();
    }

    /** Taps "image" and answers the picker as the user's choice would come back. */
    private void pick(int resultCode, String... paths) {
        // Idled first, so an earlier pick has fully settled before the button is tapped again.
        idle();
        main.findViewById(R.id.btnImage).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Gallery.class.getName(), picker.intent.getComponent().getClassName());
        // The mode extra and the request code are checked against fixed values, so any change to
        // the picker call fails here.
        assertEquals(2, picker.intent.getIntExtra("mode", 0));
        // Only the low 16 bits are compared, because a request started from a fragment carries the
        // fragment's index in the high bits; this way the check holds either way.
        assertEquals(2, picker.requestCode & 0xffff);
        // Robolectric hands this to the activity's onActivityResult as the picker would, with the
        // paths in a "result" string list. A call with no paths passes an empty list, not null.
        shadowOf(main).receiveResult(picker.intent, resultCode,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(paths))));
        idle();
    }

    @Test
    public void homeShowsTitlePremiumNativeAdAndExitDialogOnBack() {
        assertEquals("Photo\nCompressor\n& Resizer", ((TextView) main.findViewById(R.id.txt_app)).getText().toString());
        assertEquals("Go premium", ((TextView) main.findViewById(R.id.txt_gopremium)).getText().toString());
        // The native ad must already fill the home slot once setUp has idled.
        assertTrue(holdsNativeAd(main.findViewById(R.id.adlayout)));
        main.findViewById(R.id.btn_premium).performClick();
        Intent premium = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PurchasePremiumActivity.class.getName(), premium.getComponent().getClassName());
        // The premium button must pass "NoDialog" as fromActivity to PurchasePremiumActivity.
        assertEquals("NoDialog", premium.getStringExtra("fromActivity"));

        // Back on the home screen opens an exit dialog instead of leaving at once.
        main.onBackPressed();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Exit", ((TextView) exit.findViewById(R.id.header_text)).getText().toString());
        assertTrue(holdsNativeAd(exit.findViewById(R.id.adlayout)));
        // Cancel closes the dialog and leaves the activity running.
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        idle();
        // A second back shows the same dialog object again, with a native ad in its slot once
        // more.
        assertTrue(exit.isShowing());
        assertTrue(holdsNativeAd(exit.findViewById(R.id.adlayout)));
        exit.findViewById(R.id.yes).performClick();
        assertFalse(exit.isShowing());
        // Finishing is not immediate after Yes: it holds only once the looper has run 100 ms of
        // posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(main.isFinishing());
    }

    @Test
    public void pickedPhotosOpenTheCompressScreenWithTheirPaths() throws Exception {
        // One file per extension shows that .jpg, .jpeg and .png are all taken as photos.
        String jpg = Photos.photo("a.jpg", Bitmap.CompressFormat.JPEG);
        String jpeg = Photos.photo("b.jpeg", Bitmap.CompressFormat.JPEG);
        String png = Photos.photo("c.png", Bitmap.CompressFormat.PNG);
        pick(Activity.RESULT_OK, jpg, jpeg, png);

        assertEquals(R.id.compressPhoto, destination());
        // The NavHostFragment's primary navigation fragment is the destination being shown.
        Fragment shown = ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment))
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof CompressPhotoNew);
        // The paths reach the compress screen in picking order, under the "getCompressImage"
        // argument.
        assertEquals(Arrays.asList(jpg, jpeg, png), shown.getArguments().getStringArrayList("getCompressImage"));
    }

    @Test
    public void pickerResultsThatAreNotPhotosStayHome() throws Exception {
        // A cancelled result is ignored even when it carries a photo, and an OK result with no
        // paths is ignored too; neither may show a toast.
        pick(Activity.RESULT_CANCELED, Photos.photo("a.jpg", Bitmap.CompressFormat.JPEG));
        pick(Activity.RESULT_OK);
        assertEquals(0, ShadowToast.shownToastCount());

        // A non-image path shows a toast and leaves navigation on the home destination.
        pick(Activity.RESULT_OK, "/sdcard/clip.mp4");
        assertEquals("Please select an image", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.homeFragment, destination());
    }

    @Test
    public void privacyPolicyOpensTheLinkWhenSomethingCanOpenIt() {
        // Registering a resolver for the exact view intent makes the link resolvable; the next
        // test, without one, sees no handler.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(POLICY)), browser);
        main.findViewById(R.id.txtPrivacyPolicy).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(POLICY, view.getDataString());
    }

    @Test
    public void privacyPolicyDoesNothingWhenNothingCanOpenIt() {
        main.findViewById(R.id.txtPrivacyPolicy).performClick();
        // With nothing to resolve the view intent, the click starts nothing and does not close the
        // screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
