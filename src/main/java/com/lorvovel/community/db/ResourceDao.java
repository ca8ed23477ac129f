/*
 * Caches resources in t_resource, one row per resource id, and records when each was last praised.
 * replace stores server data and carries the stored praise time over. updatePraiseNum writes a new
 * count together with the current time. getPraiseTime and hasTodayPraise read that time back.
 */
package com.lorvovel.community.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorvovel.community.entity.resource.ImageResource;
import com.lorvovel.community.util.DateUtil;

import java.util.List;

public class ResourceDao implements IResourceDao{
    public static final String ID = "_id";
    public static final String RESOURCE_ID = "resource_id";
    public static final String RESOURCE_TITLE = "resource_title";
    public static final String RESOURCE_INFO = "resource_info";
    public static final String RESOURCE_WEBURL = "resource_weburl";
    public static final String RESOURCE_PRAISENNUM = "resource_praisenum";
    public static final String RESOURCE_SERVERURL = "resource_server";
    public static final String RESOURCE_PRAISEN_TIME = "resource_praisentime";
    public static final String RESOURCE_CLASSNAME = "resource_classname";
    public static final String RESOURCE_ISIMAGE = "resource_isimage";
    public static final String RESOURCE_PICURL = "resource_picurl";
    public static final String RESOURCE_PICURLMAX = "resource_picurlmax";
    public static final String TABLE_NAME = "t_resource";
    static ResourceDao resourceDao;
    /**
     * ON CONFLICT REPLACE on resource_id means an insert with an existing id deletes the old row
     * first. Any column that is not supplied is lost unless it is copied in, and
     * resource_praisentime is the one replace copies.
     */
    public static final String SQL="create table " + TABLE_NAME + "(" + ID + " integer primary key autoincrement,"
            +RESOURCE_ID+" varchar UNIQUE ON CONFLICT REPLACE,"+RESOURCE_TITLE+" varchar,"+RESOURCE_INFO+" varchar,"
            +RESOURCE_WEBURL+" varchar,"+RESOURCE_PRAISENNUM+" varchar,"+RESOURCE_CLASSNAME+" varchar,"
            +RESOURCE_SERVERURL+" varchar,"+RESOURCE_ISIMAGE+" varchar,"+RESOURCE_PRAISEN_TIME+" varchar,"
                    +RESOURCE_PICURL+" varchar,"+RESOURCE_PICURLMAX+ " varchar" +")";
    DBHelper dbHelper;

    public static ResourceDao getInstance(Context context) {
        if (resourceDao == null)
            resourceDao = new ResourceDao(context);
        return resourceDao;
    }
    public ResourceDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    @Override
    public void replace(ImageResource resource) {
        if(resource!=null){
            // The two arrays are paired by index, so column i takes value i. Adding a column means
            // adding to both arrays at the same position. resource_praisentime is deliberately
            // left out here.
            String rowNames[] = new String[]{RESOURCE_ID,RESOURCE_TITLE,RESOURCE_INFO,RESOURCE_WEBURL
                    ,RESOURCE_PRAISENNUM,RESOURCE_CLASSNAME,RESOURCE_ISIMAGE,RESOURCE_PICURL,RESOURCE_PICURLMAX
                    ,RESOURCE_SERVERURL};
            String contents[] = new String[]{resource.getId(),resource.getTitle(),resource.getInfo(),resource.getWeburl()
                    ,resource.getPraisenum(),resource.getClassname(),resource.getIsImage(),resource.getPicurl(),
                    resource.getPicurlmax(),resource.getServerUrl()};
            ContentValues cv = DBUtil.makeContentValues(rowNames,contents);
            if(cv!=null) {
                // This must be read before db.replace, because the replace removes the old row
                // along with its praise time. For example, a resource praised today at time T and
                // then refreshed from the server is written back with T, so hasTodayPraise still
                // returns true.
                String praiseNTime = getPraiseTime(resource.getId());
                if(!TextUtils.isEmpty(praiseNTime)){
                    cv.put(RESOURCE_PRAISEN_TIME,praiseNTime);
                }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.replace(TABLE_NAME, null, cv);
            }
        }
    }

    @Override
    public List<ImageResource> query(String classname) {
        return null;
    }

    @Override
    public void updatePraiseNum(String resourceID, String num) {
        // Skipped when either argument is empty. If no row has this id, the update changes nothing
        // and no row is created, so the resource must already be stored through replace.
        if(!TextUtils.isEmpty(resourceID)&&!TextUtils.isEmpty(num)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String[] names = new String[]{RESOURCE_PRAISENNUM,RESOURCE_PRAISEN_TIME};
            // The time written here is the string that hasTodayPraise later hands to
            // DateUtil.isToday, so the two DateUtil methods must agree on format.
            String[] values = new String[]{num, DateUtil.getCurrentTime()};
            ContentValues cv = DBUtil.makeContentValues(names, values);
            db.update(TABLE_NAME, cv, RESOURCE_ID + " = ?", new String[]{resourceID});

        }
    }

    @Override
    public String getPraiseTime(String resourceID) {
        if(!TextUtils.isEmpty(resourceID)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // resource_id is unique, so at most one row matches. Null is returned for an empty id,
            // an unknown id, or a row whose praise time was never set.
            String selectUserId = "select "+RESOURCE_PRAISEN_TIME+" from " + TABLE_NAME + " WHERE " + RESOURCE_ID + " =?";
            Cursor cursor = db.rawQuery(selectUserId, new String[]{resourceID});
            if (cursor.moveToNext()) {
                String praiseNTime = cursor.getString(cursor.getColumnIndex(RESOURCE_PRAISEN_TIME));
                cursor.close();
                return praiseNTime;

            }
            cursor.close();
        }
        return null;
    }

    @Override
    public boolean hasTodayPraise(String resourceID) {
        if(!TextUtils.isEmpty(resourceID)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String selectUserId = "select "+RESOURCE_PRAISEN_TIME+" from " + TABLE_NAME + " WHERE " + RESOURCE_ID + " =?";
            Cursor cursor = db.rawQuery(selectUserId, new String[]{resourceID});
            if (cursor.moveToNext()) {
                String praiseNTime = cursor.getString(cursor.getColumnIndex(RESOURCE_PRAISEN_TIME));
                cursor.close();
                if(!TextUtils.isEmpty(praiseNTime)){
                    return DateUtil.isToday(praiseNTime);
                }
                return false;
            }
            cursor.close();
        }
        return false;
    }
}
