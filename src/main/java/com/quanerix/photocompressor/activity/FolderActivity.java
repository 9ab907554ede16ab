/*
 * Shows a grid of the images saved in a PhotoCompressor folder on external storage, newest first,
 * together with a banner ad, an interstitial ad and a delete icon on each item. A LoadMediaTask
 * scans the folder off the main thread into mediaUris and then builds a MediaAdapter for the image
 * grid. Tapping a cell opens ShareActivity with that file's path, and tapping its delete icon asks
 * for confirmation before removing the file. mediaUris is the list that the adapter, the click
 * handlers and the delete dialog all index into. Ads are skipped while a subscription is active.
 */
package com.quanerix.photocompressor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.utility.MediaUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderActivity extends Activity {
    private ArrayList<Uri> mediaUris;
    GridView imageGrid, videoGrid;
    private InterstitialAd interstitialAd;
    AdView adView;
    /**
     * Filled by ButterKnife.bind in onCreate; both fields stay null until that call.
     */
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    @BindView(R.id.txt_NoImage)
    TextView txt_NoImage;

    ImageView backButton;
    Context context;
    MediaAdapter imageAdapter;
    MediaAdapter videoAdapter;
    private ProgressBar progressBar = null;
    private LoadMediaTask loadTask;

    /**
     * Tries up to three ways to delete and returns the result of whichever ran last. First comes a
     * plain delete, then a delete through the canonical path if the file still exists, then
     * Context.deleteFile on the bare file name, which only reaches the app's private files
     * directory. Afterwards it asks the media scanner to rescan the path so gallery listings drop
     * the entry. Any exception, such as from a null path, shows an error toast and returns the
     * value reached so far.
     */
    private boolean deleteMedia(Uri uri) {
        boolean isDeleted = false;
        try {

            File file = new File(uri.getPath());
            isDeleted = file.delete();
            if (file.exists()) {
                try {
                    isDeleted = file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    isDeleted = getApplicationContext().deleteFile(file.getName());
                }
            }
            //scan file
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(file)));
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.txtError), Toast.LENGTH_SHORT).show();
        }
        return isDeleted;
    }

    enum MediaType {
        IMAGE,
        VIDEO
    }

    /**
     * Lists matching files directly inside the folder, not in subfolders, and returns them as file
     * Uris. A missing folder or a null listing gives an empty list. Suffix matching is
     * case-sensitive, so only the spellings listed below count; a name like photo.Jpg is skipped.
     */
    private ArrayList<Uri> scanMediaFiles(MediaType mediaType) {
        ArrayList<Uri> uris = new ArrayList<>();
        Map<Long, Uri> urisMap = new HashMap<>();
        File directory;
        String[] extensions;
        // Videos come from a PhotoCompressor folder under the public Movies directory, images from
        // a PhotoCompressor folder at the root of external storage.
        if (mediaType == MediaType.VIDEO) {
            extensions = new String[]{".mp4", ".MP4"};
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                    + "/PhotoCompressor");
        } else {
            extensions = new String[]{".jpg", ".JPG", ".jpeg", ".JPEG", ".png", ".PNG"};
            directory = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/PhotoCompressor");
        }
        int index = 0;
        if (directory.isDirectory()) {
            // getting list of file paths
            File[] listFiles = directory.listFiles();

            // Check for count
            if (listFiles != null && listFiles.length > 0) {
                // loop through all files
                for (File file : listFiles) {
                    if (!file.isDirectory()) {
                        for (int i = 0; i < extensions.length; i++) {
                            if (file.getAbsolutePath().endsWith(extensions[i])) {
                                // add uri to map, keyed by modification time

                                urisMap.put(file.lastModified() * listFiles.length + index, Uri.fromFile(file));
                                // index, always below listFiles.length, tells apart files with the
                                // same modification time. For example, two files at 1000 ms in a
                                // folder of 2 become keys 2000 and 2001 instead of one overwriting
                                // the other.
                                index++;
                                Log.e("last", file.lastModified() + "");

                            }
                        }
                    }

                }
            }
        }
            // Worked example: in a folder of 3 entries, if A (modified at 5000 ms) matches first
            // with index 0 and B (2000 ms) second with index 1, the keys are 15000 and 6001.
            // Sorting gives 6001, 15000, and the backward loop below returns A, then B.
            List<Long> sortedKeys = new ArrayList<Long>(urisMap.keySet());

        Collections.sort(sortedKeys);

        // newest first
        for(int i=sortedKeys.size()-1;i>=0;i--) {

                Long key = sortedKeys.get(i);

                uris.add(urisMap.get(key));

            }


        return uris;
    }

    /**
     * Returns before creating an ad when a subscription is active, so interstitialAd stays null
     * and showInterstitialAd never shows one. Otherwise it requests an ad, marking the device id
     * from resources as a test device.
     */
    private void loadInterstitialAd() {
        if (MediaUtils.hasActiveSubscription(this))
            return;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getResources().getString(R.string.add_idntra));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.deviceId)).build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // load the next ad once this one is dismissed
                interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.deviceId)).build());
            }
        });
    }

    /**
     * Grid adapter over a list of file Uris. getItem returns the position itself, not the Uri, so
     * the click handlers index mediaUris directly. The constructor also overwrites the activity's
     * context field with the context it is given.
     */
    public class MediaAdapter extends BaseAdapter {
        ArrayList<Uri> uris;
        BitmapFactory.Options options;
        MediaType mediaType;

        public MediaAdapter(Context con, ArrayList<Uri> uris, MediaType mediaType) {
            this.uris = uris;
            this.mediaType = mediaType;
            context = con;
            options = new BitmapFactory.Options();
            options.inSampleSize = 5;
        }

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ImageView imageView;
            ImageView imageVideo;
            ImageView delete;
            RelativeLayout layoutItem;
            // Reuses a recycled cell when the grid offers one and inflates a new one only
            // otherwise. The lookups and listeners below run in both cases, so a reused cell is
            // rebound to the new position.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.inflate, parent, false);

            } else {
                view = convertView;
            }
           imageView = view.findViewById(R.id.slide);
            imageVideo = view.findViewById(R.id.imgPlay);
            if (mediaType == MediaType.VIDEO) {
                imageVideo.setVisibility(View.VISIBLE);
            }
            // Glide loads the Uri string sized to a 200 dp square, with a placeholder while
            // loading and an error image on failure. DiskCacheStrategy.NONE keeps no copy on disk,
            // so each load reads the file again.
            Glide.with(FolderActivity.this).load((this.uris.get(position)).toString()).apply(
                    new RequestOptions().override(MediaUtils.dpToPx(context, 200), MediaUtils.dpToPx(context, 200)).placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_error).diskCacheStrategy(DiskCacheStrategy.NONE)).into(imageView);
            layoutItem = view.findViewById(R.id.layout_item);
            delete = view.findViewById(R.id.delete);
            layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The position comes from asking the grid about the cell's parent view
                        // rather than from getView, and it indexes mediaUris. If the grid cannot
                        // place the view it returns -1 and get throws, which the catch below only
                        // prints, so the tap does nothing.
                        int position = imageGrid.getPositionForView((View) v.getParent());
                        Intent intent = new Intent(FolderActivity.this, ShareActivity.class);
                        intent.putExtra("filenew", mediaUris.get(position).getPath());
                        intent.putExtra("video", false);
                        startActivity(intent);
                        showInterstitialAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteConfirmation(context, getString(R.string.doYouWantToDelete), position, mediaType);
                }
            });

            return view;
        }
    }

    /**
     * The file at this position is deleted, and only when deletion reports success is the list
     * cleared and the folder rescanned; a failed delete leaves the grid as it was. A new task
     * object is created each time because an AsyncTask instance can execute only once.
     */
    public void showDeleteConfirmation(final Context context, String message, final int position, MediaType mediaType) {
        final AlertDialog confirmDialog = new AlertDialog.Builder(context).create();
        confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (deleteMedia(mediaUris.get(position))) {
                            mediaUris.clear();
                            loadTask = new LoadMediaTask();
                            loadTask.execute("");
                        }
                    }
                });
        confirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.setMessage(message);
        confirmDialog.show();
    }

    /**
     * True only when the mobile or the Wi-Fi network reports CONNECTED; any other network type
     * counts as unavailable. Each getNetworkInfo result is checked for null first, because it is
     * null on devices without that network type.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * The banner container is shown only when asked for, a network is up and no subscription is
     * active; otherwise it is set to GONE and takes no space.
     */
    public void setAdVisibility(boolean adVisibility) {
        if (adVisibility && isNetworkAvailable() && !MediaUtils.hasActiveSubscription(this))
            adContainerView.setVisibility(View.VISIBLE);
        else
            adContainerView.setVisibility(View.GONE);

    }

    public boolean showInterstitialAd() {
        if (MediaUtils.hasActiveSubscription(this))
            return false;
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_actibity);
        // Binding must come before adContainerView is used a few lines below, since that field is
        // null until bound.
        ButterKnife.bind(this);
        imageGrid = findViewById(R.id.gridImage);
        videoGrid = findViewById(R.id.gridVideo);
        // The banner AdView is created in code, given its unit id and placed in the container, and
        // MediaUtils then does the loading.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));
        adContainerView.addView(adView);
        MediaUtils.getInstance().loadBannerAd(this,adView);

        // Banner visibility is decided once here, from the network and subscription state at
        // creation.
        setAdVisibility(true);


        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        loadTask = new LoadMediaTask();

        loadTask.execute("");
        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Runs the folder scan off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so the progress bar, grid and empty-state text are touched only there.
     */
    public class LoadMediaTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                // If the scan throws, mediaUris keeps its earlier value, which is null on the
                // first run.
                mediaUris = scanMediaFiles(MediaType.IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "yes";
        }

        @Override
        protected void onPostExecute(String result) {

            // The catch covers Error as well as Exception, so any failure while binding the grid
            // is printed and the screen stays as it was.
            try {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                // A new adapter is built on every run instead of updating the old one, so the grid
                // always shows the list just scanned.
                imageAdapter = new MediaAdapter(FolderActivity.this, mediaUris, MediaType.IMAGE);
                imageGrid.setAdapter(imageAdapter);

                if (mediaUris.size() == 0) {
                    txt_NoImage.setVisibility(View.VISIBLE);
                } else
                    txt_NoImage.setVisibility(View.GONE);


            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }


    }


}
