package com.lanbefen.kingmars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

/** Drives the app as a person would, from the launcher on. */
final class TestSupport {
	private TestSupport() {
	}

	private static final ProxySelector PROXIES = ProxySelector.getDefault();

	/**
	 * Forgets what an earlier test left in the app's static fields, and refuses network use on the
	 * main thread, as a phone does.
	 */
	static void reset() {
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				return PROXIES.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				PROXIES.connectFailed(uri, address, e);
			}
		});
		MainActivity.fragmentrecharge = new FragmentRecharge();
		MainActivity.fragmentinquiry = new FragmentInquiry();
		MainActivity.fragmentreports = new FragmentReports();
		MainActivity.fragmentinbox = new FragmentInbox();
		MainActivity.fragmentpayment = new FragmentPayment();
		MainActivity.fragmentabout = new FragmentAbout();
		MainActivity.fragmentbank = new FragmentBank();
		MainActivity.fragmentgatway = new Fragmentgateway();
		MainActivity.fragmentbalcode = new FragmentBalancecode();
		FragmentRecharge.gcmMessageDataSource = null;
		FragmentInbox.gcmMessageDataSource = null;
		FragmentReports.gcmMessageDataSource = null;
		MainActivityIpPort.gcmMessageDataSource = null;
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Stores a PIN and login for mode and walks from the launcher to the mode's main screen. */
	static Activity loginTo(int mode) {
		prefs().edit().putInt("modevalue", mode).putString("serverno", "5550100000").putString("userid", "agent1")
				.putString("password", "secret").putString("authno", "9000000001").commit();
		return next(next(next(unlock())));
	}

	/** Starts the launcher and unlocks it with a new PIN; returns it. */
	static Activity unlock() {
		Activity pin = Robolectric.buildActivity(AppPinActivity.class).setup().get();
		type(pin, R.id.enterpin, "1234");
		click(pin, R.id.openpin);
		return pin;
	}

	/** Starts, as the system would, the activity that from last started. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent intent = lastStarted(from);
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static Intent lastStarted(Activity from) {
		Intent last = null;
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
			last = i;
		}
		return last;
	}

	/** The screen that was last started, or null. */
	static String nextStarted(Activity from) {
		Intent intent = lastStarted(from);
		return intent == null ? null : intent.getComponent().getShortClassName().replace(".", "");
	}

	static void type(Object root, int id, String text) {
		((EditText) find(root, id)).setText(text);
	}

	static void click(Object root, int id) {
		find(root, id).performClick();
		idle();
	}

	static View find(Object root, int id) {
		View view = root instanceof Activity ? ((Activity) root).findViewById(id)
				: root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + id);
		}
		return view;
	}

	/** Clicks the item at position of a list or grid. */
	static void pick(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	/** Opens the page at position of MainActivity's drawer. */
	static void drawer(Activity main, int position) {
		pick((ListView) find(main, R.id.listview_drawer), position);
	}

	/** The field in a row of an input dialog. */
	static EditText field(Dialog dialog, int row) {
		ViewGroup tableRow = (ViewGroup) find(dialog, row);
		for (int i = 0; i < tableRow.getChildCount(); i++) {
			if (tableRow.getChildAt(i) instanceof EditText) {
				return (EditText) tableRow.getChildAt(i);
			}
		}
		throw new AssertionError("no field in row " + row);
	}

	static GcmMessageDataSource database() {
		GcmMessageDataSource db = new GcmMessageDataSource(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	/** The message of the latest AlertDialog. */
	static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Back asks before it exits: Cancel stays, Exit closes the screen. */
	static void backAsksToExit(Activity main) {
		main.onBackPressed();
		org.junit.Assert.assertEquals("Are you sure want to Exit?", dialogMessage());
		click(dialog(), R.id.BTN_CANCEL1);
		org.junit.Assert.assertFalse(main.isFinishing());
		main.onBackPressed();
		click(dialog(), R.id.BTN_OK1);
		org.junit.Assert.assertTrue(main.isFinishing());
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the latest customdialog. */
	static String dialogMessage() {
		return ((TextView) find(dialog(), R.id.textViewmsg1)).getText().toString();
	}

	/** Every text shown in a view tree, one per line. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until condition holds, while worker threads do their part. */
	static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in time");
				}
				Thread.sleep(50);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
