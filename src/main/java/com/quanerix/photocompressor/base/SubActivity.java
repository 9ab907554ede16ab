/*
 * Hosts a single fragment chosen by the launching intent: the action is the fragment's class name
 * and the extras become its arguments. It wraps its context with ViewPump and binds the ad
 * container with ButterKnife. It puts a banner AdView in that container and loads it through
 * MediaUtils. The container starts visible only when a network is connected, and the AdView is
 * destroyed with the activity.
 */
package com.quanerix.photocompressor.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.utility.MediaUtils;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SubActivity extends BaseActivity {

    String action;

    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    AdView adView;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    // Replaces any fragment with the given tag; adds to the back stack only when a name is given
    public void showFragment(String tag, String backStack, Bundle args) {
        Fragment current = getSupportFragmentManager().findFragmentByTag(tag);

        if (current != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(current)
                    .commit();
        }

        // The tag doubles as the class name for Fragment.instantiate, so callers must pass a fully
        // qualified Fragment class name. commitAllowingStateLoss lets the swap run even after
        // state is saved, but the change may then be lost if the activity is restored.
        Fragment f = Fragment.instantiate(this, tag, args);
        if (backStack != null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right)
                    .replace(R.id.content_main, f, tag)
                    .addToBackStack(backStack)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right)
                    .replace(R.id.content_main, f, tag)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_activity);
        // ButterKnife.bind must come after setContentView so adContainerView can be found; the
        // binding throws if the view is missing.
        ButterKnife.bind(this);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));
        adContainerView.addView(adView);

        MediaUtils.getInstance().loadBannerAd(this, adView);

        // Sets the first visibility from connectivity; setAdVisibility lets callers force it
        // later.
        updateAdVisibility();

        setSupportActionBar(findViewById(R.id.toolbar));

        action = getIntent().getAction();
        Bundle extras = getIntent().getExtras();
        // Passing a null back-stack name keeps the first fragment off the back stack, so pressing
        // back from it finishes the activity.
        showFragment(action, null, extras);
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    public void updateAdVisibility() {
        adContainerView.setVisibility(isNetworkConnected() ? View.VISIBLE : View.GONE);
    }

    public void setAdVisibility(boolean visibility) {
        adContainerView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
}
