/*
 * Sets up process-wide services when the application starts. It initializes the Mobile Ads SDK
 * with a completion callback that does nothing. It installs a ViewPump interceptor from
 * Calligraphy, so inflated text uses the ARIAL.TTF font asset unless a view's fontPath attribute
 * names another. It reads the app-open ad unit id from resources into the static openAdId and
 * creates an AppOpenManager bound to this application. The static fields can be read from any
 * class without a reference to the App instance.
 */
package com.quanerix.photocompressor;

import android.app.Application;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.utility.AppOpenManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class App extends Application {

    public static String worker1 = "Worker1";
    public static String worker2 = "Worker2";
    public static String worker3 = "Worker3";
    public static String worker4 = "Worker4";
    public static String worker5 = "Worker5";
    public static String openAdId;
    public static final int REQUEST_CODE = 20122;
    public boolean initialized = false;
    AppOpenManager appOpenManager;


    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });
        ViewPump.init(
                ViewPump.builder()
                        .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                                .setDefaultFontPath("ARIAL.TTF")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                        .build());
        openAdId = getApplicationContext().getResources().getString(R.string.openAd);
        appOpenManager = new AppOpenManager(this);
    }
}
