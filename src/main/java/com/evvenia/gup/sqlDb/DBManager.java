/*
 * Stores cached login accounts in one SQLite table, one row per uid, and returns them as
 * AccountBean lists sorted by _id. getInstance keeps one helper per application context. Every
 * public method is synchronized on that helper, so reads and writes from different threads run one
 * at a time. addList writes a batch in one transaction. queryAll can filter on the invocation
 * enum, which is stored as its name.
 */
package com.evvenia.gup.sqlDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.mvpBean.AccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登录帐号缓存。每个uid一行，最近登录的帐号在列表最后（调用方取最后一个作为最新帐号）
 */
public class DBManager extends SQLiteOpenHelper {
    // 旧库 giant_account.db 由 GiantAccountUtil.deleteOLDDB 删除，这里用新名字
    private static final String DB_NAME = "giant_account_list.db";
    private static final String TABLE = "account";
    private static DBManager instance;
    private final Context appContext;

    private DBManager(Context context) {
        super(context, DB_NAME, null, 1);
        appContext = context;
    }

    // 应用换了（如新的进程或测试）就重新打开该应用自己的库
    public static synchronized DBManager getInstance(Context context) {
        // Both sides are application contexts, so a call that passes any activity of the same app
        // reuses the instance; only a different application context object creates a new helper.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id 自增：INSERT OR REPLACE 会删除旧行重新插入，所以按 _id 排序即登录先后
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT UNIQUE, account TEXT,"
                + " view_name TEXT, mobile TEXT, level INTEGER, token TEXT, auth_code TEXT, invocation TEXT)");
    }

    /**
     * The version passed to super is fixed at 1, so an existing table is never altered here; a
     * column added to onCreate only exists in newly created databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized List<AccountBean> queryAll() {
        return query(null, null);
    }

    /**
     * invocation must be non-null, because name() is called on it directly.
     */
    public synchronized List<AccountBean> queryAll(GiantInvocation invocation) {
        return query("invocation = ?", new String[]{invocation.name()});
    }

    private List<AccountBean> query(String selection, String[] args) {
        List<AccountBean> list = new ArrayList<>();
        // A null selection returns every row; sorting by _id puts the most recently inserted or
        // replaced account last.
        Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                AccountBean bean = new AccountBean();
                bean.setUid(c.getString(c.getColumnIndex("uid")));
                bean.setAccount(c.getString(c.getColumnIndex("account")));
                bean.setView_name(c.getString(c.getColumnIndex("view_name")));
                bean.setMobile(c.getString(c.getColumnIndex("mobile")));
                bean.setLevel(c.getInt(c.getColumnIndex("level")));
                bean.setToken(c.getString(c.getColumnIndex("token")));
                bean.setAuthCode(c.getString(c.getColumnIndex("auth_code")));
                String invocation = c.getString(c.getColumnIndex("invocation"));
                // A null column stays null; any other value must exactly match a GiantInvocation
                // constant name, or valueOf throws IllegalArgumentException, and the finally block
                // still closes the cursor.
                bean.setInvocation(invocation == null ? null : GiantInvocation.valueOf(invocation));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 按uid插入或替换，替换后的帐号排到最后
     */
    public synchronized void addList(List<AccountBean> list) {
        // The batch commits only if the whole loop finishes. An exception while building values,
        // for example from a null bean, skips setTransactionSuccessful, and endTransaction rolls
        // back the rows already written.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (AccountBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("uid", bean.getUid());
                values.put("account", bean.getAccount());
                values.put("view_name", bean.getView_name());
                values.put("mobile", bean.getMobile());
                values.put("level", bean.getLevel());
                values.put("token", bean.getToken());
                values.put("auth_code", bean.getAuthCode());
                values.put("invocation", bean.getInvocation() == null ? null : bean.getInvocation().name());
                // CONFLICT_REPLACE on the unique uid deletes the old row and inserts a new one
                // with a new _id. For example, rows A(_id 1), B(2) become B(2), A(3) after A is
                // written again, so A then reads as the latest account.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public synchronized void deleteByUID(String uid) {
        getWritableDatabase().delete(TABLE, "uid = ?", new String[]{uid});
    }

    /**
     * @return 该uid的授权码，没有该帐号时为null
     */
    public synchronized String queryAuthCode(String uid) {
        // Only auth_code is fetched. uid is UNIQUE, so at most one row matches and moveToFirst
        // lands on it.
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"auth_code"}, "uid = ?", new String[]{uid}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
