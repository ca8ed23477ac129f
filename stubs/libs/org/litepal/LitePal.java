// Stand-in for LitePal's LitePal: the one init call (initialize, from the Application's onCreate) and
// the SQLite database file "litepal.db" in the app's database folder that DataSupport stores its
// models in.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {
    private static final String DATABASE_NAME = "litepal.db";
    private static Context appContext;
    private static SQLiteOpenHelper helper;

    /** Opens the database of this application; a new Application object (as in each test) gets its own. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != appContext) {
            if (helper != null) {
                helper.close();
            }
            appContext = app;
            // Tables are made by DataSupport from the model classes when they are used, not here.
            helper = new SQLiteOpenHelper(app, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** The open database, for DataSupport. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }
}
