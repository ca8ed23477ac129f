/*
 * Stores Apply records in the SQLite table "shineconnt", one row per model_id, and rebuilds them
 * for reading. Writes either replace a whole row (insert), update chosen columns keyed by model_id
 * (sizes, progress, attention, install state, open count), or delete rows. Every list read and
 * queryItem keep only rows whose sh_language matches a tag worked out from the device locale at
 * call time, so a row is listed only under a locale that maps to the same tag. Each read copies
 * its own subset of columns into new Apply objects. Insert and the reads leave the database handle
 * open, while updateItems, the deletes and most single-column updates close it when they finish.
 */
package com.lorvovel.community.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lorvovel.community.entity.apply.Apply;
import com.lorvovel.community.entity.apply.BlueDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 实现各种 SQL 操作
 */
public class ShineconDao implements IShineconDao {

    /**
     * 应用
     */
    public static final String APPLY = "1";

    /**
     * 射击游戏
     */
    public static final String SHOOTGAME = "2";
    /**
     * 动感游戏
     */
    public static final String MOTIONGAME = "3";

    /**
     * 开发者游戏
     */
    public static final String DEVELOPMETALGAME = "4";
    /**
     * 其它游戏
     */
    public static final String OTHERGAME = "5";

    /**
     * Created once in the constructor; every method gets its database handle from this helper.
     */
    DBHelper dbHelper;

    /**
     * Used only to read the locale's country on each call; when it is null, insert writes no
     * sh_language and the reads fall back to "cn".
     */
    Context context;

    /**
     * Shared instance built lazily by getInstance; the public constructor still lets callers
     * create separate instances, each with its own helper.
     */
    static ShineconDao shineconDao;

    public ShineconDao(Context context) {
        dbHelper = new DBHelper(context);
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static ShineconDao getInstance(Context context) {
        if (shineconDao == null) {
            shineconDao = new ShineconDao(context);
        }
        return shineconDao;
    }

    /**
     * Builds a row only from the item's non-empty fields, so an empty or null field leaves that
     * column out of the row, rather than writing an empty string.
     */
    @Override
    public void insert(Apply items) {
        // A null item writes nothing.
        if (items != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues c = new ContentValues();// 实例化一个ContentValues用来装载待插入的数据
            if (!TextUtils.isEmpty(items.getId())) {
                c.put("model_id", items.getId());
            }
            if (!TextUtils.isEmpty(items.getType())) {
                c.put("type_id", items.getType());
            }
            if (!TextUtils.isEmpty(items.getDownnum())) {
                c.put("down_count", items.getDownnum());
            }
            if (!TextUtils.isEmpty(items.getInfo())) {
                c.put("info", items.getInfo());
            }
            if (!TextUtils.isEmpty(items.getTitle())) {
                c.put("title", items.getTitle());
            }
            if (!TextUtils.isEmpty(items.getPicurl())) {
                c.put("picurl", items.getPicurl());
            }

            if (!TextUtils.isEmpty(items.getMoreUrl())) {
                c.put("moreUrl", items.getMoreUrl());
            }
            if (!TextUtils.isEmpty(items.getDownurl())) {
                c.put("downurl", items.getDownurl());
            }
            if (!TextUtils.isEmpty(items.getPackname())) {
                c.put("package_name", items.getPackname());
            }

            if (!TextUtils.isEmpty(items.getGradenum())) {
                c.put("gradle_num", items.getGradenum());
            }

            if (!TextUtils.isEmpty(items.getIsvr())) {
                c.put("isVr", items.getIsvr());
            }
            if (!TextUtils.isEmpty(items.getPutExtrastr())) {
                c.put("put_extrastr", items.getPutExtrastr());
            }
            if (!TextUtils.isEmpty(items.getActivityName())) {
                c.put("activity_name", items.getActivityName());
            }
            if (!TextUtils.isEmpty(items.getFilename())) {
                c.put("file_name", items.getFilename());
            }
            if (!TextUtils.isEmpty(items.getSoftsize())) {
                c.put("soft_size", items.getSoftsize());
            }
            if (!TextUtils.isEmpty(items.getIfdown())) {
                c.put("ifdown", items.getIfdown());
            }
            if (!TextUtils.isEmpty(items.getSoftDownsize())) {
                c.put("soft_down_size", items.getSoftDownsize());
            }
            if (!TextUtils.isEmpty(items.getIfInstall())) {
                c.put("ifinstall", items.getIfInstall());
            }
            if (!TextUtils.isEmpty(items.getAttention())) {
                c.put("attention", items.getAttention());
            }
            if (!TextUtils.isEmpty(items.getLastSoftSize())) {
                c.put("last_soft_size", items.getLastSoftSize());
            }
            if (!TextUtils.isEmpty(items.getPicurlprefix())) {
                c.put("img_fix", items.getPicurlprefix());
            }

            // Put with no emptiness check, unlike the string fields, so the stored open count is
            // always whatever the item carries.
            c.put("sh_open_num", items.getOpenCount());

            // Only the device image is kept; queryAll later wraps it in a new BlueDevice that
            // holds nothing else.
            BlueDevice b = items.getBluelist();
            if (b != null && !TextUtils.isEmpty(b.getBlueimg())) {
                c.put("blue_device_img", b.getBlueimg());
            }


            // With no context the row gets no sh_language value from this method, even if the item
            // has a language set.
            if (context != null) {
                String language = items.getLanguage();
                if (TextUtils.isEmpty(language)) {
                    Locale locale = context.getResources().getConfiguration().locale;
                    String country = locale.getCountry().toLowerCase();
                    // Country CN maps to "cn" and every other country maps to "en", as in the
                    // reads. A language already set on the item wins over the locale.
                    if (TextUtils.equals(country, "cn")) {
                        language = "cn";
                    } else {
                        language = "en";
                    }
                }
                c.put("sh_language", language);
            }
            // replace inserts the row, and when the table's constraints make it clash with an
            // existing row, SQLite drops the old row first, so columns left out above do not carry
            // over from it.
            db.replace("shineconnt", null, c);
        }
    }

    /**
     * Lists every row for the current locale's language tag; this is the only read that rebuilds
     * the blue device image.
     */
    @Override
    public List<Apply> queryAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Stays "cn" only when context is null; otherwise the check below overwrites it.
        String language = "cn";
        if (context != null) {
            Locale locale = context.getResources().getConfiguration().locale;
            // Reads map only country CN to "cn". Every other country reads the "en" rows,
            // including TW, HK and MO.
            if (TextUtils.equals(locale.getCountry().toLowerCase(), "cn")) {
                language = "cn";
            } else {
                language = "en";
            }
        }

        // language can only be "cn" or "en" at this point, which is why it is spliced into the SQL
        // text instead of bound.
        String sql = "select * from shineconnt where sh_language = \"" + language + "\"";
        Cursor cursor = db.rawQuery(sql, null);
        List<Apply> itemModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            Apply item = new Apply();
            item.setId(cursor.getString(cursor.getColumnIndex("model_id")));
            item.setDownnum(cursor.getString(cursor.getColumnIndex("down_count")));
            item.setFilename(cursor.getString(cursor.getColumnIndex("file_name")));
            item.setIfdown(cursor.getString(cursor.getColumnIndex("ifdown")));
            item.setIfInstall(cursor.getString(cursor.getColumnIndex("ifinstall")));
            item.setSoftDownsize(cursor.getString(cursor.getColumnIndex("soft_down_size")));
            item.setSoftsize(cursor.getString(cursor.getColumnIndex("soft_size")));
            item.setType(cursor.getString(cursor.getColumnIndex("type_id")));
            item.setActivityName(cursor.getString(cursor.getColumnIndex("activity_name")));
            item.setPackname(cursor.getString(cursor.getColumnIndex("package_name")));
            // downkg is never written by insert; it only gets a value through updateItemDownSize.
            item.setDownkg(cursor.getString(cursor.getColumnIndex("downkg")));
            item.setDownurl(cursor.getString(cursor.getColumnIndex("downurl")));
            item.setInfo(cursor.getString(cursor.getColumnIndex("info")));
            item.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
            item.setPutExtrastr(cursor.getString(cursor.getColumnIndex("put_extrastr")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setMoreUrl(cursor.getString(cursor.getColumnIndex("moreUrl")));
            item.setIsvr(cursor.getString(cursor.getColumnIndex("isVr")));
            item.setOpenCount(cursor.getInt(cursor.getColumnIndex("sh_open_num")));
            // An empty or null image leaves the item's blue device unset rather than creating an
            // empty one.
            String blueImg = cursor.getString(cursor.getColumnIndex("blue_device_img"));
            if (!TextUtils.isEmpty(blueImg)) {
                BlueDevice b = new BlueDevice();
                b.setBlueimg(blueImg);
                item.setBluelist(b);
            }
            itemModels.add(item);
        }
        // Closed only after the loop; the returned list is empty, not null, when no rows match.
        cursor.close();
        return itemModels;
    }

    /**
     * 根据id查询
     */
    @Override
    public Apply queryItem(String id) {
        // A null or empty id returns null without touching the database.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Apply item = null;
        // Any exception while opening, querying or reading is turned into null, the same result as
        // no matching row, so callers cannot tell the two apart.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String language = "cn";
            if (context != null) {
                Locale locale = context.getResources().getConfiguration().locale;
                if (TextUtils.equals(locale.getCountry().toLowerCase(), "cn")) {
                    language = "cn";
                } else {
                    language = "en";
                }
            }
            // id is bound as a parameter while the language tag is spliced in; only rows in the
            // current locale's language are found, so a row written under the other tag returns
            // null here.
            String sql = "select * from shineconnt where model_id = ? and sh_language = \"" + language + "\"";
            Cursor cursor = db.rawQuery(sql, new String[]{id});
            // Only the first matching row is used, even if several share the id.
            if (cursor.moveToNext()) {
                item = new Apply();
                item.setId(cursor.getString(cursor.getColumnIndex("model_id")));
                item.setDownnum(cursor.getString(cursor.getColumnIndex("down_count")));
                item.setFilename(cursor.getString(cursor.getColumnIndex("file_name")));
                item.setIfdown(cursor.getString(cursor.getColumnIndex("ifdown")));
                item.setIfInstall(cursor.getString(cursor.getColumnIndex("ifinstall")));
                item.setSoftDownsize(cursor.getString(cursor.getColumnIndex("soft_down_size")));
                item.setSoftsize(cursor.getString(cursor.getColumnIndex("soft_size")));
                item.setType(cursor.getString(cursor.getColumnIndex("type_id")));
                item.setActivityName(cursor.getString(cursor.getColumnIndex("activity_name")));
                item.setPackname(cursor.getString(cursor.getColumnIndex("package_name")));
                item.setDownkg(cursor.getString(cursor.getColumnIndex("downkg")));
                item.setDownurl(cursor.getString(cursor.getColumnIndex("downurl")));
                item.setInfo(cursor.getString(cursor.getColumnIndex("info")));
                item.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
                item.setGradenum(cursor.getString(cursor.getColumnIndex("gradle_num")));
                item.setPutExtrastr(cursor.getString(cursor.getColumnIndex("put_extrastr")));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setMoreUrl(cursor.getString(cursor.getColumnIndex("moreUrl")));
                item.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
                // progress is read only here; it is written by updateItemDownSize.
                item.setProgress(cursor.getString(cursor.getColumnIndex("progress")));
                item.setIsvr(cursor.getString(cursor.getColumnIndex("isVr")));
                item.setOpenCount(cursor.getInt(cursor.getColumnIndex("sh_open_num")));
            }
            cursor.close();
        } catch (Exception e) {
            return null;
        }
        return item;
    }

    /**
     * 是否已经关注
     */
    @Override
    public boolean hasAttention(String id) {
        // Unlike the other reads there is no sh_language filter, so the first row with this id in
        // either language decides the answer.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (id == null) {
            return false;
        }
        String sql = "select attention from shineconnt where model_id = ?";
        Cursor c = db.rawQuery(sql, new String[]{id});
        if (c.moveToNext()) {
            String attention = c.getString(c.getColumnIndex("attention"));
            // Anything other than null, empty or "0" counts as followed: "1" and "2" give true,
            // while "0", "" or a null column give false. A missing row also gives false.
            if (!TextUtils.isEmpty(attention) && !TextUtils.equals("0", attention)) {
                c.close();
                return true;
            }
        }
        c.close();
        return false;
    }

    /**
     * 根据id 删除个数据
     */
    @Override
    public void deleteItem(String id) {
        // Removes the id's rows in every language, since no sh_language condition is applied.
        if (!TextUtils.isEmpty(id)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("shineconnt", "model_id = ?", new String[]{id});
            db.close();
        }
    }

    @Override
    public void deleteItems(List<String> ids) {
        // Builds one placeholder per id joined with "or"; for three ids the text becomes "delete
        // from shineconnt where model_id = ? or model_id = ? or model_id = ?", bound to ids in
        // list order.
        if (ids != null && ids.size() != 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            StringBuffer sql = new StringBuffer();
            sql.append("delete from shineconnt where model_id = ?");
            for (int i = 1; i < ids.size(); i++) {
                sql.append(" or ").append("model_id").append(" = ?");
            }
            db.execSQL(sql.toString(), ids.toArray());
            db.close();
        }
    }

    /**
     * Updates existing rows only; an item whose id matches no row changes nothing and no row is
     * created. Each item's non-empty fields become the new column values, and empty ones leave the
     * stored value as it was.
     */
    @Override
    public void updateItems(List<Apply> itemModels) {
        if (itemModels != null && itemModels.size() != 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Apply items : itemModels) {
                ContentValues c = new ContentValues();// 实例化一个ContentValues用来装载待插入的数据
                // Unlike insert, this loop never writes gradle_num, isVr, attention,
                // last_soft_size, img_fix, sh_open_num or blue_device_img, so those keep their
                // stored values.
                if (!TextUtils.isEmpty(items.getId())) {
                    c.put("model_id", items.getId());
                }
                if (!TextUtils.isEmpty(items.getType())) {
                    c.put("type_id", items.getType());
                }
                if (!TextUtils.isEmpty(items.getDownnum())) {
                    c.put("down_count", items.getDownnum());
                }
                if (!TextUtils.isEmpty(items.getInfo())) {
                    c.put("info", items.getInfo());
                }
                if (!TextUtils.isEmpty(items.getTitle())) {
                    c.put("title", items.getTitle());
                }
                if (!TextUtils.isEmpty(items.getPicurl())) {
                    // The stored picture path gets a leading separator unless it has one. For example,
                    // "img/a.png" becomes "/img/a.png" on Android, while insert stores the value unchanged.
                    c.put("picurl", items.getPicurl().startsWith(File.separator) ? items.getPicurl() : File.separator + items.getPicurl());
                }

                if (!TextUtils.isEmpty(items.getMoreUrl())) {
                    c.put("moreUrl", items.getMoreUrl());
                }
                if (!TextUtils.isEmpty(items.getDownurl())) {
                    c.put("downurl", items.getDownurl());
                }
                if (!TextUtils.isEmpty(items.getPackname())) {
                    c.put("package_name", items.getPackname());
                }
                if (!TextUtils.isEmpty(items.getPutExtrastr())) {
                    c.put("put_extrastr", items.getPutExtrastr());
                }
                if (!TextUtils.isEmpty(items.getActivityName())) {
                    c.put("activity_name", items.getActivityName());
                }
                if (!TextUtils.isEmpty(items.getFilename())) {
                    c.put("file_name", items.getFilename());
                }
                if (!TextUtils.isEmpty(items.getSoftsize())) {
                    c.put("soft_size", items.getSoftsize());
                }
                if (!TextUtils.isEmpty(items.getIfdown())) {
                    c.put("ifdown", items.getIfdown());
                }
                if (!TextUtils.isEmpty(items.getSoftDownsize())) {
                    c.put("soft_down_size", items.getSoftDownsize());
                }
                if (!TextUtils.isEmpty(items.getIfInstall())) {
                    c.put("ifinstall", items.getIfInstall());
                }

                // sh_language is rewritten from the current locale, not from the item's own
                // language, so an update under another locale moves the row into that locale's
                // reads.
                if (context != null) {
                    Locale locale = context.getResources().getConfiguration().locale;
                    c.put("sh_language", TextUtils.equals(locale.getCountry().toLowerCase(), "cn") ? "cn" : "en");
                }

                // The id doubles as the key; all items share one database handle, which is closed
                // once after the loop.
                db.update("shineconnt", c, "model_id = ?", new String[]{items.getId()});
            }
            db.close();
        }
    }


    /**
     * Lists rows whose ifinstall equals 1 in the current language; the values come from
     * updateisInstallStatus or the item fields written by insert and updateItems.
     */
    @Override
    public List<Apply> queryAllForInstall() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String language = "cn";
        if (context != null) {
            Locale locale = context.getResources().getConfiguration().locale;
            if (TextUtils.equals(locale.getCountry().toLowerCase(), "cn")) {
                language = "cn";
            } else {
                language = "en";
            }
        }

        String sql = "select * from shineconnt where ifinstall = 1 and sh_language = \"" + language + "\"";
        Cursor cursor = db.rawQuery(sql, null);
        List<Apply> itemModels = new ArrayList<>();
        // This read does not fill gradle_num, img_fix, attention, progress or the blue device
        // image.
        while (cursor.moveToNext()) {
            Apply item = new Apply();
            item.setId(cursor.getString(cursor.getColumnIndex("model_id")));
            item.setDownnum(cursor.getString(cursor.getColumnIndex("down_count")));
            item.setFilename(cursor.getString(cursor.getColumnIndex("file_name")));
            item.setIfdown(cursor.getString(cursor.getColumnIndex("ifdown")));
            item.setIfInstall(cursor.getString(cursor.getColumnIndex("ifinstall")));
            item.setSoftDownsize(cursor.getString(cursor.getColumnIndex("soft_down_size")));
            item.setSoftsize(cursor.getString(cursor.getColumnIndex("soft_size")));
            item.setType(cursor.getString(cursor.getColumnIndex("type_id")));
            item.setActivityName(cursor.getString(cursor.getColumnIndex("activity_name")));
            item.setPackname(cursor.getString(cursor.getColumnIndex("package_name")));
            item.setDownkg(cursor.getString(cursor.getColumnIndex("downkg")));
            item.setDownurl(cursor.getString(cursor.getColumnIndex("downurl")));
            item.setInfo(cursor.getString(cursor.getColumnIndex("info")));
            item.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
            item.setPutExtrastr(cursor.getString(cursor.getColumnIndex("put_extrastr")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setMoreUrl(cursor.getString(cursor.getColumnIndex("moreUrl")));
            item.setIsvr(cursor.getString(cursor.getColumnIndex("isVr")));
            item.setOpenCount(cursor.getInt(cursor.getColumnIndex("sh_open_num")));
            itemModels.add(item);
        }
        cursor.close();

        return itemModels;
    }

    /**
     * Lists the rows of one type_id in the current language, such as the APPLY or SHOOTGAME codes
     * declared above.
     */
    @Override
    public List<Apply> queryItems(String type) {

        // Returns null, not an empty list, for a null or empty type, so callers must check for
        // both results.
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();


        String language = "cn";
        if (context != null) {
            Locale locale = context.getResources().getConfiguration().locale;
            if (TextUtils.equals(locale.getCountry().toLowerCase(), "cn")) {
                language = "cn";
            } else {
                language = "en";
            }
        }
        String sql = "select * from shineconnt where type_id = ? and sh_language = \"" + language + "\"";
        Cursor cursor = db.rawQuery(sql, new String[]{type});
        List<Apply> itemModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            Apply item = new Apply();
            item.setId(cursor.getString(cursor.getColumnIndex("model_id")));
            item.setDownnum(cursor.getString(cursor.getColumnIndex("down_count")));
            item.setFilename(cursor.getString(cursor.getColumnIndex("file_name")));
            item.setIfdown(cursor.getString(cursor.getColumnIndex("ifdown")));
            item.setIfInstall(cursor.getString(cursor.getColumnIndex("ifinstall")));
            item.setSoftDownsize(cursor.getString(cursor.getColumnIndex("soft_down_size")));
            item.setSoftsize(cursor.getString(cursor.getColumnIndex("soft_size")));
            item.setType(cursor.getString(cursor.getColumnIndex("type_id")));
            item.setActivityName(cursor.getString(cursor.getColumnIndex("activity_name")));
            item.setPackname(cursor.getString(cursor.getColumnIndex("package_name")));
            item.setDownkg(cursor.getString(cursor.getColumnIndex("downkg")));
            item.setDownurl(cursor.getString(cursor.getColumnIndex("downurl")));
            item.setInfo(cursor.getString(cursor.getColumnIndex("info")));
            item.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
            item.setPutExtrastr(cursor.getString(cursor.getColumnIndex("put_extrastr")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setMoreUrl(cursor.getString(cursor.getColumnIndex("moreUrl")));
            // gradle_num, img_fix and attention are read here and in queryGameItems, but not by
            // queryAll or queryAllForInstall.
            item.setGradenum(cursor.getString(cursor.getColumnIndex("gradle_num")));
            item.setPicurlprefix(cursor.getString(cursor.getColumnIndex("img_fix")));
            item.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
            item.setIsvr(cursor.getString(cursor.getColumnIndex("isVr")));
            item.setOpenCount(cursor.getInt(cursor.getColumnIndex("sh_open_num")));
            itemModels.add(item);
        }
        cursor.close();

        return itemModels;
    }

    /**
     * 获取所有游戏
     */
    @Override
    public List<Apply> queryGameItems() {
        // Lists every non-APPLY row in the current language, which covers the four game codes
        // declared above along with any other type code.
        SQLiteDatabase db = dbHelper.getWritableDatabase();


        String language = "cn";
        if (context != null) {
            Locale locale = context.getResources().getConfiguration().locale;
            if (TextUtils.equals(locale.getCountry().toLowerCase(), "cn")) {
                language = "cn";
            } else {
                language = "en";
            }
        }
        // type_id != 1 drops the APPLY rows; rows with a null type_id are dropped too, because a
        // comparison with NULL is never true in SQL.
        String sql = "select * from shineconnt where type_id != 1 and sh_language = \"" + language + "\"";
        Cursor cursor = db.rawQuery(sql, null);
        List<Apply> itemModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            Apply item = new Apply();
            item.setId(cursor.getString(cursor.getColumnIndex("model_id")));
            item.setDownnum(cursor.getString(cursor.getColumnIndex("down_count")));
            item.setFilename(cursor.getString(cursor.getColumnIndex("file_name")));
            item.setIfdown(cursor.getString(cursor.getColumnIndex("ifdown")));
            item.setIfInstall(cursor.getString(cursor.getColumnIndex("ifinstall")));
            item.setSoftDownsize(cursor.getString(cursor.getColumnIndex("soft_down_size")));
            item.setSoftsize(cursor.getString(cursor.getColumnIndex("soft_size")));
            item.setType(cursor.getString(cursor.getColumnIndex("type_id")));
            item.setActivityName(cursor.getString(cursor.getColumnIndex("activity_name")));
            item.setPackname(cursor.getString(cursor.getColumnIndex("package_name")));
            item.setDownkg(cursor.getString(cursor.getColumnIndex("downkg")));
            item.setDownurl(cursor.getString(cursor.getColumnIndex("downurl")));
            item.setInfo(cursor.getString(cursor.getColumnIndex("info")));
            item.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
            item.setPutExtrastr(cursor.getString(cursor.getColumnIndex("put_extrastr")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setMoreUrl(cursor.getString(cursor.getColumnIndex("moreUrl")));
            item.setGradenum(cursor.getString(cursor.getColumnIndex("gradle_num")));
            item.setPicurlprefix(cursor.getString(cursor.getColumnIndex("img_fix")));
            item.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
            item.setIsvr(cursor.getString(cursor.getColumnIndex("isVr")));
            item.setOpenCount(cursor.getInt(cursor.getColumnIndex("sh_open_num")));
            itemModels.add(item);
        }
        cursor.close();

        return itemModels;
    }

    /**
     * Writes all three columns even when a value is null, so a null in the item clears the stored
     * value rather than keeping it.
     */
    @Override
    public void updateItemDownSize(Apply apply) {
        if (apply != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues c = new ContentValues();
            c.put("soft_down_size", apply.getSoftDownsize());
            c.put("progress", apply.getProgress());
            c.put("downkg", apply.getDownkg());
            // Keyed by the item's id; these columns feed queryItem's progress and the reads'
            // downkg and soft_down_size.
            db.update("shineconnt", c, "model_id =?", new String[]{apply.getId()});
            db.close();
        }
    }

    /**
     * 关注
     */
    @Override
    public void attention(String id) {
        // Sets attention to "1", which hasAttention treats as followed; an empty id does nothing.
        if (!TextUtils.isEmpty(id)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues c = new ContentValues();
            c.put("attention", "1");
            db.update("shineconnt", c, "model_id =?", new String[]{id});
            db.close();
        }
    }


    @Override
    public void downloadComple(String id) {
        // Marks the download done and sets the open count back to 0 in one update, so counting
        // starts fresh from a finished download.
        if (!TextUtils.isEmpty(id)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues c = new ContentValues();
            c.put("ifdown", "1");
            c.put("sh_open_num", "0");
            db.update("shineconnt", c, "model_id =?", new String[]{id});
            db.close();
        }
    }

    @Override
    public void updateSoftSize(Apply apply) {
        // Like updateItemDownSize, both values are written even if null, clearing the stored ones.
        if (apply != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues c = new ContentValues();
            c.put("soft_size", apply.getSoftsize());
            c.put("last_soft_size", apply.getLastSoftSize());
            db.update("shineconnt", c, "model_id =?", new String[]{apply.getId()});
            db.close();
        }
    }

    /**
     * Adds one to the open count inside SQL, so no read is needed first; a row whose sh_open_num
     * is NULL stays NULL, since NULL + 1 is NULL.
     */
    @Override
    public void open(Apply apply) {
        if (apply != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "update shineconnt set sh_open_num = sh_open_num+1 where model_id = ?";
            // Logs only the statement text with its placeholder, not the bound id.
            Log.i("sql", sql);
            db.execSQL(sql, new Object[]{apply.getId()});
            db.close();
        }
    }

    @Override
    public void resetOpenCount(String id) {
        // An empty or null id does nothing; otherwise the count goes to 0 without changing ifdown,
        // unlike downloadComple.
        if (!TextUtils.isEmpty(id)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "update shineconnt set sh_open_num = 0 where model_id = ?";
            Log.i("sql", sql);
            db.execSQL(sql, new Object[]{id});
            db.close();
        }
    }

    /**
     * 更新安装状态
     */
    @Override
    public void updateisInstallStatus(String id, String status) {

        // status is stored exactly as passed, with no check; queryAllForInstall lists only rows
        // whose value equals 1. Unlike the other single-column updates, the handle is left open
        // afterwards.
        if (!TextUtils.isEmpty(id)) {

            ContentValues contentValues = new ContentValues();
            // 存储安装状态
            contentValues.put("ifinstall", status);

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            db.update("shineconnt", contentValues, "model_id = ?", new String[]{id});
        }

    }

    /**
     * 判断表中是否已有数据
     */
    @Override
    public boolean tabIsExist() {

        // Returns true only when the table holds at least one row in any language; an empty table
        // gives false, and so does any exception, such as a failed query.
        boolean result = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "select count(*) as c from shineconnt";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                // count(*) is the only column, so index 0 reads it; for a table with 5 rows this
                // gives 5 and the result becomes true.
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception ex) {
        }
        return result;
    }

}
