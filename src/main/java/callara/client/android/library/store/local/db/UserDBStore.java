/*
 * Writes users into the user table of the helper's database by uid. Each user is stored whole as
 * JSON, with the relation also in its own column so that it can be changed alone.
 */
package callara.client.android.library.store.local.db;

import android.database.sqlite.SQLiteOpenHelper;

import callara.client.android.library.bean.UserBean;
import callara.client.android.support.GsonUtils;

/**
 * The users the account has seen, with their relation to it.
 */
public class UserDBStore {

    private final SQLiteOpenHelper mHelper;

    public UserDBStore(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    public synchronized void updateUserToDB(UserBean user) {
        mHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO user (uid, json, relation) VALUES (?, ?, ?)",
                new Object[]{user.uid, GsonUtils.getInstance().parseIfNull(user), user.relation});
    }

    public synchronized void updateUserRelationToDB(long uid, int relation) {
        // Changes only the relation column. The JSON kept for that uid is not rewritten, so its
        // own relation field can differ from the column afterwards. No row is added for a uid that
        // is not in the table.
        mHelper.getWritableDatabase().execSQL("UPDATE user SET relation = ? WHERE uid = ?", new Object[]{relation, uid});
    }
}
