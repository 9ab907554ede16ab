/*
 * Connects OptionFragment to its inflated views. The constructor looks up each id, sets three
 * fields and attaches listeners that forward taps to onClick. unbind() undoes all of this once.
 */
package com.quanerix.photocompressor.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.PhotoCompressorAndResizer.R;

/**
 * Binds OptionFragment's views and routes taps on btn_premium, btnImage, txtPrivacyPolicy and
 * myCreation to its onClick. The four views are kept so unbind() can detach their listeners.
 */
public class OptionFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), which uses it as the marker that bindings have already been
     * cleared.
     */
    private OptionFragment target;

    private View btnPremiumView;
    private View privacyPolicyView;
    private View btnImageView;
    private View myCreationView;

    @UiThread
    public OptionFragment_ViewBinding(final OptionFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source. The description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.btn_premium, "field 'btn_premium' and method 'onClick'");
        target.btn_premium = view;
        btnPremiumView = view;
        // ButterKnife's debouncing listener drops further taps until the current one has been
        // handled, so a rapid double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The typed lookup also throws when the view found is not a RelativeLayout.
        target.adlayout = Utils.findRequiredViewAsType(source, R.id.adlayout, "field 'adlayout'", RelativeLayout.class);
        target.txt_gopremium = Utils.findRequiredViewAsType(source, R.id.txt_gopremium, "field 'txt_gopremium'", TextView.class);
        // btnImage has no field in the fragment. The view is kept here only so unbind() can detach
        // its listener.
        view = Utils.findRequiredView(source, R.id.btnImage, "method 'onClick'");
        btnImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.txtPrivacyPolicy, "method 'onClick'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.myCreation, "method 'onClick'");
        myCreationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OptionFragment target = this.target;
        // A second unbind() call throws instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btn_premium = null;
        target.adlayout = null;
        target.txt_gopremium = null;

        // Each of the four listeners is cleared so the views no longer reach the fragment.
        btnPremiumView.setOnClickListener(null);
        btnPremiumView = null;
        btnImageView.setOnClickListener(null);
        btnImageView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
        myCreationView.setOnClickListener(null);
        myCreationView = null;

    }
}
