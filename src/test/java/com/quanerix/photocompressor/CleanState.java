package com.quanerix.photocompressor;

import android.graphics.Bitmap;
import android.os.Environment;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.example.iaplibrary.AppDatabase;
import com.example.iaplibrary.BillingManager;
import com.quanerix.photocompressor.utility.AdManager2;
import com.quanerix.photocompressor.utility.AppOpenManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric keeps static fields between tests: this empties the billing stand-in and drops the
 * app singletons (billing manager, purchase database, interstitial manager) and the app-open
 * managers of earlier tests' App objects, and re-enables ButterKnife's clicks (a click disables
 * them until the main looper runs, and a test may end first), so each test starts as a fresh
 * process would.
 */
public final class CleanState {

    public static void reset() throws Exception {
        BillingClient.reset();
        clear(BillingManager.Builder.class, "instance");
        clear(AppDatabase.class, "instance");
        clear(AdManager2.class, "instance");
        AppOpenManager.isShowingAd = false;
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        App app = (App) RuntimeEnvironment.getApplication();
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Field map = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        map.setAccessible(true);
        List<LifecycleObserver> stale = new ArrayList<>();
        for (Object entry : (Iterable<?>) map.get(registry)) {
            Object observer = ((Map.Entry<?, ?>) entry).getKey();
            if (observer != app.appOpenManager) stale.add((LifecycleObserver) observer);
        }
        for (LifecycleObserver observer : stale) registry.removeObserver(observer);
    }

    /** A real image file at the external storage root, as the picker would list it. */
    public static String photo(String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
