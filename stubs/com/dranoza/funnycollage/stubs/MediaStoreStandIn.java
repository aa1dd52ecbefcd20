// Stand-in for the phone's media store (a host part, not rebuilt here), for Robolectric runs to
// register under the authority "media": a ContentProvider over MediaStore.Images rows for the
// image files on the emulated external storage. It answers the projections and selections the
// app passes (GROUP BY included), takes inserts and opens a row's content Uri.
package com.dranoza.funnycollage.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreStandIn extends ContentProvider {

    private static final String TABLE = "images";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The table lives in memory (create(null)), so rows last only as long as this provider
        // instance, unlike the device's media store, which keeps them.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, " + ImageColumns.DATE_TAKEN + " INTEGER,"
                + " date_modified INTEGER, mime_type TEXT)");
        return true;
    }

    /** Adds a row for each image file on external storage that has none yet. */
    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                scan(file);
            } else if (name.matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                ContentValues values = new ContentValues();
                values.put(ImageColumns.DATA, file.getAbsolutePath());
                values.put(ImageColumns.DATE_TAKEN, file.lastModified());
                db.insertWithOnConflict(TABLE, null, fill(values), SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    /** Fills the bucket and date columns that a row leaves out from its file. */
    private static ContentValues fill(ContentValues values) {
        File file = new File(values.getAsString(ImageColumns.DATA));
        File parent = file.getParentFile();
        String lowerName = file.getName().toLowerCase();
        if (!values.containsKey(ImageColumns.BUCKET_ID)) {
            values.put(ImageColumns.BUCKET_ID, String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode()));
        }
        if (!values.containsKey(ImageColumns.BUCKET_DISPLAY_NAME)) {
            values.put(ImageColumns.BUCKET_DISPLAY_NAME, parent.getName());
        }
        long modified = file.lastModified();
        if (!values.containsKey(ImageColumns.DATE_ADDED)) {
            values.put(ImageColumns.DATE_ADDED, modified / 1000);
        }
        if (!values.containsKey(ImageColumns.DATE_TAKEN)) {
            values.put(ImageColumns.DATE_TAKEN, modified);
        }
        if (!values.containsKey(ImageColumns.DATE_MODIFIED)) {
            values.put(ImageColumns.DATE_MODIFIED, modified / 1000);
        }
        if (!values.containsKey(ImageColumns.MIME_TYPE)) {
            values.put(ImageColumns.MIME_TYPE, lowerName.endsWith(".png") ? "image/png"
                    : lowerName.endsWith(".gif") ? "image/gif" : "image/jpeg");
        }
        return values;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query first rescans all of external storage, so files written straight to disk
        // show up at once.
        scan(Environment.getExternalStorageDirectory());
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        if (isRow(uri)) {
            builder.appendWhere("_id = " + ContentUris.parseId(uri));
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertWithOnConflict(TABLE, null, fill(new ContentValues(values)), SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isRow(uri)) {
            return db.delete(TABLE, "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
        }
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The Uri is ignored here, so an update on a single-row Uri applies the selection to the
        // whole table, unlike the real provider, which limits it to that row.
        return db.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{ImageColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    private static boolean isRow(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }
}
