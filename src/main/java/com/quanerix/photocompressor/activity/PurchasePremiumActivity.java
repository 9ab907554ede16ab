/*
 * Presents a premium purchase view and, unless launched with fromActivity "NoDialog", an offer to
 * watch a rewarded ad instead, then finishes with RESULT_OK describing the user's choice. The
 * extras fromActivity and path are echoed back under "from" and "path", with "value" set to
 * "purchase", "watchAds" or "noThanks". NoDialog mode returns RESULT_OK with no data. The rewarded
 * ad loads from onCreate, and adLoading and waitingForAd let a tap made during loading show a
 * status dialog and then play the ad when loading ends. Closing the premium view swaps it for the
 * watermark dialog, whose buttons lead to the ad, a status dialog or a finish.
 */
package com.quanerix.photocompressor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.iaplibrary.presenter.PremiumPresenter;
import com.example.iaplibrary.presenter.PremiumView;
import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.utility.MediaUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class PurchasePremiumActivity extends Activity implements PremiumView.PremiumListener {
    /**
     * Built in onCreate from the library's PremiumPresenter builder and released in onDestroy; its
     * view fills premiumViewContainer.
     */
    private PremiumView billingHelper = null;
    /**
     * Created and loaded in onCreate only outside NoDialog mode, so it stays null when
     * fromActivity is NoDialog.
     */
    private RewardedAd rewardedAd;
    /**
     * The status dialog most recently opened by showAdStatusDialog; the load callback dismisses it
     * when an awaited ad arrives. The watermark dialog uses its own local variable instead.
     */
    private Dialog dialog = null;
    /**
     * True from loadRewardedAd until either load callback fires.
     */
    private boolean adLoading = false;
    /**
     * Set when the user taps to watch while the ad is still loading. Each load callback consumes
     * it, and each finishing path clears it.
     */
    private boolean waitingForAd = false;
    /**
     * Stays empty when the launch intent has no extras. equals is called on it in many branches,
     * so a launch with extras must supply fromActivity.
     */
    private String fromActivity = "";
    /**
     * Echoed back unchanged under "path" in every result that carries data.
     */
    private String filePath = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCountdownFinished() {
        // Without an active subscription the countdown does nothing and the screen stays open.
        if (MediaUtils.hasActiveSubscription(this)){
            // NoDialog callers get RESULT_OK without data; all other callers get value "purchase"
            // plus from and path.
            if(fromActivity.equals("NoDialog")) {
                waitingForAd = false;
                setResult(RESULT_OK);
                finish();
            } else {
                waitingForAd = false;
                Intent intent = new Intent();
                intent.putExtra("value", "purchase");
                intent.putExtra("from", fromActivity);
                intent.putExtra("path", filePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void loadRewardedAd() {
        adLoading = true;
        // The request starts at once; the callbacks below decide what happens if the user is
        // already waiting.
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                adLoading = false;
                // A failure with nobody waiting changes only adLoading, so a later tap finds
                // neither a loaded ad nor a load in progress.
                if (waitingForAd) {
                    waitingForAd = false;
                    showAdStatusDialog(AdDialogState.FAILED_LOADING);
                }
            }

            @Override
            public void onRewardedAdLoaded() {
                adLoading = false;
                if (waitingForAd) {
                    waitingForAd = false;
                    // The LOADING status dialog is closed before the ad plays, and the field is
                    // cleared so later checks see no dialog.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    if (rewardedAd.isLoaded()) {
                        showRewardedAd();
                    }
                }
            }
        });
    }

    public void showWatermarkDialog() {
        // This local dialog shadows the field, so the load callbacks never dismiss it.
        // setCancelable(false) leaves its two buttons as the only way out.
        final Dialog dialog = new Dialog(PurchasePremiumActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.remove_watermark_dialog);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView heading = dialog.findViewById(R.id.headertext);
        TextView msg = dialog.findViewById(R.id.remove_watermark_msg);
        Button noThanks = dialog.findViewById(R.id.no_thanks);
        Button watchAd = dialog.findViewById(R.id.watch_ad);

        // Only fromActivity "Watermark" gets the watermark wording; every other value gets the
        // sticker wording.
        if (fromActivity.equals("Watermark")) {
            heading.setText(getResources().getString(R.string.remove_watermark));
            msg.setText(getResources().getString(R.string.remove_watermark_vid_msg));
        } else {
            heading.setText(getResources().getString(R.string.useart));
            msg.setText(getResources().getString(R.string.remove_sticker_vid_msg));
        }
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                waitingForAd = false;
                Intent intent = new Intent();
                intent.putExtra("value", "noThanks");
                intent.putExtra("from", fromActivity);
                intent.putExtra("path", filePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        watchAd.setText(getResources().getString(R.string.watchnow));
        watchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                // rewardedAd is non-null here because this class only shows this dialog outside
                // NoDialog mode, the same condition under which onCreate creates the ad. A loaded
                // ad plays at once. A load in progress shows LOADING and sets waitingForAd so the
                // load callback can play the ad or report the failure. Otherwise the dialog
                // depends on connectivity: FAILED_LOADING when connected, INTERNET when not.
                if (rewardedAd.isLoaded()) {
                    showRewardedAd();
                } else {
                    if (adLoading) {
                        showAdStatusDialog(AdDialogState.LOADING);
                        waitingForAd = true;
                    } else {
                        if (MediaUtils.isNetworkConnected(PurchasePremiumActivity.this))
                            showAdStatusDialog(AdDialogState.FAILED_LOADING);
                        else
                            showAdStatusDialog(AdDialogState.INTERNET);
                    }
                }
            }
        });
        // The copied params, with full width, wrapped height and dim 0.7, are applied after
        // show(), while windowAnimations is written into the live attributes before it.
        lp.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Selects the text of the status dialog; each state hides the yes button.
     */
    public enum AdDialogState {
        INTERNET,
        LOADING,
        FAILED_LOADING
    }

    private void showAdStatusDialog(AdDialogState adState) {
        // Assigned to the field, replacing any earlier reference, so the load callback can find
        // and dismiss this dialog.
        dialog = new Dialog(PurchasePremiumActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.dialogexit);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView heading = dialog.findViewById(R.id.header_text);
        TextView msg = dialog.findViewById(R.id.msg);
        RelativeLayout yes = dialog.findViewById(R.id.yes);
        RelativeLayout cancel = dialog.findViewById(R.id.cancel);
        TextView txtNo = dialog.findViewById(R.id.txtNo);
        // The single button reads OK except in LOADING, where it becomes Cancel.
        txtNo.setText(getResources().getString(R.string.ok));

        if (adState == AdDialogState.INTERNET) {
            heading.setText(getResources().getString(R.string.no_internet));
            msg.setText(getResources().getString(R.string.check_internet));
            yes.setVisibility(View.GONE);
        } else if (adState == AdDialogState.LOADING) {
            heading.setText(getResources().getString(R.string.txt_loading_ad));
            msg.setText(getResources().getString(R.string.txt_loading_ad_des));
            yes.setVisibility(View.GONE);
            txtNo.setText(getResources().getString(R.string.cancel));
        } else if (adState == AdDialogState.FAILED_LOADING) {
            heading.setText(getResources().getString(R.string.txt_failedloading_ad));
            msg.setText(getResources().getString(R.string.txt_failedloading_ad_des));
            yes.setVisibility(View.GONE);
        }
        // In every state this button finishes with "noThanks". Pressing Cancel while waiting also
        // clears waitingForAd, so a late load does nothing.
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                waitingForAd = false;
                Intent intent = new Intent();
                intent.putExtra("value", "noThanks");
                intent.putExtra("from", fromActivity);
                intent.putExtra("path", filePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        lp.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_; // Dialog Animation
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog.show();
        }

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onBackPressed() {
        // Outside NoDialog mode, a back press while the premium view is visible hides it and
        // offers the watermark dialog. A back press with the premium view already hidden finishes
        // with "noThanks". NoDialog mode finishes with RESULT_OK and no data.
        if (!fromActivity.equals("NoDialog")) {
            if (findViewById(R.id.premiumViewContainer).getVisibility() == View.VISIBLE) {
                findViewById(R.id.premiumViewContainer).setVisibility(View.GONE);
                showWatermarkDialog();
            } else {
                waitingForAd = false;
                Intent intent = new Intent();
                intent.putExtra("value", "noThanks");
                intent.putExtra("from", fromActivity);
                intent.putExtra("path", filePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            waitingForAd = false;
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_purchase_premium);
        // Portrait is forced only below Android O; on O and later the orientation is left alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Monthly, yearly and one-time SKU ids come from string resources, and prices are
        // refreshed before the presenter's view is added to the container.
        billingHelper = PremiumPresenter.builder(this, this)
                .withMonthlySku(getResources().getString(R.string.monthly_subs))
                .withYearlySku(getResources().getString(R.string.yearly_subs))
                .withInAppSku(getResources().getString(R.string.onetime_sku))
                .withFonts("ARIAL.TTF", "ARIAL.TTF")
                .build();
        billingHelper.refreshPrices();
        ((RelativeLayout) findViewById(R.id.premiumViewContainer)).addView(billingHelper.getView());
        // Extras are read after the billing view is built, so that view is the same for every
        // caller. Without extras fromActivity stays empty, which counts as ad-offer mode rather
        // than NoDialog.
        if (getIntent().getExtras() != null) {
            fromActivity = getIntent().getStringExtra("fromActivity");
            filePath = getIntent().getStringExtra("path");
        }
        if (!fromActivity.equals("NoDialog")) {
            // The ad starts loading as soon as the screen opens, so it may be ready by the time
            // the watermark dialog offers it.
            rewardedAd = new RewardedAd(this, getResources().getString(R.string.rewarded_ad_id));
            loadRewardedAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing presenter before the activity is torn down.
        billingHelper.onDestroy();
        super.onDestroy();
    }

    /**
     * Closing through onRewardedAdClosed() finishes with "noThanks"; earning the reward finishes with "watchAds".
     */
    private void showRewardedAd() {
        rewardedAd.show(PurchasePremiumActivity.this, new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                waitingForAd = false;
                Intent intent = new Intent();
                intent.putExtra("value", "noThanks");
                intent.putExtra("from", fromActivity);
                intent.putExtra("path", filePath);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                // A failure to show switches to the FAILED_LOADING dialog, whose button then
                // finishes with "noThanks".
                showAdStatusDialog(AdDialogState.FAILED_LOADING);
            }

            @Override
            public void onRewardedAdOpened() {
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                waitingForAd = false;
                Intent intent = new Intent();
                intent.putExtra("value", "watchAds");
                intent.putExtra("from", fromActivity);
                intent.putExtra("path", filePath);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClose() {
        // The premium view's close action matches a back press while that view is visible. Outside
        // NoDialog it gives way to the watermark dialog; inside NoDialog it finishes with
        // RESULT_OK and no data.
        if (!fromActivity.equals("NoDialog")) {
            findViewById(R.id.premiumViewContainer).setVisibility(View.GONE);
            showWatermarkDialog();
        } else {
            waitingForAd = false;
            setResult(RESULT_OK);
            finish();
        }
    }
}
