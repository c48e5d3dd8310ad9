/*
 * Opens the account's SQLite database through SQLiteOpenHelper and creates its task and user
 * tables. It hands out one store of each kind, built on this helper.
 */
package callara.client.android.library.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.store.local.db.TaskDBStore;
import callara.client.android.library.store.local.db.UserDBStore;

/**
 * The account's own SQLite database ("account_<uid>.db") and its stores.
 */
public class DBStoreManager extends SQLiteOpenHelper {

    private TaskDBStore mTaskDBStore;
    private UserDBStore mUserDBStore;

    public DBStoreManager(Context context, long uid) {
        // SQLiteOpenHelper runs onCreate only for a new file and onUpgrade only when this version
        // number rises. Edits to the tables therefore reach existing installs only through a
        // version change.
        super(context, "account_" + uid + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // task keeps one count per type. user keeps one JSON row per uid, with a relation that
        // defaults to 0.
        db.execSQL("CREATE TABLE task (type INTEGER PRIMARY KEY, count INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE user (uid INTEGER PRIMARY KEY, json TEXT NOT NULL, relation INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized TaskDBStore getTaskDBStore() {
        if (mTaskDBStore == null) {
            mTaskDBStore = new TaskDBStore(this);
        }
        return mTaskDBStore;
    }

    public synchronized UserDBStore getUserDBStore() {
        if (mUserDBStore == null) {
            mUserDBStore = new UserDBStore(this);
        }
        return mUserDBStore;
    }

    static DBStoreManager newInstance(long uid) {
        return new DBStoreManager(BaseApplication.app, uid);
    }
}
