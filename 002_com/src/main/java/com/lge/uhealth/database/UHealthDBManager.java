/*
 * Creates and upgrades the UHealth.db SQLite file that UHealthDB reads and writes, with tables for
 * devices, personal profiles and string settings. UHealthDB builds a new instance for each
 * operation and closes it afterwards.
 */
package com.lge.uhealth.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class UHealthDBManager extends SQLiteOpenHelper {
    // Debug
    private static final boolean m_D = true;
    private static final String TAG = "LGE UHEALTH LIB";

    final UHealthDB uHealthDB;

    public UHealthDBManager(UHealthDB owner, Context context) {
        // Schema version 1; raising it makes the helper call onUpgrade on the next open.
        super(context, "UHealth.db", null, 1);
        uHealthDB = owner;
        if(m_D) Log.d(TAG, "UHealthDBManager::create");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes indexes 0 to 13 that getDevice and getDeviceList read; with
        // autoincrement, ids of deleted devices are not reused.
        String sql = "create table if not exists t_uh_device (id integer not " + "null primary key autoincrement, name varchar(128), addr char(18), " +
                "man varchar(128), mod varchar(128), sys varchar(128), " + "srl varchar(128), sync integer, trp  integer, prot integer, " + "sec  char(48), reg integer, spec integer, role decimal)";
        db.execSQL(sql);

        sql = "create table if not exists t_uh_psn (" + "name varchar(128), id varchar(128), age integer, gen integer, hgt decimal, " +
                "wgt decimal, byear integer, bmon integer, bday integer, step_len decimal, " + "fatwgt decimal, " + "unit integer, lang integer, " + "syncperiod integer, " +
                "stm_hour integer, stm_min integer, " + "wtm_hour integer, wtm_min integer, " + "goal integer" + ")";
        db.execSQL(sql);

        sql = "create table if not exists t_uh_setting(id varchar(128) not null primary key, value varchar(128))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all three tables, losing their rows, and rebuilds them through
        // onCreate.
        db.execSQL("drop table t_uh_device");
        db.execSQL("drop table t_uh_psn");
        db.execSQL("drop table t_uh_setting");
        onCreate(db);
    }
}
