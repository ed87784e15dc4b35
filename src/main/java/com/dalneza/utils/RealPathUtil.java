/*
 * Turns the URI carried by a picked-content Intent into a file system path by reading the
 * MediaStore DATA column, choosing the query style by API level. A null Intent or URI gives null.
 * For API 11 and above, a failed attempt falls back to a direct ContentResolver query on the raw
 * URI; an exception thrown by that fallback reaches the caller.
 */
package com.dalneza.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class RealPathUtil {

    public static String getPath(final Context context, final Intent data) {
        if (data == null || data.getData() == null) return null;

        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                return getRealPathFromURI_BelowAPI11(context, data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return getRealPathFromURI_BelowAPI11(context, data.getData());
        } else if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            try {
                return getRealPathFromURI_API11to18(context, data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return getRealPathFromURI_BelowAPI11(context, data.getData());
        } else {
            try {
                return getRealPathFromURI_API19(context, data.getData());
            } catch (Exception ignored) {
            }
            return getRealPathFromURI_BelowAPI11(context, data.getData());
        }
    }

    private static String getRealPathFromURI_API19(Context context, Uri uri) {
        // A document id such as "image:42" yields "42", looked up as _ID among external images; a
        // non-document URI or an id without a colon throws, which sends getPath to its fallback.
        String id = DocumentsContract.getDocumentId(uri).split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                column, sel, new String[]{id}, null);
        // An empty string, not null, is returned when no row matches.
        String filePath = "";
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    private static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;
        CursorLoader cursorLoader = new CursorLoader(context, contentUri, proj, null, null, null);
        // loadInBackground runs the query synchronously on the calling thread.
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The result is read from the first row without checking moveToFirst.
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    private static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        // Throws if the provider returns no DATA column, letting the exception reach the caller.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }
}
