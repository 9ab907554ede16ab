/*
 * A fragment whose view creation first sets up the host activity's action bar, turning on the up
 * arrow and then hiding the bar, has the host refresh its ad visibility, and then inflates and
 * binds its layout. navigateUp finishes the host.
 */
package com.quanerix.photocompressor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.activity.MainActivity;
import com.quanerix.photocompressor.base.BaseActivity;
import com.quanerix.photocompressor.base.SubActivity;

public class HomeFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        // A host that is neither MainActivity nor SubActivity gets no ad refresh.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility();
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility();
        }
        View view = inflater.inflate(R.layout.home_frag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Makes the same getActivity().supportFinishAfterTransition() call as the exit dialog's yes button.
     */
    public void navigateUp() {
        getActivity().supportFinishAfterTransition();
    }
}
