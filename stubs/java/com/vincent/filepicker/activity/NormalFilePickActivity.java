// Stand-in for the MultiType-FilePicker library (not served): picks files from external storage,
// only those ending in one of the "Suffix" extra's suffixes when it is given.
package com.vincent.filepicker.activity;

import com.vincent.filepicker.Constant;
import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.NormalFile;

public class NormalFilePickActivity extends BasePickActivity {
    public static final String SUFFIX = "Suffix";

    @Override
    boolean accept(String lowerCaseName) {
        String[] suffixes = getIntent().getStringArrayExtra(SUFFIX);
        if (suffixes == null) {
            return true;
        }
        for (String suffix : suffixes) {
            if (lowerCaseName.endsWith("." + suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    BaseFile newFile() {
        return new NormalFile();
    }

    @Override
    String resultKey() {
        return Constant.RESULT_PICK_FILE;
    }
}
