/*
 * Generated ButterKnife binding that assigns the fragment's RecyclerView field from the inflated
 * layout and clears it again on unbind.
 */
package com.quanerix.photocompressor.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanerix.PhotoCompressorAndResizer.R;

public class ImageShareFragment_ViewBinding implements Unbinder {
    private ImageShareFragment target;

    @UiThread
    public ImageShareFragment_ViewBinding(ImageShareFragment target, View source) {
        this.target = target;

        // Throws if the layout has no R.id.recycler_view view or that view is not a RecyclerView;
        // the quoted field name goes into the error message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageShareFragment target = this.target;
        // A second unbind call throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
    }
}
