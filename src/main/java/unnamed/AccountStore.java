/*
 * SQLiteOpenHelper over a version-1 database file. onCreate makes the account table on first open,
 * getAll reads it newest first by descending auto-increment id, and remove and insert act on
 * whatever table name is passed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved accounts in SQLite (table LzsdkLoginInfo), the newest first.
 */
public class AccountStore extends SQLiteOpenHelper {

    public AccountStore(Context context) {
        super(context, "dysdk_accounts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE LzsdkLoginInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, UserName TEXT, PassWord TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<LoginAccount> getAll() {
        List<LoginAccount> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("LzsdkLoginInfo", new String[]{"id", "UserName", "PassWord"},
                null, null, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position, matching the projection order id, UserName,
                // PassWord.
                list.add(new LoginAccount(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void remove(int id, String table) {
        getWritableDatabase().delete(table, "id = ?", new String[]{String.valueOf(id)});
    }

    public void insert(ContentValues values, String table) {
        getWritableDatabase().insert(table, null, values);
    }
}
