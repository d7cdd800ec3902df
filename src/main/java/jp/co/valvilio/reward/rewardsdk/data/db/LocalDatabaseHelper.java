/*
 * Opens or creates the rewardsdk.db SQLite file with its single pending_action table.
 */
package jp.co.valvilio.reward.rewardsdk.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's SQLite file, holding the actions that wait to be sent.
 */
public class LocalDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "rewardsdk.db";
    /**
     * Raising this makes onUpgrade drop and recreate the table, discarding every queued action.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Package-private; ActionStore imports it statically for all its queries.
     */
    static final String TABLE_PENDING_ACTION = "pending_action";

    public LocalDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is AUTOINCREMENT, so ids only grow and are never reused. action and date reject null.
        db.execSQL("CREATE TABLE " + TABLE_PENDING_ACTION
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, action TEXT NOT NULL, date TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING_ACTION);
        onCreate(db);
    }
}
