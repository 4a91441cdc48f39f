package editor.gallery.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.image.singleselector.entry.Image;

import java.util.ArrayList;

/**
 * The gallery's database. It holds favorite_table: favorite_path, favorite_time (the date added,
 * in seconds) and favorite_duration (a video's duration in ms), which the gallery rewrites on every
 * stop and reads back when its favourites list is empty.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * One helper serves the whole process.
     */
    public static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        // Using the application context keeps the singleton from holding an Activity.
        super(context.getApplicationContext(), "gallery.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot each create a helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // favorite_path is the primary key, so a path is stored once. SQLite does not enforce the
        // varchar length.
        db.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Image> readFavorites() {
        ArrayList<Image> favorites = new ArrayList<>();
        // There is no ORDER BY, so rows come back in no set order. An empty table gives an empty
        // list.
        Cursor cursor = getReadableDatabase().query("favorite_table",
                new String[]{"favorite_path", "favorite_time", "favorite_duration"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Column indexes follow the projection: 0 path, 1 time, 2 duration.
            favorites.add(new Image(cursor.getString(0), cursor.getLong(1), null, cursor.getLong(2)));
        }
        cursor.close();
        return favorites;
    }
}
