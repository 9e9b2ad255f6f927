package com.landedex.android.Models;

import java.io.Serializable;

/**
 * Holds one blackboard image with its ID, detail, file name and photo value.
 */
public class BlackBoardImagesBean implements Serializable {

    public String BBMIID;
    public String Detail;
    public String PhotoName;
    public String Photo;
}
