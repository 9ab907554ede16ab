/*
 * Binds a list of CompressItem entries into RecyclerView pages, and each page shows the item's
 * input image in two image views, both centre-cropped by Glide. Each holder sizes its page to the
 * screen width minus a dp15 dimension, with a height of half that width. setImages swaps in a new
 * list and redraws every row.
 */
package com.quanerix.photocompressor.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.model.CompressItem;

import java.util.ArrayList;
import java.util.List;

public class ProgressPageAdapter extends RecyclerView.Adapter<ProgressPageAdapter.ProgressPageHolder> {

    private Activity activity;
    private List<CompressItem> images;
    private List<Boolean> selections;

    public ProgressPageAdapter(List<CompressItem> images, Activity activity) {
        this.images = images;
        this.activity = activity;
    }

    /**
     * Reads the width in pixels of the activity's default display; each new holder calls it once.
     */
    private int getScreenWidth(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    public void onBindViewHolder(ProgressPageHolder holder, int position) {
        // Both views load the same inputPath with the same options, so the two halves of a page
        // show the same picture.
        Glide.with(activity).load(images.get(position).inputPath).apply(new RequestOptions().centerCrop()).into(holder.leftImage);
        Glide.with(activity).load(images.get(position).inputPath).apply(new RequestOptions().centerCrop()).into(holder.rightImage);
    }

    @Override
    public ProgressPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_page_items, parent, false);
        return new ProgressPageHolder(view);
    }

    public void setImages(ArrayList<CompressItem> items) {
        images = items;
        // The whole list reference changes, so old positions cannot be matched to new ones and
        // every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ProgressPageHolder extends RecyclerView.ViewHolder {

        private ImageView leftImage, rightImage;

        /**
         * Worked example: with a screen width of 1080 px and dp15 resolving to 45 px, the page is
         * 1035 px wide and 517 px high, because integer division drops the half pixel. The layout
         * params exist here because onCreateViewHolder inflates with the parent.
         */
        private ProgressPageHolder(View itemView) {
            super(itemView);
            leftImage = itemView.findViewById(R.id.image1);
            rightImage = itemView.findViewById(R.id.image2);
            int screenWidth = getScreenWidth(activity);
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.dp15);
            int width = screenWidth - padding;
            itemView.getLayoutParams().width = width;
            itemView.getLayoutParams().height = width / 2;
        }
    }
}
