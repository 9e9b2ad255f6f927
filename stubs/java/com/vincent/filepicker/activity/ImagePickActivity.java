// Stand-in for the MultiType-FilePicker library (not served): picks images from external storage.
package com.vincent.filepicker.activity;

import com.vincent.filepicker.Constant;
import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.ImageFile;

public class ImagePickActivity extends BasePickActivity {

    @Override
    boolean accept(String lowerCaseName) {
        return lowerCaseName.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)");
    }

    @Override
    BaseFile newFile() {
        return new ImageFile();
    }

    @Override
    String resultKey() {
        return Constant.RESULT_PICK_IMAGE;
    }
}
