/*
 * Names the database file, its version, the table and its columns, and creates the table when the
 * file is first opened. SQLiteOpenHelper calls onCreate only when no database file exists. Because
 * the version stays 1 and onUpgrade is empty, a changed CREATE statement reaches existing installs
 * only after the version is raised and upgrade code is added.
 */
package com.CytaVio.utils.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "okGame";// 数据库名称
    private static final int DB_VERSION = 1;// 数据库版本
    public static final String TABLE_NAME = "orderReport";

    public static String USER_CODE = "userCode";
    public static String ORDER_ID = "orderId";
    public static String DATE_STR = "dateStr";
    public static String ENCRYPT_TOKEN = "encryptToken";

    //新建表
    private static String CREATE_TABLE_IF_NOT_EXISTS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id  INTEGER PRIMARY KEY ,"

                                                    + SQLiteDataBaseHelper.USER_CODE + " char(50) ,"
                                                    + SQLiteDataBaseHelper.ORDER_ID + " char(50) ,"
                                                    + SQLiteDataBaseHelper.DATE_STR + " char(50) ,"
                                                    + SQLiteDataBaseHelper.ENCRYPT_TOKEN + " char(50) )";




    /**
     * Constructing the helper does not open the file; the first getWritableDatabase call in
     * DBManager does.
     */
    public SQLiteDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建
        try {
            // The _id column is an INTEGER PRIMARY KEY, so SQLite assigns it automatically,
            // because DBManager never sets it.
            db.execSQL(CREATE_TABLE_IF_NOT_EXISTS);
        } catch (SQLException e){
            // A failure here is only printed, and the database is left without the table.
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
