/*
 * Drives sign-up end to end under Robolectric. registered fills in the form reached from the intro
 * and waits for the verification section. signedUp then enters the code the server issued and
 * follows on to Select. The tests check several results: the server record, the saved verified
 * flag and the local subscriber row; a number corrected before verifying, then carried over a
 * restart; and a wrong code, which leaves the user on the form.
 */
package com.jalnevik.locate_my_family;

import static apptest.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.jalnevik.locate_my_family.utils.BMSPrefs;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
	Store server;

	@Before
	public void setUp() {
		server = server();
		grantPermissions();
		// as a fresh start leaves them (SplashActivity loads an empty TempData)
		SplashActivity.phn = SplashActivity.name = SplashActivity.mail = "";
		SplashActivity.vc = "0";
	}

	/** Ann, from the intro, registers as +47 9876543210 and is asked for her code. */
	static CreateAc registered(First first) {
		click(first, R.id.conti);
		CreateAc signUp = (CreateAc) followNext();
		type(signUp, R.id.etName, "Ann");
		type(signUp, R.id.etEmail, "ann@mail.example");
		type(signUp, R.id.etNumber, "+47 9876543210");
		click(signUp, R.id.btnRegister);
		// The progress dialog closing marks the server's reply; the visible verify section then
		// shows that a code was requested rather than refused.
		waitUntil("the code to be asked for", () -> !signUp.progress.isShowing());
		assertEquals(View.VISIBLE, signUp.findViewById(R.id.llVerify).getVisibility());
		return signUp;
	}

	/** Ann registers from the intro, enters the code the server sent her and reaches Select. */
	static Select signedUp(First first, Store server) {
		CreateAc signUp = registered(first);
		// The code is looked up by the ten digits typed after +47, without the prefix or the
		// space: "+47 9876543210" gives "9876543210".
		type(signUp, R.id.etCode, server.lastVerificationCode("9876543210"));
		click(signUp, R.id.btnVerify);
		return (Select) followNext();
	}

	@Test
	public void newUserSignsUpFromTheIntroToSelect() {
		Select select = signedUp(start(First.class), server);
		assertTrue(texts(select.getWindow().getDecorView()).contains("create a group"));
		assertTrue(BMSPrefs.getBoolean(select, "isAllVerified"));
		assertEquals("Ann", server.subscriber("9876543210").name);
		// The local subscriber table holds the same ten-digit id, without the country code.
		assertEquals("9876543210", new DBHelper(app()).Open().FetchSuscriberInfo().get(0).iSubUniqueID);
	}

	@Test
	public void correctedNumberIsVerifiedAfterARestart() {
		CreateAc signUp = registered(start(First.class));
		type(signUp, R.id.etNumber, "+47 9876543201");
		click(signUp, R.id.btnRegister);
		waitUntil("the new code", () -> !signUp.progress.isShowing());
		// the app starts again: the splash loads the pending sign-up and goes on to CreateAc
		SplashActivity.dataLoaded = false;
		start(SplashActivity.class);
		// Advances the main looper's clock by 2300 ms, so work the splash posts within that time
		// runs before the next screen is followed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
		CreateAc again = (CreateAc) followNext();
		// The restored form carries the corrected number, not the first one, and the code issued
		// for it is the one accepted.
		assertEquals("9876543201", texts(again.findViewById(R.id.etNumber)));
		type(again, R.id.etCode, server.lastVerificationCode("9876543201"));
		click(again, R.id.btnVerify);
		assertTrue(followNext() instanceof Select);
		assertEquals("9876543201", new DBHelper(app()).Open().FetchSuscriberInfo().get(0).iSubUniqueID);
	}

	@Test
	public void wrongCodeIsRefused() {
		CreateAc signUp = registered(start(First.class));
		// Picks a code that cannot match: if the server issued "1234" it types "4321", otherwise
		// "1234".
		type(signUp, R.id.etCode, server.lastVerificationCode("9876543210").equals("1234") ? "4321" : "1234");
		click(signUp, R.id.btnVerify);
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(refusal.isShowing());
		assertEquals("Invalid verification code.", shadowOf(refusal).getTitle().toString());
		press(refusal, AlertDialog.BUTTON_POSITIVE);
		// After a refusal nothing is started, the form stays open, the verified flag stays false
		// and no subscriber row is written.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(signUp.isFinishing());
		assertFalse(BMSPrefs.getBoolean(signUp, "isAllVerified"));
		assertTrue(new DBHelper(app()).Open().FetchSuscriberInfo().isEmpty());
	}
}
