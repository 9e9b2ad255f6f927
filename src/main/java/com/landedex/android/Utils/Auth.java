package com.landedex.android.Utils;

/**
 * Static holder only; KEY is read without an instance.
 */
public class Auth {
    /**
     * Your API key. Replace it with your own API key from your
     * <a href="https://code.google.com/apis/console/">Google APIs Console
     * project</a>.
     */
    public static final String KEY = "YOUR_API_KEY";
}
