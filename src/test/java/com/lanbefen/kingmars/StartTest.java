/*
 * Robolectric tests of the start path, each from the state reset leaves. AppPinActivity stores a
 * new PIN and opens SelectMode, SelectMode stores the chosen mode and opens that mode's login, and
 * LoginActivity refuses bad fields before storing them and opening MainActivity, whose drawer has
 * eleven entries and whose first fragment is Recharge. TestSupport's nextStarted names the screen
 * last started and next builds it.
 */
package com.lanbefen.kingmars;

import static com.lanbefen.kingmars.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start path: PIN lock, mode choice, login, main screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void newPinIsStoredAndOpensSelectMode() {
		Activity pin = unlock();
		// The first PIN entered is stored under apppin.
		assertEquals("1234", prefs().getString("apppin", ""));
		assertEquals("SelectMode", nextStarted(pin));
	}

	@Test
	public void wrongAndShortPinsGetTheirDialogs() {
		unlock();
		Activity pin = org.robolectric.Robolectric.buildActivity(AppPinActivity.class).setup().get();
		// the PIN was entered moments ago, so the lock opens by itself
		assertEquals("SelectMode", nextStarted(pin));
		// An old pindatetime makes the lock ask for the PIN again instead of opening by itself.
		prefs().edit().putString("pindatetime", "01/01/2020 10:00:00").commit();
		pin = org.robolectric.Robolectric.buildActivity(AppPinActivity.class).setup().get();
		type(pin, R.id.enterpin, "9999");
		click(pin, R.id.openpin);
		assertEquals("PIN not match. Please enter correct PIN.", dialogMessage());
		type(pin, R.id.enterpin, "12");
		click(pin, R.id.openpin);
		assertEquals("Please Enter 4 Digit PIN.", dialogMessage());
		// Neither refused PIN started a screen.
		assertNull(nextStarted(pin));
	}

	@Test
	public void selectModeOpensTheLoginOfEachMode() {
		Activity select = next(unlock());
		click(select, R.id.radioButtonSMS);
		click(select, R.id.btn_next);
		// SMS stores mode 1, GPRS mode 2, and the third choice mode 3, which opens the IP/port
		// login instead.
		assertEquals(1, prefs().getInt("modevalue", 0));
		assertEquals("LoginActivity", nextStarted(select));

		select = next(unlock());
		click(select, R.id.radioButtonGPRS);
		click(select, R.id.btn_next);
		assertEquals(2, prefs().getInt("modevalue", 0));
		assertEquals("LoginActivity", nextStarted(select));

		prefs().edit().putInt("modevalue", 0).commit();
		select = next(unlock());
		click(select, R.id.radioButtonGTALK);
		click(select, R.id.btn_next);
		assertEquals(3, prefs().getInt("modevalue", 0));
		assertEquals("LoginIpPortActivity", nextStarted(select));
	}

	@Test
	public void gprsWithoutNetworkShowsItsError() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Next on the default choice shows this alert and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity select = next(unlock());
		click(select, R.id.btn_next);
		assertEquals("Intenet connection is not available.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(nextStarted(select));
	}

	@Test
	public void loginChecksItsFieldsAndOpensMainActivity() {
		prefs().edit().putInt("modevalue", 1).commit();
		Activity login = next(next(unlock()));
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.setuserid, "ag1");
		click(login, R.id.setsave);
		// A short user id is refused before the other fields are checked.
		assertEquals("Invalid User Id.", dialogMessage());
		type(login, R.id.setuserid, "agent1");
		type(login, R.id.setpassword, "secret");
		type(login, R.id.setauthno, "9000000001");
		type(login, R.id.setserverno, "555");
		click(login, R.id.setsave);
		// With the other fields valid, a three-digit server number is refused.
		assertEquals("Invalid Server Number.", dialogMessage());
		type(login, R.id.setserverno, "5550100000");
		click(login, R.id.setsave);
		assertEquals("5550100000", prefs().getString("serverno", ""));

		MainActivity main = next(login);
		ListView drawer = (ListView) find(main, R.id.listview_drawer);
		// Eleven entries, with Exit last at position 10.
		assertEquals(11, drawer.getAdapter().getCount());
		assertEquals("Exit", drawer.getAdapter().getItem(10));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentRecharge);
	}

	@Test
	public void eachModeOpensItsMainScreen() {
		// Modes 2 and 1 both end on MainActivity.
		assertTrue(loginTo(2) instanceof MainActivity);
		assertTrue(loginTo(1) instanceof MainActivity);
	}
}
