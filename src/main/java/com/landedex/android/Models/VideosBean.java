/*
 * Serializable data holder for one video record, with every field a public string and no logic.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class VideosBean implements Serializable {

public String VideoID;
public String Description;
public String VideoDate;
public String TeacherID;

public String Title;


public String SequenceNo;


public String YouTubeID;



}
