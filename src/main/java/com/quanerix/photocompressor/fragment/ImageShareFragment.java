/*
 * Shows a list of images passed in as file paths, lets the user uncheck or recheck them, and
 * shares the checked ones through the system chooser. The path list comes from the fragment
 * arguments in onCreate. It is turned into display items with EXIF dimensions and file size when
 * the view is created, then changed by the adapter's check callback so it tracks the checked rows.
 * shareSelectedImages reads that same list: one path is shared directly as an image, and two or
 * more are zipped on a background task and shared as one archive.
 */
package com.quanerix.photocompressor.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.activity.MainActivity;
import com.quanerix.photocompressor.adapter.CompressedImageAdapter;
import com.quanerix.photocompressor.base.BaseActivity;
import com.quanerix.photocompressor.base.SubActivity;
import com.quanerix.photocompressor.model.CompressedImage;
import com.quanerix.photocompressor.utility.MediaUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageShareFragment extends Fragment {


    /**
     * Set by the generated binding when ButterKnife.bind runs in onCreateView, so it is null
     * before that call.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Paths of the currently checked images: replaced by the argument list in onCreate, shrunk and
     * grown by the check listener, and read by both share branches.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();


    /**
     * Builds one item per selected path, each marked checked, with width, height and size filled
     * only when reading EXIF and the file size succeeds.
     */
    private ArrayList<CompressedImage> buildMediaItems() {
        ArrayList<CompressedImage> mediaItems = new ArrayList<>();
        for (int i = 0; i < selectedPaths.size(); i++) {
            CompressedImage mediaItem = new CompressedImage();
            // Set before EXIF is read, so an item whose EXIF fails still shows as the checked
            // path that selectedPaths holds.
            mediaItem.path = selectedPaths.get(i);
            mediaItem.selected = true;
            try {
                ExifInterface exifInterface = new ExifInterface(selectedPaths.get(i));
                // Missing tags yield the default 0 instead of throwing, so an image without size
                // tags shows 0 by 0.
                int width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                int height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                // Rotated by 90 or 270 degrees: swap the dimensions
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    // For example, a 4000 by 3000 image tagged ORIENTATION_ROTATE_90 is stored as
                    // width 3000 and height 4000.
                    int temp = height;
                    height = width;
                    width = temp;
                }
                mediaItem.width = width;
                mediaItem.height = height;
                mediaItem.size = MediaUtils.getInstance().getFileSize(selectedPaths.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaItems.add(mediaItem);
        }
        return mediaItems;
    }

    /**
     * Attaches a fresh adapter to the list and registers the listener that keeps selectedPaths in
     * step with the checkboxes.
     */
    private void showMediaItems(final ArrayList<CompressedImage> mediaItems) {
        CompressedImageAdapter adapter = new CompressedImageAdapter(getActivity(), mediaItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemCheckedListener(new CompressedImageAdapter.ItemCheckListener() {
            @Override
            public void onItemChecked(String path, int position, boolean isChecked) {
                // Uncheck removes only the first matching entry and stops; a path that is not in
                // the list is ignored.
                if (!isChecked) {
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (selectedPaths.get(i).equals(path)) {
                            selectedPaths.remove(i);
                            return;
                        }
                    }
                    return;
                }
                // Check adds a path only when it is absent, so checking an already present path
                // leaves the list unchanged.
                if (!selectedPaths.contains(path))
                    selectedPaths.add(path);
            }

        });
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the selection from the arguments under the "compressimage" key before any view is
        // built from it.
        selectedPaths = getArguments().getStringArrayList("compressimage");
        Log.e("compressimage", String.valueOf(selectedPaths.size()));


    }

    /**
     * Host activity must be a BaseActivity: it shows the action bar with an up arrow, makes the
     * home and share menu items visible, refreshes ads, then inflates, binds and fills the list.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).setHomeItemVisible(true);
        ((BaseActivity) getActivity()).setShareItemVisible(true);
        // Only MainActivity and SubActivity hosts get their ad visibility refreshed; other
        // BaseActivity hosts skip this step.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility();
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility();
        }

        View v = inflater.inflate(R.layout.show_image_frag, container, false);
        // Must run before showMediaItems, which uses the recyclerView field that this call
        // assigns.
        ButterKnife.bind(this, v);

        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.share);
        this.showMediaItems(this.buildMediaItems());
        return v;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity in the task come forward with the
     * activities above it finished, instead of stacking a new copy.
     */
    public void returnToMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Empty selection shows a toast, one path is shared as an image, and more are zipped first;
     * any exception is caught and only logged.
     */
    public void shareSelectedImages() {
        try {
            if (selectedPaths.size() > 0) {
                if (selectedPaths.size() == 1) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    File file = new File(selectedPaths.get(0));
                    intent.setType("image/*");
                    // Users without an active subscription also get a subject and a promotional
                    // text that ends with a store link built from the package name.
                    if (!MediaUtils.hasActiveSubscription(getActivity())) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        String shareBody = getActivity().getResources().getString(R.string.sharetext) + " " + getActivity().getResources().getString(R.string.app_name) + ". " + getActivity().getResources().getString(R.string.sharetext1) + "\n\n";
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    }
                    // Authority is the application package name plus ".provider" and must match a
                    // FileProvider declared for this app.
                    Uri fileUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
                    // Grants read and write access on the URI to every package that resolves the
                    // send intent, so whichever app the user picks can open the file.
                    for (ResolveInfo resolveInfo : getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                        getActivity().grantUriPermission(resolveInfo.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    this.startActivity(Intent.createChooser(intent, this.getText(R.string.share_via).toString()));
                    // Interstitial is shown only to non-subscribers, after the chooser has been
                    // launched.
                    if (!MediaUtils.hasActiveSubscription(getActivity()))
                        ((BaseActivity) getActivity()).showInterstitialAd();
                } else if (selectedPaths.size() > 1) {
                    // Zipping runs off the UI thread; the string passed to execute is not read by
                    // doInBackground.
                    ZipShareTask zipShareTask = new ZipShareTask();
                    zipShareTask.execute("");
                }


            } else
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.txt_selected_image), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute shows a blocking progress dialog, doInBackground zips every path in
     * selectedPaths, and onPostExecute dismisses the dialog and shares the archive the same way as
     * a single image, typed as application/zip.
     */
    private class ZipShareTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            // Stays empty when zipFiles throws, which tells onPostExecute to skip sharing.
            String strZipPath = "";
            try {
                strZipPath = MediaUtils.getInstance().zipFiles(selectedPaths);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return strZipPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getActivity().getResources().getString(R.string.zipping));
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss the dialog while the archive is still
            // being written.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String strZipPath) {
            super.onPostExecute(strZipPath);
            progressDialog.dismiss();
            // Empty path means zipping failed; the dialog is already gone and nothing is shared or
            // shown to the user.
            if (!strZipPath.equals("")) {
                File file = new File(strZipPath);
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/zip");
                    if (!MediaUtils.hasActiveSubscription(ImageShareFragment.this.getActivity())) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, ImageShareFragment.this.getResources().getString(R.string.app_name));
                        String shareBody = ImageShareFragment.this.getActivity().getResources().getString(R.string.sharetext) + " " + ImageShareFragment.this.getActivity().getResources().getString(R.string.app_name) + ". " + ImageShareFragment.this.getActivity().getResources().getString(R.string.sharetext1) + "\n\n";
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + ImageShareFragment.this.getActivity().getPackageName());
                    }
                    // Same authority rule as the single image branch applies to the archive file.
                    Uri fileUri = FileProvider.getUriForFile(ImageShareFragment.this.getActivity().getApplicationContext(), ImageShareFragment.this.getActivity().getApplicationContext().getPackageName() + ".provider", file);
                    for (ResolveInfo resolveInfo : ImageShareFragment.this.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                        ImageShareFragment.this.getActivity().grantUriPermission(resolveInfo.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    ImageShareFragment.this.startActivity(Intent.createChooser(intent, ImageShareFragment.this.getText(R.string.share_via).toString()));
                    if (!MediaUtils.hasActiveSubscription(ImageShareFragment.this.getActivity()))
                        ((BaseActivity) ImageShareFragment.this.getActivity()).showInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
