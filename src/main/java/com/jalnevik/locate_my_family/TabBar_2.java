/*
 * Shows one group member's screen. A custom action bar carries the member's name and picture, a
 * refresh button and a drawer toggle; a right-side drawer lists the group's members; and when
 * connected, a tab host holds Inside_groupname_Map and Inside_groupname. Member data sits in
 * static lists on LocationView_map that are read by the same index: sUsername, userStatus,
 * iSubUniqueID and sSuscriberImage. Choosing a different member copies that index's entries into
 * LocationView_map's current-member fields and starts a new TabBar_2, whose onCreate reads them
 * back. Without a connection, a non-cancelable dialog offers Close or Retry, and an exception
 * inside the main try block sends the user to Groups.
 */
package com.jalnevik.locate_my_family;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class TabBar_2 extends TabActivity implements TabHost.OnTabChangeListener 
{
	TabHost tabHost;
	public static String pNumber;
	ImageView iv;
	public static ArrayList<String> sUsername,iGroupID_FK,iSubUniqueID,locationName,lastDateConnected,lastTimeConnected,userStatus;
	public static Boolean isDrawerOpen=false;
	XMLParser parser;
	public static Boolean isInternetPresent = false;
	public static ConnectionDetector cd;
	public static final String URL_status = "http://location.example/MOBITRACK.ASMX/UpdateSubscriberGroupStatus";
	NavigationDrawerFragment drawerFragment;
	private ListView lv;
	/**
	 * These are static, so they always point at the views of the most recently created TabBar_2;
	 * onCreate reassigns them and starts them invisible.
	 */
	public static LinearLayout ll_mc,ll_locView;
	Button drawer,btnMsg,btnCall;
	TextView users;
	public static TextView tvDetails;
	/**
	 * Status of the member last picked in the drawer list, taken from LocationView_map.userStatus
	 * at the same position.
	 */
	public static String userSt;
	
	/**
	 * An instance field, so it starts false in every new activity object; only recreate() on this
	 * object sets it.
	 */
	Boolean recreated=false;
	@Override
    protected void onStart()
    {
        super.onStart();
        System.out.println("start");
        if(recreated)
        {
        }         
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override 
	public void recreate()
	{   
	    // super.recreate() tears this activity down and builds it again through a fresh instance
	    // and onCreate.
	    super.recreate(); 
	    System.out.println("recreated");
	    recreated=true;
	} 
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		System.out.println("restart");
	}
	String path;
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if(recreated)
		{
			// When this branch runs, the launching intent must carry extras, since getExtras() is
			// used unchecked outside the try.
			Bundle b= getIntent().getExtras();
			String name=b.getString("name");
			System.out.println(name);
		}
		
		setContentView(R.layout.activity_tab_bar_2);
		ll_locView=(LinearLayout) findViewById(R.id.ll_locView);
		ll_locView.setVisibility(View.INVISIBLE);
		tvDetails=(TextView) findViewById(R.id.tvDetails);
		tvDetails.setVisibility(View.INVISIBLE);
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		ActionBar actionBar = this.getActionBar();

		actionBar.setCustomView(R.layout.actionbar_view);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);


		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.actionbar_view, null);
		
		try
		{
			
			users=(TextView)mCustomView.findViewById(R.id.tvuser);
			// The action bar title shows LocationView_map.username, the member whose screen this
			// is.
			users.setText(LocationView_map.username);
			
			lv=(ListView) findViewById(R.id.listView);
			// Adapter positions match indexes into LocationView_map's parallel lists, which the
			// click handler below relies on.
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text,LocationView_map.sUsername);
			lv.setAdapter(arrayAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,int i, long l) 
				{

					System.out.println(LocationView_map.username);
					System.out.println(adapterView.getItemAtPosition(i).toString());
					
					// An entry whose text is exactly "My Groups" opens Groups instead of selecting
					// a member.
					if(adapterView.getItemAtPosition(i).toString().equals("My Groups"))
					{
						Intent in=new Intent(getApplicationContext(),Groups.class);
						startActivity(in);
						}
					else
					{
					// Tapping the member already shown does nothing. Otherwise, for example,
					// position 2 sets pNumber to iSubUniqueID.get(2), ind to 2 and callNo to
					// "tel:" plus that number.
					if(!LocationView_map.username.equals(adapterView.getItemAtPosition(i).toString()))
					{
						userSt=LocationView_map.userStatus.get(i);
						LocationView_map.pNumber=LocationView_map.iSubUniqueID.get(i);
						System.out.println(LocationView_map.pNumber);
						LocationView_map.ind=i;
						LocationView_map.username=LocationView_map.sUsername.get(i);
						System.out.println(LocationView_map.username);
						LocationView_map.userimage=LocationView_map.sSuscriberImage.get(i);
						LocationView_map.callNo="tel:"+LocationView_map.pNumber;
						// A new TabBar_2 is stacked on top with the picked name as the "name"
						// extra; this one is not finished.
						Intent in=new Intent(getApplicationContext(),TabBar_2.class);
						in.putExtra("name", adapterView.getItemAtPosition(i).toString());
						startActivity(in);
					}
					}
				}
			});
			drawerFragment = (NavigationDrawerFragment)getFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
			// The layout must contain both the drawer fragment and drawer_layout; setUp links the
			// fragment to that DrawerLayout.
			drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
			Button mg=(Button) findViewById(R.id.btnMyGroup);
			mg.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent in=new Intent(getApplicationContext(),Groups.class);
					startActivity(in);
				}
			});
			Button manageGroupButton=(Button) findViewById(R.id.manageGroup);
			// A null group_Admin throws here and is caught, which sends the user to Groups.
			if(Groups.group_Admin.equals("Group Admin"))
			{
				 
				 manageGroupButton.setOnClickListener(new View.OnClickListener() 
				 {  
					 @Override
					 public void onClick(View v) 
					 {
						 Intent in=new Intent(getApplicationContext(),ManageActivity.class);
						 startActivity(in);
					 }
				 }); 
			}
			else
			{
				manageGroupButton.setOnClickListener(new View.OnClickListener() 
				{   
					 
					@Override
					public void onClick(View v) 
					{
						Intent in=new Intent(getApplicationContext(),ManageActivity.class);
					 	startActivity(in);
				 	}
				});
			}
			iv = (ImageView) mCustomView.findViewById(R.id.imageView1);
			// An empty image name, or a file that does not exist under the Users folder, falls
			// back to the bundled ceo drawable.
			if(!LocationView_map.userimage.toString().equals(""))
			{
				path = (Environment.getExternalStorageDirectory()+ "/TorveVan/Users/" + LocationView_map.userimage);
				File imgFile = new File(path);
				if(imgFile.exists())
				{  
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					iv.setImageBitmap(myBitmap);
				}
				else 
				{
					Bitmap myBitmap=BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
					iv.setImageBitmap(myBitmap);
				}
			}
			else
			{
				Bitmap myBitmap=BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ceo);
				iv.setImageBitmap(myBitmap);
			}
			iv.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					// Tapping the picture opens Manage_userAccount only when the shown member's
					// number equals Groups.adminnumber; otherwise the tap does nothing.
					if(LocationView_map.pNumber.equals(Groups.adminnumber))
	 				{
	 					Intent in=new Intent(getApplicationContext(),Manage_userAccount.class);
	 					startActivity(in);
	 				}
				}
			});
			
			drawer=(Button) mCustomView.findViewById(R.id.btnDraw);
			drawer.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// isDrawerOpen is static; NavigationDrawerFragment keeps it in step with the
					// drawer however it is opened or closed.
					if(!isDrawerOpen)
					{
						DrawerLayout mDrawerLayout= (DrawerLayout) findViewById(R.id.drawer_layout);
						// The drawer is opened from the right edge, so the drawer in the layout
						// must use right/end gravity for this to show it.
						mDrawerLayout.openDrawer(Gravity.RIGHT);
						isDrawerOpen=true;
					}
					else
					{
						DrawerLayout mDrawerLayout= (DrawerLayout) findViewById(R.id.drawer_layout);
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
						isDrawerOpen=false;
					}
				
				}
			});
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,LocationView_map.sUsername);
	        dataAdapter.setDropDownViewResource(R.layout.spinner_text);
			  
			ImageButton refresh = (ImageButton) mCustomView.findViewById(R.id.refresh1);
			refresh.setOnClickListener(new View.OnClickListener() 
			{   
				@Override
				public void onClick(View v)
				{
					// Finishing and then restarting with the same intent rebuilds the whole
					// screen, including the connection check and tabs.
					Intent intent = getIntent();
					finish();
					startActivity(intent);   
				}
			});
			actionBar.setCustomView(mCustomView);
			actionBar.setDisplayShowCustomEnabled(true);

			if(isInternetPresent)
			{
				tabHost=getTabHost();
				tabHost.setOnTabChangedListener(this);
				// Tag "First" holds the member map as an embedded child activity, and "Second"
				// holds the data view; index 0, the map, is selected first.
				Intent intent = new Intent().setClass(this, Inside_groupname_Map.class);
				TabHost.TabSpec spec = tabHost.newTabSpec("First").setIndicator("Map View").setContent(intent);
				tabHost.addTab(spec);
				intent = new Intent().setClass(this, Inside_groupname.class);
				spec = tabHost.newTabSpec("Second").setIndicator("Data View").setContent(intent);
				tabHost.addTab(spec); 
				tabHost.getTabWidget().setCurrentTab(0);
			}
			else
			{
				AlertDialog alert = new AlertDialog.Builder(this).create();
				alert.setTitle("No Connection Detected!!");
				alert.setCancelable(false);
				alert.setButton("Close", new DialogInterface.OnClickListener() 
				{
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int id) 
					{
						// finishAffinity closes this activity and those below it in the task that
						// share its affinity.
						finishAffinity();
					}
				});
				alert.setButton2("Retry", new DialogInterface.OnClickListener() 
				{
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int id) 
					{
						// After the connection is re-read, recreate() rebuilds the screen through
						// onCreate, which checks again.
						isInternetPresent = cd.isConnectingToInternet();
						recreate();
					}
				});
				alert.show();
			}
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			Intent in=new Intent(getApplicationContext(),Groups.class);
			startActivity(in);
		}
	}
	
	public void onTabChanged(String tabId) 
	{
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) 
		{
		}
		// Logs the selected tab index: 0 for the map, 1 for the data view.
		Log.i("tabs", "CurrentTab: "+ tabHost.getCurrentTab());
	}
}
