/*
 * Robolectric tests that log into SMS mode through TestSupport's walk from the launcher (PIN,
 * mode, login). They then drive MainActivity's Recharge grid, drawer pages and dialogs as a user
 * would. A recharge, balance or transfer ends in a confirm dialog, and confirmSms presses its OK,
 * waits for the shadow SmsManager to record a send, and checks both the destination and that the
 * sent text equals the text the dialog showed. The inbox and reports tests seed the database
 * before logging in, so their lists load the seeded rows. The Contacts provider serves a fixed
 * two-row phone book to the contact pickers.
 */
package com.lanbefen.kingmars;

import static com.lanbefen.kingmars.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.GatewayStub;

/** SMS mode (1) and the drawer screens of MainActivity, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class SmsModeTest {
	/**
	 * Ten digits, the length the mobile field accepts; the five-digit "98765" in the refusal test
	 * is turned away.
	 */
	private static final String PHONE = "9876543210";

	@Before
	public void setUp() {
		// Runs before any activity is built, so fragments and database handles held in static
		// fields by an earlier test are not reused.
		reset();
		// Clears the recorded send so a message from an earlier test cannot satisfy confirmSms or
		// the null check of the refusal test.
		sms().clearLastSentTextMessageParams();
	}

	@Test
	public void mobileAndDthRechargesGoBySmsToTheServerNumber() {
		// loginTo stores server number 5550100000, which confirmSms expects as the destination of
		// every send.
		Activity main = loginTo(1);
		// The expected text is the tile's code, then the number, "A" and the amount: "RA" +
		// 9876543210 + "A" + 50.
		click(tile(main, 1, PHONE, "50"), R.id.BTN_OK); // AIRTEL
		assertEquals("RA9876543210A50", confirmSms());
		click(main, R.id.linlayhrzdth);
		// On the DTH grid, position 2 takes an eleven-digit number, longer than the mobile field
		// allows.
		click(tile(main, 2, "01234567890", "300"), R.id.BTN_OK); // DishTv
		assertEquals("DD01234567890A300", confirmSms());
	}

	@Test
	public void radioChoicesGiveTheirCodesAndDoNotOutliveTheirDialog() {
		Activity main = loginTo(1);
		// Position 4 offers radio choices, and picking one changes the code at the front of the
		// text, here to "DR".
		Dialog d = tile(main, 4, PHONE, "10"); // UNINOR
		radio(d, "Topup/STV");
		click(d, R.id.BTN_OK);
		assertEquals("DR9876543210A10", confirmSms());
		// A fresh dialog opens for the next tile, so the choice made at position 4 does not carry
		// over; "Postpaid" here gives "PA".
		d = tile(main, 1, PHONE, "20"); // AIRTEL
		radio(d, "Postpaid");
		click(d, R.id.BTN_OK);
		assertEquals("PA9876543210A20", confirmSms());
		// With no radio group, position 7 sends its default code "DM".
		click(tile(main, 7, PHONE, "30"), R.id.BTN_OK); // MTS builds no choices
		assertEquals("DM9876543210A30", confirmSms());
	}

	@Test
	public void shortNumbersAndEmptyOrZeroAmountsAreRefused() {
		Activity main = loginTo(1);
		// A five-digit number is refused on the number field before the amount is looked at.
		Dialog d = tile(main, 1, "98765", "50");
		click(d, R.id.BTN_OK);
		assertEquals("Invalid Mobile No.", field(d, R.id.tableRow2).getError().toString());
		field(d, R.id.tableRow2).setText(PHONE);
		field(d, R.id.tableRow3).setText("");
		click(d, R.id.BTN_OK);
		assertEquals("Invalid Amount.", field(d, R.id.tableRow3).getError().toString());
		field(d, R.id.tableRow3).setText("0");
		// Clears the error left by the empty amount, so the next assertion proves that "0" is
		// refused on its own.
		field(d, R.id.tableRow3).setError(null);
		click(d, R.id.BTN_OK);
		assertEquals("Invalid Amount.", field(d, R.id.tableRow3).getError().toString());
		// The input dialog is still the latest, so no confirm dialog was opened.
		assertSame(d, dialog());

		drawer(main, 1);
		// In the transfer dialog the number is in row 1, the amount in row 2 and the PIN in row 3,
		// unlike the recharge dialog.
		click(main, R.id.btntransfer);
		d = dialog();
		field(d, R.id.tableRow1).setText("90000");
		field(d, R.id.tableRow3).setText("1234");
		click(d, R.id.BTN_OK);
		assertEquals("Invalid Mobile No.", field(d, R.id.tableRow1).getError().toString());
		field(d, R.id.tableRow1).setText("9000000002");
		// With a valid number and an empty amount row, the amount is refused.
		click(d, R.id.BTN_OK);
		assertEquals("Invalid Amount.", field(d, R.id.tableRow2).getError().toString());
		assertSame(d, dialog());
		// None of the refused inputs sent an SMS.
		assertNull(sms().getLastSentTextMessageParams());
	}

	@Test
	public void contactPickerListsContactsAndTakesTheLastTenDigits() {
		// Registers the Contacts provider under the contacts authority, so the picker's query
		// reaches it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// Empty fields, so the number can only come from the picked contact.
		Dialog d = tile(loginTo(1), 1, "", "");
		// The SMS-mode picker keeps the provider's order; picking "Zed" reduces "+91 98765-43210"
		// to its digits 919876543210 and keeps the last ten, 9876543210.
		assertEquals(Arrays.asList("Zed Kumar\n+91 98765-43210", "Amy\n022 1234"), pickContact(d, "Zed"));
		assertEquals(PHONE, field(d, R.id.tableRow2).getText().toString());

		// ipPortMain checks its login against this stub; it is stopped in finally even if an
		// assertion fails.
		GatewayStub stub = GatewayStub.start(0);
		try {
			Activity ipPort = ipPortMain(stub);
			pick((AdapterView<?>) find(ipPort, R.id.gridView1), 0); // Mobile
			pick((AdapterView<?>) find(dialog(), R.id.gridoperator), 1); // AIRTEL
			d = dialog();
			// The IP/port picker lists the same two contacts in the opposite order, yet fills the
			// same ten digits.
			assertEquals(Arrays.asList("Amy\n022 1234", "Zed Kumar\n+91 98765-43210"), pickContact(d, "Zed"));
			assertEquals(PHONE, field(d, R.id.tableRow2).getText().toString());
		} finally {
			stub.stop();
		}
	}

	@Test
	public void checkAndTransferSendBalanceAndTransferBySms() {
		Activity main = loginTo(1);
		drawer(main, 1);
		click(main, R.id.btnbalance);
		// The balance check sends just "CB".
		assertEquals("CB", confirmSms());
		click(main, R.id.btntransfer);
		Dialog d = dialog();
		field(d, R.id.tableRow1).setText("9000000002");
		field(d, R.id.tableRow2).setText("100");
		field(d, R.id.tableRow3).setText("4321");
		click(d, R.id.BTN_OK);
		// Transfer text: "ST", number, "A", amount, "P", PIN.
		assertEquals("ST9000000002A100P4321", confirmSms());
	}

	@Test
	public void settingsShowTheLoginAndSaveItWithLoginRules() {
		Activity main = loginTo(1);
		// Drawer page 4 is the settings form, prefilled from the stored login.
		drawer(main, 4);
		assertEquals("agent1", ((EditText) find(main, R.id.setuserid)).getText().toString());
		assertEquals("5550100000", ((EditText) find(main, R.id.setserverno)).getText().toString());
		assertEquals(View.VISIBLE, find(main, R.id.setserverno).getVisibility());
		// Each row is a field, a bad value and the alert it should raise.
		Object[][] wrong = { { R.id.setuserid, "ag1", "Invalid User Id." }, { R.id.setpassword, "x", "Invalid Password" },
				{ R.id.setauthno, "90000", "Invalid Authorised Number." }, { R.id.setserverno, "555", "Invalid Server Number." } };
		for (Object[] w : wrong) {
			int id = (Integer) w[0];
			String was = ((EditText) find(main, id)).getText().toString();
			// One field at a time is made bad, then restored, so each alert is caused by that
			// field alone.
			type(main, id, (String) w[1]);
			click(main, R.id.setsave);
			assertEquals(w[2], alertMessage());
			type(main, id, was);
		}
		// None of the refused saves changed the stored user id.
		assertEquals("agent1", prefs().getString("userid", ""));
		type(main, R.id.setuserid, "agent2");
		type(main, R.id.setserverno, "5550100001");
		click(main, R.id.setsave);
		assertEquals("Settings saved.", ShadowToast.getTextOfLatestToast());
		assertEquals("agent2", prefs().getString("userid", ""));
		assertEquals("5550100001", prefs().getString("serverno", ""));
	}

	@Test
	public void serverSettingsAddUpdateAndRemoveNumbers() {
		Activity main = loginTo(1);
		drawer(main, 5);
		ListView list = (ListView) find(main, R.id.lvgatway);
		assertEquals(Arrays.asList("5550100000"), items(list));
		click(main, R.id.btngsupdate);
		assertEquals("Please select item.", alertMessage());
		click(main, R.id.btngsadd);
		Dialog d = dialog();
		click(d, R.id.BTN_OK);
		assertEquals("Number field is blank.", alertMessage());
		field(d, R.id.tableRow1).setText("9000000002");
		click(d, R.id.BTN_OK);
		assertEquals(Arrays.asList("5550100000", "9000000002"), items(list));

		// Update replaces the selected row in place rather than adding one.
		pick(list, 1);
		click(main, R.id.btngsupdate);
		field(dialog(), R.id.tableRow1).setText("9000000003");
		click(dialog(), R.id.BTN_OK);
		assertEquals(Arrays.asList("5550100000", "9000000003"), items(list));

		pick(list, 0);
		click(main, R.id.btngsremove);
		// Removing asks through an AlertDialog; its positive button removes, and idle lets the
		// list refresh.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("9000000003"), items(list));
		// The remaining numbers are also written back to the all_gatewaynumbers preference.
		assertEquals("9000000003", prefs().getString("all_gatewaynumbers", ""));
	}

	@Test
	public void inboxListsNewestFirstAndDeletesTheOldestFive() {
		// Seven rows dated the 1st to the 7th, so newest first is RA7 down to RA1.
		GcmMessageDataSource db = database();
		for (int i = 1; i <= 7; i++) {
			db.saveinb("0" + i + "-01-2026 10:00:00", "RA" + i, "Recharge", "ref" + i, "Done");
		}
		// Closed before login, so the inbox fragment reads the rows through its own connection.
		db.close();
		Activity main = loginTo(1);
		drawer(main, 3);
		ListView list = (ListView) find(main, R.id.ListView01);
		assertEquals(Arrays.asList("RA7", "RA6", "RA5", "RA4", "RA3", "RA2", "RA1"), requests(list));
		click(main, R.id.btndelete);
		assertEquals("Are you sure want to Delete Records?.", dialogMessage());
		click(dialog(), R.id.BTN_OK1);
		// Deleting the oldest five of seven leaves the two newest.
		assertEquals(Arrays.asList("RA7", "RA6"), requests(list));
	}

	@Test
	public void reportsListNewestFirstAndDeleteTheOldestFive() {
		GcmMessageDataSource db = database();
		for (int i = 1; i <= 7; i++) {
			db.save1("0" + i + "-01-2026 10:00:00", "RA" + i, PHONE, "10", "Recharge", "SUCCESS");
		}
		db.close();
		Activity main = loginTo(1);
		drawer(main, 2);
		ListView list = (ListView) find(main, R.id.ListView01);
		assertEquals(Arrays.asList("RA7", "RA6", "RA5", "RA4", "RA3", "RA2", "RA1"), requests(list));
		click(main, R.id.btndelete);
		// Reports confirms the delete with an AlertDialog, while the inbox uses the custom dialog
		// with BTN_OK1.
		assertEquals("Are you sure want to Delete Records?.", alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("RA7", "RA6"), requests(list));
	}

	@Test
	public void infoPagesShowAndBackReturnsToRecharge() {
		MainActivity main = (MainActivity) loginTo(1);
		// Drawer position paired with the string resource that page must show.
		int[][] pages = { { 7, R.string.balance_code }, { 8, R.string.bank_details }, { 9, R.string.app_about } };
		for (int[] page : pages) {
			drawer(main, page[0]);
			assertTrue(texts(find(main, R.id.content_frame)).contains(main.getString(page[1])));
			// Back from an info page returns to the Recharge fragment instead of finishing the
			// activity.
			main.onBackPressed();
			idle();
			assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentRecharge);
		}
		assertFalse(main.isFinishing());
	}

	@Test
	public void changeModeReturnsToSelectModeWithModeZero() {
		Activity main = loginTo(1);
		// Drawer page 6 stores mode 0, so the next start asks for the mode again; it opens
		// SelectMode and finishes the main screen.
		drawer(main, 6);
		assertEquals(0, prefs().getInt("modevalue", -1));
		assertEquals("SelectMode", nextStarted(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backOnRechargeAsksToExitAndExitCloses() {
		Activity main = loginTo(1);
		backAsksToExit(main);

		// A fresh login is needed because the exit check finished the previous main screen.
		main = loginTo(1);
		// The Exit entry at position 10 finishes at once, without the confirm dialog that Back
		// shows.
		drawer(main, 10);
		assertTrue(main.isFinishing());
	}

	/** A phone book of two contacts. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its uri, projection, selection or order, gets the same two
			// rows with these two columns.
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			cursor.addRow(new Object[] { "Zed Kumar", "+91 98765-43210" });
			cursor.addRow(new Object[] { "Amy", "022 1234" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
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

	private static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	/** Confirms the latest confirm dialog, checks the SMS went to the server number and returns its text. */
	private static String confirmSms() {
		// Read before OK is pressed, while the confirm dialog is still the latest one.
		String shown = dialogMessage();
		// Cleared so the wait below waits for this send and not an earlier one.
		sms().clearLastSentTextMessageParams();
		click(dialog(), R.id.BTN_OK1);
		// The send may happen after the click's idle, so the looper is run again until a send is
		// recorded, for up to 15 seconds.
		until(() -> sms().getLastSentTextMessageParams() != null);
		assertEquals("5550100000", sms().getLastSentTextMessageParams().getDestinationAddress());
		String text = sms().getLastSentTextMessageParams().getText();
		assertEquals(shown, text);
		return text;
	}

	/** Clicks a tile of Recharge's grid and types number and amount into its dialog. */
	private static Dialog tile(Activity main, int position, String number, String amount) {
		pick((AdapterView<?>) find(main, R.id.gridView1), position);
		Dialog d = dialog();
		field(d, R.id.tableRow2).setText(number);
		field(d, R.id.tableRow3).setText(amount);
		return d;
	}

	private static void radio(Dialog d, String label) {
		// The radio buttons sit in the first child of row 33; every button whose label matches is
		// clicked.
		ViewGroup group = (ViewGroup) ((ViewGroup) find(d, R.id.tableRow33)).getChildAt(0);
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton button = (RadioButton) group.getChildAt(i);
			if (button.getText().toString().equals(label)) {
				button.performClick();
			}
		}
	}

	/** Taps the phone-book image beside the number field and picks the contact named name; returns the list shown. */
	private static List<String> pickContact(Dialog d, String name) {
		((ViewGroup) find(d, R.id.tableRow2)).getChildAt(1).performClick();
		// Lets the contact list dialog open, so it becomes the latest dialog.
		idle();
		ListView list = (ListView) find(dialog(), R.id.ListView01);
		List<String> shown = items(list);
		for (int i = 0; i < shown.size(); i++) {
			// Matches on the start of the shown text, "name\nnumber", so "Zed" finds "Zed Kumar".
			if (shown.get(i).startsWith(name)) {
				pick(list, i);
			}
		}
		return shown;
	}

	private static List<String> items(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(list.getAdapter().getItem(i).toString());
		}
		return out;
	}

	/** The request column of each row of Inbox or Reports. */
	private static List<String> requests(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row through the adapter and reads the request column from the row's
			// view, not from the item object.
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.txtrowrequest)).getText().toString());
		}
		return out;
	}

	/** Walks from the launcher through the IP/port login, checked against stub, to MainActivityIpPort. */
	private static Activity ipPortMain(GatewayStub stub) {
		// Mode 3 with the stub's address and port stored, so the launcher walk reaches the IP/port
		// login.
		prefs().edit().putInt("modevalue", 3).putString("ip1", "127.0.0.1").putString("port1", "" + stub.port())
				.putString("userid", "agent1").putString("password", "secret").putString("authno", "9000000001").commit();
		Activity ipLogin = next(next(unlock()));
		// The IP/port login starts its next screen only after its check against the stub ends, so
		// the looper runs until a start is recorded.
		until(() -> shadowOf(ipLogin).peekNextStartedActivity() != null);
		return next(next(ipLogin));
	}
}
