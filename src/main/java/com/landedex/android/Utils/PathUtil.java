/*
 * Turns a Uri into a path on local storage. A file-style Uri gives its path directly. For a
 * content Uri the provider is asked for a readable file path first; otherwise the content is
 * streamed into the app cache under the provider's display name, and that copy's path is returned.
 */
package com.landedex.android.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A local file path for a file or content Uri. A content Uri without a readable file behind it is
 * copied into the cache folder under its display name.
 */
public class PathUtil {

    public static String getPath(Context context, Uri uri) throws Exception {
        // Any scheme other than content returns the Uri's path part as is, without checking that a
        // file exists.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // The fallback name used when the provider gives no display name; such copies overwrite
        // one another in the cache.
        String name = "file";
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int data = cursor.getColumnIndex("_data");
                    // A readable file in the _data column is used where it is, so no copy is made.
                    if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                        return cursor.getString(data);
                    }
                    int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (display >= 0 && cursor.getString(display) != null) {
                        // getName drops any directory parts of the display name, so the copy
                        // always lands directly in the cache folder.
                        name = new File(cursor.getString(display)).getName();
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // An older cache file with the same name is overwritten.
        File file = new File(context.getCacheDir(), name);
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1, writing only the n bytes each read
            // filled.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // Both streams are closed even if the copy fails, and the exception still reaches the
            // caller.
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return file.getAbsolutePath();
    }
}
