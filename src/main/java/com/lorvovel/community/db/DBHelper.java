/*
 * Opens the SQLite file community.db at schema version 1 and creates four tables on first use. One
 * table is built here and keyed by a unique model_id. The device, search-history and resource
 * tables take their create statements from DeviceDao, HistorySearchKeyWordDao and ResourceDao.
 * Each of those DAOs builds its own DBHelper on the same file name, so they all share one
 * database.
 */
package com.lorvovel.community.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite数据库操作类
 */
public class DBHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "community.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file, and raising it is what
     * makes onUpgrade run on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "shineconnt";

    public static final String TABLE_ID = "_id"; // 表的ID

    public static final String TABLE_MODEL_ID = "model_id"; // 模块的ID

    public static final String TYPE_ID = "type_id"; // 模块类型ID

    public static final String DOWNCOUNT = "down_count"; // 下载量

    public static final String TITLE = "title"; // 标题

    public static final String PICURL = "picurl"; // 图片URL

    public static final String DOWNURL = "downurl"; // 下载URL

    public static final String GRADLENUM = "gradle_num"; // 分数

    public static final String PACKAGENAME = "package_name"; // 包名

    public static final String ACTIVITYNAME = "activity_name"; // 活动名

    public static final String PUTEXTRASTRE = "put_extrastr"; // 传入的参数名

    public static final String MOREURL = "moreUrl"; // 更多的URL

    public static final String DOWNKG = "downkg"; // 下载的路径

    public static final String PROGRESS = "progress"; // 正在下载的进度

    public static final String IMG_FIX = "img_fix"; // 图片类型

    public static final String ATTENTION = "attention"; // 是否已关注，1 是 0 否

    public static final String FILENAME = "file_name"; // 文件名

    public static final String ISVR = "isVr"; // 是否支持VR

    public static final String BLUEDEVICE_IMG = "blue_device_img"; // 蓝牙设备的图片

    public static final String SOFTSIZE = "soft_size"; // 该软件一共有多少byte

    public static final String LASTSOFTSIZE = "last_soft_size"; // 最后当前的Byte

    public static final String SOFTDOWNSIZE = "soft_down_size"; // 软件的下载大小

    public static final String IFDOWN = "ifdown"; // 该软件是否可下载

    public static final String IFINSTALL = "ifinstall"; // 该软件是否可安装

    public static final String INFO = "info"; // 软件信息

    public static final String OPENNUM = "sh_open_num"; //  打开的次数

    public static final String LANGUAGE = "sh_language"; //  支持的语言

    Context context;

    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * model_id is UNIQUE, so an INSERT OR REPLACE with an existing model id deletes the old row
     * and inserts a new one with a new _id. Only sh_open_num is declared integer. The varchar
     * columns get SQLite text affinity, so numbers stored in them come back as text.
     */
    String createShineconntSql = "create table " + TABLE_NAME + "("+TABLE_ID+" integer primary key autoincrement,"
            + TABLE_MODEL_ID + " varchar UNIQUE,"+ DOWNCOUNT +" varchar ,"
            + TITLE +" varchar,"+ PICURL + " varchar,"
            + DOWNURL +" varchar,"+ GRADLENUM + " varchar," + PACKAGENAME + " varchar," + ACTIVITYNAME
            + " varchar," + PUTEXTRASTRE + " varchar," + MOREURL + " varchar,"
            + DOWNKG + " varchar," + PROGRESS + " varchar," + IMG_FIX + " varchar," + ATTENTION
            + " varchar," + TYPE_ID + " varchar," + FILENAME
            + " varchar," + BLUEDEVICE_IMG + " varchar," + SOFTSIZE + " varchar," + IFINSTALL + " varchar," + LASTSOFTSIZE + " varchar,"
            + INFO + " varchar," + ISVR + " varchar," + IFDOWN + " varchar," + OPENNUM + " integer," + LANGUAGE + " varchar," + SOFTDOWNSIZE + " varchar" + ")";
    /**
     * 循序创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // SQLiteOpenHelper runs onCreate inside one transaction, and only when the file has no
        // schema yet. If any of these four statements throws, no table is kept and creation is
        // tried again on the next open.
        db.execSQL(createShineconntSql);
        db.execSQL(DeviceDao.sql);
        db.execSQL(HistorySearchKeyWordDao.sql);
        db.execSQL(ResourceDao.SQL);
    }

    /**
     * Runs only when DATABASE_VERSION exceeds the version stored in the file. onCreate never runs
     * again for an existing file, so a schema change to any of the four tables reaches existing
     * installs only through this method.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

}
