/*
 * Runs as a short-lived foreground service that compares the members the server returns for the
 * user's alert-enabled Range groups against the NotifyData table, and posts notifications for
 * members who newly appear or who drop out of that list. onStartCommand shows the foreground
 * notification, then, on a worker thread, checks connectivity and the local tables, loads the
 * group IDs through getrecordsFromDB and hands them to fetchData as a comma-joined list. fetchData
 * posts that list with Ion and, in the asynchronous callback, parses each returned Table element
 * into index-aligned lists. It then raises leave notices for stored keys the server no longer
 * returns and arrival notices for new keys, and stops the service. Shared fields carry state from
 * the worker thread into the callback, so fetchData must run only after getrecordsFromDB has set
 * db and the group lists.
 */
package com.jalnevik.locate_my_family;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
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

public class MyService_Range extends Service {
    /**
     * Static, so every instance shares it; the worker thread sets it from ConnectionDetector, and
     * it gates the whole network fetch.
     */
    public static Boolean isInternetPresent = false;
    double latitude;    // latitude
    double longitude;
    String phoneNumber;
    Location location; // location
    private SQLiteDatabase newDB;
    ArrayList<String> myGroups;
    public DBHelper dbHelper;
    public static ConnectionDetector cd;
    XMLParser parser;
    Cursor cursor;
    /**
     * Readable database set by getrecordsFromDB and reused by the fetchData callback for its
     * NotifyData queries; the local db inside run() shadows this name and does not set it.
     */
    SQLiteDatabase db;

    Date date;

    /**
     * Per-response lists rebuilt in each fetchData callback, one entry per Table element, so index
     * k refers to the same member row in every one of them.
     */
    ArrayList<String> dtLastConnectedDate;
    ArrayList<String> dtLastConnectedTime;
    ArrayList<String> iSubUniqueID;
    ArrayList<String> sUsername;
    ArrayList<String> iSubscriberStatus;
    ArrayList<String> lLatitude;
    ArrayList<String> lLongitude;
    ArrayList<String> G_lLatitude;
    ArrayList<String> G_lLongitude;
    ArrayList<String> iGroupRange;
    ArrayList<String> iGroupID;
    ArrayList<String> Distance;
    ArrayList<String> notify_Username ;
    ArrayList<String> notify_ID;
    ArrayList<String> notify_Groupname ;
    ArrayList<String> groupname;
    /**
     * Before the fetch, these lists hold the alert-enabled Range groups from GroupDetails. In the
     * callback they are cleared and refilled with the NotifyData rows that are missing from the
     * response.
     */
    ArrayList<String> arrGroupID;
    ArrayList<String> arrGroupName;
    ArrayList<String> notify_nFlag ;
    /**
     * Set true once GroupDetails returns at least one row; nothing shown resets it to false.
     */
    boolean data_present =false;
    /**
     * Set true once NotifyData holds at least one row, which lets the leave check run even when
     * the server returns no members.
     */
    boolean notify_data_present =false;
    /**
     * Collects the notifications built for one batch; it is cleared after the leave batch so the
     * arrival batch starts empty.
     */
    ArrayList<Notification> pendingNotices;
    ArrayList<NotificationManager> notifyM;
    /**
     * Snapshot of every NotifyData row, one list per column, taken by getrecordsFromDB.
     */
    ArrayList<String>alreadyIn_ID;
    ArrayList<String>alreadyIn_UserName;
    ArrayList<String>alreadyIn_GroupName;
    ArrayList<String>alreadyIn_Flag;
    ArrayList<String> alreadyIn_SubuniqueID;
    /**
     * Holds iSubscriberID_PK from GroupDetails at first, then nUsername values in the callback,
     * where each is compared with username.
     */
    ArrayList<String> arriSubscriberID_PK;
    ArrayList<String> arrAlert;
    String userNumer;
    ArrayList<Notification> notifications = new ArrayList<Notification>();
    ArrayList<String> datetime;
    /**
     * Comma-joined group IDs without spaces, for example "3,7,12", sent as the GroupID body
     * parameter.
     */
    public static String myGroupIDs;
    public static String la;
    public static String lo;

    String id;

    /**
     * sUsername of the last subscriber row read; used to suppress notifications about this
     * device's own user.
     */
    String username;

    // URL to get xml documents
    public static final String URL = "http://api.example/MOBITRACK.ASMX/GetGroupMembersLastRange";

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        Log.d("MyService_Range", "My foreground service onCreate().");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent skips all work, including startForeground.
        if(intent != null){

            // Goes foreground before the worker thread starts any database or network work.
            startForegroundService();

            // Runs the database reads and the connectivity check off the main thread; the request
            // itself is asynchronous through Ion, so this thread ends once fetchData has queued
            // it.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // creating connection detector class instance
                    cd = new ConnectionDetector(getApplicationContext());

                    // get Internet status
                    isInternetPresent = cd.isConnectingToInternet();

                    // Creating Database
                    dbHelper =new DBHelper(getApplicationContext());
                    dbHelper.Open();

                    // Any row in the table named by DBHelper.DATABASE_CREATE_GROUPDETAILS marks
                    // that group data exists.
                    if(dbHelper.checkDataBase()){
                        dbHelper.Open();
                        newDB = dbHelper.getWritableDatabase();

                        Cursor cur = newDB.rawQuery("SELECT sGroupName FROM " + DBHelper.DATABASE_CREATE_GROUPDETAILS, null);
                        if (cur != null) {
                            if (cur.moveToNext()) {
                                data_present=true;
                            }
                        }
                        cur.close();
                    }

                    if(dbHelper.checkDataBase()){
                        dbHelper.Open();
                        newDB = dbHelper.getWritableDatabase();

                        Cursor cur = newDB.rawQuery("SELECT nFlag FROM " + DBHelper.DATABASE_TBL_NOTIFYDATA, null);
                        if (cur != null) {
                            if (cur.moveToNext()) {
                                notify_data_present=true;
                            }
                        }
                        cur.close();
                    }

                    // With no connection or no group rows, the service stops at once and posts
                    // nothing.
                    if (isInternetPresent){
                        if(data_present){
                            SQLiteDatabase db = dbHelper.getReadableDatabase();
                            dbHelper.Open();
                            Cursor cu = db.rawQuery("SELECT iSubUniqueID, sUsername FROM " + DBHelper.DATABASE_TBL_SUSCRIBERINFO, null);

                            // getrecordsFromDB does not read userNumer and rebuilds its lists on
                            // each call, so after the loop the lists reflect a single read, and
                            // userNumer and username hold the last subscriber row's values.
                            if (cu.moveToFirst()) {
                                do {
                                    userNumer=cu.getString(cu.getColumnIndex("iSubUniqueID"));
                                    username = cu.getString(cu.getColumnIndex("sUsername"));
                                    System.out.println(userNumer);
                                    getrecordsFromDB();
                                }while (cu.moveToNext());
                            }
                            cu.close();

                            System.out.println(arrGroupID+", "+arrAlert);
                            // ArrayList.toString gives "[3, 7, 12]"; the substring drops the
                            // brackets to give "3, 7, 12", and removing whitespace gives "3,7,12".
                            // An empty list gives "[]" and so "".
                            String groupIDList = ""+arrGroupID;
                            myGroupIDs = groupIDList.substring(1, groupIDList.length() - 1);
                            myGroupIDs = myGroupIDs.replaceAll("\\s","");
                            System.out.println(myGroupIDs);
                            System.out.println("HUHU: "+arrAlert.toString());
                            // Returns as soon as the request is queued; everything after it
                            // happens in the callback.
                            fetchData();
                        }
                        else
                            stopForegroundService();
                    }
                    else {
                        stopForegroundService();
                    }
                }
            }
            ).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reallocates all nine lists on every call, so repeated calls replace the data instead of
     * adding to it; it also leaves the field db set for the later callback.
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

        //Checking if group is Range type and has alerts on
            dbHelper.Open();
            // Selects only groups whose type is 'Range' and whose alert is '1'. Each row appends
            // to all four lists, which keeps them index-aligned.
            Cursor cursor=db.rawQuery("SELECT iGroupID_PK, iSubscriberID_PK, sGroupName, alert FROM GroupDetails WHERE sGroupType='Range' AND alert='1'",null);
            if (cursor.moveToFirst()) {
                do {
                    arrGroupID.add(cursor.getString(cursor.getColumnIndex("iGroupID_PK")));
                    arriSubscriberID_PK.add(cursor.getString(cursor.getColumnIndex("iSubscriberID_PK")));
                    arrGroupName.add(cursor.getString(cursor.getColumnIndex("sGroupName")));
                    arrAlert.add(cursor.getString(cursor.getColumnIndex("alert")));
                } while (cursor.moveToNext());
            }
            cursor.close();

        //Getting Notification Data
            Cursor cursor1=db.rawQuery("SELECT nGroupID, nSubUniqueID, nUsername, nGroupname, nFlag FROM NotifyData ",null);
            // nGroupID holds the combined key "group+member" in the form fetchData writes it.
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
     * The first block formats the current time, parses it back and formats it again only to log
     * it; nothing it computes is kept.
     */
    private void fetchData() {
        /*----------------  DATETIME   -----------------------*/
        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SS");
            String strDate = sdf.format(cal.getTime());
            System.out.println("Current date in String Format: "+strDate);

            SimpleDateFormat sdf1 = new SimpleDateFormat();
            sdf1.applyPattern("dd/MM/yyyy HH:mm:ss.SS");
            Date date = sdf1.parse(strDate);
            String date1 = sdf1.format(date);
            System.out.println("Current date in Date Format: "+date1);
        }
        catch (ParseException e) {e.printStackTrace();}

        Date d = new Date();
        System.out.println(d);
        // An error passed to the callback is not inspected; a null result alone stops the service.
        Ion.with(getApplicationContext())
                .load(URL)
                .setBodyParameter("GroupID", myGroupIDs)
                .asDocument()
                .setCallback(new FutureCallback<Document>() {
                    @Override
                    public void onCompleted(Exception e, Document result) {
                        if (result != null) {

                            // Current DATE
                            String pattern = "ddMMyyyyhhmmss";
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

                            // todays_date is only printed.
                            String todays_date = simpleDateFormat.format(new Date());
                            System.out.println(todays_date);

                            parser = new XMLParser();

                            // Set the NodeList element equal to the node List from parsing the url content.
                            NodeList nl = result.getElementsByTagName("Table");

                            // Every list is allocated fresh with the Table count as its capacity,
                            // so values left from a previous run cannot leak in.
                            pendingNotices = new ArrayList<Notification>(nl.getLength());
                            datetime = new ArrayList<String>(nl.getLength());
                            notifyM = new ArrayList<NotificationManager>(nl.getLength());

                            dtLastConnectedDate = new ArrayList<String> (nl.getLength());
                            dtLastConnectedTime = new ArrayList<String> (nl.getLength());
                            iSubUniqueID = new ArrayList<String> (nl.getLength());
                            sUsername = new ArrayList<String> (nl.getLength());
                            iSubscriberStatus = new ArrayList<String> (nl.getLength());
                            lLatitude = new ArrayList<String> (nl.getLength());
                            lLongitude = new ArrayList<String> (nl.getLength());
                            G_lLatitude = new ArrayList<String> (nl.getLength());
                            G_lLongitude = new ArrayList<String> (nl.getLength());
                            iGroupRange = new ArrayList<String> (nl.getLength());
                            iGroupID = new ArrayList<String> (nl.getLength());
                            Distance = new ArrayList<String> (nl.getLength());
                            groupname = new ArrayList<String> (nl.getLength());

                            System.out.println(""+nl.getLength());
                            // Each Table element adds exactly one entry to every list, so one
                            // index names the same row everywhere. datetime takes its value from
                            // dtLastTimeConnected.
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

                            //checking for notifying
                            if(lLatitude!=null){
                                // All notices share the default notification sound and a
                                // PendingIntent that opens Groups.
                                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                Intent intent = new Intent(getApplicationContext(), Groups.class);
                                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                                System.out.println("INITIATED");

                                StringBuilder stringBuilder = new StringBuilder();

                                //MULTIPLE
                                for (int k=0; k<iGroupID.size(); k++){
                                    // Builds the same key format stored in nGroupID, quoted for
                                    // SQL: group "12" and member "555" give '12+555'.
                                    String quotedKey = DatabaseUtils.sqlEscapeString(iGroupID.get(k)+"+"+iSubUniqueID.get(k));
                                    stringBuilder.append(quotedKey+ "," );
                                }

                                try{
                                    // Runs when the response had members or when NotifyData
                                    // already has rows.
                                    if(stringBuilder.length()>0 || notify_data_present) {
                                        arrGroupID.clear();
                                        arriSubscriberID_PK.clear();
                                        arrGroupName.clear();

                                        // Drops the trailing comma: "'12+555','12+777'," becomes
                                        // "'12+555','12+777'".
                                        if(stringBuilder.length()>0)
                                            stringBuilder.setLength(stringBuilder.length() - 1);

                                        Cursor cursor = null;
                                        try {
                                            // Finds stored keys that the current response does not
                                            // contain, meaning members recorded earlier whom the
                                            // server no longer returns; each one becomes a "has
                                            // left" notice.
                                            cursor = db.rawQuery("SELECT nGroupID, nUsername, nGroupname FROM NotifyData WHERE nGroupID not in ( "+ stringBuilder +" )",null);
                                        }catch (Exception e4){
                                            stopForegroundService();
                                        }
                                        // Into arriSubscriberID_PK this step puts nUsername
                                        // values, not subscriber IDs.
                                        if(cursor.moveToFirst()) {
                                            do {
                                                arrGroupID.add(cursor.getString(cursor.getColumnIndex("nGroupID")));
                                                arrGroupName.add(cursor.getString(cursor.getColumnIndex("nGroupname")));
                                                arriSubscriberID_PK.add(cursor.getString(cursor.getColumnIndex("nUsername")));
                                            } while(cursor.moveToNext());
                                        }
                                        for (int o=0; o< arrGroupID.size(); o++){
                                            String gidphn = arrGroupID.get(o).toString();
                                            // The '+' is escaped because split takes a regex:
                                            // "12+555" gives ["12", "555"].
                                            String[] separated = gidphn.split("\\+");
                                            String groupID = separated[0];
                                            String memberNumber = separated[1];

                                            // No notice is built about the device's own user.
                                            if (!arriSubscriberID_PK.get(o).toString().equals(username)){
                                                    pendingNotices.add(new Notification.Builder(getApplicationContext())
                                                            .setContentTitle("Locate My Family")
                                                            .setContentText(arriSubscriberID_PK.get(o).toString()+" has left "+arrGroupName.get(o).toString()+"'s range")
                                                            .setSmallIcon(R.drawable.pin)
                                                            .setContentIntent(pIntent)
                                                            .setSound(soundUri)
                                                            .addAction(0, "Tap to open", pIntent).build());
                                            }
                                        }

                                        for(int i=0; i<pendingNotices.size(); i++){
                                            // Posting again with the same id replaces the earlier
                                            // notification, so each run's leave notices take over
                                            // the slots -1, -2 and so on without touching the
                                            // foreground id 1 or the arrival ids.
                                            notificationManager.notify(-1 - i, pendingNotices.get(i)); // a run's leave notices: ids below 0
                                        }
                                        pendingNotices.clear();

                                        cursor.close();
                                        // Passes the same quoted key list to deleteFromNotifyData.
                                        dbHelper.deleteFromNotifyData(stringBuilder.toString());
                                    }
                                }
                                catch (Exception ea){
                                    ea.printStackTrace();
                                    stopForegroundService();
                                }



                                //SINGLE MEMBER TRACKING LOOP
                                for (int k=0; k<iGroupID.size(); k++){
                                // Looks up each returned member by its combined "group+member"
                                // key, bound as a parameter.
                                Cursor cursor2 = null;
                                try
                                {
                                    cursor2 = db.rawQuery("SELECT nGroupID, nSubUniqueID, nUsername, nGroupname, nFlag FROM NotifyData WHERE nGroupID = ?",
                                            new String[]{iGroupID.get(k)+"+"+iSubUniqueID.get(k)});
                                    int d = cursor2.getCount();
                                    System.out.println(d);
                                    // A key with no stored row is a newly seen member. It is
                                    // recorded with flag "0" whether or not a notice follows, so
                                    // later runs take the update branch for it instead.
                                    if(d==0) {
                                        dbHelper.insertdata_NotifyData( iGroupID.get(k)+"+"+iSubUniqueID.get(k) , "0", sUsername.get(k), groupname.get(k), "0");
                                        if (!sUsername.get(k).toString().equals(username)){
                                            // Expects a server time shaped like date, 'T', time,
                                            // '.', fraction: splitting on '.' drops the fraction,
                                            // splitting on 'T' separates date from time, and the
                                            // two are rejoined with a space to match inputPattern.
                                            String[] output = datetime.get(k).toString().split("\\.");
                                            String[] out = output[0].split("T");
                                            String sdate = out[0];
                                            String stime = out[1];

                                            String inputPattern = "yyyy-MM-dd HH:mm:ss";
                                            String outputPattern = "dd/MM/yyyy HH:mm";
                                            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                                            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                                            Date out_date = null;
                                            String converted = null;

                                            try {
                                                out_date = inputFormat.parse(sdate+" "+stime);
                                                // converted is only logged; the comparison below
                                                // uses out_date.
                                                converted = outputFormat.format(out_date);
                                                Log.i("mini", "Converted Date Today:"+converted);

                                            } catch (ParseException e2) {
                                                e2.printStackTrace();
                                                stopForegroundService();
                                            }

                                            Calendar c1 = Calendar.getInstance();
                                            Calendar c2 = Calendar.getInstance();
                                            c1.setTime(new Date());             //today's date

                                            c2.setTime(out_date);               //date from server

                                            Calendar prevDateTime = Calendar.getInstance();
                                            prevDateTime.setTime(new Date());
                                            // Gives the time one hour before now.
                                            prevDateTime.add(Calendar.HOUR, -1);

                                            // Notifies only if the server time falls strictly
                                            // between an hour ago and now. With now at 14:30, a
                                            // time of 13:45 passes because it is after 13:30 and
                                            // before 14:30; 13:15 fails, and that member's row is
                                            // still inserted.
                                            if(c1.compareTo(c2) > 0 && prevDateTime.compareTo(c2) < 0) {
                                                pendingNotices.add(new Notification.Builder(getApplicationContext())
                                                        .setContentTitle("Locate My Family")
                                                        .setContentText(sUsername.get(k).toString()+" is in "+groupname.get(k).toString()+"'s range")
                                                        .setSmallIcon(R.drawable.pin)
                                                        .setContentIntent(pIntent)
                                                        .setSound(soundUri)
                                                        .addAction(0, "Tap to open", pIntent).build());
                                            }
                                        }
                                    }
                                    else{
                                        // An existing key gets flag "1", with the group ID and
                                        // member ID passed separately, not as the combined key.
                                        dbHelper.updateTBL_NotifyData(iGroupID.get(k), iSubUniqueID.get(k),"1");
                                    }
                                }
                                catch (Exception ee){
                                    ee.printStackTrace();
                                    stopForegroundService();
                                }
                                cursor2.close();
                                }

                                for(int i=0; i<pendingNotices.size(); i++){
                                    // Arrival ids start at 2, which keeps them apart from the
                                    // foreground notification's id 1 and from the negative leave
                                    // ids.
                                    notificationManager.notify(i + 2, pendingNotices.get(i)); // its arrival notices: ids above the foreground notification's (1)
                                }
                                // One pass per start: once the notices are posted the service
                                // stops, so any further check needs another start.
                                stopForegroundService();
                            }else
                                stopForegroundService();
                        } else
                            stopForegroundService();
                    }
                });
    }

    /**
     * On Android O and later the channel is created before startForeground, even though the
     * notification was built first; this ensures the channel exists when the notification is
     * shown.
     */
    private void startForegroundService()
    {
        Log.d("MyService", "Start foreground service.");

        // Create notification default intent.
        Intent intent = new Intent();
        // An empty Intent serves as both the content intent and the full-screen intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // create notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, MyService.CHANNEL_ID)
                .setSmallIcon(R.drawable.pin)
                .setContentText("Locate My Family updating location...")
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.torvevan))
                .setFullScreenIntent(pendingIntent, true)
                .setTicker("TICKER")
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(MyService.CHANNEL_ID, "default_channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Locate My Family update location channel");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        // start foreground service
        startForeground(1, notification);
    }

    /**
     * Removes notification 1 and stops the service. It is called from the worker thread and from
     * the callback on each path that ends a pass.
     */
    private void stopForegroundService()
    {
        Log.d("My Service", "Stop foreground service.");

        // Stop foreground service and remove the notification.
        stopForeground(true);

        // Stop the foreground service.
        stopSelf();
    }
}
