/*
 * Checks, on each start, which members of the user's range-type groups the server lists, and
 * raises Android notifications when a listed member is new or a previously stored one has dropped
 * out. onStartCommand reads the local SQLite tables through DBHelper, picks the range groups with
 * alerts on, and fetchData posts their IDs to the web method with Ion. The XML reply is split into
 * parallel per-row lists, and keys of the form groupID+subUniqueID are compared with the
 * NotifyData table, which carries state from one run to the next. Stored keys missing from the
 * reply yield leave notices; reply keys not yet stored are inserted and may yield arrival notices.
 * The lists are instance fields shared by onStartCommand, getrecordsFromDB and the asynchronous
 * callback, so getrecordsFromDB must run before fetchData.
 */
package com.torvevan.locapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A started, unbound service: each onStartCommand runs one check and returns at once, and the
 * network reply is handled later in the Ion callback.
 */
public class MyService_Range extends Service {
    double longitude;
    double latitude;
    String id;
    String phoneNumber;
    /**
     * Overwritten for each subscriber row in onStartCommand, so it ends as the last row's name;
     * rows naming this username get no leave or arrival notice.
     */
    String username;
    private SQLiteDatabase newDB;
    public static final String URL = "http://location.example/MOBITRACK.ASMX/GetGroupMembersLastRange";
    Location location;
    XMLParser parser;
    public DBHelper dbHelper;
    public static ConnectionDetector cd;
    public static Boolean isInternetPresent = false;
    public static String la;
    public static String lo;
    /**
     * Comma list of group IDs with no spaces, sent as the GroupID request parameter; being static,
     * it is shared by every instance of the class.
     */
    public static String myGroupIDs;
    SQLiteDatabase db;
    ArrayList<String> arriSubscriberID_PK;
    /**
     * Filled by getrecordsFromDB with GroupDetails IDs, then cleared in the callback and reused
     * for NotifyData keys of members who left, with arrGroupName and arriSubscriberID_PK kept at
     * the same indexes.
     */
    ArrayList<String> arrGroupID;
    ArrayList<String> arrGroupName;
    ArrayList<String> arrAlert;
    ArrayList<String> alreadyIn_ID;
    ArrayList<String> alreadyIn_UserName;
    ArrayList<String> alreadyIn_GroupName;
    ArrayList<String> alreadyIn_Flag;
    ArrayList<String> alreadyIn_SubuniqueID;
    /**
     * This list and the ones after it up to groupname, plus datetime, are rebuilt for each reply
     * with one entry per Table element, so index k in each describes the same reply row.
     */
    ArrayList<String> sUsername;
    ArrayList<String> dtLastConnectedDate;
    ArrayList<String> dtLastConnectedTime;
    ArrayList<String> iSubUniqueID;
    ArrayList<String> iSubscriberStatus;
    ArrayList<String> lLatitude;
    ArrayList<String> lLongitude;
    ArrayList<String> iGroupRange;
    ArrayList<String> iGroupID;
    ArrayList<String> G_lLatitude;
    ArrayList<String> G_lLongitude;
    ArrayList<String> Distance;
    ArrayList<String> groupname;
    ArrayList<String> datetime;
    ArrayList<String> notify_ID;
    ArrayList<NotificationManager> notifyM;
    ArrayList<String> notify_Username;
    ArrayList<String> notify_Groupname;
    ArrayList<String> notify_nFlag;
    String userNumer;
    ArrayList<String> myGroups;
    Cursor cursor;
    Date date;
    /**
     * Set true once GroupDetails has any row, and no request is made until it is; nothing in this
     * class sets it back to false.
     */
    boolean data_present = false;
    /**
     * Set true when NotifyData has any row, which lets the leave check run even when the reply
     * lists no member.
     */
    boolean notify_data_present = false;
    ArrayList<Notification> notifications = new ArrayList<Notification>();
    /**
     * Notices collected for one posting loop; it is cleared after the leave notices are posted,
     * before the arrival loop adds to it.
     */
    ArrayList<Notification> pendingNotices;
    @Override
    public void onCreate() {
        // On Android O and later the service runs in the foreground under notification id 2, and
        // the ids used for the posted notices below keep clear of it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // on MyService's channel: MyService creates it before it starts this service
            startForeground(2, new NotificationCompat.Builder(this, MyService.CHANNEL_ID)
                    .setSmallIcon(R.drawable.pin)
                    .setContentTitle("TorveVan")
                    .setContentText("TorveVan updating location...")
                    .build());
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not offered; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Connectivity is checked on each start, and without it no request is made.
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        dbHelper = new DBHelper(getApplicationContext());
        dbHelper.Open();
        // The two probes below only decide whether each table has at least one row; the value read
        // is never used.
        if (dbHelper.checkDataBase()) {
            dbHelper.Open();
            newDB = dbHelper.getWritableDatabase();
            String selectQuery = "SELECT sGroupName FROM " + DBHelper.DATABASE_CREATE_GROUPDETAILS;
            Cursor cur = newDB.rawQuery(selectQuery, null);
            if (cur != null && cur.moveToNext()) {
                data_present = true;
            }
            cur.close();
        }
        if (dbHelper.checkDataBase()) {
            dbHelper.Open();
            newDB = dbHelper.getWritableDatabase();
            String selectQuery = "SELECT nFlag FROM " + DBHelper.DATABASE_TBL_NOTIFYDATA;
            Cursor cur = newDB.rawQuery(selectQuery, null);
            if (cur != null && cur.moveToNext()) {
                notify_data_present = true;
            }
            cur.close();
        }

        // Both conditions are needed because the request body is built from GroupDetails rows, so
        // with none there is nothing to ask the server about.
        if (isInternetPresent && data_present) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            dbHelper.Open();
            Cursor cu = db.rawQuery("SELECT iSubUniqueID, sUsername FROM " + dbHelper.DATABASE_TBL_SUSCRIBERINFO, null);
            if (cu.moveToFirst()) {
                do {
                    // Each subscriber row overwrites userNumer and username; getrecordsFromDB uses
                    // neither and rebuilds the same lists on each pass, so after the loop only the
                    // last row's values remain.
                    userNumer = cu.getString(cu.getColumnIndex("iSubUniqueID"));
                    username = cu.getString(cu.getColumnIndex("sUsername"));
                    System.out.println(userNumer);
                    getrecordsFromDB();
                }
                while (cu.moveToNext());
            }
            cu.close();
            System.out.println(arrGroupID + ", " + arrAlert);
            String groupIDList = "" + arrGroupID;
            // List.toString gives a form like [12, 15]; dropping the first and last character and
            // all whitespace leaves 12,15 for the request.
            myGroupIDs = groupIDList.substring(1, groupIDList.length() - 1).replaceAll("\\s", "");
            System.out.println(myGroupIDs);
            System.out.println("HUHU: " + arrAlert.toString());
            fetchData();
        }
        // START_NOT_STICKY means the system does not restart the service after its process is
        // killed unless a new start request arrives, so each check is driven by whoever starts it.
        return START_NOT_STICKY;
    }



    /**
     * Loads the range groups with alerts on into four parallel lists and copies every NotifyData
     * row into the alreadyIn lists; fresh lists are made on each call, so earlier calls leave
     * nothing behind.
     */
    private void getrecordsFromDB() {
        arrGroupID = new ArrayList<String>();
        arriSubscriberID_PK = new ArrayList<String>();
        arrGroupName = new ArrayList<String>();
        arrAlert = new ArrayList<String>();
        alreadyIn_ID = new ArrayList<String>();
        alreadyIn_UserName = new ArrayList<String>();
        alreadyIn_GroupName = new ArrayList<String>();
        alreadyIn_Flag = new ArrayList<String>();
        alreadyIn_SubuniqueID = new ArrayList<String>();
        db = dbHelper.getReadableDatabase();
        dbHelper.Open();
        // Only groups of type Range with alert set to 1 take part, and their IDs become
        // myGroupIDs.
        Cursor cursor = db.rawQuery("SELECT iGroupID_PK, iSubscriberID_PK, sGroupName, alert FROM GroupDetails WHERE sGroupType='Range' AND alert='1'", null);
        if (cursor.moveToFirst()) {
            do {
                arrGroupID.add(cursor.getString(cursor.getColumnIndex("iGroupID_PK")));
                arriSubscriberID_PK.add(cursor.getString(cursor.getColumnIndex("iSubscriberID_PK")));
                arrGroupName.add(cursor.getString(cursor.getColumnIndex("sGroupName")));
                arrAlert.add(cursor.getString(cursor.getColumnIndex("alert")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        Cursor cursor1 = db.rawQuery("SELECT nGroupID, nSubUniqueID, nUsername, nGroupname, nFlag FROM NotifyData ", null);
        if (cursor1.moveToFirst()) {
            do {
                alreadyIn_ID.add(cursor1.getString(cursor1.getColumnIndex("nGroupID")));
                alreadyIn_SubuniqueID.add(cursor1.getString(cursor1.getColumnIndex("nSubUniqueID")));
                alreadyIn_UserName.add(cursor1.getString(cursor1.getColumnIndex("nUsername")));
                alreadyIn_GroupName.add(cursor1.getString(cursor1.getColumnIndex("nGroupname")));
                alreadyIn_Flag.add(cursor1.getString(cursor1.getColumnIndex("nFlag")));
            } while (cursor1.moveToNext());
        }
        cursor1.close();

    }

    /**
     * Posts myGroupIDs to the web method and handles the XML reply asynchronously; the method
     * returns before the reply arrives, so the fields the callback writes are not ready when it
     * returns.
     */
    private void fetchData() {
        try {
            // This block only formats the current time, parses it back and prints it; nothing it
            // computes is used later.
            Calendar cal = Calendar.getInstance();


            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SS");
            String strDate = sdf.format(cal.getTime());
            System.out.println("Current date in String Format: " + strDate);

            SimpleDateFormat sdf1 = new SimpleDateFormat();
            sdf1.applyPattern("dd/MM/yyyy HH:mm:ss.SS");

            Date date = sdf1.parse(strDate);
            String date1 = sdf1.format(date);


            System.out.println("Current date in Date Format: " + date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date d = new Date();

        System.out.println(d);
        // GroupID is sent as a form body parameter, and the reply is parsed into an XML DOM
        // Document handed to the callback.
        Ion.with(getApplicationContext())
                .load(URL)
                .setBodyParameter("GroupID", myGroupIDs)
                .asDocument()
                .setCallback(new FutureCallback<Document>() {
                    @Override
                    public void onCompleted(Exception e, Document doc) {
                        // A null document means the request or the parse failed; then nothing is
                        // read, written or notified, and the exception is dropped.
                        if (doc != null) {
                            SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyhhmmss");
                            String currentTime = s.format(new Date());
                            System.out.println(currentTime);
                            parser = new XMLParser();
                            // Each Table element is one member-in-group row of the reply, and its
                            // child values go to the same index of every list below.
                            NodeList nl = doc.getElementsByTagName("Table");
                            pendingNotices = new ArrayList<Notification>(nl.getLength());
                            datetime = new ArrayList<String>(nl.getLength());
                            notifyM = new ArrayList<NotificationManager>(nl.getLength());
                            dtLastConnectedDate = new ArrayList<String>(nl.getLength());
                            dtLastConnectedTime = new ArrayList<String>(nl.getLength());
                            iSubUniqueID = new ArrayList<String>(nl.getLength());
                            sUsername = new ArrayList<String>(nl.getLength());
                            iSubscriberStatus = new ArrayList<String>(nl.getLength());
                            lLatitude = new ArrayList<String>(nl.getLength());
                            lLongitude = new ArrayList<String>(nl.getLength());
                            G_lLatitude = new ArrayList<String>(nl.getLength());
                            G_lLongitude = new ArrayList<String>(nl.getLength());
                            iGroupRange = new ArrayList<String>(nl.getLength());
                            iGroupID = new ArrayList<String>(nl.getLength());
                            Distance = new ArrayList<String>(nl.getLength());
                            groupname = new ArrayList<String>(nl.getLength());

                            System.out.println("" + nl.getLength());
                            for (int i = 0; i < nl.getLength(); i++) {
                                Element e1 = (Element) nl.item(i);
                                dtLastConnectedDate.add(parser.getValue(e1, "dtLastConnectedDate").toString());
                                dtLastConnectedTime.add(parser.getValue(e1, "dtLastConnectedTime").toString());

                                iSubUniqueID.add(parser.getValue(e1, "iSubUniqueID").toString());
                                sUsername.add(parser.getValue(e1, "sUsername").toString());
                                iSubscriberStatus.add(parser.getValue(e1, "iSubscriberStatus").toString());
                                lLatitude.add(parser.getValue(e1, "lLatitude").toString());
                                lLongitude.add(parser.getValue(e1, "lLongitude").toString());
                                G_lLatitude.add(parser.getValue(e1, "G_lLatitude").toString());
                                G_lLongitude.add(parser.getValue(e1, "G_lLongitude").toString());
                                iGroupRange.add(parser.getValue(e1, "iGroupRange").toString());
                                iGroupID.add(parser.getValue(e1, "iGroupID_PK").toString());
                                Distance.add(parser.getValue(e1, "Distance").toString());
                                groupname.add(parser.getValue(e1, "sGroupName").toString());
                                datetime.add(parser.getValue(e1, "dtLastTimeConnected").toString());
                            }
                            if (lLatitude != null) {
                                // Shared by every notice built for this reply: the default
                                // notification sound, and a tap that opens the Groups activity.
                                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                Intent intent = new Intent(getApplicationContext(), Groups.class);
                                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                System.out.println("INITIATED");
                                StringBuilder stringBuilder = new StringBuilder();
                                // Builds a comma list of SQL-quoted keys, so group 12 and member 5
                                // give '12+5', and the list ends in a comma; NotifyData.nGroupID
                                // stores the same groupID+subUniqueID form, written by the insert
                                // below, so the two can be matched.
                                for (int k = 0; k < iGroupID.size(); k++) {
                                    String quotedKey = DatabaseUtils.sqlEscapeString(iGroupID.get(k)+"+"+iSubUniqueID.get(k));
                                    stringBuilder.append(quotedKey+",");
                                }
                                try {
                                    // Runs when the reply has members or NotifyData has rows; with
                                    // both empty, no one can have left.
                                    if(stringBuilder.length()>0 || notify_data_present) {

                                        arrGroupID.clear();
                                        arriSubscriberID_PK.clear();
                                        arrGroupName.clear();
                                        // Drops the trailing comma so the IN list is well formed.
                                        if (stringBuilder.length() > 0)
                                            stringBuilder.setLength(stringBuilder.length() - 1);
                                        Cursor cursor = null;
                                        try {

                                            // Selects stored keys absent from this reply, that is,
                                            // members recorded on an earlier run who are no longer
                                            // listed; with no keys the list is empty, which SQLite
                                            // accepts, and every stored row then matches.
                                            cursor = db.rawQuery("SELECT nGroupID, nUsername, nGroupname FROM NotifyData WHERE nGroupID not in ( " + stringBuilder + " )", null);

                                        } catch (Exception e2) {
                                        }
                                        if (cursor.moveToFirst()) {
                                            do {
                                                arrGroupID.add(cursor.getString(cursor.getColumnIndex("nGroupID")));
                                                arrGroupName.add(cursor.getString(cursor.getColumnIndex("nGroupname")));
                                                arriSubscriberID_PK.add(cursor.getString(cursor.getColumnIndex("nUsername")));
                                            }
                                            while (cursor.moveToNext());
                                        }
                                        for (int o = 0; o < arrGroupID.size(); o++) {
                                            String gidphn = arrGroupID.get(o).toString();
                                            String delims = "\\+";
                                            String[] token = gidphn.split(delims);
                                            // Stored keys have the groupID+member form written
                                            // below, so splitting on the plus sign gives two
                                            // tokens; a key without one makes token[1] throw, and
                                            // the catch below then ends the whole leave step.
                                            String groupID = token[0];
                                            String memberNumber = token[1];
                                            // Rows stored under this service's username get no
                                            // leave notice.
                                            if (!arriSubscriberID_PK.get(o).toString().equals(username)) {
                                                    pendingNotices.add(new Notification.Builder(getApplicationContext())
                                                            .setContentTitle("TorveVan")
                                                            .setContentText(arriSubscriberID_PK.get(o).toString() + " has left " + arrGroupName.get(o).toString() + "'s range")
                                                            .setSmallIcon(R.drawable.pin)
                                                            .setContentIntent(pIntent)
                                                            .setSound(soundUri)
                                                            .addAction(0, "Tap to open", pIntent)
                                                            .build());
                                            }
                                        }
                                        // Ids count down from -1; NotificationManager replaces a
                                        // notice posted with the same id, so each run's leave
                                        // notices replace the previous run's at the same positions
                                        // instead of piling up.
                                        for (int i = 0; i < pendingNotices.size(); i++) {
                                            notificationManager.notify(-1 - i, pendingNotices.get(i)); // a run's leave notices: ids below 0
                                        }
                                        pendingNotices.clear();
                                        cursor.close();
                                        // Passes the same quoted key list that selected the
                                        // leavers, now without its trailing comma.
                                        dbHelper.deleteFromNotifyData(stringBuilder.toString());
                                    }
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                                // Second pass over the reply: an unknown key is recorded and may
                                // raise an arrival notice, and a known key is updated with flag 1.
                                for (int k = 0; k < iGroupID.size(); k++) {
                                    Cursor cursor = null;
                                    try {

                                        cursor = db.rawQuery("SELECT nGroupID, nSubUniqueID, nUsername, nGroupname, nFlag FROM NotifyData WHERE nGroupID = ?", new String[]{iGroupID.get(k) + "+" + iSubUniqueID.get(k)});
                                        int d = cursor.getCount();

                                        System.out.println(d);
                                        if (d == 0) {
                                            // The row is inserted before the time check, so the
                                            // member is recorded even when no notice is raised and
                                            // does not count as new on the next run.
                                            dbHelper.insertdata_NotifyData(iGroupID.get(k) + "+" + iSubUniqueID.get(k), "0", sUsername.get(k), groupname.get(k), "0");
                                            if (!sUsername.get(k).toString().equals(username)) {
                                                String string = datetime.get(k).toString();
                                                // The timestamp has a T between date and time and a
                                                // fractional tail; the part before the first dot is
                                                // split at T, so a time part 10:15:30.123 becomes
                                                // 10:15:30, and date and time are rejoined with a
                                                // space to fit inputPattern.
                                                String datetime1 = string.split("\\.")[0];
                                                String arr[] = datetime1.split("T");
                                                String sdate = arr[0];
                                                String stime = arr[1];
                                                String inputPattern = "yyyy-MM-dd HH:mm:ss";
                                                String outputPattern = "dd/MM/yyyy HH:mm";

                                                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                                                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
                                                Date date = null;
                                                String converted = null;
                                                try {
                                                    // If parsing fails, date stays null and c2.setTime
                                                    // below throws; the outer catch logs it and no
                                                    // notice is built for that member, whose row is
                                                    // already inserted.
                                                    date = inputFormat.parse(sdate + " " + stime);
                                                    converted = outputFormat.format(date);
                                                    Log.i("mini", "Converted Date Today:" + converted);
                                                } catch (ParseException e1) {
                                                    e1.printStackTrace();
                                                }

                                                Calendar c1 = Calendar.getInstance();
                                                Calendar c2 = Calendar.getInstance();
                                                c1.setTime(new Date());
                                                c2.setTime(date);

                                                Calendar prevDateTime = Calendar.getInstance();
                                                //current time
                                                prevDateTime.setTime(new Date());
                                                // one hour before the current time
                                                prevDateTime.add(Calendar.HOUR, -1);
                                                // Notifies only when the last connection lies
                                                // strictly between one hour ago and now: 40 minutes
                                                // ago qualifies, while 90 minutes ago or a time
                                                // ahead of now does not.
                                                if ((c1.compareTo(c2) > 0) && (prevDateTime.compareTo(c2) < 0)) {
                                                    pendingNotices.add(new Notification.Builder(getApplicationContext())
                                                            .setContentTitle("TorveVan")
                                                            .setContentText(sUsername.get(k).toString() + " is in " + groupname.get(k).toString() + "'s range")
                                                            .setSmallIcon(R.drawable.pin)
                                                            .setContentIntent(pIntent)
                                                            .setSound(soundUri)
                                                            .addAction(0, "Tap to open", pIntent)
                                                            .build());
                                                }
                                            }
                                        } else {
                                            // An existing key gets flag 1; group and member are
                                            // passed separately here, not as the joined key.
                                            dbHelper.updateTBL_NotifyData(iGroupID.get(k), iSubUniqueID.get(k), "1");
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    cursor.close();
                                }
                                // Unless the leave step threw first, pendingNotices holds only
                                // arrival notices here; as with the leave ids, ids from 3 upward
                                // replace the previous run's notices at the same positions.
                                for (int i = 0; i < pendingNotices.size(); i++) {
                                    notificationManager.notify(i + 3, pendingNotices.get(i)); // its arrival notices: ids above the foreground notification's (2)
                                }
                            }
                        }
                    }
                });

    }
}
