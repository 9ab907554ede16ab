/*
 * Base activity that holds the options-menu items, an exit confirmation dialog and the
 * interstitial ad manager. It routes menu and dialog actions to the fragment currently shown in
 * the navigation host. onCreate gets the ad manager and builds the exit dialog, so showExitDialog
 * only works after onCreate. onCreateOptionsMenu fills homeItem and shareItem, and the visibility
 * setters ignore calls made before then. Each handler acts only when the first child fragment of
 * the host is of the expected type and visible.
 */
package com.quanerix.photocompressor.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.fragment.CompressPhotoNew;
import com.quanerix.photocompressor.fragment.ImageShareFragment;
import com.quanerix.photocompressor.utility.AdManager2;
import com.quanerix.photocompressor.utility.MediaUtils;

public class BaseActivity extends AppCompatActivity {

    public MenuItem homeItem;
    public MenuItem previewItem;
    public MenuItem shareItem;
    public AlertDialog exitDialog=null;
    AdManager2 interstitialAdManager;

    /**
     * Takes the first fragment in the NavHostFragment's child manager as the one on screen. The
     * layout must hold a NavHostFragment under R.id.fragment with at least one child.
     */
    private Fragment getCurrentFragment() {

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        return navHostFragment.getChildFragmentManager().getFragments().get(0);
    }

    /**
     * Returns true when the mobile or Wi-Fi network is in the CONNECTED state; any other network
     * type counts as offline. Each getNetworkInfo result is checked for null before its state is
     * read.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Ads are allowed only when a network is connected and MediaUtils reports no active
     * subscription.
     */
    public boolean canShowAds() {
        return isNetworkConnected() && !MediaUtils.hasActiveSubscription(this);
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so every button can call
     * it without checks.
     */
    public void dismissExitDialog() {
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        }
    }

    /**
     * The action names the fragment class that SubActivity instantiates, and the extras become its
     * arguments. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing SubActivity in
     * the task. setFlags replaces any flags set earlier on the intent.
     */
    public void launchSubActivity(String action, Bundle bundle) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Works like launchSubActivity but leaves out CLEAR_TOP, and the result comes back to
     * onActivityResult with the given request code.
     */
    public void launchSubActivityForResult(String action, Bundle bundle, int code) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, code);
    }

    /**
     * Builds the dialog but does not show it. Because it is not cancelable, the back key and
     * touches outside leave it open, and only its own views dismiss it.
     */
    public void createExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View exitView = View.inflate(this, R.layout.dialogexit, null);
        builder.setView(exitView);
        TextView headerText = exitView.findViewById(R.id.header_text);
        TextView messageText = exitView.findViewById(R.id.msg);
        RelativeLayout yes = exitView.findViewById(R.id.yes);
        RelativeLayout cancel = exitView.findViewById(R.id.cancel);
        headerText.setText(getResources().getString(R.string.txt_Unsaved));
        messageText.setText(getResources().getString(R.string.txt_leave));
        // A tap anywhere on the dialog content that misses the buttons also dismisses it.
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissExitDialog();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissExitDialog();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm acts only on a CompressPhotoNew that passes isVisible(). The dialog is
                // dismissed in every case.
                Fragment currFrag = getCurrentFragment();


                if (currFrag != null) {
                    if (currFrag instanceof CompressPhotoNew && currFrag.isVisible()) {
                        ((CompressPhotoNew) currFrag).goToMainActivity();
                    }
                }
                dismissExitDialog();
            }
        });
        exitDialog = builder.create();
    }

    /**
     * Does nothing until onCreate has set the manager.
     */
    public void showInterstitialAd() {
        if (interstitialAdManager != null) {
            interstitialAdManager.showAd();
        }
    }

    /**
     * Menu items stay null until onCreateOptionsMenu runs, so this and the two setters below
     * ignore earlier calls.
     */
    public void setHomeItemVisible(boolean isVisible) {
        if (homeItem != null) {
            homeItem.setVisible(isVisible);
        }
    }

    public void setPreviewItemVisible(boolean isVisible) {
        if (previewItem != null) {
            previewItem.setVisible(isVisible);
        }
    }

    public void setShareItemVisible(boolean isVisible) {
        if (shareItem != null) {
            shareItem.setVisible(isVisible);
        }
    }

    public void showExitDialog() {
        exitDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAdManager = AdManager2.getInstance(this);
        createExitDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        homeItem = menu.findItem(R.id.action_home);
        shareItem = menu.findItem(R.id.action_share);
        setPreviewItemVisible(true);

        return true;
    }

    /**
     * Share, home and the up arrow return true, marking the event handled, and any other id goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()) {

            // Share and home act only on an ImageShareFragment that passes isVisible(). The event is
            // reported handled either way.
            case R.id.action_share:
                Fragment currFrag = getCurrentFragment();


                if (currFrag != null) {
                    if (currFrag instanceof ImageShareFragment && currFrag.isVisible()) {
                        ((ImageShareFragment) currFrag).shareSelectedImages();
                    }
                }
                break;
            case R.id.action_home:
                Fragment currentFrg = getCurrentFragment();

                if (currentFrg != null) {
                    if (currentFrg instanceof ImageShareFragment && currentFrg.isVisible()) {
                        ((ImageShareFragment) currentFrg).returnToMain();

                    }
                }
                break;

            // The toolbar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
