/*
 * Contract the premium screen's presenter implements: click and lifecycle callbacks, view access
 * and data refresh, plus a close-and-countdown listener.
 */
package com.example.iaplibrary.presenter;

import android.view.View;

public interface PremiumView {

    void onClose();
    void onInAppClick();
    void onMonthlyClick();
    void onYearlyClick();

    void onDestroy();

    interface PremiumListener {
        void onClose();
        void onCountdownFinished();
    }

    View getView();

    void loadPurchases();
    void refreshPrices();
}
