/*
 * openFile resolves every URI to the same file, PhotoActivity.TEMP_PHOTO_FILE_NAME in getFilesDir.
 * It opens that file with the mode string converted by parseMode, so callers can read or write it.
 * getType always answers image/jpeg.
 */
package com.elbevel.miramusic.simplecropimage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.elbevel.miramusic.PhotoActivity;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves PhotoActivity's temporary photo from the app's internal storage, for reading and writing,
 * so a camera can write there when no external storage is mounted.
 */
public class InternalStorageContentProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.elbevel.miramusic.simplecropimage/");

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; nothing is loaded up front.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), PhotoActivity.TEMP_PHOTO_FILE_NAME);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * The table operations do nothing: query and insert return null, and delete and update report
     * zero rows, so file access through openFile is the only service.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
