package apptest;

import static apptest.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import server.Store;

/** Steps shared by the group-creation tests of both apps: the device's geocoder, results and keys. */
public final class CreateGroupSteps {

	private CreateGroupSteps() {
	}

	/** The address the device's geocoder gives for any point (with {@code @Config(shadows = Geocoding.class)}). */
	public static void geocodesTo(String... lines) {
		Address address = new Address(Locale.getDefault());
		for (int i = 0; i < lines.length; i++) {
			address.setAddressLine(i, lines[i]);
		}
		Geocoding.addresses.clear();
		Geocoding.addresses.add(address);
	}

	/** Opens the next screen the app started and keeps its controller, for going back to it later. */
	public static <T extends Activity> ActivityController<T> openNext(Class<T> screen) {
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The class of the next screen the app started. */
	public static String nextScreen() {
		return nextStarted().getComponent().getClassName();
	}

	/** Answers the next activity the screen started for a result (camera, crop, SMS app) with RESULT_OK. */
	public static Intent answer(Activity screen, String action, Intent result) {
		Intent request = nextStarted();
		assertEquals(action, request.getAction());
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		return request;
	}

	/** A picture the gallery app gives from its own provider, with no file path (as for one kept in the cloud). */
	public static Uri galleryPictureWithoutPath() {
		Uri picture = Uri.parse("content://gallery.example/pictures/7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		row.setResults(new Object[][] { { null } });
		shadowOf(app().getContentResolver()).setCursor(picture, row);
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no file, no bitmap
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		shadowOf(app().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		return picture;
	}

	public static void pressBack(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The alert the screen shows now (title or message), which the user then dismisses with its one button. */
	public static String dismissAlert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("an alert", alert);
		assertTrue("the alert is shown", alert.isShowing());
		String text = shadowOf(alert).getTitle() + "|" + shadowOf(alert).getMessage();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return text;
	}

	public static Store.Group group(Store server, String name) {
		for (Store.Group g : server.groups()) {
			if (g.name.equals(name)) {
				return g;
			}
		}
		return null;
	}

	/** The device's geocoder service: every point resolves to the address given to geocodesTo. */
	@Implements(Geocoder.class)
	public static class Geocoding {
		static final List<Address> addresses = new ArrayList<Address>();
		/** Whether the last lookup ran on the main thread (a device's geocoder may wait on the network). */
		public static boolean onMainThread;

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
			return new ArrayList<Address>(addresses.subList(0, Math.min(maxResults, addresses.size())));
		}
	}
}
