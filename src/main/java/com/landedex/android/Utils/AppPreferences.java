/*
 * Stores the app's session and profile values in Android SharedPreferences through static getter
 * and setter pairs, each of which looks up its store from the passed Context on every call. Most
 * pairs use the default shared preferences file, but the base URL and branch image pairs use the
 * separate file named by AppUtils.URLPREFERENCES, so Logout, which clears only the default file,
 * leaves those two values in place. When a key is absent, getters return an empty string, false or
 * 0, except isFirsttime, which returns true. Every setter writes with commit, so the value is on
 * disk before the setter returns.
 */
package com.landedex.android.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

// This java file is responsible for storing and retrieving data from Shared preferences
public class AppPreferences {


    /**
     * Reassigned from the given Context at the start of every method that uses it, so no call
     * relies on the value left by an earlier one; the URLPREFERENCES methods use local variables
     * and leave it untouched.
     */
    private static SharedPreferences mPrefs;

    /**
     * Holds the editor from the most recent setter or Logout call; each of those takes a fresh
     * editor from mPrefs before writing.
     */
    private static SharedPreferences.Editor mPrefsEditor;

    /**
     * Removes every key in the default file, so afterwards isUserLoggedIn returns false,
     * isFirsttime returns true and the string getters return empty strings; baseurl and
     * sbranchimage live in the URLPREFERENCES file and survive.
     */
    public static void Logout(Context context)
    {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        // clear() marks all keys for removal and commit() applies that synchronously; the boolean
        // result of commit is ignored here and in every setter.
        mPrefsEditor.clear().commit();
    }

    /**
     * Reads the value that setID writes under "regid" and logs it at debug level; returns an empty
     * string before setID has run or after Logout.
     */
    public static String getID(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("regid", "");
        Log.d("", "user id " + id);
        return id;
    }

    /**
     * A null str removes the key, so getID then returns its empty default.
     */
    public static void setID(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("regid", str);
        mPrefsEditor.commit();
    }

    /**
     * The caller chooses the key, so several integer values can share this pair; an unset key
     * reads as 0.
     */
    public static int getAppVer(Context context,String key) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        int id = mPrefs.getInt(key, 0);
        return id;
    }

    /**
     * The value is stored as an int, so reading the same key through a string getter such as
     * getData throws a ClassCastException.
     */
    public static void setAppVer(Context context, String key,int str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putInt(key, str);
        mPrefsEditor.commit();
    }

    /**
     * Key "image" is separate from the "userimage" key that getUserImage reads, so the two values
     * are independent.
     */
    public static String getImage(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("image", "");
        return id;
    }

    public static void setImage(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("image", str);
        mPrefsEditor.commit();
    }
    /**
     * Reads "userimage" once for the debug log and again for the return value; both reads return
     * the same string.
     */
    public static String getUserImage(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("userimage", "");
        Log.d("", "userimage " + id);
        return mPrefs.getString("userimage", "");
    }

    public static void setUserImage(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("userimage", str);
        mPrefsEditor.commit();
    }

    /**
     * Turns a stored relative path into a full URL by prefixing the saved base URL. For example,
     * base URL "X/" and stored value "img/a.png" give "X/img/a.png". A value that contains "http"
     * anywhere is returned as stored, and an empty value stays empty.
     */
    public static String getSBranchImage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.URLPREFERENCES, context.MODE_PRIVATE);
        String id = prefs.getString("sbranchimage", "");

        if (!TextUtils.isEmpty(id) && !id.contains("http")){
            // If no base URL has been saved, this is an empty string and the path comes back
            // unchanged.
            String baseUrl = getBaseUrl(context);
            id = baseUrl+id;
        }

        return id;
    }

    /**
     * Writes to the URLPREFERENCES file, the one getSBranchImage reads, not to the default file
     * that most setters use.
     */
    public static void setSBranchImage(Context context, String str) {

        SharedPreferences sp = context.getSharedPreferences(AppUtils.URLPREFERENCES, context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("sbranchimage", str);
        spe.commit();
    }

    /**
     * Feeds getSBranchImage; returns an empty string until setSetBaseUrl has been called.
     */
    public static String getBaseUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(AppUtils.URLPREFERENCES, context.MODE_PRIVATE);
        String id = prefs.getString("baseurl", "");
        return id;
    }

    /**
     * The stored prefix is joined to relative paths with no separator, so any slash between them
     * must be part of one of the two strings.
     */
    public static void setSetBaseUrl(Context context, String str) {

        SharedPreferences sp = context.getSharedPreferences(AppUtils.URLPREFERENCES, context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("baseurl", str);
        spe.commit();
    }
    public static String getRoleID(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("RoleID", "");
        return id;
    }

    public static void setRoleID(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("RoleID", str);
        mPrefsEditor.commit();
    }

    /**
     * "SBranchID" lives in the default file, apart from the "sbranchimage" path in the
     * URLPREFERENCES file, so Logout clears this ID but keeps the image path.
     */
    public static String getSBranchID(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("SBranchID", "");
        return id;
    }

    public static void setSBranchID(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("SBranchID", str);
        mPrefsEditor.commit();
    }

    public static String getSchoolName(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("SchoolName", "");
        return id;
    }

    public static void setSchoolName(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("SchoolName", str);
        mPrefsEditor.commit();
    }


    /**
     * Kept as text, so callers must convert it to a number themselves; an unset value comes back
     * as an empty string.
     */
    public static String getLongitude(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("longitude", "");
        return id;
    }

    public static void setLongitude(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("longitude", str);
        mPrefsEditor.commit();
    }

    public static String getCity(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("city", "");
        return id;
    }

    public static void setCity(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("city", str);
        mPrefsEditor.commit();
    }

    /**
     * Returns false until setUserLoggedIn(true) has been committed, and false again after Logout
     * removes the "Login" key.
     */
    public static boolean isUserLoggedIn(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean val = mPrefs.getBoolean("Login", false);
        return val;
    }

    /**
     * val is unboxed for putBoolean, so a null argument throws a NullPointerException before
     * anything is written; the other setters that take a Boolean behave the same way.
     */
    public static void setUserLoggedIn(Context context, Boolean val) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("Login", val);
        mPrefsEditor.commit();
    }

    public static boolean isUUIDSet(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean val = mPrefs.getBoolean("uuidset", false);
        return val;
    }

    public static void setisUUIDSet(Context context, Boolean val) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("uuidset", val);
        mPrefsEditor.commit();
    }


    /**
     * The only boolean getter that defaults to true, so it returns true on a fresh install or
     * after Logout until setIsfirsttime(false) is committed.
     */
    public static boolean isFirsttime(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean val = mPrefs.getBoolean("firsttime", true);
        return val;
    }

    public static void setIsfirsttime(Context context, Boolean val) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("firsttime", val);
        mPrefsEditor.commit();
    }

    public static boolean isUserProfileSet(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean val = mPrefs.getBoolean("profile", false);
        return val;
    }

    public static void setISUserProfileSet(Context context, Boolean val) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("profile", val);
        mPrefsEditor.commit();
    }

    public static boolean isUserOTPVERIFIED(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean val = mPrefs.getBoolean("otp", false);
        return val;
    }


    public static void setISUserOTPVERIFIED(Context context, Boolean val) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("otp", val);
        mPrefsEditor.commit();
    }


    /**
     * Reads "setprofile", a key separate from the "profile" key behind isUserProfileSet, so the
     * two flags change independently.
     */
    public static boolean isSetProfileskip(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean val = mPrefs.getBoolean("setprofile", false);
        return val;
    }

    public static void setISSetProfileskip(Context context, Boolean val) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("setprofile", val);
        mPrefsEditor.commit();
    }




    public static boolean getisLocation(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean val = mPrefs.getBoolean("location", false);
        return val;
    }

    public static void setisLocation(Context context, Boolean val) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("location", val);
        mPrefsEditor.commit();
    }

    public static String getUserName(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("username", "");
        return id;
    }

    public static void setUserName(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("username", str);
        mPrefsEditor.commit();
    }

    public static String getMobile(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("mobile", "");
        return id;
    }

    public static void setMobile(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("mobile", str);
        mPrefsEditor.commit();
    }

    public static String getEmail(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("Email", "");
        return id;
    }

    public static void setEmail(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("Email", str);
        mPrefsEditor.commit();
    }
    /**
     * Reads the "lname" key that setName writes.
     */
    public static String getName(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("lname", "");
        return id;
    }

    public static String getSelectedLocation(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("location", "");
        return id;
    }

    public static void setSelectedLocation(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("location", str);
        mPrefsEditor.commit();
    }

    public static void setName(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("lname", str);
        mPrefsEditor.commit();
    }

    /**
     * setNewsletterStatus takes a primitive boolean, so unlike the Boolean setters it cannot be
     * passed null.
     */
    public static boolean getNewsletterStatus(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean status = mPrefs.getBoolean("newstatus",false);
        return status;
    }

    public static void setNewsletterStatus(Context context,boolean status) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putBoolean("newstatus",status);
        mPrefsEditor.commit();
    }

    /**
     * Reads the key "main", not the "Email" key that getEmail reads, so setMail and setEmail keep
     * two separate values.
     */
    public static String getMail(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("main", "");
        return id;
    }

    public static void setMail(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("main", str);
        mPrefsEditor.commit();
    }

    public static String getOnGoingTracking(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("OnGoingTracking", "");
        return id;
    }

    public static void setOnGoingTracking(Context context, String str) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("OnGoingTracking", str);
        mPrefsEditor.commit();
    }

    /**
     * Generic reader over the same default file, so a key used by a named accessor returns the
     * same value; for example, getData(context, "city") returns what setCity stored.
     */
    public static String getData(Context context, String str) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString(str, "");
        return id;
    }

    /**
     * Writing a fixed key such as "regid" here replaces the value its named getter returns, and
     * Logout also removes whatever is written here.
     */
    public static void setData(Context context, String key, String value) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString(key, value);
        mPrefsEditor.commit();
    }
    /**
     * "schoolid" is a key separate from "SchoolName", and Logout clears both.
     */
    public static String getSchoolID(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = mPrefs.getString("schoolid","");
        return id;
    }
    public static void setSchoolID(Context context,String val) {

        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefsEditor = mPrefs.edit();
        mPrefsEditor.putString("schoolid",val);
        mPrefsEditor.commit();
    }


}
