// Stand-in for the MultiType-FilePicker library (not served): a list of the files found on external
// storage; up to "MaxNumber" of them can be checked, and "Done" returns them.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.vincent.filepicker.Constant;
import com.vincent.filepicker.filter.entity.BaseFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

abstract class BasePickActivity extends Activity {
    private final ArrayList<File> files = new ArrayList<>();
    private ListView listView;
    private Button done;
    private int max;

    abstract boolean accept(String lowerCaseName);

    abstract BaseFile newFile();

    abstract String resultKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(Constant.MAX_NUMBER, 9);
        // Walks external storage recursively on the main thread, skipping names that start with a
        // dot. The real picker queries the media store instead.
        scan(Environment.getExternalStorageDirectory());
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > max) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(BasePickActivity.this, "Up to " + max, Toast.LENGTH_SHORT).show();
                }
                updateDone();
            }
        });
        done = new Button(this);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Parcelable> result = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        // Only name and path are filled in here; the real picker also sets fields
                        // such as size and date from the media store.
                        BaseFile file = newFile();
                        file.setName(files.get(i).getName());
                        file.setPath(files.get(i).getAbsolutePath());
                        result.add(file);
                    }
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(resultKey(), result));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        updateDone();
    }

    private void updateDone() {
        done.setText("Done (" + listView.getCheckedItemCount() + "/" + max + ")");
    }

    private void scan(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scan(child);
            } else if (accept(child.getName().toLowerCase())) {
                files.add(child);
            }
        }
    }
}
