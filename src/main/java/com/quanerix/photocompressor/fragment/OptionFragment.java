/*
 * Drives the home screen. onCreateView sets up the host's action bar, inflates and binds the
 * layout and builds the exit dialog. It then either relabels the premium button and hides the ad
 * slot for subscribers, or requests a native ad. It also opens ProgressActivity when the host
 * reports App.worker1 running. Taps go through onClick to the picker, purchase, saved folder or
 * privacy page, and the picker and purchase results come back through onActivityResult. Two native
 * ads can be held at once, one in the screen slot and one in the exit dialog, and both are
 * destroyed in onDestroy.
 */
package com.quanerix.photocompressor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.erikagtierrez.multiple_media_picker.Gallery;
import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.App;
import com.quanerix.photocompressor.activity.FolderActivity;
import com.quanerix.photocompressor.activity.MainActivity;
import com.quanerix.photocompressor.activity.ProgressActivity;
import com.quanerix.photocompressor.activity.PurchasePremiumActivity;
import com.quanerix.photocompressor.base.BaseActivity;
import com.quanerix.photocompressor.utility.MediaUtils;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Start screen holding the ad slot, the exit dialog and the entry points for picking, purchase and
 * saved output. Request codes 2 (picker) and 20122 (purchase) must match the checks in onActivityResult.
 */
public class OptionFragment extends Fragment {

    @BindView(R.id.adlayout)
    RelativeLayout adlayout;
    @BindView(R.id.btn_premium)
    View btn_premium;
    @BindView(R.id.txt_gopremium)
    TextView txt_gopremium;
    /**
     * Taken from the dialog view each time createExitDialog runs. loadDialogNativeAd and
     * showExitDialog write into it, so createExitDialog must have run first.
     */
    RelativeLayout dialogAdLayout;
    /**
     * The ad shown in adlayout. It is paused and destroyed when a newer one arrives, and destroyed
     * in onDestroy.
     */
    private UnifiedNativeAd premiumNativeAd;
    /**
     * Null until createExitDialog finishes. The yes and cancel listeners read this field when they
     * are tapped, not when they are built.
     */
    AlertDialog exitDialog = null;
    /**
     * The ad shown in the exit dialog. It is released by yes, cancel, a newer dialog ad or
     * onDestroy.
     */
    private UnifiedNativeAd dialogNativeAd;

    /**
     * Only decides the picker's mode extra. onClick passes IMAGE.
     */
    enum MediaType {
        VIDEO,
        IMAGE
    }

    /**
     * Builds a loader for the native ad unit in R.string.add_native and sends one request. The ad
     * arrives later in the listener, and each arrival replaces the ad shown in adlayout.
     */
    private void loadPremiumNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.add_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (getActivity() == null) {// fragment is no longer attached
                    return;
                }
                // Inflated without a parent because it is added to adlayout below, after it has
                // been filled.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                // The previous ad goes through the same getVideoController().pause() and destroy() sequence used for
                // dialogNativeAd before the reference is overwritten. Keep the three copies of
                // this block alike.
                if (premiumNativeAd != null) {
                    if (premiumNativeAd.getVideoController().hasVideoContent()) {
                        if (premiumNativeAd.getVideoController().getPlaybackState() == 1) {
                            premiumNativeAd.getVideoController().pause();
                        }
                    }
                    premiumNativeAd.destroy();
                    premiumNativeAd = null;
                }
                // The new ad is stored before it is shown, so onDestroy or the next arrival can
                // release it.
                premiumNativeAd = unifiedNativeAd;
                populateAdView(unifiedNativeAd, adView);
                // Clears the slot first so that it holds only one ad view.
                adlayout.removeAllViews();
                adlayout.addView(adView);
            }
        });
        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        // On failure, adlayout keeps whatever ad it already showed, or stays empty.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures are ignored.
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        // The test device id comes from R.string.deviceId.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.deviceId)).build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Request code 2 ties the result to the picker branch in onActivityResult.
     */
    private void openMediaPicker(MediaType clickedButton) {
        Intent intentStart = new Intent(getActivity(), Gallery.class);
        // Any value other than VIDEO, including null, sends mode 2.
        if (clickedButton == MediaType.VIDEO) {
            intentStart.putExtra("mode", 1);
        } else {
            intentStart.putExtra("mode", 2);
        }
        startActivityForResult(intentStart, 2);
    }

    /**
     * Binds each asset view of the inflated layout to adView, fills it from nativeAd, and
     * registers the ad last. Both ad_unified and ad_unified1 must contain every id looked up here,
     * or the casts and setVisibility calls below hit null.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        // The callback only calls super, so the end of a video changes nothing here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Both views must exist in the inflated layout. One of them is hidden below, depending on
        // vc.hasVideoContent().
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // Exactly one of mediaView and mainImageView stays visible, depending on whether the ad
        // has video.
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Video ads use the media view, all others the first image.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            // With a null or empty image list, the main image is left blank but stays visible.
            if (images != null && images.size() > 0)
                mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Optional assets are hidden when missing.
        if (nativeAd.getIcon() == null) {
            // A missing icon uses GONE and gives up its space. Missing price, store, stars and
            // advertiser use INVISIBLE and keep theirs.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view has been set and filled, so the registered view is
        // complete.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Works like loadPremiumNativeAd but inflates ad_unified1 and writes into dialogAdLayout and
     * dialogNativeAd. Both onCreateView, through createExitDialog, and each showExitDialog call
     * start a new request, so a later arrival replaces the dialog ad shown earlier.
     */
    private void loadDialogNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.add_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (getActivity() == null) {// fragment is no longer attached
                    return;
                }
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified1, null);
                // The previous dialog ad is released the same way as in the premium loader.
                if (dialogNativeAd != null) {
                    if (dialogNativeAd.getVideoController().hasVideoContent()) {
                        if (dialogNativeAd.getVideoController().getPlaybackState() == 1) {
                            dialogNativeAd.getVideoController().pause();
                        }
                    }
                    dialogNativeAd.destroy();
                    dialogNativeAd = null;
                }
                dialogNativeAd = unifiedNativeAd;
                populateAdView(unifiedNativeAd, adView);
                dialogAdLayout.removeAllViews();
                dialogAdLayout.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures are ignored.
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.deviceId)).build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Requires getActivity() to be a BaseActivity, or the cast fails. When canShowAds() is false, no ad
     * request is made.
     */
    public void showAdsIfAllowed() {
        if (((BaseActivity) getActivity()).canShowAds()) {
            loadPremiumNativeAd();
        }
    }

    /**
     * Builds the exit dialog from dialogexit, wires its two buttons and stores it in exitDialog
     * without showing it. For non-subscribers, a dialog ad request starts here already.
     */
    public void createExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Back presses and outside taps can't close the dialog, so only yes and cancel close it,
        // and both release the dialog ad.
        alertDialogBuilder.setCancelable(false);
        View dialogView = View.inflate(getActivity(), R.layout.dialogexit, null);
        alertDialogBuilder.setView(dialogView);
        RelativeLayout yes = dialogView.findViewById(R.id.yes);
        RelativeLayout cancel = dialogView.findViewById(R.id.cancel);
        // Replaces any dialogAdLayout from an earlier dialog. Ads that load later land in this
        // newest layout.
        dialogAdLayout = dialogView.findViewById(R.id.adlayout);
        if (!MediaUtils.hasActiveSubscription(getActivity())) {
            loadDialogNativeAd();
        } else {
            dialogAdLayout.setVisibility(View.GONE);
        }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad is released before the dialog closes, so no video keeps playing after the
                // dialog is gone.
                if (dialogNativeAd != null) {
                    if (dialogNativeAd.getVideoController().hasVideoContent()) {
                        if (dialogNativeAd.getVideoController().getPlaybackState() == 1) {
                            dialogNativeAd.getVideoController().pause();
                        }
                    }
                    dialogNativeAd.destroy();
                    dialogNativeAd = null;
                }
                dialogAdLayout.removeAllViews();
                exitDialog.dismiss();
                // Posted 100 ms later so getActivity().supportFinishAfterTransition() runs after the dismissal has been handled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().supportFinishAfterTransition();
                    }
                }, 100);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel releases the ad the same way but keeps the activity. The next
                // showExitDialog requests a fresh ad.
                if (dialogNativeAd != null) {
                    if (dialogNativeAd.getVideoController().hasVideoContent()) {
                        if (dialogNativeAd.getVideoController().getPlaybackState() == 1) {
                            dialogNativeAd.getVideoController().pause();
                        }
                    }
                    dialogNativeAd.destroy();
                    dialogNativeAd = null;
                }
                dialogAdLayout.removeAllViews();
                exitDialog.dismiss();
            }
        });
        // Created after the listeners are wired. Taps can only happen once the dialog is shown,
        // and by then exitDialog is set.
        exitDialog = alertDialogBuilder.create();
    }

    /**
     * Sets up the action bar and this screen, and creates the exit dialog up front. Hides the ad
     * slot for subscribers. Requires getActivity() to be a MainActivity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity) getActivity()).setHomeItemVisible(false);
        View view = inflater.inflate(R.layout.frag_option, container, false);
        ButterKnife.bind(this, view);

        TextView txtApp = view.findViewById(R.id.txt_app);
        // The three strings are joined across three lines, the last one prefixed with "& ", for
        // example "Photo\nCompressor\n& Resizer".
        String text = getActivity().getResources().getString(R.string.photo) + "\n" +
                getActivity().getResources().getString(R.string.compressor) + "\n& "
                + getActivity().getResources().getString(R.string.resizer);
        txtApp.setText(text);
        // Built on every view creation, which also starts a dialog ad request for non-subscribers.
        createExitDialog();

        if (MediaUtils.hasActiveSubscription(getActivity())) {
            adlayout.setVisibility(View.GONE);
            txt_gopremium.setText(getActivity().getResources().getString(R.string.managePurchase));
        } else {
            showAdsIfAllowed();
        }
        // The cast requires a MainActivity host. While MainActivity reports App.worker1 running,
        // every view creation opens ProgressActivity on top.
        if (((MainActivity) getActivity()).isWorkRunning(App.worker1)) {
            Intent i = new Intent(getActivity(), ProgressActivity.class);
            startActivity(i);
        }
        return view;
    }

    /**
     * Only the four listed ids reach this method. Any other id falls through the switch and does
     * nothing.
     */
    @OnClick({R.id.btnImage, R.id.txtPrivacyPolicy, R.id.myCreation, R.id.btn_premium})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnImage:
                openMediaPicker(MediaType.IMAGE);
                break;
            case R.id.btn_premium:
                Intent premiumIntent = new Intent(getActivity(), PurchasePremiumActivity.class);
                // Request code 20122 is checked in onActivityResult to refresh the premium state.
                premiumIntent.putExtra("fromActivity", "NoDialog");
                // The path extra is sent as an empty string.
                premiumIntent.putExtra("path", "");
                startActivityForResult(premiumIntent, App.REQUEST_CODE);
                break;
            case R.id.myCreation:
                startActivity(new Intent(getActivity(), FolderActivity.class));
                break;
            case R.id.txtPrivacyPolicy:
                // Exceptions from the lookup, parse or launch are printed and the tap does
                // nothing. The same happens without a toast when no app can open the link.
                try {
                    Uri uri = Uri.parse
                            (getActivity().getResources().getString(R.string.privacy_policy_url));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                        startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Results other than RESULT_OK end here for both branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 2 && data != null) {
            try {
                // A null or empty list throws inside the try, and the exception is printed.
                ArrayList<String> selected = data.getStringArrayListExtra("result");
                Log.e("size", String.valueOf(selected.size()));
                Bundle bundle = new Bundle();
                // Only the first path's extension decides the branch. For "/a/b.JPG" the extension
                // is "JPG", which matches regardless of case, and the whole list is passed on even
                // if later entries are other types. A path without a dot gives lastIndexOf -1, so
                // substring(0) returns the whole path, which fails the check and shows the toast.
                String ext = selected.get(0).substring(selected.get(0).lastIndexOf(".") + 1);
                if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpeg")) {
                    bundle.putStringArrayList("getCompressImage", selected);
                    NavHostFragment.findNavController(this).navigate(
                            R.id.action_homeFragment_compressPhoto, bundle);
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.txt_selected_image), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Acts only when the subscription is now active. A cancelled or failed purchase leaves the
        // screen unchanged.
        if (requestCode == App.REQUEST_CODE && MediaUtils.hasActiveSubscription(getActivity())) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).updateAdVisibility();
            }
            // The slot is hidden but premiumNativeAd is kept until onDestroy.
            adlayout.setVisibility(View.GONE);
            txt_gopremium.setText(getActivity().getResources().getString(R.string.managePurchase));
        }
    }

    @Override
    public void onDestroy() {
        // Each ad still held is destroyed. The fields are not set to null.
        if (premiumNativeAd != null)
            premiumNativeAd.destroy();
        if (dialogNativeAd != null)
            dialogNativeAd.destroy();
        super.onDestroy();
    }

    /**
     * There are three cases. If the dialog exists and is hidden, the dialog ad is reloaded, or the
     * slot is hidden for subscribers, and the dialog is shown. If the dialog is already showing,
     * nothing happens. If it is null, it is created, which starts its own ad request, and then
     * shown.
     */
    public void showExitDialog() {
        if (exitDialog != null && !exitDialog.isShowing()) {
            if (!MediaUtils.hasActiveSubscription(getActivity())) {
                loadDialogNativeAd();
            } else {
                dialogAdLayout.setVisibility(View.GONE);
            }
        } else {
            if (exitDialog != null) {
                return;
            } else {
                createExitDialog();
            }
        }
        exitDialog.show();
    }
}
