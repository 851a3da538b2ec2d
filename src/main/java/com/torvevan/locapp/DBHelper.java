/*
 * Manages a local SQLite database whose tables hold groups, group members, a temporary user
 * record, subscriber info and notification rows, with insert, update, delete and fetch methods for
 * each. Callers must call Open() before any data method, since each one uses the DB field that
 * Open() fills with a writable database. Fetch methods run a query, copy each cursor row into a
 * new Info object, close the cursor and return the list. Every column is text, so ids,
 * coordinates, flags and dates go in and come out as strings. Tables are created by onCreate only
 * when the database file is new, and onUpgrade changes nothing.
 */
package com.torvevan.locapp;

import Info.Info_EventType;
import Info.Info_GroupDetails;
import Info.Info_GroupUserMapping;
import Info.Info_SuscriberInfo;
import Info.Info_TempData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    public static final String KEY_ROWID = "_id";
    public static final String GroupID = "GroupID";
    public static final String GroupName = "GroupName";
    public static final String GroupDescription = "GroupDescription";
    public static final String GroupType = "GroupType";
    public static final String GroupRange = "GroupRange";
    public static final String GroupLogo = "GroupLogo";
    /**
     * Database file name passed to SQLiteOpenHelper and reused by checkDataBase to find the file
     * on disk.
     */
    public static String DBName = "GroupInfo";
    public static String DATABASE_TABLE_MAIN = "main";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which leaves existing tables
     * unchanged.
     */
    public static final int version = 51;
    /**
     * Static, so each new DBHelper overwrites it, and Open() builds its helper from the context of
     * the most recent instance.
     */
    public static Context currentContext;
    public String DBPath;
    /**
     * Null until Open() runs; every insert, update, delete and fetch method uses it directly.
     */
    public SQLiteDatabase DB;
    private DBHelper mDbhelper;
    /**
     * Table names are kept in these fields and passed as the table argument of insert, update,
     * delete and the query strings.
     */
    public static String DATABASE_CREATE_GROUPDETAILS = "GroupDetails";
    public static String DATABASE_CREATE_TEMPDATA = "TempData";
    public static String DATABASE_TBL_NOTIFYDATA = "NotifyData";
    public static String DATABASE_GROUP_USERMAPPING = "GroupUserMapping";

    public static String DATABASE_TBL_EVENTTYPE = "tbl_EventType";
    public static String DATABASE_TBL_SUSCRIBERINFO = "tbl_SuscriberInfo";


    // USED TO CREATE THE TABLE FOR GROUP DETAILS
    private static final String TBLGroupDetails =
            "create table if not exists GroupDetails(" +
                    "_id integer primary key autoincrement, " +
                    "iGroupID_PK text not null, " +
                    "sGroupName text not null, " +
                    "sGroupDescription text not null, " +
                    "sGroupType text not null, " +
                    "iGroupRange text not null, " +
                    "sGroupImageURL text not null, " +
                    "iSubscriberID_PK text not null, " +
                    "Frequency text not null, " +
                    "rtype text not null, " +
                    "lat text not null, " +
                    "lon text not null, " +
                    "locname text not null, " +
                    "alert text not null)";

    // USED TO CREATE THE TABLE FOR STORING TEMPORARY DATA

    private static final String TBLTempData =
            "create table if not exists TempData(" +
                    "_id integer primary key autoincrement, " +
                    "iSubUniqueID text not null, " +
                    "sUsername text not null, " +
                    "sEmail text not null, " +
                    "sWelcomeScreen text not null, " +
                    "sIsVerified text not null, " +
                    "sVCode text not null " +
                    ")";

    /**
     * Each column is declared not null, so an insert with any null value fails and insert()
     * returns -1 instead of a row id.
     */
    private static final String TBLNotify =
            "create table if not exists NotifyData(" +
                    "_id integer primary key autoincrement, " +
                    "nGroupID text not null, " +
                    "nSubUniqueID text not null, " +
                    "nUsername text not null, " +
                    "nGroupname text not null, " +
                    "nFlag text not null )";



    /**
     * No column is unique, so inserting the same subscriber id twice adds two rows and
     * FetchSuscriberInfo returns both.
     */
    private static final String TBLSubscriberInfo =
            "create table if not exists tbl_SuscriberInfo(" +
                    "_id integer primary key autoincrement, " +
                    "iSubUniqueID text not null, " +
                    "activationCode text not null, " +
                    "sUsername text not null  )";

    /**
     * Nothing stops the same group and subscriber pair from being inserted twice;
     * updateGroupStatus then changes every matching row.
     */
    private static final String TBLGroupUsersMapping =
            "create table if not exists GroupUserMapping(" +
                    "_id integer primary key autoincrement, " +
                    "iGroupID_FK text not null, " +
                    "iSubUniqueID text not null, " +
                    "Status text not null, " +
                    "CreatedDate text not null, " +
                    "UpdatedDate text not null " +
                    ")";
                

    /**
     * Opening no database here; the file is created or opened only when getWritableDatabase runs
     * in Open().
     */
    public DBHelper(Context ctx) {
        super(ctx, DBName, null, version);
        currentContext = ctx;
        this.DBPath = ("/data/data/" + ctx.getPackageName() + "/databases");
    }

    /**
     * Runs only when the database file does not yet exist; the tables declare no foreign keys, so
     * the order of these statements does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TBLSubscriberInfo);
        db.execSQL(TBLGroupDetails);
        db.execSQL(TBLTempData);
        db.execSQL(TBLNotify);
        db.execSQL(TBLGroupUsersMapping);

    }

    /**
     * An empty body keeps existing tables and data as they are when the version number changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public long insertdata_NotifyData(String nGroupID, String nSubUniqueID, String nUsername, String nGroupname, String nFlag) {
        ContentValues initialvalues = new ContentValues();
        initialvalues.put("nGroupID", nGroupID);
        initialvalues.put("nSubUniqueID", nSubUniqueID);
        initialvalues.put("nUsername", nUsername);
        initialvalues.put("nGroupname", nGroupname);
        initialvalues.put("nFlag", nFlag);
        return this.DB.insert(DATABASE_TBL_NOTIFYDATA, null, initialvalues);
    }

    public int updateTBL_NotifyData(String nGroupID,String nSubUniqueID,String nFlag) {
        ContentValues values = new ContentValues();
        values.put("nFlag", nFlag);
        // Rows match when nGroupID equals the group id and subscriber id joined with "+", e.g.
        // "12" and "555" match a row whose nGroupID is "12+555"; returns how many rows changed.
        return this.DB.update(DATABASE_TBL_NOTIFYDATA, values, "nGroupID = ? ", new String[]{nGroupID + "+" + nSubUniqueID});
    }

    public boolean deleteFromNotifyData(String nFlag) {
        boolean result = false;
        // The argument goes straight into the NOT IN list, so it must already be SQL list text,
        // e.g. "'12+555','13+556'"; every row whose nGroupID is not listed is deleted, and the
        // result is true when at least one row was removed.
        result = this.DB.delete(DATABASE_TBL_NOTIFYDATA, "nGroupID not in ( " + nFlag + " )", null) > 0;
        return result;
    }


    /**
     * CREATING A NEW GROUP
     */
    public long insertdata_GroupDetails(String iGroupID_PK, String sGroupName,
                                        String sGroupDescription, String sGroupType,
                                        String iGroupRange,
                                        String sGroupImageURL,
                                        String iSubscriberID_PK,
                                        String Frequency,
                                        String rtype,
                                        String lat,
                                        String lon,
                                        String locname,String alert) {
        // All thirteen values must be non-null to pass the schema; iGroupID_PK is not unique, so a
        // repeated id adds a second row.
        ContentValues initialvalues = new ContentValues();
        initialvalues.put("iGroupID_PK", iGroupID_PK);
        initialvalues.put("sGroupName", sGroupName);
        initialvalues.put("sGroupDescription", sGroupDescription);
        initialvalues.put("sGroupType", sGroupType);
        initialvalues.put("iGroupRange", iGroupRange);
        initialvalues.put("sGroupImageURL", sGroupImageURL);
        initialvalues.put("iSubscriberID_PK", iSubscriberID_PK);
        initialvalues.put("Frequency", Frequency);
        initialvalues.put("rtype", rtype);
        initialvalues.put("lat", lat);
        initialvalues.put("lon", lon);
        initialvalues.put("locname", locname);
        initialvalues.put("alert", alert);

        return this.DB.insert(DATABASE_CREATE_GROUPDETAILS, null, initialvalues);
    }


    /**
     * ADDING USER INFO IN THE TEMPRARAY TABLE
     */
    public long insertdata_TempData(String iSubUniqueID, String sUsername, String sEmail, String sWelcomeScreen, String sIsVerified, String sVCode) {
        ContentValues initialvalues = new ContentValues();
        initialvalues.put("iSubUniqueID", iSubUniqueID);
        initialvalues.put("sUsername", sUsername);
        initialvalues.put("sEmail", sEmail);
        initialvalues.put("sWelcomeScreen", sWelcomeScreen);
        initialvalues.put("sIsVerified", sIsVerified);
        initialvalues.put("sVCode", sVCode);

        return this.DB.insert(DATABASE_CREATE_TEMPDATA, null, initialvalues);
    }

    /**
     * UPDATING THE USER DATA WITH THE NAME
     */
    public int updateTempData(String email, String name) {

        ContentValues values = new ContentValues();
        // Returns the number of rows whose email matches; on any exception it prints it and
        // returns 1, the same value as one updated row.
        int stat = 1;
        try {
            values.put("sUsername", name);
            return this.DB.update(DATABASE_CREATE_TEMPDATA, values, "sEmail = ?", new String[]{email});
        } catch (Exception e) {
            System.out.println(e);
            return stat;
        }
    }

    public int updateTBLGroupDetails(String groupID, String gName, String description, String gLogo) {

        ContentValues values = new ContentValues();

        values.put("sGroupName", gName);
        values.put("sGroupDescription", description);
        values.put("sGroupImageURL", gLogo);

        // Changes only the name, description and image of rows with that group id and returns how
        // many changed; zero means no such group.
        return this.DB.update(DATABASE_CREATE_GROUPDETAILS, values, "iGroupID_PK = ?", new String[]{groupID});

    }


    /**
     * ADDING THE SUBSCRIBER INFO
     */
    public long insertdata_SuscriberInfo(String iSubUniqueID, String activationCode, String sUsername) {
        ContentValues initialvalues = new ContentValues();
        initialvalues.put("iSubUniqueID", iSubUniqueID);
        initialvalues.put("activationCode", activationCode);
        initialvalues.put("sUsername", sUsername);

        return this.DB.insert(DATABASE_TBL_SUSCRIBERINFO, null, initialvalues);
    }

    /**
     * UPDATING THE USER INFO WITH THE NAME
     */
    public int updateSuscriberInfo(String no, String name) {

        ContentValues values = new ContentValues();
        // Same pattern as updateTempData: rows updated on success, 1 after a caught exception.
        int stat = 1;
        try {
            values.put("sUsername", name);
            return this.DB.update(DATABASE_TBL_SUSCRIBERINFO, values, "iSubUniqueID = ?", new String[]{no});
        } catch (Exception e) {
            System.out.println(e);
            return stat;
        }
    }

    /**
     * ADDING A ROW TO THE GROUP USER MAPPING TABLE
     */
    public long insertdata_GroupUserMapping(String iGroupID_FK, String iSubUniqueID, String Status, String dtCreatedDate, String dtUpdatedDate) {
        ContentValues initialvalues = new ContentValues();
        initialvalues.put("iGroupID_FK", iGroupID_FK);
        initialvalues.put("iSubUniqueID", iSubUniqueID);
        initialvalues.put("Status", Status);
        initialvalues.put("CreatedDate", dtCreatedDate);
        initialvalues.put("UpdatedDate", dtUpdatedDate);

        return this.DB.insert(DATABASE_GROUP_USERMAPPING, null, initialvalues);
    }

    /**
     * UPDATING THE USER DATA WITH THE VERIFICATION CODE
     */
    public int updateVCode(String iSubUniqueID, String sVCode) {
        ContentValues values = new ContentValues();
        values.put("sVCode", sVCode);
        // Sets the code on every temporary row with that subscriber id and returns the count
        // changed.
        return this.DB.update(DATABASE_CREATE_TEMPDATA, values, "iSubUniqueID = ?", new String[]{iSubUniqueID});
    }

    /**
     * UPDATING THE STATUS OF A USER IN A GROUP
     */
    public int updateGroupStatus(String groupID, String userNumber, String status) {
        ContentValues values = new ContentValues();
        System.out.println(groupID + ", " + userNumber + ", " + status);
        values.put("Status", status);
        // Both the group id and subscriber id must match, so this changes one member's status in
        // one group.
        return this.DB.update(DATABASE_GROUP_USERMAPPING, values, "iGroupID_FK = ? AND iSubUniqueID = ?", new String[]{groupID, userNumber});
    }

    /**
     * UPDATING THE ALERT OF A GROUP
     */
    public int updateGroupAlert(String groupID, String alert) {
        ContentValues values = new ContentValues();
        values.put("alert", alert);
        // Sets the alert value for every row with that group id and returns how many rows changed.
        return this.DB.update(DATABASE_CREATE_GROUPDETAILS, values, "iGroupID_PK = ?", new String[]{groupID});
    }




    /**
     * USED FOR OPENING THE DATABASE
     */
    public DBHelper Open() throws SQLException {
        // A second helper is built from the static context and its writable database stored in DB;
        // getWritableDatabase creates the file and calls onCreate on first use, so the tables
        // exist once this returns.
        mDbhelper = new DBHelper(currentContext);
        DB = mDbhelper.getWritableDatabase();

        // Returns this, so a caller can write new DBHelper(ctx).Open() and use the result.
        return this;
    }


    /**
     * QUERY TO GET THE GROUP DETAILS LIKE GROUP NAME ETC
     */
    public ArrayList<Info_GroupDetails> FetchGroupDetails(String id) {


        ArrayList<Info_GroupDetails> arr = new ArrayList<Info_GroupDetails>();

        // The id is bound as a parameter; because iGroupID_PK is not unique, the list can hold
        // more than one row for it, or none.
        Cursor c = this.DB.rawQuery("SELECT iGroupID_PK, sGroupName, sGroupDescription, sGroupType, iGroupRange, sGroupImageURL, iSubscriberID_PK,Frequency, rtype, lat, lon, locname, alert FROM " + DATABASE_CREATE_GROUPDETAILS + " where iGroupID_PK = ?", new String[]{id});

        if (c != null) {
            // An empty result leaves moveToFirst false, so the method returns an empty list.
            if (c.moveToFirst()) {
                do {
                    Info_GroupDetails info = new Info_GroupDetails();

                    info.iGroupID_PK = c.getString(c.getColumnIndex("iGroupID_PK"));
                    info.sGroupName = c.getString(c
                            .getColumnIndex("sGroupName"));
                    info.sGroupDescription = c.getString(c
                            .getColumnIndex("sGroupDescription"));

                    info.sGroupType = c.getString(c
                            .getColumnIndex("sGroupType"));

                    info.iGroupRange = c.getString(c
                            .getColumnIndex("iGroupRange"));
                    info.sGroupImageURL = c.getString(c
                            .getColumnIndex("sGroupImageURL"));
                    info.iSubscriberID_PK = c.getString(c
                            .getColumnIndex("iSubscriberID_PK"));
                    info.Frequency = c.getString(c
                            .getColumnIndex("Frequency"));

                    info.rtype = c.getString(c
                            .getColumnIndex("rtype"));
                    info.lat = c.getString(c
                            .getColumnIndex("lat"));
                    info.lon = c.getString(c
                            .getColumnIndex("lon"));
                    info.locname = c.getString(c
                            .getColumnIndex("locname"));
                    info.alert = c.getString(c
                            .getColumnIndex("alert"));

                    arr.add(info);
                } while (c.moveToNext());
            }
        }
        // Closed after the loop so the cursor is released even when no rows matched.
        c.close();
        return arr;
    }

    /**
     * QUERY TO GET THE GROUP USER MAPPING TABLE
     */
    public ArrayList<Info_GroupUserMapping> FetchGroupUserMapping() {
        ArrayList<Info_GroupUserMapping> arr = new ArrayList<Info_GroupUserMapping>();

        Cursor c = this.DB.rawQuery("SELECT iGroupID_FK, iSubUniqueID, CreatedDate, UpdatedDate FROM " + DATABASE_GROUP_USERMAPPING, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Info_GroupUserMapping info = new Info_GroupUserMapping();

                    // The mapping table's iGroupID_FK column is stored in the object's iGroupID_PK
                    // field.
                    info.iGroupID_PK = c.getString(c.getColumnIndex("iGroupID_FK"));
                    info.iSubUniqueID = c.getString(c
                            .getColumnIndex("iSubUniqueID"));
                    info.CreatedDate = c.getString(c
                            .getColumnIndex("CreatedDate"));
                    info.UpdatedDate = c.getString(c
                            .getColumnIndex("UpdatedDate"));
                    arr.add(info);
                } while (c.moveToNext());
            }
        }
        c.close();
        return arr;
    }

    /**
     * QUERY TO GET THE SUBSCRIBER INFO
     */
    public ArrayList<Info_SuscriberInfo> FetchSuscriberInfo() {
        ArrayList<Info_SuscriberInfo> arr = new ArrayList<Info_SuscriberInfo>();

        // Reads every subscriber row with no filter, in the order SQLite returns them.
        Cursor c = this.DB.rawQuery("SELECT iSubUniqueID, activationCode, sUsername FROM " + DATABASE_TBL_SUSCRIBERINFO, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Info_SuscriberInfo info = new Info_SuscriberInfo();

                    info.iSubUniqueID = c.getString(c.getColumnIndex("iSubUniqueID"));
                    info.activationCode = c.getString(c
                            .getColumnIndex("activationCode"));
                    info.sUsername = c.getString(c
                            .getColumnIndex("sUsername"));
                    arr.add(info);
                } while (c.moveToNext());
            }
        }
        c.close();
        return arr;
    }

    public ArrayList<Info_EventType> FetchEventType() {
        ArrayList<Info_EventType> arr = new ArrayList<Info_EventType>();

        // Reads every row of the event type table as an id and a type name.
        Cursor c = this.DB.rawQuery("SELECT EventType_ID_PK, TypeName FROM " + DATABASE_TBL_EVENTTYPE, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Info_EventType info = new Info_EventType();

                    info.EventType_ID_PK = c.getString(c.getColumnIndex("EventType_ID_PK"));
                    info.TypeName = c.getString(c
                            .getColumnIndex("TypeName"));
                    arr.add(info);
                } while (c.moveToNext());
            }
        }
        c.close();
        return arr;
    }

    /**
     * QUERY TO GET THE INFORMAION OF THE TEMPRARORY DATA
     */
    public ArrayList<Info_TempData> FetchTempData() {
        ArrayList<Info_TempData> arr = new ArrayList<Info_TempData>();

        // sVCode is not selected, so the returned objects carry no verification code.
        Cursor c = this.DB.rawQuery("SELECT iSubUniqueID, sUsername, sEmail, sWelcomeScreen, sIsVerified FROM " + DATABASE_CREATE_TEMPDATA, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Info_TempData info = new Info_TempData();

                    info.iSubUniqueID = c.getString(c.getColumnIndex("iSubUniqueID"));
                    info.sUsername = c.getString(c.getColumnIndex("sUsername"));
                    info.sEmail = c.getString(c.getColumnIndex("sEmail"));
                    info.sWelcomeScreen = c.getString(c.getColumnIndex("sWelcomeScreen"));
                    info.sIsVerified = c.getString(c.getColumnIndex("sIsVerified"));
                    arr.add(info);
                } while (c.moveToNext());
            }
        }
        c.close();
        return arr;
    }

    public boolean checkDataBase() {
        boolean checkdb = false;
        try {
            //Creating the path of the database file on the device
            String myPath = currentContext.getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator + DBName;
            File dbfile = new File(myPath);

            // Only checks that the file exists; it does not open it or check its tables.
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {
            // database doesn't exist yet.
            System.out.println("Database doesn't exist");
        }
        return checkdb;
    }

    public boolean deleteIdfromGroupDetail(int id) {
        boolean result = false;
        // The id is appended as a number; the column has text affinity, so SQLite compares it as
        // text, and 12 matches a stored "12" but not "012". Returns true when any row was deleted.
        result = this.DB.delete(DATABASE_CREATE_GROUPDETAILS, "iGroupID_PK=" + id, null) > 0;

        return result;
    }

}
