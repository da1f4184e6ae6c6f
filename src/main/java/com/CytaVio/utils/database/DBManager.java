/*
 * Stores order-report records in one SQLite table and hands them back as OrderInfo objects.
 * getInstance builds a single shared instance from the application context with double-checked
 * locking. The constructor opens a writable database through SQLiteDataBaseHelper, so the table
 * exists before any other call. insertOne writes the four OrderInfo fields in a transaction,
 * queryOrderInfo reads every row back, and deletion works by orderId, either for one id or for
 * every id read from the table. Each method catches and prints its exceptions rather than throwing
 * them.
 */
package com.CytaVio.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单上报记录的本地存储
 */
public class DBManager {

    public static final String TAG = "DBManager";

    private final SQLiteDatabase database;// 访问数据库接口
    private final SQLiteDataBaseHelper dbHelper;

    private static DBManager mInstance;

    public static DBManager getInstance(Context context){
        // A null context yields null rather than an instance, so callers must check the result.
        if (context == null) return null;
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    // The application context is kept instead of the passed one, so the long-lived
                    // singleton does not pin an Activity.
                    mInstance = new DBManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }


    public DBManager(Context context) {
        dbHelper = new SQLiteDataBaseHelper(context);
        // The first getWritableDatabase call creates the file and runs
        // SQLiteDataBaseHelper.onCreate, so the table is ready before any query.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * insert one
     * @param orderInfo
     */
    public void insertOne(OrderInfo orderInfo){
        try {
            //insert
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put(SQLiteDataBaseHelper.USER_CODE, orderInfo.getUserCode());
                values.put(SQLiteDataBaseHelper.ORDER_ID, orderInfo.getOrderId());
                values.put(SQLiteDataBaseHelper.DATE_STR, orderInfo.getDateStr());
                values.put(SQLiteDataBaseHelper.ENCRYPT_TOKEN, orderInfo.getEncryptToken());
                database.insert(SQLiteDataBaseHelper.TABLE_NAME, "", values);
                // Only this mark makes endTransaction commit; if any put or the insert throws
                // first, the finally block rolls the row back.
                database.setTransactionSuccessful();
                Log.i(TAG, "insert orderInfo success !!!");
            } finally {
                database.endTransaction();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * query table data
     * @return all stored rows; on failure the rows read so far
     */
    public List<OrderInfo> queryOrderInfo(){
        Cursor fromCursor = null;
        List<OrderInfo> list = null;
        try {
            // The list is created before the query, so an empty table gives an empty list, not
            // null.
            list = new ArrayList<OrderInfo>();
            String queryAllSql = "select * from " + SQLiteDataBaseHelper.TABLE_NAME;
            fromCursor = database.rawQuery(queryAllSql, null);
            // Columns are looked up by name, so their order in the table does not matter.
            while (fromCursor.moveToNext()) {
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setUserCode(fromCursor.getString(fromCursor.getColumnIndex(SQLiteDataBaseHelper.USER_CODE)));
                orderInfo.setOrderId(fromCursor.getString(fromCursor.getColumnIndex(SQLiteDataBaseHelper.ORDER_ID)));
                orderInfo.setDateStr(fromCursor.getString(fromCursor.getColumnIndex(SQLiteDataBaseHelper.DATE_STR)));
                orderInfo.setEncryptToken(fromCursor.getString(fromCursor.getColumnIndex(SQLiteDataBaseHelper.ENCRYPT_TOKEN)));
                list.add(orderInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (fromCursor != null) fromCursor.close();
            // Returning inside finally hands back whatever rows were read before a failure and
            // also discards any exception from close.
            return list;
        }
    }

    /**
     * delete
     * @param orderId
     */
    public void deleteOrderInfoByOrderId(String orderId){
        try {
            // A null or empty orderId does nothing.
            if(!TextUtils.isEmpty(orderId)){
                // The id is bound as a parameter, and every row carrying that id is removed, so
                // duplicates all go at once.
                database.execSQL("delete from " + SQLiteDataBaseHelper.TABLE_NAME + " where "
                        + SQLiteDataBaseHelper.ORDER_ID + "= ? ", new String[]{orderId});
                Log.i(TAG, "deleteOrderInfoByOrderId orderId=" + orderId + " ,success !!!");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * clean data
     */
    public void deleteAllData(){
        Cursor cursor = null;
        try {
            String queryAllSql = "select * from " + SQLiteDataBaseHelper.TABLE_NAME;
            cursor = database.rawQuery(queryAllSql, null);
            // Rows are deleted one orderId at a time while the cursor is open; rows whose orderId
            // is null or empty are skipped by deleteOrderInfoByOrderId and stay in the table.
            while (cursor.moveToNext()) {
                String orderId = cursor.getString(cursor.getColumnIndex(SQLiteDataBaseHelper.ORDER_ID));
                deleteOrderInfoByOrderId(orderId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }
    }
}
