/*
 * Keeps device records and download records in a local SQLite file through SQLiteOpenHelper, which
 * creates both tables the first time the file is opened. initInstance builds one shared helper and
 * getInstance returns it, so initInstance must run first; until then getInstance returns null.
 * Each reader opens a cursor, copies every column into a Device or DownFile, and closes the cursor
 * in a finally block. Writers catch and print exceptions and report failure as -1 or false rather
 * than throwing. The add-or-update methods first look up a row by MAC address or by file name,
 * then either insert or update by _id.
 */
package com.melnerio.easyhelp.bean.dvr.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Database extends SQLiteOpenHelper {
    private static final String TAG = "Database";

    /**
     * The shared helper. It stays null until initInstance runs, and each later call to
     * initInstance replaces it with a new helper.
     */
    private static Database gInstance = null;

    public Database(Context context) {
        super(context, DBConst.DB_NAME, null, DBConst.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so both tables are created together
        // at DB_VERSION.
        db.execSQL(DBConst.CREATE_TABLE_DEVICE);
        db.execSQL(DBConst.CREATE_TABLE_DOWNLOAD);
    }

    /**
     * Makes no schema change when DB_VERSION rises, so existing tables and rows stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static synchronized boolean initInstance(Context context) {
        gInstance = new Database(context);
        return true;
    }

    public static synchronized Database getInstance() {
        return gInstance;
    }

    /**
     * Closes the connection of the shared helper, prints any exception and still returns true.
     * gInstance is not cleared, so getInstance keeps returning the same helper, and its next
     * getReadableDatabase or getWritableDatabase call opens the file again.
     */
    public static synchronized boolean uninitDatabase() {
        if (gInstance != null) {
            try {
                gInstance.getReadableDatabase().close();
                gInstance.getWritableDatabase().close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Uses the MAC address as the key. When no row has device.macAddress, it inserts one and then
     * reads it back to copy the new _id into device.id. Otherwise it overwrites the found row,
     * addressed by that row's _id. Returns 0 on success and -1 when the insert or the update
     * fails.
     */
    public int addOrUpdateDevice(Device device) {
        Device dbDevice = getDeviceByMac(device.macAddress);
        int ret = 0;
        if (dbDevice == null) {
            if (addDevice(device) == -1) {
                ret = -1;
            } else {
                // A second lookup is needed because execSQL does not return the autoincrement id
                // of the inserted row.
                device.id = getDeviceByMac(device.macAddress).id;
                Log.d(TAG, "add device id = " + device.id);
            }
        } else {
            if (updateDevice(dbDevice.id, device) == false) {
                ret = -1;
            } else {
                Log.d(TAG, "update device -> " + device);
            }
        }
        return ret;
    }

    /**
     * Binds the seven values in the order of the column list in the insert statement. Returns 0,
     * or -1 when execSQL throws.
     */
    public int addDevice(Device device) {
        String sql = "insert into device(ssid, macAddress, password, cap, sig, type, "
                + "lastLoginTime) values(?,?,?,?,?,?,?)";
        SQLiteDatabase db = this.getWritableDatabase();
        int ret = 0;
        try {
            db.execSQL(sql, new Object[] {device.ssid, device.macAddress, device.password,
                    device.cap, device.sig, device.type, device.lastLoginTime});
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * Rewrites every stored column of the row whose _id is deviceId, including the MAC address
     * itself.
     */
    public boolean updateDevice(int deviceId, Device device) {
        boolean ret = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DBConst.DEVICE_SSID, device.ssid);
            values.put(DBConst.DEVICE_MAC, device.macAddress);
            values.put(DBConst.DEVICE_PASSWORD, device.password);
            values.put(DBConst.DEVICE_CAP, device.cap);
            values.put(DBConst.DEVICE_SIG, device.sig);
            values.put(DBConst.DEVICE_TYPE, device.type);
            values.put(DBConst.DEVICE_LASTLOGINTIME, device.lastLoginTime);
            // The count of changed rows is ignored, so a deviceId that matches no row still
            // returns true. The method returns false only when an exception is caught.
            db.update("device", values, "_id=?",
                    new String[] { String.valueOf(deviceId) });
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * Returns false only when execSQL throws; an id with no matching row still gives true.
     */
    public boolean deleteDevice(int deviceId) {
        String sql = "delete from device where _id = " + deviceId;
        Log.d(TAG, "sql = " + sql);
        SQLiteDatabase db = this.getWritableDatabase();
        boolean ret = true;
        try {
            db.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Reads the whole device table and keeps only the rows whose type equals the argument,
     * filtering in Java rather than in the query. Returns an empty list when nothing matches, and
     * null when reading any row throws. The cursor is closed in both cases.
     */
    public List<Device> getAllDeviceByType(int type) {
        List<Device> deviceList = null;
        Cursor cursor = getReadableDatabase().rawQuery(
                "select * from device", null);
        try {
            deviceList = new ArrayList<Device>();
            while (cursor.moveToNext()) {
                Device device = new Device();
                // If a DBConst name does not match a column, getColumnIndex returns -1 and the
                // getter throws, so the catch block makes the method return null.
                device.id = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_ID));
                device.ssid = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_SSID));
                device.macAddress = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_MAC));
                device.password = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_PASSWORD));
                device.cap = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_CAP));
                device.sig = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_SIG));
                device.type = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_TYPE));
                device.lastLoginTime = cursor.getLong(cursor.getColumnIndex(DBConst.DEVICE_LASTLOGINTIME));
                Log.d(TAG, "device = " + device);
                if (type == device.type) {
                    deviceList.add(device);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            deviceList.clear();
            return null;
        } finally {
            cursor.close();
        }
        return deviceList;
    }

    /**
     * Uses the same column mapping as getAllDeviceByType but without the type filter. Rows come in
     * whatever order SQLite returns, since the query has no ORDER BY.
     */
    public List<Device> getAllDevice() {
        List<Device> deviceList = null;
        Cursor cursor = getReadableDatabase().rawQuery(
                "select * from device", null);
        try {
            deviceList = new ArrayList<Device>();
            while (cursor.moveToNext()) {
                Device device = new Device();
                device.id = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_ID));
                device.ssid = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_SSID));
                device.macAddress = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_MAC));
                device.password = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_PASSWORD));
                device.cap = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_CAP));
                device.sig = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_SIG));
                device.type = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_TYPE));
                device.lastLoginTime = cursor.getLong(cursor.getColumnIndex(DBConst.DEVICE_LASTLOGINTIME));

                Log.d(TAG, "device = " + device);
                deviceList.add(device);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            deviceList.clear();
            return null;
        } finally {
            cursor.close();
        }
        return deviceList;
    }

    public List<Device> getAllDeviceOrderByLoginTime(int type) {
        List<Device> deviceList = null;
        // The int type goes straight into the SQL text. Rows come back newest login first: login
        // times 100, 300 and 200 are returned as 300, 200, 100.
        String sql = "select * from device where type = " + type + " order by lastLoginTime desc";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);

        try {
            deviceList = new ArrayList<Device>();
            while (cursor.moveToNext()) {
                Device device = new Device();
                device.id = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_ID));
                device.ssid = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_SSID));
                device.macAddress = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_MAC));
                device.password = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_PASSWORD));
                device.cap = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_CAP));
                device.sig = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_SIG));
                device.type = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_TYPE));
                device.lastLoginTime = cursor.getLong(cursor.getColumnIndex(DBConst.DEVICE_LASTLOGINTIME));
                Log.d(TAG, "device(id = " + device.id + ", ssid = + " + device.ssid + ", mac = " + device.macAddress);
                deviceList.add(device);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            deviceList.clear();
            return null;
        } finally {
            cursor.close();
        }
        return deviceList;
    }

    /**
     * Returns the first row whose _id equals deviceId. Returns null when there is no such row or
     * when reading throws.
     */
    public Device getDevice(int deviceId) {
        String sql = "select * from device where _id = " + deviceId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        Device device = null;
        try {
            if (cursor.moveToNext()) {
                // only handed out once every column has been read
                Device found = new Device();
                found.id = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_ID));
                found.ssid = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_SSID));
                found.macAddress = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_MAC));
                found.password = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_PASSWORD));
                found.cap = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_CAP));
                found.sig = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_SIG));
                found.type = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_TYPE));
                found.lastLoginTime = cursor.getLong(cursor.getColumnIndex(DBConst.DEVICE_LASTLOGINTIME));
                device = found;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return device;
    }

    /**
     * A null MAC returns null without running a query.
     */
    public Device getDeviceByMac(String macAddress) {
        if (macAddress == null)
            return null;

        Device device = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // The MAC is bound as a parameter. SQLite compares text with '=' case-sensitively by
        // default, so a MAC that differs only in letter case counts as a different row here, even
        // though Device.isSameDevice ignores case.
        Cursor cursor = db.rawQuery("select * from device where macAddress = ?", new String[] {macAddress});
        try {
            if (cursor.moveToNext()) {
                // only handed out once every column has been read
                Device found = new Device();
                found.id = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_ID));
                found.ssid = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_SSID));
                found.macAddress = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_MAC));
                found.password = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_PASSWORD));
                found.cap = cursor.getString(cursor.getColumnIndex(DBConst.DEVICE_CAP));
                found.sig = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_SIG));
                found.type = cursor.getInt(cursor.getColumnIndex(DBConst.DEVICE_TYPE));
                found.lastLoginTime = cursor.getLong(cursor.getColumnIndex(DBConst.DEVICE_LASTLOGINTIME));
                device = found;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }

        return device;
    }

    /**
     * Unlike the device readers, an error while reading ends the loop but keeps the rows read so
     * far, rather than returning null. An empty table gives an empty list.
     */
    public List<DownFile> getAllDownFile() {
        Cursor cursor = getReadableDatabase().rawQuery(
                "select * from download", null);
        List<DownFile> downFileList = new ArrayList<DownFile>();

        try {
            while (cursor.moveToNext()) {
                DownFile downFile = new DownFile();
                downFile.id = cursor.getInt(cursor.getColumnIndex(DBConst.DOWNLOAD_ID));
                downFile.fileName = cursor.getString(cursor.getColumnIndex(DBConst.DOWNLOAD_FILENAME));
                downFile.filePath = cursor.getString(cursor.getColumnIndex(DBConst.DOWNLOAD_FILEPATH));
                downFile.currentSize = cursor.getInt(cursor.getColumnIndex(DBConst.DOWNLOAD_CURRENT_SIZE));
                downFile.totalSize = cursor.getInt(cursor.getColumnIndex(DBConst.DOWNLOAD_TOTAL_SIZE));
                downFile.state = cursor.getInt(cursor.getColumnIndex(DBConst.DOWNLOAD_STATE));
                downFileList.add(downFile);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return downFileList;
    }

    /**
     * The id is bound as a string. Returns null when no row matches or when reading throws.
     */
    public DownFile getDownFileById(int id) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "select * from download where _id = ?",
                new String[] { String.valueOf(id) });
        try {
            if (cursor.moveToNext()) {
                DownFile downFile = new DownFile();
                downFile.id = cursor.getInt(cursor.getColumnIndex(DBConst.DOWNLOAD_ID));
                downFile.fileName = cursor.getString(cursor.getColumnIndex(DBConst.DOWNLOAD_FILENAME));
                downFile.filePath = cursor.getString(cursor.getColumnIndex(DBConst.DOWNLOAD_FILEPATH));
                downFile.currentSize = cursor.getInt(cursor.getColumnIndex(DBConst.DOWNLOAD_CURRENT_SIZE));
                downFile.totalSize = cursor.getInt(cursor.getColumnIndex(DBConst.DOWNLOAD_TOTAL_SIZE));
                downFile.state = cursor.getInt(cursor.getColumnIndex(DBConst.DOWNLOAD_STATE));
                // The finally block still closes the cursor before this return completes.
                return downFile;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * File name is the lookup key for addOrUpdateDownFile. If several rows share a name, only the
     * first row returned is used.
     */
    public DownFile getDownFileByFileName(String fileName) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "select * from download where _filename = ?",
                new String[] { fileName });
        try {
            if (cursor.moveToNext()) {
                DownFile downFile = new DownFile();
                downFile.id = cursor.getInt(cursor.getColumnIndex(DBConst.DOWNLOAD_ID));
                downFile.fileName = cursor.getString(cursor.getColumnIndex(DBConst.DOWNLOAD_FILENAME));
                downFile.filePath = cursor.getString(cursor.getColumnIndex(DBConst.DOWNLOAD_FILEPATH));
                downFile.currentSize = cursor.getInt(cursor.getColumnIndex(DBConst.DOWNLOAD_CURRENT_SIZE));
                downFile.totalSize = cursor.getInt(cursor.getColumnIndex(DBConst.DOWNLOAD_TOTAL_SIZE));
                downFile.state = cursor.getInt(cursor.getColumnIndex(DBConst.DOWNLOAD_STATE));
                return downFile;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Empties the download table but keeps the table. Returns true unless execSQL throws.
     */
    public boolean deleteAllDownFile() {
        String sql = "delete from download";
        Log.d("database", "deleteAllDownFile");
        SQLiteDatabase db = getWritableDatabase();
        boolean ret = true;
        try {
            db.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Uses the file name as the key. If a row with that name exists, it is updated in place under
     * its old _id and updateDownFile's result is returned; file.id is left unchanged. For example,
     * a name already stored under _id 7 rewrites row 7. Otherwise the record is inserted and its
     * new _id is copied into file.id.
     */
    public boolean addOrUpdateDownFile(DownFile file) {
        DownFile oldFile = getDownFileByFileName(file.fileName);
        boolean ret = false;
        if (oldFile == null) {
            ret = addDownFile(file);
            if (ret) {
                // Reads the row back by name to learn the autoincrement _id, because the insert
                // does not return it.
                file.id = getDownFileByFileName(file.fileName).id;
            }
        } else {
            return updateDownFile(oldFile.id, file);
        }
        return ret;
    }

    public boolean addDownFile(DownFile file) {
        SQLiteDatabase db = getWritableDatabase();
        boolean ret = true;
        try {
            // Every value, including the three ints, is bound as a String. The INTEGER affinity of
            // those columns converts numeric text back to integers when it is stored.
            db.execSQL("insert into download(_filename,_filepath,_current_size,_total_size,_state) values(?,?,?,?,?)",
                    new String[] {file.fileName, file.filePath,
                                    String.valueOf(file.currentSize),
                                    String.valueOf(file.totalSize),
                                    String.valueOf(file.state) });
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Overwrites all five non-id columns of row fileId from newFile, including the name and path.
     * Returns true unless update throws, whether or not the row existed.
     */
    public boolean updateDownFile(int fileId, DownFile newFile) {
        SQLiteDatabase db = getWritableDatabase();
        boolean ret = true;
        try {
            ContentValues values = new ContentValues(5);
            values.put(DBConst.DOWNLOAD_FILENAME, newFile.fileName);
            values.put(DBConst.DOWNLOAD_FILEPATH, newFile.filePath);
            values.put(DBConst.DOWNLOAD_CURRENT_SIZE, newFile.currentSize);
            values.put(DBConst.DOWNLOAD_TOTAL_SIZE, newFile.totalSize);
            values.put(DBConst.DOWNLOAD_STATE, newFile.state);

            db.update("download", values, "_id=?", new String[] { String.valueOf(fileId) });
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public boolean deleteDownFile(int id) {
        boolean ret = false;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // ret becomes true only after execSQL returns, so an id that matches no row still
            // gives true.
            db.execSQL("delete from download where _id = ?",
                    new String[] { String.valueOf(id) });
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public boolean deleteDownFile(String filePath) {
        boolean ret = false;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Removes every row with exactly this path; more than one row can match, since
            // _filepath is not unique.
            db.execSQL("delete from download where _filepath = ?",
                    new String[] { filePath });
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Sets every row with this path to DOWNLOAD_STATE_DOWNING and leaves the sizes alone. Errors
     * are only printed, and the caller gets no result.
     */
    public void setFileDownloading(String filePath) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            ContentValues values = new ContentValues(1);
            values.put(DBConst.DOWNLOAD_STATE, DownFile.DOWNLOAD_STATE_DOWNING);

            db.update("download", values, "_filepath=?",
                    new String[] { filePath });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Tries to empty the device table by dropping it and creating it again; the download table is
     * not touched. If the first statement throws, the second is skipped and the exception is
     * printed.
     */
    public void clearBD() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL(DBConst.DROP_DEVICE_TABLE);
            db.execSQL(DBConst.CREATE_TABLE_DEVICE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
