/*
 * Shows progress for queued work by observing WorkManager's LiveData for tag App.worker1 and
 * handling each update in onWorkListChanged. The first non-empty update builds compressItems from
 * each WorkInfo's progress Data, and later updates reuse it because listLoaded stays true. Each
 * update picks the first WorkInfo whose progress marks isActive. It then finishes the activity on
 * a failure or on a success at the last index, and otherwise only logs. A back press moves the
 * task to the background instead of closing, so the screen stays while the work goes on.
 */
package com.quanerix.photocompressor.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import butterknife.ButterKnife;

import com.quanerix.PhotoCompressorAndResizer.R;
import com.quanerix.photocompressor.App;
import com.quanerix.photocompressor.base.BaseActivity;
import com.quanerix.photocompressor.model.CompressItem;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class ProgressActivity extends BaseActivity {
    int progressCount = 0;
    /**
     * Index of the WorkInfo last seen with isActive set. It starts at 0 and keeps its old value
     * through any update in which no item reports isActive.
     */
    int activeIndex = 0;
    /**
     * Set by the first non-empty update; after that compressItems is never rebuilt, even if the
     * work list later changes.
     */
    boolean listLoaded = false;
    ArrayList<CompressItem> compressItems = new ArrayList<>();

    /**
     * lastWorkIndex is the last index. For example, 3 work items give 2, and only a succeeded item
     * reporting positionNew 2 leads to supportFinishAfterTransition().
     */
    private void onWorkListChanged(List<WorkInfo> workList) {
        // Empty until work is queued under the tag, or once it has been pruned.
        if (workList.isEmpty())
            return;
        int lastWorkIndex = workList.size() - 1;
        if (!listLoaded) {
            listLoaded = true;
            // Clearing first keeps compressItems aligned with workList, so get(i) in the log below
            // reads the item just added.
            if (compressItems != null && compressItems.size() > 0) {
                compressItems.clear();
            }
            for (int i = 0; i < workList.size(); i++) {
                Data data = workList.get(i).getProgress();

                // getString returns null for a missing key, so an item can carry null paths;
                // progress defaults to 0.
                CompressItem item = new CompressItem(
                        data.getString("inputPath1"), data.getString("outputPath1"), 0, 0, 0,
                        data.getInt("progress", 0), "500x500", 25, 1800000
                );
                compressItems.add(item);

                Log.d("VideoCompressDetail", "" + compressItems.get(i).inputPath);
            }
        }
        // The first WorkInfo whose progress Data has isActive wins. For example, with items 0 and
        // 2 both active, activeIndex becomes 0.
        for (int i = 0; i < workList.size(); i++) {
            if (workList.get(i).getProgress().getBoolean("isActive", false)) {
                activeIndex = i;
                break;
            }
        }
        Log.d("SizeofWork", lastWorkIndex + "");
        WorkInfo workInfo = workList.get(activeIndex);
        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            Log.d("WorkStatus", "Success");
            // Finished work reports through getOutputData, which is where positionNew for the
            // success check is read.
            Data output = workInfo.getOutputData();
            Log.d("Progress", "" + output.getInt("progress", 0));
            Log.d("TimeLeft", "" + output.getString("timeLeft"));
            Log.d("isFinished", "" + output.getBoolean("isFinished", false));
            Log.d("isActive", "" + output.getBoolean("isActive", false));
            Log.d("position", "" + output.getInt("positionNew", 0));
            // A success calls supportFinishAfterTransition() only when positionNew equals the last index, whereas a failure
            // calls supportFinishAfterTransition() at once.
            if (output.getInt("positionNew", 0) == lastWorkIndex) {
                Log.d("Done", String.valueOf(true));
                supportFinishAfterTransition();
            } else {
                Log.d("Done", String.valueOf(false));
            }
        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
            Log.d("WorkStatus", "Failed");
            supportFinishAfterTransition();
        } else {
            // Enqueued, running, blocked and cancelled work all land here, and this branch only
            // logs. Cancelled work therefore neither finishes the activity nor changes the screen.
            Data output = workInfo.getProgress();
            Log.d("Progress", "" + output.getInt("progress", 0));
            Log.d("TimeLeft", "" + output.getString("timeLeft"));
            Log.d("isFinished", "" + output.getBoolean("isFinished", false));
            Log.d("isActive", "" + output.getBoolean("isActive", false));
            Log.d("position", "" + output.getInt("positionNew", 0));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the observer stays
        // registered while the activity lives.
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_activity);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().hide();

        try {
            // The observer is bound to this activity's lifecycle, so onWorkListChanged runs only
            // while the activity is started and stops after destruction. The current list is also
            // delivered when observation becomes active.
            WorkManager.getInstance(this).getWorkInfosByTagLiveData(App.worker1).observe(this, workInfos -> onWorkListChanged(workInfos));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
