/*
 * Gives each Robolectric test a fresh process state, then starts App as usual. onCreate runs three
 * steps in a fixed order: it clears leftover static state through resetLibrarySingletons, then it
 * creates every provider in the manifest, and only then it calls App.onCreate. Both the providers
 * and App therefore see none of the previous test's singletons. resetLibrarySingletons writes
 * private fields through the set helper, so every reset depends on the exact field names it uses.
 */
package com.quanerix.photocompressor;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.example.iaplibrary.AppDatabase;
import com.example.iaplibrary.BillingManager;
import com.quanerix.photocompressor.utility.AdManager2;
import com.quanerix.photocompressor.utility.AppOpenManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric uses this instead of App ("Test" + application class, same package). Robolectric
 * does not create the manifest's providers, so this creates them before App.onCreate, as the
 * platform does. Robolectric also keeps static fields from one test to the next: first this drops
 * what the previous test's process left (library and app singletons, the billing stand-in's store,
 * the previous App's app-open manager, ButterKnife's click switch, which a click turns off until the
 * main looper runs), so that each test starts as a fresh process would.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // The reset comes first so that the providers created below and App.onCreate build new
        // singletons instead of finding the previous test's ones.
        resetLibrarySingletons();
        try {
            // GET_META_DATA fills in each ProviderInfo's manifest meta-data, which providers such
            // as FileProvider read from the info they are attached with.
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers) {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> cls = (Class<? extends ContentProvider>) Class.forName(info.name);
                // Instantiates the provider class named in the manifest and attaches that manifest
                // entry, so the provider's authority answers through the content resolver.
                Robolectric.buildContentProvider(cls).create(info);
            }
        } catch (Exception e) {
            // If any provider cannot be loaded or created, application start fails, so no test
            // runs without that provider.
            throw new RuntimeException("could not install manifest providers", e);
        }
        super.onCreate();
    }

    /**
     * Each step reaches a private field by name; if a name is missing, the
     * ReflectiveOperationException is rethrown unchecked and startup fails.
     */
    private static void resetLibrarySingletons() {
        try {
            // Clearing both WorkManagerImpl instances makes the next getInstance build a
            // WorkManager for this test's application instead of returning the last one.
            Class<?> wm = Class.forName("androidx.work.impl.WorkManagerImpl");
            set(wm, null, "sDelegatedInstance", null);
            set(wm, null, "sDefaultInstance", null);
            // FileProvider keeps parsed path settings per authority in this static map; clearing
            // it makes them be read again for the new context.
            Field cache = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            // The process lifecycle owner outlives the test, so its counters and sent flags are
            // put back to the values for no started or resumed activity.
            Class<?> plo = ProcessLifecycleOwner.class;
            Object owner = ProcessLifecycleOwner.get();
            set(plo, owner, "mStartedCounter", 0);
            set(plo, owner, "mResumedCounter", 0);
            set(plo, owner, "mPauseSent", true);
            set(plo, owner, "mStopSent", true);
            // Observers added by the previous App would still receive process lifecycle events.
            // They are copied into a list first because removeObserver changes the map being
            // iterated.
            LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
            Field map = LifecycleRegistry.class.getDeclaredField("mObserverMap");
            map.setAccessible(true);
            List<LifecycleObserver> stale = new ArrayList<>();
            for (Object entry : (Iterable<?>) map.get(registry)) {
                stale.add((LifecycleObserver) ((Map.Entry<?, ?>) entry).getKey());
            }
            for (LifecycleObserver observer : stale) {
                registry.removeObserver(observer);
            }
            set(Class.forName("butterknife.internal.DebouncingOnClickListener"), null, "enabled", true);
            // Empties BillingClient's static store, so that each test holds only the SKU details
            // and purchases it adds itself.
            BillingClient.reset();
            set(BillingManager.Builder.class, null, "instance", null);
            // The previous database is closed before its reference is dropped; when the field is
            // already null there is nothing to close.
            Field db = AppDatabase.class.getDeclaredField("instance");
            db.setAccessible(true);
            if (db.get(null) != null) {
                ((AppDatabase) db.get(null)).close();
            }
            db.set(null, null);
            set(AdManager2.class, null, "instance", null);
            // An app-open ad still marked as showing from the previous test would otherwise carry
            // over to this one.
            AppOpenManager.isShowingAd = false;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Finds only fields declared on c itself, not inherited ones; a null target means the field is
     * static.
     */
    private static void set(Class<?> c, Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
