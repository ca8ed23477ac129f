/*
 * Persists devices in device_table, one row per device name, and returns them as Device objects. A
 * lazily created shared instance wraps its own DBHelper. Every method opens the writable database,
 * runs one statement and closes it again, so no connection is held between calls. replace is an
 * upsert keyed on the name, while allDeviceDisConnect and clear act on every row at once.
 */
package com.lorvovel.community.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorvovel.community.entity.user.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao implements IDeviceDao {
    public static final String TABLE_NAME = "device_table";
    public static final String ID = "_id"; // 表的ID
    public static final String NAME = "d_name"; // 设备名
    public static final String MAC = "d_mac"; // 设备MAC
    public static final String ICONURL = "icon_url"; // 图标URL
    public static final String STATUS = "d_sttus"; // 状态
    public static final String INFOHTML = "info_url"; // 信息页URL
    public static final String TYPE = "d_type"; // 类型

    /**
     * d_name is the only unique column, so it is the key replace matches on. SQLite allows several
     * NULLs under UNIQUE, so devices stored without a name never replace each other.
     */
    public static String sql = "create table " + TABLE_NAME + "(" + ID + " integer primary key autoincrement,"
            + NAME + " varchar UNIQUE,"+ MAC + " varchar,"
            + ICONURL + " varchar,"+ STATUS +" varchar,"
            + INFOHTML + " varchar,"+ TYPE + " varchar" + ")";
    static DeviceDao deviceDao;
    DBHelper dbHelper;

    /**
     * The Context of the first caller is the one the shared instance keeps; contexts passed in
     * later calls are ignored.
     */
    public static DeviceDao getInstance(Context context) {
        if (deviceDao == null)
            deviceDao = new DeviceDao(context);
        return deviceDao;
    }

    public DeviceDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    @Override
    public List<Device> query() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String select = "select * from device_table";
        Cursor cursor = db.rawQuery(select, null);
        List<Device> devices = new ArrayList<Device>();
        while (cursor.moveToNext()) {
            Device d = new Device();
            d.setName(cursor.getString(cursor.getColumnIndex(NAME)));
            d.setMac(cursor.getString(cursor.getColumnIndex(MAC)));
            d.setTypeId(cursor.getString(cursor.getColumnIndex(TYPE)));
            d.setInfoHtml(cursor.getString(cursor.getColumnIndex(INFOHTML)));
            d.setIconUrl(cursor.getString(cursor.getColumnIndex(ICONURL)));
            d.setStatus(cursor.getString(cursor.getColumnIndex(STATUS)));
            devices.add(d);
        }
        cursor.close();
        db.close();
        return devices;
    }

    @Override
    public void replace(Device device) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        if(!TextUtils.isEmpty(device.getName())){
            cv.put(NAME,device.getName());
        }
        if(!TextUtils.isEmpty(device.getMac())){
            cv.put(MAC,device.getMac());
        }
        if(!TextUtils.isEmpty(device.getTypeId())){
            cv.put(TYPE,device.getTypeId());
        }
        if(!TextUtils.isEmpty(device.getIconUrl())){
            cv.put(ICONURL, device.getIconUrl());
        }
        if(!TextUtils.isEmpty(device.getInfoHtml())){
            cv.put(INFOHTML,device.getInfoHtml());
        }
        if(!TextUtils.isEmpty(device.getStatus())){
            cv.put(STATUS,device.getStatus());
        }

        // INSERT OR REPLACE deletes any row with the same d_name and inserts a fresh one, so the
        // columns skipped above become NULL instead of keeping their old values. For example,
        // replacing a stored device {name A, status 1} with {name A, status empty} leaves A with a
        // NULL status and a new _id. If every field is empty, cv is empty and no null-column hack
        // is given, so no row can be written.
        db.replace(TABLE_NAME, null, cv);
        db.close();
    }

    @Override
    public void clear() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every row. AUTOINCREMENT keeps its counter in sqlite_sequence, so new rows do
        // not reuse the old _id values.
        db.delete(TABLE_NAME, null, null);
        db.close();
    }

    @Override
    public void allDeviceDisConnect() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // There is no where clause, so status "0" is written to every row in the table.
        cv.put(STATUS,"0");
        db.update(TABLE_NAME, cv, null, null);
        db.close();
    }
}
