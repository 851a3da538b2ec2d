package com.torvevan.locapp;

import static apptest.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.torvevan.locapp.utils.BMSPrefs;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
	Store server;

	@Before
	public void setUp() {
		server = server();
		grantPermissions();
	}

	@Test
	public void newUserSignsUpFromTheIntroToSelect() {
		First first = start(First.class);
		click(first, R.id.conti);
		CreateAc signUp = (CreateAc) followNext();
		type(signUp, R.id.etName, "Ann");
		type(signUp, R.id.etEmail, "ann@mail.example");
		type(signUp, R.id.etNumber, "+47 9876543210");
		click(signUp, R.id.btnRegister);
		waitUntil("the code to be asked for", () -> signUp.findViewById(R.id.llVerify).getVisibility() == View.VISIBLE);
		type(signUp, R.id.etCode, server.lastVerificationCode("9876543210"));
		click(signUp, R.id.btnVerify);
		Select select = (Select) followNext();
		assertTrue(texts(select.getWindow().getDecorView()).contains("create a group"));
		assertTrue(BMSPrefs.getBoolean(select, "isAllVerified"));
		assertEquals("Ann", server.subscriber("9876543210").name);
	}
}
