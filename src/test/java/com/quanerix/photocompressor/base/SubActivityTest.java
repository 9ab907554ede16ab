/*
 * Checks that SubActivity builds the fragment whose class name is the intent action. It must add
 * that fragment to the content container tagged with the same name and pass the intent's extras on
 * as its arguments.
 */
package com.quanerix.photocompressor.base;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SubActivity shows the screen named by its intent's action. */
@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {

    @Test
    public void showsTheFragmentNamedByTheActionWithTheIntentExtras() {
        String name = HomeFragment.class.getName();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .setAction(name).putExtra("from", "home");
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        // Fragment transactions run from the main looper, so it is idled before the container is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = sub.getSupportFragmentManager().findFragmentById(R.id.content_main);
        assertTrue(shown instanceof HomeFragment);
        assertTrue(shown.isVisible());
        assertEquals(name, shown.getTag());
        // The "from" extra proves that the intent's extras reach the fragment's arguments.
        assertEquals("home", shown.getArguments().getString("from"));
    }
}
