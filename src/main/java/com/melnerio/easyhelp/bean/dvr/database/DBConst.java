/*
 * Holds the SQLite file name, schema version, table definitions and column names that Database
 * shares.
 */
package com.melnerio.easyhelp.bean.dvr.database;

public class DBConst {
    public static final String DB_NAME = "carcorder.db";
    /**
     * Passed to SQLiteOpenHelper. Raising it makes the helper call Database.onUpgrade when it
     * opens an existing file.
     */
    public static final int DB_VERSION =1;
    /**
     * Each DEVICE_* name below must match the column names written here, because Database finds
     * columns with getColumnIndex on those constants.
     */
    public static final String CREATE_TABLE_DEVICE = "CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "ssid VARCHAR, macAddress VARCHAR,"
            + "password VARCHAR, cap VARCHAR,"
            + "sig INTEGER,type INTEGER,lastLoginTime LONG)";

    public static final String DROP_DEVICE_TABLE = "DROP device";

  
    /**
     * The download columns carry a leading underscore, so the DOWNLOAD_* names carry it too. In
     * both tables _id is the autoincrement key that is read back after an insert.
     */
    public static final String CREATE_TABLE_DOWNLOAD = "CREATE TABLE download("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "_filename VARCHAR,"
            + "_filepath VARCHAR," + "_current_size INTEGER,"
            + "_total_size INTEGER," + "_state INTEGER)";
    
    public final static String DEVICE_ID = "_id";
    public final static String DEVICE_SSID = "ssid";
    public final static String DEVICE_MAC = "macAddress";
    public final static String DEVICE_PASSWORD = "password";
    public final static String DEVICE_CAP = "cap";
    public final static String DEVICE_SIG = "sig";
    public final static String DEVICE_TYPE = "type";
    public final static String DEVICE_LASTLOGINTIME = "lastLoginTime";

    public final static String DOWNLOAD_ID = "_id";
    public final static String DOWNLOAD_FILENAME = "_filename";
    public final static String DOWNLOAD_FILEPATH = "_filepath";
    public final static String DOWNLOAD_CURRENT_SIZE = "_current_size";
    public final static String DOWNLOAD_TOTAL_SIZE = "_total_size";
    public final static String DOWNLOAD_STATE = "_state";

}
