/*
 * Stores paired health devices, a user's personal profile and string settings in a local SQLite
 * database that UHealthDBManager creates. Each data method builds its own manager from m_context,
 * opens the database, runs one query or write, and closes the handles before returning, so no
 * connection is held between calls. The insert methods first read to choose between insert and
 * update, then reopen the database writable for the write. Most methods catch failures and turn
 * them into -1, null or false results, logging when m_D is set.
 */
package com.lge.uhealth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UHealthDB {
    // Debug
    private static final boolean m_D = true;
    private static final String TAG = "LGE UHEALTH LIB";

    public static final String AND_CHANNEL = "and_channel";

    /**
     * Passed to every UHealthDBManager built here; the no-argument constructor leaves it null.
     */
    Context m_context = null;

    public UHealthDB() {}
    public UHealthDB(Context context) {
        m_context = context;
        new UHealthDBManager(this, m_context);
    }

    // ====================================================================================================
    // Device
    // ====================================================================================================

    // Add a device if it is not duplicated and return its id. Update a duplicated device if there.
    public int insertDevice(UHealthDBDevice device) {
        // Returns the new row id on insert, the id of the first stored device whose addr contains
        // device.addr on update, or -1 when the lookup throws; a null addr throws at the length
        // check inside the try and so yields -1.
        if(m_D) Log.d(TAG, "UHealthDB::insertDevice-> dev_name: "+device.name+"("+device.addr+")");
        boolean bInsert = false;
        int id = -1;

        UHealthDBManager manager = new UHealthDBManager(this, m_context);
        SQLiteDatabase db = manager.getReadableDatabase();
        Cursor cursor = null;
        int cnt;

        try {
            String sql = "select * from t_uh_device where addr LIKE ?;";
            // LIKE with % on both sides matches substrings, so a stored "00:11:22:33:44:55" also
            // matches an incoming addr of "33:44".
            cursor = db.rawQuery(sql, new String[] { "%"+device.addr+"%" });
            // An empty address matches no stored device.
            cnt = device.addr.length() == 0 ? 0 : cursor.getCount();
            db.close();
        } catch(Exception e) {
            if(m_D) Log.e(TAG, "UHealthDB::insertDevice->"+e.toString());
            if(cursor != null) cursor.close();
            manager.close();
            return id;
        }

        // When several stored addresses match, moveToNext takes the first row the query yields,
        // and only that row is updated.
        if(cnt > 0) {
            bInsert = false;
            cursor.moveToNext();
            if(m_D) Log.d(TAG, "UHealthDB::insertDevice-> duplicated device, id: "+cursor.getInt(0)+", addr: "+cursor.getString(2));
            id = cursor.getInt(0);
        }
        else
            bInsert = true;

        // The read handle was closed inside the try, so the write goes through a fresh writable
        // handle from the same manager.
        db = manager.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", device.name);
        cv.put("addr", device.addr);
        cv.put("man", device.man);
        cv.put("mod", device.mod);
        cv.put("sys", device.sys);
        cv.put("srl", device.srl);
        cv.put("sync", device.sync);
        cv.put("trp", device.trp);
        cv.put("prot", device.prot);
        cv.put("sec", device.sec);
        cv.put("reg", device.reg);
        cv.put("spec", device.spec);
        cv.put("role", device.role);

        if(bInsert) {
            // The row id of the new row is its id.
            id = (int) db.insert("t_uh_device", null, cv);
        } else {
            // The update overwrites all thirteen columns put above, addr included, with the
            // incoming values, while the row keeps its id.
            db.update("t_uh_device", cv, "id="+id, null);
        }

        manager.close();
        db.close();
        cursor.close();

        return id;
    }

    // Return UHealthDBDevice class by id.
    public UHealthDBDevice getDevice(int id) {
        // Returns null when no row has this id or when any step throws; otherwise it returns a
        // device filled from columns 0 to 13 in the order onCreate declares them.
        if(m_D) Log.d(TAG, "UHealthDB::getDevice-> id: "+id);
        UHealthDBDevice res = null;

        UHealthDBManager manager = new UHealthDBManager(this, m_context);
        SQLiteDatabase db = manager.getReadableDatabase();
        Cursor cursor = null;
        UHealthDBDevice temp = new UHealthDBDevice();
        String sql;

        try {
            // The id is an int, so concatenating it can only put digits and a sign into the SQL.
            sql = "select * from t_uh_device where id = "+id+";";
            cursor = db.rawQuery(sql, null);
            int cnt = cursor.getCount();
            if(cnt == 0) {
                if(m_D) Log.d(TAG, "UHealthDB::getDevice-> no id, id: "+id);
                manager.close();
                db.close();
                cursor.close();
                return res;
            }
            cursor.moveToNext();
            if(m_D) Log.d(TAG, "UHealthDB::getDevice-> id: "+cursor.getString(0)+", name: "+cursor.getString(1)+"," + "addr "+cursor.getString(2));
            temp.id = cursor.getInt(0);
            temp.name = cursor.getString(1);
            temp.addr = cursor.getString(2);
            temp.man = cursor.getString(3);
            temp.mod = cursor.getString(4);
            temp.sys = cursor.getString(5);
            temp.srl = cursor.getString(6);
            temp.sync = cursor.getInt(7);
            temp.trp = cursor.getInt(8);
            temp.prot = cursor.getInt(9);
            temp.sec = cursor.getString(10);
            temp.reg = cursor.getInt(11);
            temp.spec = cursor.getInt(12);
            temp.role = cursor.getInt(13);
            // Each length comes from its string, e.g. name "Scale" gives nameLen 5; a NULL in any
            // of these seven string columns makes length() throw, which the catch turns into a
            // null result.
            temp.nameLen = temp.name.length();
            temp.addrLen = temp.addr.length();
            temp.manLen = temp.man.length();
            temp.modLen = temp.mod.length();
            temp.sysLen = temp.sys.length();
            temp.srlLen = temp.srl.length();
            temp.secLen = temp.sec.length();
        } catch(Exception e) {
            if(m_D) Log.e(TAG, "UHealthDB::getDevice->"+e.toString());
            manager.close();
            if(cursor != null) cursor.close();
            return res;
        }

        manager.close();
        db.close();
        cursor.close();

        res = temp;
        return res;
    }

    // Return all the device list.
    public UHealthDBDevice[] getDeviceList() {
        // The array length is the cursor's row count, so an empty table gives a zero-length array;
        // null comes back only when the query throws.
        UHealthDBDevice[] res = null;

        UHealthDBManager manager = new UHealthDBManager(this, m_context);
        SQLiteDatabase db = manager.getReadableDatabase();
        Cursor cursor = null;

        try {
            String sql = "select * from t_uh_device;";
            cursor = db.rawQuery(sql, null);
        } catch(Exception e) {
            if(m_D) Log.d(TAG, e.toString());
            manager.close();
            return res;
        }

        res = new UHealthDBDevice[cursor.getCount()];
        int cnt = 0;
        // cnt walks the rows in cursor order, so res[0] is the first row the query yields.
        while(cursor.moveToNext()) {
            res[cnt] = new UHealthDBDevice();
            res[cnt].id = cursor.getInt(0);
            res[cnt].name = cursor.getString(1);
            res[cnt].addr = cursor.getString(2);
            res[cnt].man = cursor.getString(3);
            res[cnt].mod = cursor.getString(4);
            res[cnt].sys = cursor.getString(5);
            res[cnt].srl = cursor.getString(6);
            res[cnt].sync = cursor.getInt(7);
            res[cnt].trp = cursor.getInt(8);
            res[cnt].prot = cursor.getInt(9);
            res[cnt].sec = cursor.getString(10);
            res[cnt].reg = cursor.getInt(11);
            res[cnt].spec = cursor.getInt(12);
            res[cnt].role = cursor.getInt(13);
            // Uses the same column order and length derivation as getDevice. A NULL string column
            // closes the cursor and the manager, then throws out of the method.
            try {
                res[cnt].nameLen = res[cnt].name.length();
                res[cnt].addrLen = res[cnt].addr.length();
                res[cnt].manLen = res[cnt].man.length();
                res[cnt].modLen = res[cnt].mod.length();
                res[cnt].sysLen = res[cnt].sys.length();
                res[cnt].srlLen = res[cnt].srl.length();
                res[cnt].secLen = res[cnt].sec.length();
            } catch(RuntimeException e) {
                manager.close();
                cursor.close();
                throw e;
            }
            cnt++;
        }

        manager.close();
        db.close();
        cursor.close();

        if(m_D) Log.d(TAG, "checkDeviceinDB:: num:"+res.length);
        return res;
    }

    // Delete a device by id.
    public boolean deleteDevice(int id) {
        if(m_D) Log.d(TAG, "UHealthDB::deleteDevice-> id: "+id);
        boolean res = false;

        UHealthDBManager manager = new UHealthDBManager(this, m_context);
        SQLiteDatabase db = manager.getWritableDatabase();

        try {
            // Returns true only when at least one row had this id; false when none matched or the
            // delete threw.
            if(db.delete("t_uh_device", "id="+id, null) == 0) {
                manager.close();
                db.close();
                return res;
            }
        } catch(Exception e) {
            if(m_D) Log.d(TAG, "UHealthDB::deleteDevice-> "+e.toString());
            manager.close();
            db.close();
            return res;
        }

        manager.close();
        db.close();

        res = true;
        return res;
    }

    // ====================================================================================================
    // Personal information
    // ====================================================================================================

    public boolean insertPsnInfo(UHealthDBPersonal psnInfo) {
        // Inserts a full row when no row has psnInfo.id; otherwise updates every column except
        // name and id. It returns false only when the insert reports -1, and the update path logs
        // the affected-row count and returns true.
        boolean res = true;

        UHealthDBManager manager = new UHealthDBManager(this, m_context);
        SQLiteDatabase db = manager.getWritableDatabase();

        // columns
        String columns[] = new String[] {
                "name",
                "id",
                "age",
                "gen",
                "hgt",
                "wgt",
                "byear",
                "bmon",
                "bday",
                "step_len",
                "fatwgt",
                "unit",
                "lang",
                "syncperiod",
                "stm_hour",
                "stm_min",
                "wtm_hour",
                "wtm_min",
                "goal"
        };

        if(m_D) Log.d(TAG, "UHealthDB::insertPsnInfo-> name: "+psnInfo.name+", id: "+psnInfo.id);
        if(m_D) Log.d(TAG, "UHealthDB::insertPsnInfo-> age: "+psnInfo.age+", gen: "+psnInfo.gen+", hgt: "+psnInfo.hgt+", wgt: "+psnInfo.wgt+", birth: "+psnInfo.byear+"-"+psnInfo.bmon+"-"+psnInfo.bday);
        if(m_D) Log.d(TAG, "UHealthDB::insertPsnInfo-> step_len: "+psnInfo.step_len+", fat_wgt: "+psnInfo.fat_wgt+", unit: "+psnInfo.unit+", lang: "+psnInfo.lang);
        if(m_D) Log.d(TAG, "UHealthDB::insertPsnInfo-> sync_period: "+psnInfo.sync_period+", goal: "+psnInfo.goal+", sleep: "+psnInfo.stm_hour+":"+psnInfo.stm_min+", wakeup: "+psnInfo.wtm_hour+":"+psnInfo.wtm_min);

        // The id is matched as text through String.valueOf, and the projection is the columns
        // array above.
        Cursor cursor = db.query("t_uh_psn", columns, "id = ?", new String[] { String.valueOf(psnInfo.id) }, null, null, null);

        if(cursor.getCount() <= 0) {
            ContentValues cv = new ContentValues();

            cv.put("name", psnInfo.name);
            cv.put("id", psnInfo.id);
            cv.put("age", psnInfo.age);
            cv.put("gen", psnInfo.gen);
            cv.put("hgt", psnInfo.hgt);
            cv.put("wgt", psnInfo.wgt);
            cv.put("byear", psnInfo.byear);
            cv.put("bmon", psnInfo.bmon);
            cv.put("bday", psnInfo.bday);
            cv.put("step_len", psnInfo.step_len);
            cv.put("fatwgt", psnInfo.fat_wgt);
            cv.put("unit", psnInfo.unit);
            cv.put("lang", psnInfo.lang);
            cv.put("syncperiod", psnInfo.sync_period);
            cv.put("stm_hour", psnInfo.stm_hour);
            cv.put("stm_min", psnInfo.stm_min);
            cv.put("wtm_hour", psnInfo.wtm_hour);
            cv.put("wtm_min", psnInfo.wtm_min);
            cv.put("goal", psnInfo.goal);

            // The row ID for the newly inserted row, or -1 if an error occurred
            if(db.insert("t_uh_psn", null, cv) < 0) {
                if(m_D) Log.e(TAG, "UHealthDB::insertPsnInfo-> fail to insert");
                res = false;
            }
        } else {
            ContentValues cv = new ContentValues();

            // Indexes 2 to 18 of columns map in order to age through goal, so name (index 0) and
            // id (index 1) keep their stored values; reordering columns would send values to the
            // wrong column.
            cv.put(columns[2], psnInfo.age);
            cv.put(columns[3], psnInfo.gen);
            cv.put(columns[4], psnInfo.hgt);
            cv.put(columns[5], psnInfo.wgt);
            cv.put(columns[6], psnInfo.byear);
            cv.put(columns[7], psnInfo.bmon);
            cv.put(columns[8], psnInfo.bday);
            cv.put(columns[9], psnInfo.step_len);
            cv.put(columns[10], psnInfo.fat_wgt);
            cv.put(columns[11], psnInfo.unit);
            cv.put(columns[12], psnInfo.lang);
            cv.put(columns[13], psnInfo.sync_period);
            cv.put(columns[14], psnInfo.stm_hour);
            cv.put(columns[15], psnInfo.stm_min);
            cv.put(columns[16], psnInfo.wtm_hour);
            cv.put(columns[17], psnInfo.wtm_min);
            cv.put(columns[18], psnInfo.goal);

            // Every row sharing this id is updated, since t_uh_psn has no key on id.
            if(m_D) Log.d(TAG, "UHealthDB::insertPsnInfo-> update: "+db.update("t_uh_psn", cv, "id = ?", new String[] { String.valueOf(psnInfo.id) }));
            res = true;
        }

        manager.close();
        db.close();
        cursor.close();

        return res;
    }

    public UHealthDBPersonal getPsnInfo(String id) {
        UHealthDBManager manager = new UHealthDBManager(this, m_context);
        SQLiteDatabase db = manager.getWritableDatabase();

        // columns
        String columns[] = new String[] {
                "name",
                "id",
                "age",
                "gen",
                "hgt",
                "wgt",
                "byear",
                "bmon",
                "bday",
                "step_len",
                "fatwgt",
                "unit",
                "lang",
                "syncperiod",
                "stm_hour",
                "stm_min",
                "wtm_hour",
                "wtm_min",
                "goal"
        };

        Cursor cursor = null;
        if(m_D) Log.d(TAG, "UHealthDB::getPsnInfo-> id: " + id);
        // When id contains the substring checked here, the query has no filter and the first row
        // it yields is returned, whatever its id; otherwise only rows whose id equals the argument
        // are read.
        if(id.contains("LifeGram"))
            cursor = db.query("t_uh_psn", columns, null, null, null, null, null);
        else
            cursor = db.query("t_uh_psn", columns, "id = ?", new String[] { id }, null, null, null);

        UHealthDBPersonal psnInfo = null;
        // Returns null when no row matched; when several match, only the first is read.
        if(cursor.moveToFirst()) {
            psnInfo = new UHealthDBPersonal();

            // Columns are looked up by name through getColumnIndex, so this does not depend on the
            // order of the columns array.
            psnInfo.id = cursor.getString(cursor.getColumnIndex("id"));
            psnInfo.name = cursor.getString(cursor.getColumnIndex("name"));
            psnInfo.age = cursor.getInt(cursor.getColumnIndex("age"));
            psnInfo.gen = cursor.getInt(cursor.getColumnIndex("gen"));
            psnInfo.hgt = cursor.getInt(cursor.getColumnIndex("hgt"));
            psnInfo.wgt = cursor.getInt(cursor.getColumnIndex("wgt"));
            psnInfo.byear = cursor.getInt(cursor.getColumnIndex("byear"));
            psnInfo.bmon = cursor.getInt(cursor.getColumnIndex("bmon"));
            psnInfo.bday = cursor.getInt(cursor.getColumnIndex("bday"));
            psnInfo.step_len = cursor.getInt(cursor.getColumnIndex("step_len"));
            psnInfo.fat_wgt = cursor.getInt(cursor.getColumnIndex("fatwgt"));
            psnInfo.unit = cursor.getInt(cursor.getColumnIndex("unit"));
            psnInfo.lang = cursor.getInt(cursor.getColumnIndex("lang"));
            psnInfo.sync_period = cursor.getInt(cursor.getColumnIndex("syncperiod"));
            psnInfo.stm_hour = cursor.getInt(cursor.getColumnIndex("stm_hour"));
            psnInfo.stm_min = cursor.getInt(cursor.getColumnIndex("stm_min"));
            psnInfo.wtm_hour = cursor.getInt(cursor.getColumnIndex("wtm_hour"));
            psnInfo.wtm_min = cursor.getInt(cursor.getColumnIndex("wtm_min"));
            psnInfo.goal = cursor.getInt(cursor.getColumnIndex("goal"));
            // Each length is derived from its string. For example, id "user01" gives idLen 6.
            // A NULL id or name closes the cursor and the manager, then throws out of the method.
            try {
                psnInfo.idLen = psnInfo.id.length();
                psnInfo.nameLen = psnInfo.name.length();
            } catch(RuntimeException e) {
                manager.close();
                cursor.close();
                throw e;
            }
            if(m_D) Log.d(TAG, "UHealthDB::getPsnInfo-> name: "+psnInfo.name+"("+psnInfo.nameLen+")");
            if(m_D) Log.d(TAG, "UHealthDB::getPsnInfo-> id: "+psnInfo.id+"("+psnInfo.idLen+")");
            if(m_D) Log.d(TAG, "UHealthDB::getPsnInfo-> age: "+psnInfo.age+", gen: "+psnInfo.gen);
            if(m_D) Log.d(TAG, "UHealthDB::getPsnInfo-> hgt: "+psnInfo.hgt+", wgt: "+psnInfo.wgt);
            if(m_D) Log.d(TAG, "UHealthDB::getPsnInfo-> birth: "+psnInfo.byear+"-"+psnInfo.bmon+"-"+psnInfo.bday);
            if(m_D) Log.d(TAG, "UHealthDB::getPsnInfo-> step_len: "+psnInfo.step_len+", fat_wgt: "+psnInfo.fat_wgt);
            if(m_D) Log.d(TAG, "UHealthDB::getPsnInfo-> unit: "+psnInfo.unit+", lang: "+psnInfo.lang);
            if(m_D) Log.d(TAG, "UHealthDB::getPsnInfo-> sync_period: "+psnInfo.sync_period+", goal: "+psnInfo.goal);
            if(m_D) Log.d(TAG, "UHealthDB::getPsnInfo-> sleep: "+psnInfo.stm_hour+":"+psnInfo.stm_min);
            if(m_D) Log.d(TAG, "UHealthDB::getPsnInfo-> wakeup: "+psnInfo.wtm_hour+":"+psnInfo.wtm_min);
        } else {
            if(m_D) Log.e(TAG, "UHealthDB::getPsnInfo-> query fail");
        }

        manager.close();
        db.close();
        cursor.close();

        return psnInfo;
    }

    public boolean deletePsnInfo(String id) {
        UHealthDBManager manager = new UHealthDBManager(this, m_context);
        SQLiteDatabase db = manager.getWritableDatabase();

        // The number of rows affected if a whereClause is passed in, 0 otherwise
        int i = db.delete("t_uh_psn", "id = ?", new String[] { String.valueOf(id) });
        boolean res = false;

        // Returns true when at least one row was removed; every row sharing this id is removed,
        // not just one.
        if(i > 0)
            res = true;

        manager.close();
        db.close();

        return res;
    }

    // ====================================================================================================
    // Setting
    // ====================================================================================================

    public void insertSetting(String id, String iVal) {
        // t_uh_setting has id as its primary key, so each id holds at most one value; the read
        // below decides whether this call adds that row or replaces its value.
        if(m_D) Log.d(TAG, "UHealthDB::insertSetting-> id: "+id+", val: "+iVal);
        boolean bInsert = false;

        UHealthDBManager manager = new UHealthDBManager(this, m_context);
        SQLiteDatabase db = manager.getReadableDatabase();
        Cursor cursor = null;

        try {
            String sql = "select * from t_uh_setting where id = ?;";
            cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
            int cnt = cursor.getCount();
            if(cnt > 0) {
                bInsert = false;
            }
            else
                bInsert = true;
            // The read handle is closed before a writable handle is taken from the same manager.
            db.close();
        } catch(Exception e) {
            if(m_D) Log.e(TAG, "UHealthDB::insertSetting->"+e.toString());
            if(cursor != null) cursor.close();
            manager.close();
            return;
        }

        db = manager.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("value", iVal);

        // A new id adds a row; a known id rewrites value and sets id to itself.
        if(bInsert)
            db.insert("t_uh_setting", null, cv);
        else
            db.update("t_uh_setting", cv, "id=?", new String[] { String.valueOf(id) });

        manager.close();
        db.close();
        cursor.close();
    }

    public String getSetting(String id) {
        if(m_D) Log.d(TAG, "UHealthDB::getSetting-> id: "+id);
        // Returns null when the id is missing or the query throws; otherwise it returns the value
        // column of that id's single row.
        String resStr = null;

        UHealthDBManager manager = new UHealthDBManager(this, m_context);
        SQLiteDatabase db = manager.getReadableDatabase();
        Cursor cursor = null;
        String temp = new String();
        String sql;

        try {
            sql = "select * from t_uh_setting where id = ?;";
            cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
            int cnt = cursor.getCount();
            if(cnt == 0) {
                if(m_D) Log.d(TAG, "UHealthDB::getSetting-> no id, id: "+id);
                manager.close();
                db.close();
                cursor.close();
                return resStr;
            }
            cursor.moveToFirst();
            resStr = cursor.getString(cursor.getColumnIndex("value"));
        } catch(Exception e) {
            if(m_D) Log.e(TAG, "UHealthDB::getDevice->"+e.toString());
            manager.close();
            db.close();
            if(cursor != null) cursor.close();
            return resStr;
        }

        manager.close();
        db.close();
        cursor.close();

        if(m_D) Log.d(TAG, "UHealthDB::getSetting-> resStr: "+resStr);
        return resStr;
    }
    public void deleteSetting(String id) {
        if(m_D) Log.d(TAG, "UHealthDB::deleteSetting-> id: "+id);

        UHealthDBManager manager = new UHealthDBManager(this, m_context);;
        SQLiteDatabase db = manager.getWritableDatabase();;

        try {
            // Returns nothing either way: no matching row, a deleted row and a thrown exception
            // all just close the handles.
            if(db.delete("t_uh_setting", "id=?", new String[] { String.valueOf(id) }) == 0) {
                manager.close();
                db.close();
                return;
            }
        } catch(Exception e) {
            if(m_D) Log.d(TAG, "UHealthDB::deleteSetting-> "+e.toString());
            manager.close();
            db.close();
            return;
        }

        manager.close();
        db.close();
    }

    // ====================================================================================================
    // Common
    // ====================================================================================================

    public void view() {
        // Logs every t_uh_device row on one line as "column : value, " pairs, e.g. "id : 1, name :
        // Scale, ...", and a NULL column prints as null.
        String sql;
        Cursor cursor = null;

        UHealthDBManager manager = new UHealthDBManager(this, m_context);
        SQLiteDatabase db = manager.getReadableDatabase();

        try {
            sql = "select * from t_uh_device;";
            cursor = db.rawQuery(sql, null);
        } catch(Exception e) {
            if(m_D) Log.d(TAG, e.toString());
            manager.close();
            return;
        }
        String res = "";
        while(cursor.moveToNext()) {
            // Reset for each row so each log line holds exactly one device.
            res = "";
            for(int cnt2=0; cnt2<cursor.getColumnCount(); cnt2++) {
                res+=cursor.getColumnName(cnt2)+" : "+cursor.getString(cnt2)+", ";
            }
            if(m_D) Log.d(TAG, "UHealthDB::"+"-> : "+res);
        }

        manager.close();
        db.close();
        cursor.close();
    }
}
