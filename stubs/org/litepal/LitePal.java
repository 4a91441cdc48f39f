// Stand-in for the LitePal ORM (org.litepal), which no registry serves: a small replacement with
// only the members this app calls, over Android's SQLiteDatabase.
package org.litepal;

import android.content.Context;

public final class LitePal {

    static Context context;

    private LitePal() {
    }

    /** Keeps the application context that the database is opened with. */
    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
