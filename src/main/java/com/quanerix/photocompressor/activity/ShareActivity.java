/*
 * Shows the result of a compression and offers sharing, navigation, ads and a three-level rating
 * prompt. onCreate reads the intent extras "filenew", "video", "path" and "hasAudio". For images
 * it previews the output file; for videos without audio it shows the before and after sizes. The
 * rating buttons set rateIndex, and the rate button then uses that index to choose between a
 * support email and the store page. Before launching either, it stores "RateCheck" in shared
 * preferences. refreshBottomLayout and refreshFeedbackLayout read that flag to swap the feedback
 * panel for the more-apps panel. Ads are created or shown only when
 * MediaUtils.hasActiveSubscription is false.
 */
package com.quanerix.photocompressor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.utility.MediaUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.List;

public class ShareActivity extends Activity {

    @BindView(R.id.tvPath)
    TextView tvPath;
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    AdView bannerAd;
    /**
     * Selected rating: 0 is bad, 1 is good, 2 is excellent. It indexes rateIcons and
     * rateBackgrounds, so it must stay within 0..2. The default 0 is never acted on unseen,
     * because rateclick stays hidden until a rating button is tapped.
     */
    int rateIndex = 0;
    private Uri fileUri = null;
    @BindView(R.id.moreAppsLayout)
    LinearLayout moreAppsLayout;
    @BindView(R.id.feedbackLayout)
    LinearLayout feedbackLayout;
    @BindView(R.id.mainBottomLayout)
    RelativeLayout mainBottomLayout;
    String videoPath;
    @BindView(R.id.image_view)
    ImageView image_view;
    SharedPreferences preferences;
    @BindView(R.id.appList)
    RecyclerView appList;
    @BindView(R.id.badImage)
    ImageView badImage;
    @BindView(R.id.goodImage)
    ImageView goodImage;
    @BindView(R.id.excellentImage)
    ImageView excellentImage;
    @BindView(R.id.badText)
    TextView badText;
    @BindView(R.id.goodText)
    TextView goodText;
    @BindView(R.id.excellentText)
    TextView excellentText;
    @BindView(R.id.information0)
    TextView information0;
    @BindView(R.id.information1)
    TextView information1;
    @BindView(R.id.information2)
    TextView information2;
    @BindView(R.id.rateimage)
    ImageView rateImage;
    @BindView(R.id.rateText)
    TextView rateText;
    @BindView(R.id.rateClick)
    LinearLayout rateclick;
    SharedPreferences.Editor editor;
    int screenWidth;
    @BindView(R.id.getAfterSize)
    TextView getAfterSize;
    @BindView(R.id.getBeforeSize)
    TextView getBeforeSize;
    @BindView(R.id.lay_size)
    LinearLayout lay_size;
    private InterstitialAd interstitialAd;
    /**
     * Request code passed to sendEmail and rateApp; onActivityResult matches it to refresh the
     * panels when the user comes back.
     */
    private static final int REQUEST_RATE = 2299;
    /**
     * Ordered by rateIndex, as is rateBackgrounds below: entry 1 is used for "good". Both arrays
     * need three entries.
     */
    public static int rateIcons[] = {R.drawable.info, R.drawable.send, R.drawable.star};
    public static int rateBackgrounds[] = {R.drawable.box1, R.drawable.box2, R.drawable.box3};
    private MediaUtils utility;
    String filePath;
    private boolean isVideo = false;
    private boolean hasAudio = false;

    /**
     * With a subscription this returns early, leaving interstitialAd null, which
     * showInterstitialAd checks for. Otherwise it loads one ad now and reloads after each close,
     * so a later share can show a fresh ad.
     */
    private void initAds() {
        if (MediaUtils.hasActiveSubscription(this)) return;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.add_idntra));
        AdRequest interstitialRequest =
                new AdRequest.Builder()
                        .addTestDevice(getString(R.string.deviceId))
                        .build();
        interstitialAd.loadAd(interstitialRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(
                        new AdRequest.Builder()
                                .addTestDevice(getString(R.string.deviceId))
                                .build());
            }
        });
    }


    /**
     * Runs on every resume. Once RateCheck is set, it hides mainBottomLayout as well as the
     * feedback panel. refreshFeedbackLayout leaves mainBottomLayout as it is in that case.
     */
    private void refreshBottomLayout() {
        if (preferences.getBoolean("RateCheck", false)) {
            moreAppsLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setVisibility(View.GONE);
            mainBottomLayout.setVisibility(View.GONE);
        } else {
            mainBottomLayout.setVisibility(View.VISIBLE);
            moreAppsLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets all three faces to their plain icon and black text, then highlights only the selected
     * one. For example, rateIndex 1 gives the good1 icon and box2 text, while the other two stay
     * plain.
     */
    private void updateRateImages() {
        badImage.setImageResource(R.drawable.badsmile);
        goodImage.setImageResource(R.drawable.good);
        excellentImage.setImageResource(R.drawable.excellent);
        badText.setTextColor(ContextCompat.getColor(this, R.color.black));
        goodText.setTextColor(ContextCompat.getColor(this, R.color.black));
        excellentText.setTextColor(ContextCompat.getColor(this, R.color.black));
        if (rateIndex == 0) {
            badImage.setImageResource(R.drawable.badsmile1);
            badText.setTextColor(ContextCompat.getColor(this, R.color.box1));
        } else if (rateIndex == 1) {
            goodImage.setImageResource(R.drawable.good1);
            goodText.setTextColor(ContextCompat.getColor(this, R.color.box2));
        } else if (rateIndex == 2) {
            excellentImage.setImageResource(R.drawable.excellent1);
            excellentText.setTextColor(ContextCompat.getColor(this, R.color.box3));
        }
    }

    /**
     * Same choice as refreshBottomLayout except that after rating it leaves mainBottomLayout
     * untouched. It is used in onCreate and after a REQUEST_RATE result, and onResume follows that
     * result with refreshBottomLayout.
     */
    private void refreshFeedbackLayout() {
        if (preferences.getBoolean("RateCheck", false)) {
            moreAppsLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setVisibility(View.GONE);
        } else {
            mainBottomLayout.setVisibility(View.VISIBLE);
            moreAppsLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The two states are exclusive: information0 is shown alone before any rating is chosen; after
     * a choice, the two detail texts and the rate button replace it.
     */
    private void setInformationVisible(boolean isVisible) {
        if (isVisible) {
            information1.setVisibility(View.VISIBLE);
            information2.setVisibility(View.VISIBLE);
            rateclick.setVisibility(View.VISIBLE);
            information0.setVisibility(View.GONE);
        } else {
            information1.setVisibility(View.GONE);
            information2.setVisibility(View.GONE);
            rateclick.setVisibility(View.GONE);
            information0.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds an ACTION_SEND with a MIME type from isVideo. The promotional subject and text are
     * added only without a subscription.
     */
    private void shareImage() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            File file = new File(filePath);
            shareIntent.setType(isVideo ? "video/*" : "image/*");
            if (!MediaUtils.hasActiveSubscription(this)) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                String shareMessage = getResources().getString(R.string.sharetext)
                        + " " + getResources().getString(R.string.app_name) + ". "
                        + getResources().getString(R.string.sharetext1) + "\n\n";
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            }
            // The URI comes from FileProvider under the authority "<package>.provider". That
            // authority must be declared for this app, or getUriForFile throws and the catch below
            // drops the share.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
            // Every activity able to handle the send intent is granted read and write access to
            // the URI, so whichever target the user picks in the chooser can open the file.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            // Runs right after the chooser is started, so a loaded interstitial appears behind or
            // after the chooser.
            showInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when mobile data or Wi-Fi reports CONNECTED. Each lookup is null-checked because a
     * device may lack that network type.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only mobile and Wi-Fi are checked. Any other transport counts as offline, which hides
        // the banner container.
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * All three conditions must hold for the banner container to show. The banner is still created
     * and loaded in onCreate when subscribed; only its container is hidden.
     */
    public void updateAdVisibility(boolean isEnabled) {
        if (isEnabled && isNetworkAvailable() && !MediaUtils.hasActiveSubscription(this)) {
            adContainerView.setVisibility(View.VISIBLE);
        } else {
            adContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns whether an ad was actually shown. It returns false when subscribed, when initAds
     * skipped creation, or while the ad is still loading.
     */
    public boolean showInterstitialAd() {
        if (MediaUtils.hasActiveSubscription(this)) return false;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RATE) {
            refreshFeedbackLayout();
        }
    }

    /**
     * Each face button stores its index and then fills the detail texts and rate button from
     * strings and arrays suffixed by that same index. The rate button acts on whichever index was
     * stored last.
     */
    @OnClick({R.id.bad, R.id.good, R.id.excellent, R.id.rateClick})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.bad:
                rateIndex = 0;
                updateRateImages();
                setInformationVisible(true);
                information1.setText(getResources().getString(R.string.rateText0));
                information2.setText(getResources().getString(R.string.detailRateText0));
                rateImage.setImageResource(rateIcons[rateIndex]);
                rateText.setText(getResources().getString(R.string.rateTextButton0));
                rateclick.setBackgroundResource(rateBackgrounds[rateIndex]);
                break;
            case R.id.good:
                rateIndex = 1;
                updateRateImages();
                setInformationVisible(true);
                information1.setText(getResources().getString(R.string.rateText1));
                information2.setText(getResources().getString(R.string.detailRateText1));
                rateImage.setImageResource(rateIcons[rateIndex]);
                rateText.setText(getResources().getString(R.string.rateTextButton1));
                rateclick.setBackgroundResource(rateBackgrounds[rateIndex]);
                break;
            case R.id.excellent:
                rateIndex = 2;
                updateRateImages();
                setInformationVisible(true);
                information1.setText(getResources().getString(R.string.rateText2));
                information2.setText(getResources().getString(R.string.detailRateText2));
                rateImage.setImageResource(rateIcons[rateIndex]);
                rateText.setText(getResources().getString(R.string.rateTextButton2));
                rateclick.setBackgroundResource(rateBackgrounds[rateIndex]);
                break;
            case R.id.rateClick:
                switch (rateIndex) {
                    case 0:
                        // RateCheck is saved before launching, so the feedback panel is replaced
                        // on return even if the user backs out of the email or store screen.
                        editor.putBoolean("RateCheck", true);
                        editor.apply();
                        // Indexes 0 and 1 both send a support email and differ only in the body
                        // and chooser strings passed; index 2 opens the store rating instead.
                        utility.sendEmail(this, getString(R.string.app_name) + " 1.1", getResources().getString(R.string.txt_give_suggation), getResources().getString(R.string.emailSupport), getResources().getString(R.string.txt_help), REQUEST_RATE);
                        break;
                    case 1:
                        editor.putBoolean("RateCheck", true);
                        editor.apply();
                        utility.sendEmail(this, getString(R.string.app_name) + " 1.1", getResources().getString(R.string.txt_feedback), getResources().getString(R.string.emailSupport), getResources().getString(R.string.txt_suggestion), REQUEST_RATE);
                        break;
                    case 2:
                        editor.putBoolean("RateCheck", true);
                        editor.apply();
                        utility.rateApp(this, getPackageName(), REQUEST_RATE);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Must run after setContentView and before any bound field is used, since it fills those
        // fields from the inflated layout.
        ButterKnife.bind(this);
        utility = MediaUtils.getInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One editor is created here and reused for each RateCheck write.
        editor = preferences.edit();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        // The banner is built in code and placed in adContainerView. Whether it is seen is decided
        // each time in onResume by updateAdVisibility.
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.add_id));
        adContainerView.addView(bannerAd);
        utility.loadBannerAd(this, bannerAd);

        appList.setLayoutManager(new GridLayoutManager(this, 3));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // "filenew" is the output file path; for videos, "path" holds the source path used for the
        // before size.
        filePath = intent.getStringExtra("filenew");
        isVideo = intent.getBooleanExtra("video", false);
        if (isVideo) {
            videoPath = intent.getStringExtra("path");
            hasAudio = intent.getBooleanExtra("hasAudio", false);
            // With hasAudio true the size row is hidden. Without it, the row compares the source
            // size with the output size, both formatted by getFileSize.
            if (hasAudio) {
                lay_size.setVisibility(View.GONE);
            } else {
                lay_size.setVisibility(View.VISIBLE);
                getBeforeSize.setText(MediaUtils.getInstance().getFileSize(videoPath));
                getAfterSize.setText(MediaUtils.getInstance().getFileSize(filePath));
            }
        } else {
            lay_size.setVisibility(View.GONE);
            // Images get a placeholder while loading and an error drawable if the file cannot be
            // decoded.
            Glide.with(this).load(filePath).apply(new RequestOptions().override(-1, -1).
                    placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_error)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(image_view);
        }
        tvPath.setText(filePath);
        // Initial state: the panel follows RateCheck and the rating details stay hidden until a
        // face is tapped.
        refreshFeedbackLayout();
        setInformationVisible(false);
        fileUri = Uri.parse(filePath);
        initAds();
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task.
                // finish also closes this screen in case it is not among them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage();
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The developer page URL is built from the dev_name string resource.
                String url = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_name);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // bannerAd is always created in onCreate, so it is non-null here; it is released before
        // the activity is torn down.
        bannerAd.destroy();
        super.onDestroy();
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so a change in network or subscription takes effect on
        // return to this screen.
        updateAdVisibility(true);
        refreshBottomLayout();
    }

}
