/*
 * Connects the views of the CompressPhotoNew layout to the fragment's fields and sends taps on
 * lay_compressed to its onClick method; unbind undoes all of this. The constructor has to run
 * before the fragment uses those fields, and after unbind they are null again.
 */
package com.quanerix.photocompressor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanerix.PhotoCompressorAndResizer.R;

public class CompressPhotoNew_ViewBinding implements Unbinder {
  private CompressPhotoNew target;

  private View layCompressedView;

  @UiThread
  public CompressPhotoNew_ViewBinding(final CompressPhotoNew target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so a layout without lay_compressed fails at
    // binding time with a message naming the field and the method.
    view = Utils.findRequiredView(source, R.id.lay_compressed, "field 'lay_compressed' and method 'onClick'");
    target.lay_compressed = Utils.castView(view, R.id.lay_compressed, "field 'lay_compressed'", RelativeLayout.class);
    layCompressedView = view;
    // The debouncing listener drops repeat taps until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progressBarView, "field 'progressBarView'", LinearLayout.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.ivProgress = Utils.findRequiredViewAsType(source, R.id.ivProgress, "field 'ivProgress'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompressPhotoNew target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lay_compressed = null;
    target.recyclerView = null;
    target.progressBarView = null;
    target.tvProgress = null;
    target.ivProgress = null;
    target.progressBar = null;

    // Removing the listener stops the view from keeping the fragment reachable.
    layCompressedView.setOnClickListener(null);
    layCompressedView = null;
  }
}
