/*
 * Counts, per task type, how often the account finished it, in the task table of the helper's
 * database. A type's row is first created with count 0, then its count is raised by one.
 */
package callara.client.android.library.store.local.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * How often the account finished each kind of daily task (6 publish, 7 review, 9 like).
 */
public class TaskDBStore {

    private final SQLiteOpenHelper mHelper;

    public TaskDBStore(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    public synchronized void incremenTaskFinishCount(int type) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // INSERT OR IGNORE leaves a row that is already there untouched, so the UPDATE below finds
        // a row even on a type's first use: for type 6 the count goes from 0 to 1.
        db.execSQL("INSERT OR IGNORE INTO task (type, count) VALUES (?, 0)", new Object[]{type});
        db.execSQL("UPDATE task SET count = count + 1 WHERE type = ?", new Object[]{type});
    }
}
