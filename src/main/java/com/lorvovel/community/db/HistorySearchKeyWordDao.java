/*
 * Keeps a search history per type in key_history, where the keyword and type pair is the primary
 * key and time defaults to the moment of insertion. replace records a search. query returns the
 * ten most recent keywords of one type, newest first. The type codes are the int constants below.
 */
package com.lorvovel.community.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorvovel.community.entity.shop.HotKeyword;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchKeyWordDao implements IHistorySearchKeyWordDao {
    public static final int APPTYPE = 0; //应用
    public static final int GAMETYPE = 1; //游戏
    public static final int RESIMAGETYPE = 2; //图片资源
    public static final int RESVIDEOTYPE = 3; //视频资源
    public static final int SHOPTYPE = 4; //商城关键字
    public static final String TABLE_NAME = "key_history";
    public static final String KEY = "k_key"; //关键字
    public static final String TYPE = "k_type"; //类型 0 应用 1 游戏 2 图片资源  3 视频资源 4 商城关键字
    public static final String TIME = "time"; //时间
    /**
     * replace never puts time into ContentValues, so an INSERT OR REPLACE on an existing
     * keyword/type pair deletes the old row and the new row gets a fresh CURRENT_TIMESTAMP. For
     * example, searching "chess" under type 1 again moves it back to the top of query(1).
     */
    public static String sql = "create table " + TABLE_NAME + "(" + KEY + " varchar,"
            + TYPE + " varchar," + TIME + " DATETIME DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY("+ KEY+"," + TYPE +")"+")";
    static HistorySearchKeyWordDao historySearchKeyWordDao;
    DBHelper dbHelper;

    public static HistorySearchKeyWordDao getInstance(Context context) {
        if (historySearchKeyWordDao == null)
            historySearchKeyWordDao = new HistorySearchKeyWordDao(context);
        return historySearchKeyWordDao;
    }

    public HistorySearchKeyWordDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    @Override
    public void replace(HotKeyword hotKeyword) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (hotKeyword != null) {
            ContentValues cv = new ContentValues();
            if (!TextUtils.isEmpty(hotKeyword.getKeyword())) {
                cv.put(KEY, hotKeyword.getKeyword());
            }
            if (hotKeyword.getType() != -1) {
                // An int put into this varchar column is stored as text, so 1 becomes "1". That is
                // why query binds the type as a string.
                cv.put(TYPE, hotKeyword.getType());
            }
            db.replace(TABLE_NAME, null, cv);
        }
    }

    @Override
    public List<HotKeyword> query(int type) {
        SQLiteDatabase rd = dbHelper.getWritableDatabase();

        String selectUserId = "select * from " + TABLE_NAME + " where " + TYPE + " = ?"
                + "   order by time desc LIMIT 10 OFFSET 0";
        Cursor cursor = rd.rawQuery(selectUserId, new String[]{String.valueOf(type)});
        if (cursor == null)
            return null;
        List<HotKeyword> hotkeyWords = new ArrayList<HotKeyword>();
        while (cursor.moveToNext()) {
            HotKeyword hotkey = new HotKeyword();
            String key = cursor.getString(cursor.getColumnIndex(KEY));
            hotkey.setKeyword(key);
            hotkey.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
            hotkeyWords.add(hotkey);
        }
        cursor.close();
        return hotkeyWords;
    }
}
