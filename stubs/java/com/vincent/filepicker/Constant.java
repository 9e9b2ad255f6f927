// Stand-in for the MultiType-FilePicker library (not served): extra and result keys of the pickers.
package com.vincent.filepicker;

public class Constant {
    public static final String MAX_NUMBER = "MaxNumber";
    public static final int REQUEST_CODE_PICK_IMAGE = 0x100;
    public static final String RESULT_PICK_IMAGE = "ResultPickImage";
    public static final int REQUEST_CODE_PICK_FILE = 0x400;
    public static final String RESULT_PICK_FILE = "ResultPickFILE";
}
