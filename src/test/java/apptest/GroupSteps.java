package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.imageio.ImageIO;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/** Steps shared by the group screens' tests (Groups, TabBar_1, TabBar_2, RangeView_map) of both apps. */
public final class GroupSteps {

	private GroupSteps() {
	}

	/**
	 * Puts a picture on the server as the apps' uploads do (multipart part "image" to
	 * /AndroidFileUpload/<script>), e.g. "fileUploadGroup.php" with "<ddMMyyyyHHmmss>_<groupID>.png".
	 */
	public static void upload(String script, String fileName) {
		try {
			String boundary = "----groupsteps";
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/AndroidFileUpload/" + script).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"" + fileName
						+ "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
				out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
			}
			assertEquals(200, c.getResponseCode());
			c.getInputStream().readAllBytes();
			c.disconnect();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A row of a list as the list shows it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A file the app keeps on external storage, e.g. "TorveVan/Groups/<name>". */
	public static File stored(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** The file an ImageView's bitmap was decoded from (null when it came from a resource). */
	public static String shownFile(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return shadowOf(bitmap).getCreatedFromPath();
	}

	/**
	 * A tap on tab index of a TabActivity, then that tab's screen as Android would show it. Robolectric's
	 * TabHost only records tab specs and cannot start the tab's activity inside its LocalActivityManager,
	 * so the tab's content intent is started as a screen of its own.
	 */
	public static Activity openTab(TabActivity host, int index) {
		TabHost tabs = host.getTabHost();
		tabs.setCurrentTab(index);
		Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(content.getComponent().getClassName());
			Activity tab = AppDriver.start(screen, content);
			shadowOf(host).setCurrentActivity(tab);
			return tab;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The map a screen's SupportMapFragment (mapId, the app's R.id.map) hands out. */
	public static GoogleMap map(FragmentActivity screen, int mapId) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(mapId)).getMap();
	}

	/**
	 * A finger pulling a list down from its top and letting go (pull to refresh). The pull starts the
	 * spinner; on a device the end of its animation, drawn frame by frame, then calls the layout's
	 * OnRefreshListener. Robolectric draws no frames, so that last step calls the listener the screen
	 * registered.
	 */
	public static void pullDown(SwipeRefreshLayout layout) {
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 30; y <= 610; y += 20) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 640, MotionEvent.ACTION_UP, x, 610, 0));
		assertTrue("the pull starts the spinner", layout.isRefreshing());
		try {
			Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
			listener.setAccessible(true);
			((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Half a second of drawn frames for a view that slides (a DrawerLayout's drawer): Robolectric draws
	 * no frames, and a slide moves on in computeScroll, which each drawn frame calls.
	 */
	public static void runFrames(View view) {
		for (int frame = 0; frame < 30; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			view.computeScroll();
		}
	}
}
