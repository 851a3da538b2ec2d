/*
 * Exercises the account screen opened from the Groups popup. setUp seeds Ann as a verified admin
 * of Family with Bob, then waits for Groups to list the group. Groups is kept as an
 * ActivityController so tests can stop and restart it as Android would. openAccount and
 * backToFamilysMembers bracket each test: they leave Groups, come back to it, and open Family's
 * member list. The picture test also registers Gallery under the media authority, so the app's
 * pick and crop steps run on a real PNG file.
 */
package com.jalnevik.locate_my_family;

import static apptest.AppDriver.*;
import static apptest.GroupSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.GoogleMap;
import com.jalnevik.locate_my_family.utils.BMSPrefs;

import server.Store;

/** The user's own account, reached from Groups' popup: a new name and a new picture reach Groups and the other members. */
@RunWith(RobolectricTestRunner.class)
public class ManageAccountTest {
	static final String ANN = "9876543210", BOB = "9123456780";
	Store server;
	/**
	 * Family's id on the server.
	 */
	int family;
	/**
	 * Kept as a controller so tests can drive Groups' lifecycle.
	 */
	ActivityController<Groups> groups;

	@Before
	public void setUp() {
		server = server();
		grantPermissions();
		SplashActivity.dataLoaded = false;
		SplashActivity.nameChanged = false;
		server.addSubscriber(ANN, "Ann", "ann@mail.example", "");
		server.addSubscriber(BOB, "Bob", "bob@mail.example", "");
		family = server.addGroup("Family", "Location", "0", 59.91, 10.75, "Oslo", ANN).id;
		server.setMember(family, BOB, Store.AVAILABLE);
		// Both members report recently, so Family's map shows two pins.
		server.addReport(ANN, 59.91, 10.75, "Oslo", LocalDateTime.now().minusMinutes(5));
		server.addReport(BOB, 59.95, 10.70, "Nydalen", LocalDateTime.now().minusMinutes(5));
		// a verified user, as sign-up leaves him
		DBHelper db = new DBHelper(app()).Open();
		// The temp-data row and the subscriber row together are what sign-up leaves.
		db.insertdata_TempData(ANN, "Ann", "ann@mail.example", "1", "0", "1234");
		db.insertdata_SuscriberInfo(ANN, "1234", "Ann");
		BMSPrefs.putBoolean(app(), "isAllVerified", true);
		groups = Robolectric.buildActivity(Groups.class).setup();
		waitUntil("the group list", () -> groups.get().lv.getCount() == 1);
	}

	/** The phone's gallery: one picture, as the media provider lists it. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the provider is queried; its path is the only row returned.
		 */
		static File photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Answers any uri and selection with one row holding the file path in the DATA column,
			// so the picked picture resolves to photo.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { photo.getAbsolutePath() });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes do nothing; the provider only answers queries.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Groups' popup, "Manage account"; Groups goes to the back. */
	private Manage_userAccount openAccount() {
		click(groups.get(), R.id.support);
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.btnMngAc).performClick();
		// Stopped as when the account screen covers it.
		groups.pause().stop();
		return (Manage_userAccount) followNext();
	}

	/** Back from the account to Groups (recreated on its return), then Family's member list, as every member sees it. */
	private GroupName backToFamilysMembers(Manage_userAccount account) {
		account.onBackPressed();
		Groups before = groups.get();
		// Restarting is expected to recreate Groups, so the wait checks for a new instance with
		// its one row.
		groups.restart().resume();
		waitUntil("Groups to be recreated", () -> groups.get() != before && groups.get().lv.getCount() == 1);
		shadowOf(groups.get().lv).performItemClick(0);
		TabBar_1 family = (TabBar_1) followNext();
		GoogleMap map = map((LocationView_map) openTab(family, 0), R.id.map);
		// Waits for both pins so the member list opened next has loaded.
		waitUntil("the members' pins", () -> map.getMarkers().size() == 2);
		return (GroupName) openTab(family, 1);
	}

	@Test
	public void renamedUserShowsHisNewNameInGroupsAndToTheOthers() {
		Manage_userAccount account = openAccount();
		// The name field starts with the saved name.
		assertEquals("Ann", texts(account.findViewById(R.id.etName)));
		type(account, R.id.etName, "Annie");
		click(account, R.id.btnSave);
		// nameChanged turns true once the save completes.
		waitUntil("the name to be saved", () -> SplashActivity.nameChanged);
		GroupName members = backToFamilysMembers(account);
		// The static Groups.username picks up the new name.
		assertEquals("Annie", Groups.username);
		assertEquals("Annie", text(row(members.lv, 0), R.id.membername));
	}

	@Test
	public void newPictureIsStoredOnTheServerAndShownInTheMemberList() throws IOException {
		Gallery.photo = new File(app().getCacheDir(), "beach.png");
		try (FileOutputStream out = new FileOutputStream(Gallery.photo)) {
			// A real 640x480 PNG, so the app has a decodable file behind the gallery row.
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Registered under MediaStore.AUTHORITY so queries on the external images uri reach
		// Gallery.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		Manage_userAccount account = openAccount();
		click(account, R.id.btnPicture);
		// button2 of the picture dialog leads to the gallery pick checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		ShadowActivity device = shadowOf(account);
		ShadowActivity.IntentForResult gallery = device.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// Returns image 1 of the external images uri, which Gallery resolves to photo.
		device.receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		ShadowActivity.IntentForResult crop = device.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries a 256x256 bitmap in its data extra.
		device.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)));
		// imagename in MyPrefs is set once the picture is saved.
		waitUntil("the picture to be saved", () -> !account.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
				.getString("imagename", "").isEmpty());
		String picture = account.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("imagename", "");
		// Same form as BOB_PICTURE: fourteen digits, an underscore, Ann's number, then .png.
		assertTrue(picture, picture.matches("\\d{14}_" + ANN + "\\.png"));
		// The server holds the uploaded image under that name.
		assertNotNull(server.subscriberImage(picture));
		View ann = row(backToFamilysMembers(account).lv, 0);
		assertEquals("Ann", text(ann, R.id.membername));
		// Row 0's image is the downloaded copy under TorveVan/Users.
		assertEquals(stored("TorveVan/Users/" + picture).getPath(), shownFile((ImageView) ann.findViewById(R.id.memberimage)));
	}
}
