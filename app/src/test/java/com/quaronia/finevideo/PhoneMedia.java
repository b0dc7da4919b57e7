package com.quaronia.finevideo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's media store as the pickers read it: pictures and videos that a test adds (a real
 * file in the app's files folder each), answered for the media store's picture and video tables.
 */
public class PhoneMedia extends ContentProvider {
    private static final List<Object[]> images = new ArrayList<>();
    private static final List<Object[]> videos = new ArrayList<>();

    /** Registers the store, empty. */
    public static void install() {
        images.clear();
        videos.clear();
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    /** A picture file in folder; its path. */
    public static String addImage(String folder, String name, long modified) throws IOException {
        String path = write(folder, name);
        images.add(new Object[] {path, new File(path).length(), modified, 0L});
        return path;
    }

    /** A video file of durationMs in folder; its path. */
    public static String addVideo(String folder, String name, long modified, long durationMs) throws IOException {
        String path = write(folder, name);
        videos.add(new Object[] {path, new File(path).length(), modified, durationMs});
        return path;
    }

    private static String write(String folder, String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(folder), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("media " + name).getBytes());
        return file.getPath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : uri.getPath().contains("/video/") ? videos : images) {
            Object[] values = new Object[projection.length];
            System.arraycopy(row, 0, values, 0, projection.length);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
