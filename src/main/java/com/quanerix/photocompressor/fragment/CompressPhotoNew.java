/*
 * Shows the photos passed in the fragment arguments as a checkable list, lets the user choose JPEG
 * quality and an optional target size in a dialog, then compresses the checked photos on a
 * background thread and opens a result screen with before and after totals. onCreateView reads
 * each photo's header size into imageInfos and its EXIF data into the list rows. Checking and
 * unchecking rows adds entries to or removes them from imageInfos, and that list is what
 * CompressTask processes. The dialog's listeners write quality, keepOriginalSize, keepAspectRatio,
 * targetWidth and targetHeight, which the task reads. The task fills compressedPaths and
 * sourcePaths in step, and navigateToResult sums both.
 */
package com.quanerix.photocompressor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.activity.MainActivity;
import com.quanerix.photocompressor.adapter.CompressedImageAdapter;
import com.quanerix.photocompressor.base.BaseActivity;
import com.quanerix.photocompressor.base.SubActivity;
import com.quanerix.photocompressor.model.CompressedImage;
import com.quanerix.photocompressor.model.ImageInfo;
import com.quanerix.photocompressor.utility.BitmapSaver;
import com.quanerix.photocompressor.utility.MediaUtils;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CompressPhotoNew extends Fragment {
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.ivProgress)
    ImageView ivProgress;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.progressBarView)
    LinearLayout progressBarView;
    @BindView(R.id.lay_compressed)
    RelativeLayout lay_compressed;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * JPEG quality passed to BitmapSaver.saveJpeg. It is set to 80 in onCreateView and afterwards
     * changed only by the seek bar listener.
     */
    private int quality;
    /**
     * Running progress written by the background task and read by the runnable it posts to the
     * main thread. It is reset to 0 at the start of each run.
     */
    private int progressValue=0;
    private int maxProgress=100;
    /**
     * Paths taken from the arguments under the key getCompressImage. Each one is also used as a
     * plain file path by BitmapFactory and ExifInterface.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Output paths of the latest run, added only for photos whose save returned a non-null path.
     */
    private ArrayList<String> compressedPaths = new ArrayList<>();
    // The photo each entry of compressedPaths was made from, in the same order.
    private ArrayList<String> sourcePaths = new ArrayList<>();
    /**
     * Photos to compress. The list starts with one entry per argument path and then follows the
     * row checkboxes.
     */
    private ArrayList<ImageInfo> imageInfos = new ArrayList<>();
    private MediaUtils utils;
    /**
     * An empty string means no value. Otherwise the text is parsed with Integer.valueOf during
     * compression.
     */
    private String targetWidth = "";
    private String targetHeight = "";
    /**
     * Created on the first tap of lay_compressed and reused afterwards, so values entered in it
     * stay between openings.
     */
    AlertDialog dialog = null;
    private Point maxDimensions;
    // true while the dimension panel is hidden
    boolean keepOriginalSize = true;
    boolean keepAspectRatio = true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = MediaUtils.getInstance();
        // Needs the arguments bundle to be set; the list is read under this exact key.
        imagePaths = getArguments().getStringArrayList("getCompressImage");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity)getActivity()).getSupportActionBar().show();
        ((BaseActivity)getActivity()).setShareItemVisible(false);
        ((BaseActivity)getActivity()).setHomeItemVisible(false);
        // Only these two host activity types get their ad state refreshed; any other host skips
        // this step.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).updateAdVisibility();
        else if (getActivity() instanceof SubActivity)
            ((SubActivity) getActivity()).updateAdVisibility();


        View view = inflater.inflate(R.layout.compress_photo_new, container, false);
        ButterKnife.bind(this, view);

        ((BaseActivity)getActivity()).getSupportActionBar().setTitle(R.string.CompressPhoto);
        // Default quality, later applied to the seek bar when the dialog is built.
        quality = 80;
        // Order matters here: getMaxDimensions reads imageInfos, so the infos must be loaded
        // first.
        imageInfos = loadImageInfos();
        maxDimensions = getMaxDimensions();
        setupRecycler(loadImageItems());
        return view;
    }

    public void goToMainActivity() {

        Intent intent = new Intent(getActivity(), MainActivity.class);

        // CLEAR_TOP removes the activities above an existing MainActivity in the task instead of
        // stacking a new one on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    public void handleBackPress() {

        // Back is ignored while the progress panel is visible, so it does nothing during a
        // compression run.
        if (progressBarView.isShown()) {

            return;
        }

            // The exit dialog is shown only when the host activity has already built one.
            if (((BaseActivity) getActivity()).exitDialog != null) {

                ((BaseActivity) getActivity()).showExitDialog();
            }

    }

    /**
     * Builds the dialog once and stores it in dialog without showing it. Its listeners write
     * keepOriginalSize, keepAspectRatio, targetWidth and targetHeight, which CompressTask reads.
     */
    public void createCompressDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);

        View dialogView = View.inflate(getActivity(), R.layout.compress_photo_dialog, null);

        builder.setView(dialogView);

        TextView text_compression_quality = dialogView.findViewById(R.id.txtChangeQuality);
        text_compression_quality.setText(getActivity().getResources().getString(R.string.compressionQuality) + " :-");

        TextView txtPixels = dialogView.findViewById(R.id.txtPixels);
        txtPixels.setText(getActivity().getResources().getString(R.string.pixels) + " :-");

        EditText mWidth = dialogView.findViewById(R.id.mWidth);
        EditText mHeight = dialogView.findViewById(R.id.mHeight);

        BubbleSeekBar seekBar = dialogView.findViewById(R.id.mSeekBarCompression);

        Button button = dialogView.findViewById(R.id.mCompress);

        CheckBox checkBox = dialogView.findViewById(R.id.checkBox2);

        ImageView toggleImage = dialogView.findViewById(R.id.toggleImage);

        LinearLayout layChangeDimension = dialogView.findViewById(R.id.lay_changeDimension);

        TextView txt_notValid = dialogView.findViewById(R.id.txt_notValid);

        // Flips keepOriginalSize. The width and height panel is visible only while a custom size
        // is chosen.
        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (keepOriginalSize) {

                    keepOriginalSize = false;

                    toggleImage.setBackgroundResource(R.drawable.toggle_off);

                    layChangeDimension.setVisibility(View.VISIBLE);
                } else {

                    keepOriginalSize = true;

                    toggleImage.setBackgroundResource(R.drawable.toggle_on);

                    layChangeDimension.setVisibility(View.GONE);
                }
            }
        });

        // Changing the mode clears both fields, so a value typed for one mode is not read in the
        // other. In aspect mode the height hint reads auto because the height is computed from the
        // width.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                keepAspectRatio = checked;

                mWidth.setText("");

                mHeight.setText("");

                if (checked) {
                    mHeight.clearFocus();
                    mWidth.setHint(getActivity().getResources().getString(R.string.width));
                    mHeight.setHint(getActivity().getResources().getString(R.string.auto));
                } else {
                    mWidth.setHint(getActivity().getResources().getString(R.string.width));
                    mHeight.setHint(getActivity().getResources().getString(R.string.height));
                }
            }
        });

        // Touching the width field while it is empty in aspect mode clears the height, so only one
        // dimension is set at a time. Returning false lets the field still take focus and handle
        // the touch.
        mWidth.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                txt_notValid.setVisibility(View.GONE);

                if (mWidth.getText().toString().equals("") && checkBox.isChecked()) {
                    mHeight.setText("");
                    mWidth.setHint(getActivity().getResources().getString(R.string.width));
                    mHeight.setHint(getActivity().getResources().getString(R.string.auto));
                } else {
                    mWidth.setHint(getActivity().getResources().getString(R.string.width));
                    mHeight.setHint(getActivity().getResources().getString(R.string.height));
                }
                return false;
            }
        });

        // This mirrors the width listener: touching an empty height field in aspect mode clears
        // the width and marks it auto. Here the height hint is always reset to height.
        mHeight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                txt_notValid.setVisibility(View.GONE);

                if (mHeight.getText().toString().equals("") && checkBox.isChecked()) {
                    mWidth.setText("");
                    mWidth.setHint(getActivity().getResources().getString(R.string.auto));
                } else {
                    mWidth.setHint(getActivity().getResources().getString(R.string.width));
                }
                mHeight.setHint(getActivity().getResources().getString(R.string.height));
                return false;
            }
        });

        // The bar starts from the current quality, which is 80 unless the user has moved it
        // before.
        seekBar.setProgress(quality);

        seekBar.setOnProgressChangedListener(qualityListener);

        // Validates the input and writes targetWidth and targetHeight. In aspect mode the width
        // wins when both fields are filled, and in free mode both fields are required. A failed
        // check shows txt_notValid and leaves the dialog open.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean proceed = true;

                if (keepOriginalSize) {
                    targetWidth = "";
                    targetHeight = "";
                } else {
                    if (checkBox.isChecked()) {
                        if (mWidth.getText().toString().equals("") && mHeight.getText().toString().equals("")) {
                            proceed = false;
                            targetWidth = "";
                            targetHeight = "";
                            txt_notValid.setVisibility(View.VISIBLE);
                        } else if (!mWidth.getText().toString().equals("")) {
                            targetWidth = mWidth.getText().toString();
                            targetHeight = "";
                        } else if (!mHeight.getText().toString().equals("")) {
                            targetHeight = mHeight.getText().toString();
                            targetWidth = "";
                        }
                    } else {

                        if (mWidth.getText().toString().equals("") || mHeight.getText().toString().equals("")) {
                            proceed = false;
                            targetWidth = "";
                            targetHeight = "";
                            txt_notValid.setVisibility(View.VISIBLE);
                        } else {
                            targetWidth = mWidth.getText().toString();
                            targetHeight = mHeight.getText().toString();
                        }
                    }
                }

                // A size of 0 would scale the photo to nothing.
                if (targetWidth.matches("0+") || targetHeight.matches("0+")) {
                    proceed = false;
                    txt_notValid.setVisibility(View.VISIBLE);
                }

                // The task starts only after the dialog has been dismissed.
                if (proceed) {
                    dialog.dismiss();
                    new CompressTask().execute();
                }
            }
        });

        // The dialog is only stored here; onClick is what shows it.
        dialog = builder.create();

    }

    /**
     * Only onProgressChanged does work: quality follows every change, including changes the user
     * did not make.
     */
    private BubbleSeekBar.OnProgressChangedListener qualityListener = new BubbleSeekBar.OnProgressChangedListener() {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            quality = progress;

        }

        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

        }

        @Override
        public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

        }
    };

    /**
     * Needs at least one entry in imageInfos, because index 0 seeds the maxima. The loop bound
     * uses imagePaths, which has the same length as imageInfos here because loadImageInfos made
     * one info per path. Example: 4000x3000 and 3000x4500 give (4000, 4500).
     */
    private Point getMaxDimensions() {


        int width = imageInfos.get(0).width;
        int height = imageInfos.get(0).height;

        for (int i = 0; i < imagePaths.size(); i++) {
            if (width < imageInfos.get(i).width) {
                width = imageInfos.get(i).width;
            }
            if (height < imageInfos.get(i).height) {
                height = imageInfos.get(i).height;
            }
        }
        return new Point(width, height);
    }

    private ArrayList<ImageInfo> loadImageInfos() {
        ArrayList<ImageInfo> infos = new ArrayList<>();

        for (int i = 0; i < imagePaths.size(); i++) {
            ImageInfo info = new ImageInfo();
            info.path = imagePaths.get(i);
            // Reads the header size only, without EXIF rotation, unlike loadImageItems.
            Point size = getImageSize(Uri.parse(info.path));
            info.width = size.x;
            info.height = size.y;
            infos.add(info);
        }
        return infos;
    }

    /**
     * inJustDecodeBounds reads only the header and allocates no pixels. A file that cannot be
     * decoded leaves both at -1.
     */
    private Point getImageSize(Uri uri) {

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        File f = new File(uri.getPath());

        String filePath = f.getAbsolutePath();

        // With inJustDecodeBounds set, decodeFile returns no bitmap; the result is read from
        // outWidth and outHeight.
        BitmapFactory.decodeFile(filePath, o);
        int width = o.outWidth;
        int height = o.outHeight;

        return new Point(width, height);
    }

    /**
     * Sizes come from EXIF and are swapped for 90 and 270 degree rotation so they match the image
     * as shown. A missing tag gives 0. If reading fails, the item is still added, checked,
     * with its path and no sizes.
     */
    private ArrayList<CompressedImage> loadImageItems() {
        ArrayList<CompressedImage> items = new ArrayList<>();

        for (int i = 0; i < imagePaths.size(); i++) {
            CompressedImage item = new CompressedImage();
            item.path = imagePaths.get(i);
            // Every row starts checked, which matches imageInfos, since it holds all the paths at
            // load time.
            item.selected = true;

            try {
                ExifInterface ei = new ExifInterface(imagePaths.get(i));

                int width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                int height = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                // The default 0 is ORIENTATION_UNDEFINED, so a photo without the tag is never
                // swapped.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                // Example: a 4000x3000 photo tagged ROTATE_90 is listed as 3000x4000.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    int temp = width;
                    width = height;
                    height = temp;
                }
                item.width = width;
                item.height = height;
                item.size = MediaUtils.getInstance().getFileSize(imagePaths.get(i));

            } catch (Exception e) {
                e.printStackTrace();
            }

            items.add(item);
        }
        return items;
    }

    /**
     * The rows come from loadImageItems, and the listener keeps imageInfos in line with the
     * checkboxes.
     */
    private void setupRecycler(ArrayList<CompressedImage> items) {
        CompressedImageAdapter adapter = new CompressedImageAdapter(getActivity(), items);
        RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemCheckedListener(new CompressedImageAdapter.ItemCheckListener() {
            @Override
            public void onItemChecked(String image, int position, boolean isSelected) {
                // Unchecking removes the first info whose path matches, then stops searching.
                if (!isSelected) {
                    for (int i = 0; i < imageInfos.size(); i++) {
                        if (imageInfos.get(i).path.equals(image)) {
                            imageInfos.remove(i);
                            break;
                        }
                    }
                    return;
                }

                if (imageInfos.contains(image))
                    return;
                // A re-checked photo has its header size read again and is appended at the end, so
                // the processing order follows the order of checking.
                ImageInfo info = new ImageInfo();
                info.path = image;
                Point size = getImageSize(Uri.parse(info.path));
                info.width = size.x;
                info.height = size.y;
                imageInfos.add(info);

            }
        });
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.lay_compressed)
    void onClick(View view) {
        // Any other view id is rejected. On the first tap the dialog is built; a built but hidden
        // dialog is shown, and a dialog already showing makes the tap do nothing. When imageInfos
        // is empty, the toast asking for a selection appears instead of the dialog.
        if (!(view.getId() == R.id.lay_compressed))
            return;

        if (dialog != null && !dialog.isShowing()) {
            if (imageInfos.size() > 0) {
                dialog.show();
                return;
            }
        } else {
            if (dialog != null)
                return;
            createCompressDialog();
            if (imageInfos.size() > 0) {
                dialog.show();
                return;
            }
        }
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.txt_selected_image), Toast.LENGTH_SHORT).show();
    }

    private void navigateToResult() {

        // Hides the keyboard that the dialog's fields may have left open.
        MediaUtils.getInstance().hideKeyboard(getActivity());

        Bundle bundle = new Bundle();

        // Both totals cover the same files: the compressed ones and the photos they were made from.
        bundle.putString("beforeSize", getTotalFileSize(sourcePaths));

        bundle.putString("afterSize", getTotalFileSize(compressedPaths));

        // The result screen receives the output paths under the key compressimage.
        bundle.putStringArrayList("compressimage",compressedPaths);

        NavHostFragment.findNavController(this).navigate(R.id.action_compressPhoto_to_showCompressPhoto,bundle);

        // The interstitial ad is shown only when there is no active subscription.
        if (!MediaUtils.hasActiveSubscription(getActivity()))
            ((BaseActivity)getActivity()).showInterstitialAd();

    }
    private void hideProgress() {

        // Also shows the action bar again, which showProgress hid.
        progressBarView.setVisibility(View.GONE);
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
    }
    private void showProgress() {
        progressBarView.setVisibility(View.VISIBLE);
        // Resets the bar and its text to 0 for the new run.
        updateProgress(0);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        AnimationDrawable progressDrawable = (AnimationDrawable) ivProgress.getDrawable();
        // AnimationDrawable.start has no effect while the animation is running, so stopping first
        // makes it restart from the first frame.
        if (progressDrawable.isRunning()) {
            progressDrawable.stop();
        }
        progressDrawable.start();
    }

    /**
     * onPreExecute runs on the main thread, where it shows progress, captures the activity and
     * clears the output lists. doInBackground then runs off that thread, and onPostExecute runs
     * back on it to navigate.
     */
    public class CompressTask extends AsyncTask<Void, Integer, String> {

        String result;
        // Taken before the work starts: a rotation can detach the fragment while it runs.
        Activity activity;

        @Override
        protected String doInBackground(Void... voids) {
            Bitmap bitmap;
            String savedPath = null;
            // Reset so that each run counts from 0.
            progressValue=0;
            for (int i = 0; i < imageInfos.size(); i++) {
                try {
                    bitmap = utils.loadOrientedBitmap(imageInfos.get(i));
                    // null for a photo that can't be decoded or has a mirrored orientation.
                    if (bitmap == null)
                        continue;
                    if (!keepOriginalSize) {
                        if (keepAspectRatio) {
                            if (!targetWidth.equals("")) {
                                // The loaded bitmap is upright (EXIF rotation applied), so its own
                                // size gives the ratio, not the stored size in imageInfos.
                                // Height follows from the width ratio: 4000x3000 with a target
                                // width of 1000 gives scale 4.0 and height 750.
                                int width = Integer.valueOf(targetWidth);
                                float scale = (float) bitmap.getWidth() / width;
                                // Math.max keeps at least one pixel. Example: 5000x2 scaled to
                                // width 1000 gives scale 5.0 and height 0.4, which becomes 1.
                                int height = Math.max(1, (int) (bitmap.getHeight() / scale));
                                bitmap = MediaUtils.scaleBitmap(bitmap, width, height);


                            } else if (!targetHeight.equals("")) {
                                // Same as the width case with the roles swapped: 3000x4000 with a
                                // target height of 1000 gives scale 4.0 and width 750.
                                int height = Integer.valueOf(targetHeight);
                                float scale = (float) bitmap.getHeight() / height;
                                int width = Math.max(1, (int) (bitmap.getWidth() / scale));
                                bitmap = MediaUtils.scaleBitmap(bitmap, width, height);

                            }
                        } else {
                            if (!targetWidth.equals("") && !targetHeight.equals("")) {
                                // Without aspect ratio, the bitmap is stretched to exactly the
                                // entered size. Passing false turns off bilinear filtering.
                                bitmap = Bitmap.createScaledBitmap(bitmap, Integer.valueOf(targetWidth), Integer.valueOf(targetHeight), false);

                            }
                        }
                    }
                    // Saves through the activity captured in onPreExecute. Only a non-null path is
                    // recorded.
                    savedPath = BitmapSaver.saveJpeg(activity, bitmap, quality);
                    if (savedPath != null) {
                        compressedPaths.add(savedPath);
                        // Appending to both lists here keeps index i of compressedPaths matched to
                        // index i of sourcePaths.
                        sourcePaths.add(imageInfos.get(i).path);
                    }

                    // Only photos that reach this point add a progress step, whether or not they
                    // were saved; photos skipped above add none.
                    int total = imageInfos.size();
                    // Integer step: with 3 checked photos each adds 33, so the bar ends at 99, and
                    // with more than 100 the step is 0.
                    progressValue += maxProgress / total;


                    // Progress is posted to the main thread because only that thread may touch
                    // views. The runnable reads progressValue when it runs, and by then the value
                    // may already be larger.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(progressValue);
                            Log.e("pro",String.valueOf(progressValue));
                        }
                    });
                    // Frees the pixel memory before the next photo is loaded.
                    bitmap.recycle();

                } catch (IOException e) {
                    // An IOException affects only this photo, and the loop goes on with the next
                    // one.
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Skips all UI work when getActivity() returns null, since every step below dereferences it.
            if (getActivity() == null)
                return;

            ((BaseActivity) getActivity()).getSupportActionBar().show();
            // Hides the panel before navigating, so the result screen does not open behind it.
            hideProgress();
            navigateToResult();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
            // Captured after showProgress; doInBackground uses it both for saving and for posting
            // progress.
            activity = getActivity();

            // Cleared before each run so results from an earlier run are not counted again.
            compressedPaths.clear();
            sourcePaths.clear();
            ((BaseActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    private void updateProgress(int currentProgress) {
        progressBar.setProgress(currentProgress);
        // Example: 33 shows the processing string followed by ": 33%".
        tvProgress.setText(tvProgress.getResources().getString(R.string.processing) + ": " + String.format("%d%%", currentProgress));
    }

    private String getTotalFileSize(ArrayList<String> list) {

        long fileSize = 0;

        // The bound is compressedPaths.size(), which equals sourcePaths.size() because both lists
        // grow together, so either list can be passed. A missing file adds 0 bytes, since
        // File.length returns 0 for it.
        for (int i = 0; i < compressedPaths.size(); i++) {

            File file = new File(list.get(i));
            fileSize = fileSize + file.length();
        }

        return MediaUtils.getInstance().formatFileSize(fileSize);

    }
}
