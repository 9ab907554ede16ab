package com.quanerix.photocompressor;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric uses this instead of App ("Test" + application class, same package). Robolectric
 * does not create the manifest's providers, so this creates them before App.onCreate, as the
 * platform does, after resetting the library singletons that the previous test's process left.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        resetLibrarySingletons();
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers) {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> cls = (Class<? extends ContentProvider>) Class.forName(info.name);
                Robolectric.buildContentProvider(cls).create(info);
            }
        } catch (Exception e) {
            throw new RuntimeException("could not install manifest providers", e);
        }
        super.onCreate();
    }

    private static void resetLibrarySingletons() {
        try {
            Class<?> wm = Class.forName("androidx.work.impl.WorkManagerImpl");
            set(wm, null, "sDelegatedInstance", null);
            set(wm, null, "sDefaultInstance", null);
            Field cache = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            Class<?> plo = Class.forName("androidx.lifecycle.ProcessLifecycleOwner");
            Object owner = plo.getMethod("get").invoke(null);
            set(plo, owner, "mStartedCounter", 0);
            set(plo, owner, "mResumedCounter", 0);
            set(plo, owner, "mPauseSent", true);
            set(plo, owner, "mStopSent", true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Class<?> c, Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
