/*
 * Hosts the navigation fragments under a toolbar and a banner ad, and passes back presses and
 * request results to whichever fragment the NavHostFragment is currently showing. A successful
 * App.REQUEST_CODE result first recomputes banner visibility and then reaches a visible
 * OptionFragment. A back press goes to a visible CompressPhotoNew or OptionFragment before the
 * default handling. The AdView is created in onCreate, added to the bound adContainerView and
 * destroyed in onDestroy, so binding must come before ad setup. isWorkRunning reports whether work
 * tagged App.worker1 is still pending or running.
 */
package com.quanerix.photocompressor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.App;
import com.quanerix.photocompressor.base.BaseActivity;
import com.quanerix.photocompressor.fragment.CompressPhotoNew;
import com.quanerix.photocompressor.fragment.OptionFragment;
import com.quanerix.photocompressor.utility.MediaUtils;
import com.quanerix.photocompressor.utility.PermissionHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate through MainActivity_ViewBinding and null before
     * that. It holds the banner, and updateAdVisibility toggles its visibility.
     */
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    /**
     * Created in each onCreate and destroyed in onDestroy; it lives inside adContainerView.
     */
    AdView adView;

    /**
     * The NavHostFragment's child fragment list holds the shown destination, so index 0 is taken
     * as the current fragment. get(0) throws when that list is empty, so callers need navigation
     * to have placed a fragment already.
     */
    private Fragment getCurrentFragment() {
        NavHostFragment fragment = (NavHostFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragment);
        return fragment.getChildFragmentManager().getFragments().get(0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so every layout inflated in this activity passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Blocks on the WorkManager query through Future.get, so a call on the main thread waits for
     * it. Returns true at the first WorkInfo tagged App.worker1 that is RUNNING or ENQUEUED. An
     * empty list, only finished work, or any exception from the query gives false.
     */
    public boolean isWorkRunning(String tag) {
        try {
            List<WorkInfo> workInfos = WorkManager.getInstance(this).getWorkInfosByTag(App.worker1).get();
            for (WorkInfo workStatus :
                    workInfos) {
                if (workStatus.getState() == WorkInfo.State.RUNNING
                        || workStatus.getState() == WorkInfo.State.ENQUEUED) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and any result other than RESULT_OK, stop after the super call.
        if (requestCode == App.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                updateAdVisibility();
                Fragment fragment = getCurrentFragment();
                // The result is forwarded only to an OptionFragment, and only when isVisible() holds. Any
                // other fragment never sees it.
                if (fragment != null && fragment instanceof OptionFragment && fragment.isVisible()) {
                    ((OptionFragment) fragment).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        // CompressPhotoNew is checked before OptionFragment, and the default back handling runs
        // only when neither is the visible current fragment.
        if (fragment != null && fragment instanceof CompressPhotoNew && fragment.isVisible()) {
            ((CompressPhotoNew) fragment).handleBackPress();
        } else if (fragment != null && fragment instanceof OptionFragment && fragment.isVisible()) {
            ((OptionFragment) fragment).showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binds adContainerView, which the ad setup just below adds the AdView to; before this
        // call the field is null.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adView = new AdView(this);
        // The unit id comes from a string resource and is set before loadBannerAd requests an ad.
        adView.setAdUnitId(getString(R.string.add_id));
        adContainerView.addView(adView);
        MediaUtils.getInstance().loadBannerAd(this, adView);
        // The ad is requested either way; this only decides whether its container shows.
        updateAdVisibility();
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing a null listener to setAction leaves the snackbar without an action
                // button, so only the text shows.
                Snackbar.make(view, getResources().getString(R.string.txt_replace), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The AdView is released before the activity tears down its views.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.REQUEST_STORAGE_PERMISSION: {
                if (grantResults.length > 0) {
                    int writeExternal = grantResults[0];
                }
                break;
            }
        }
    }

    /**
     * Shows the banner only when the network is connected and no subscription is active. If either
     * check fails, the container becomes GONE, so it also takes no layout space.
     */
    public void updateAdVisibility() {
        if (isNetworkConnected() && !MediaUtils.hasActiveSubscription(this))
            adContainerView.setVisibility(View.VISIBLE);
        else
            adContainerView.setVisibility(View.GONE);
    }
}
