/*
 * Persists offline actions in the pending_action table so they survive until they can be sent.
 * Each method opens its own writable database through LocalDatabaseHelper and closes it before
 * returning. A caller creates an action, saves it to get its row id, later reads the queue in id
 * order, and checks or removes each entry by that id.
 */
package jp.co.valvilio.reward.rewardsdk.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.valvilio.reward.rewardsdk.data.db.entity.PendingAction;
import jp.co.valvilio.reward.rewardsdk.util.DateUtil;

import static jp.co.valvilio.reward.rewardsdk.data.db.LocalDatabaseHelper.TABLE_PENDING_ACTION;

/**
 * The queue of actions logged while offline.
 */
public class ActionStore {

    private static SQLiteDatabase open(Context context) {
        return new LocalDatabaseHelper(context).getWritableDatabase();
    }

    public static void clearActions(Context context) {
        SQLiteDatabase db = open(context);
        db.delete(TABLE_PENDING_ACTION, null, null);
        db.close();
    }

    public static long getActionCount(Context context) {
        SQLiteDatabase db = open(context);
        long count = DatabaseUtils.queryNumEntries(db, TABLE_PENDING_ACTION);
        db.close();
        return count;
    }

    /**
     * A new action, not yet saved (its id is 0 until saveAction).
     */
    public static PendingAction createAction(Context context, String action, Date date) {
        return new PendingAction(0, action, date);
    }

    public static void saveAction(Context context, PendingAction action) {
        ContentValues values = new ContentValues();
        values.put("action", action.getAction());
        // Stored as text via DateUtil and parsed back with DateUtil.parseDateTime, so the two
        // formats must match.
        values.put("date", DateUtil.formatDateTime(action.getDate()));
        SQLiteDatabase db = open(context);
        // insert returns the new row id, or -1 if the insert fails, and that value becomes the
        // action's id.
        action.setId(db.insert(TABLE_PENDING_ACTION, null, values));
        db.close();
    }

    /**
     * The queued actions, oldest first.
     */
    public static List<PendingAction> getPendingActions(Context context) {
        List<PendingAction> actions = new ArrayList<>();
        SQLiteDatabase db = open(context);
        // Ordering by the AUTOINCREMENT id gives insertion order: actions saved as ids 1, 2 and 3
        // come back in that order.
        Cursor cursor = db.query(TABLE_PENDING_ACTION, new String[]{"id", "action", "date"},
                null, null, null, null, "id");
        while (cursor.moveToNext()) {
            try {
                // Column indexes follow the projection: 0 is id, 1 is action, 2 is date.
                actions.add(new PendingAction(cursor.getLong(0), cursor.getString(1),
                        DateUtil.parseDateTime(cursor.getString(2))));
            } catch (ParseException e) {
                // A row whose date doesn't parse is left out of the list but stays in the table.
                Log.w("RakutenRewardSDK", "Pending action date is wrong");
            }
        }
        cursor.close();
        db.close();
        return actions;
    }

    /**
     * Only an action that is still queued is sent: one cleared since it was read is not.
     */
    public static boolean shouldSend(Context context, PendingAction action) {
        SQLiteDatabase db = open(context);
        // Because id is AUTOINCREMENT, SQLite never reuses an id after clearActions, so a stale
        // action with id 1 can't match a newer row.
        long count = DatabaseUtils.queryNumEntries(db, TABLE_PENDING_ACTION, "id = ?",
                new String[]{String.valueOf(action.getId())});
        db.close();
        return count > 0;
    }

    public static void removeAction(Context context, long id) {
        SQLiteDatabase db = open(context);
        db.delete(TABLE_PENDING_ACTION, "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }
}
