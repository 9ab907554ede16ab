package com.quanerix.photocompressor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.i0;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.activity.MainActivity;
import com.quanerix.photocompressor.base.BaseActivity;
import com.quanerix.photocompressor.base.SubActivity;

/**
 * Screen whose ad visibility is refreshed through the host activity when the view is created.
 */
public class HomeFragment extends Fragment {
    @i0
    @Override
    public View F0(LayoutInflater inflater, @i0 ViewGroup container, @i0 Bundle savedInstanceState) {
        ((BaseActivity) p()).M().X(true);
        ((BaseActivity) p()).M().B();
        // Hosts other than MainActivity or SubActivity skip the ad update.
        if (p() instanceof MainActivity) {
            ((MainActivity) p()).updateAdVisibility();
        } else if (p() instanceof SubActivity) {
            ((SubActivity) p()).updateAdVisibility();
        }
        View view = inflater.inflate(R.layout.home_frag, container, false);
        ButterKnife.f(this, view);
        return view;
    }

    /**
     * Makes the same p().H() call as the exit dialog's yes button.
     */
    public void navigateUp() {
        p().H();
    }
}
