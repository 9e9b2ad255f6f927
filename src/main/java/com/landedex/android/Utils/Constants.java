/*
 * Holds fixed values: a default keyword, an app name, a 30-character keyword limit and a playlist
 * identifier.
 */
package com.landedex.android.Utils;

public class Constants {

    public static final String DEFAULT_KEYWORD = "ytdl";

    public static final String APP_NAME = "ytd-android";
    public static final int MAX_KEYWORD_LENGTH = 30;
    public static final String UPLOAD_PLAYLIST = "PLmikGb5Ws7oPnhxisajQJYqHPyOY_UOea";

}
