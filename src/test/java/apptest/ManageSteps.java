package apptest;

import static apptest.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps of the group-management screens (ManageActivity and the screens it starts), for both apps. */
public final class ManageSteps {

	private ManageSteps() {
	}

	/** The next screen the app started, opened as Android would; its controller serves returns and recreate(). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> openNext() {
		Intent intent = nextStarted();
		try {
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The row the list shows with this text on one of its lines (built as the list builds it), or a failure. */
	public static View row(ListView list, String shown) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Arrays.asList(texts(row).split("\n")).contains(shown)) {
				return row;
			}
		}
		throw new AssertionError("no row '" + shown + "' in " + list.getCount() + " rows");
	}

	/** Taps the list row that shows this text, as the user would. */
	public static void tapRow(ListView list, String shown) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Arrays.asList(texts(row).split("\n")).contains(shown)) {
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no row '" + shown + "'");
	}

	/** The list's items (what its adapter holds), in list order. */
	public static List<String> items(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			out.add(String.valueOf(list.getItemAtPosition(i)));
		}
		return out;
	}

	/** Taps a button of the screen's action bar (the app's custom action bar view). */
	public static void tapActionBar(Activity screen, int id) {
		View v = screen.getActionBar().getCustomView().findViewById(id);
		assertNotNull("action bar view " + id, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The alert dialog showing now, once its title or message is the given text. */
	public static AlertDialog alertShowing(String text) {
		final AlertDialog[] d = new AlertDialog[1];
		waitUntil("the dialog '" + text + "'", () -> {
			d[0] = ShadowAlertDialog.getLatestAlertDialog();
			return d[0] != null && d[0].isShowing() && (text.equals(String.valueOf(shadowOf(d[0]).getTitle()))
					|| text.equals(String.valueOf(shadowOf(d[0]).getMessage())));
		});
		return d[0];
	}

	/** The first value the query gives from the app's own database (GroupInfo), or null. */
	public static String local(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("GroupInfo").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}
}
