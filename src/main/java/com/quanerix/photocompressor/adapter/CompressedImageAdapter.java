/*
 * Shows compressed images in a RecyclerView, each row with a thumbnail, its pixel dimensions, an
 * approximate size and a checkbox. The check state lives on the CompressedImage objects in the
 * list passed to the constructor. That list is shared with the caller, so toggles write straight
 * into the caller's data. A click flips that state, updates the box and reports the path, position
 * and new value to the listener set through setOnItemCheckedListener. That listener is called
 * without a null check, so it has to be set before any box is clicked.
 */
package com.quanerix.photocompressor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanerix.photocompressor.utility.MediaUtils;
import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.model.CompressedImage;

import java.util.List;

public class CompressedImageAdapter extends RecyclerView.Adapter<CompressedImageAdapter.CompressedImageHolder> {

    private Activity activity;
    private List<CompressedImage> items;
    private ItemCheckListener listener;

    public CompressedImageAdapter(Activity activity, List<CompressedImage> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final CompressedImageHolder holder, int position) {
        // itemPosition is fixed at bind time, so rows must be rebound after any insert or removal for clicks
        // to reach the right item.
        final int itemPosition=position;
        final CompressedImage image = items.get(position);

        // Glide loads the image at a square of 100 dp, converted to pixels by MediaUtils, and
        // centre-crops it to fill the thumbnail.
        Glide.with(activity).load(image.path).apply(new RequestOptions().override(MediaUtils.dpToPx(activity, 100), MediaUtils.dpToPx(activity, 100)).centerCrop()).into(holder.image);
        holder.dimensionText.setText(image.width + " * " + image.height + " PX");
        holder.sizeText.setText("~"+image.size);

        // The box is reset from the model on every bind because holders are recycled; otherwise a
        // reused row would keep the tick of the item it showed before.
        holder.checkBox.setChecked(image.isChecked());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value comes from the model, not the view, so the box and the model stay
                // in step: an unchecked item becomes true, and a second click sets it back to
                // false.
                boolean value = !image.isChecked();
                holder.checkBox.setChecked(value);
                items.get(itemPosition).setChecked(value);
                listener.onItemChecked(image.path,itemPosition, value);
            }
        });
    }

    @Override
    public CompressedImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.compressed_image_item, parent, false);
        return new CompressedImageHolder(view);
    }

    public void setOnItemCheckedListener(ItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemCheckListener {
        void onItemChecked(String path, int position, boolean isChecked);
    }

    /**
     * The row's views are looked up once when the holder is created, so each bind only sets values
     * and does not search the layout again.
     */
    public class CompressedImageHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private CheckBox checkBox;
        private TextView dimensionText;
        private TextView sizeText;
        private RelativeLayout itemLayout;

        private CompressedImageHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            dimensionText = itemView.findViewById(R.id.mDimension);
            sizeText = itemView.findViewById(R.id.mSize);
            checkBox = itemView.findViewById(R.id.checkBox);
            itemLayout = itemView.findViewById(R.id.mView);
        }
    }
}
