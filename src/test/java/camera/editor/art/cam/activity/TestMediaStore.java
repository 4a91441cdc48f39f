/*
 * A content provider for the "media" authority, backed by an in-memory SQLite database that holds
 * an images table and a video table with the same columns. Query, insert, delete and update take
 * the table name from the URI's second path segment. When the last segment is all digits, they
 * replace the caller's selection and arguments with a match on that _id. A query whose path
 * contains "thumbnails" gets an empty cursor, and openFile opens the file named in the matching
 * row's _data column.
 */
package camera.editor.art.cam.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's MediaStore for tests (Robolectric ships none): images and video tables in an
 * in-memory SQLite database under the "media" authority; no stored thumbnails.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Filled by onCreate; SQLiteDatabase.create(null) makes a memory-backed database, so every row
     * disappears along with the provider.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Both tables get identical columns, so the shared helpers below need no per-table cases.
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " _size INTEGER, date_added INTEGER, duration INTEGER, mime_type TEXT)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    /**
     * "7" counts as an id, while a collection URI ending in "media" does not.
     */
    private static boolean byId(Uri uri) {
        return TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    private static String where(Uri uri, String selection) {
        return byId(uri) ? "_id=?" : selection;
    }

    private static String[] args(Uri uri, String[] args) {
        return byId(uri) ? new String[]{uri.getLastPathSegment()} : args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Any path segment equal to "thumbnails" gets an empty cursor with only a _data column, so
        // a caller finds no stored thumbnail.
        if (uri.getPathSegments().contains("thumbnails")) {
            return new MatrixCursor(new String[]{"_data"});
        }
        // A by-id URI drops the caller's selection; no grouping or having clause is used.
        return db.query(table(uri), projection, where(uri, selection), args(uri, args), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 on failure, and that number is appended to the
        // collection URI as given.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args(uri, args));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args(uri, args));
    }

    @Override
    public String getType(Uri uri) {
        return table(uri).equals("video") ? "video/mp4" : "image/png";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Goes through query, so a by-id URI resolves to that row's _data path; the file is opened
        // read-only whatever mode is asked for.
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!c.moveToFirst()) {
                // No matching row, so there is no path to open.
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
