package com.erikagtierrez.multiple_media_picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Stand-in for the multiple_media_picker Gallery activity. Lists the files on external storage
 * (hidden folders skipped) that match the extra "mode" (2: jpg/jpeg/png, 1: mp4), lets the user
 * tick several and "Done" returns their absolute paths as the string list extra "result" with
 * RESULT_OK. Back gives RESULT_CANCELED.
 */
public class Gallery extends Activity {
    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] endings = getIntent().getIntExtra("mode", 2) == 1 ? new String[]{".mp4"} : new String[]{".jpg", ".jpeg", ".png"};
        collect(Environment.getExternalStorageDirectory(), endings);
        Collections.sort(paths);

        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> {
            ArrayList<String> result = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < paths.size(); i++)
                if (checked.get(i)) result.add(paths.get(i));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void collect(File dir, String[] endings) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) collect(f, endings);
            } else {
                for (String ending : endings)
                    if (f.getName().toLowerCase(Locale.ROOT).endsWith(ending)) paths.add(f.getAbsolutePath());
            }
        }
    }
}
