/*
 * Shows the splash title, registers the billing SKUs and, after a 1000 ms delay, opens
 * MainActivity once storage permission is held. proceedToMain is reached both from the delayed
 * runnable and from a granted storage permission result. It moves on only when
 * PermissionHelper.requestStoragePermission returns true. The billing setup registers one in-app
 * SKU and two subscription SKUs.
 */
package com.quanerix.photocompressor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.iaplibrary.BillingManager;
import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.utility.PermissionHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump makes view inflation in this activity go through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        TextView textView = findViewById(R.id.txt_splash);
        // The "\n& " joins the three words into two lines, with the last word after an ampersand.
        textView.setText(getResources().getString(R.string.photo) + " " +
                getResources().getString(R.string.compressor) + "\n& " +
                getResources().getString(R.string.resizer));

        List<String> inAppSkuList = new ArrayList<>();
        inAppSkuList.add(getResources().getString(R.string.onetime_sku));

        List<String> subscriptionSkuList = new ArrayList<>();
        subscriptionSkuList.add(getResources().getString(R.string.monthly_subs));
        subscriptionSkuList.add(getResources().getString(R.string.yearly_subs));

        // The built manager is not stored here; this call only configures billing with the SKU
        // lists.
        BillingManager.builder(this)
                .setInAppSkus(inAppSkuList)
                .setSubsSkus(subscriptionSkuList)
                .build();

        // The no-argument Handler uses the looper of the thread running onCreate, the main thread,
        // so the runnable runs on the UI thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Closed within the second: nothing more to do.
                if (isFinishing()) {
                    return;
                } else {
                    proceedToMain();
                }
            }
        }, 1000);
    }

    private void proceedToMain() {
        if (PermissionHelper.getInstance().requestStoragePermission(SplashActivity.this)) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishes after any exit transition, so Back from MainActivity does not return to the
            // splash.
            supportFinishAfterTransition();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PermissionHelper.REQUEST_STORAGE_PERMISSION:
                // Only the storage request is handled and only the first result is checked. A denial
                // or an empty result, as when the prompt is dismissed, leaves the splash showing
                // with no retry.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proceedToMain();
                }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
