/*
 * Robolectric tests that drive the app in mode 2 from the screens through to the database. Each
 * test logs in, sends requests, starts MyService from the intent that MainActivity queued, and
 * checks the pending table (getAll), the inbox (getinb) and the history (get1) along with the
 * dialogs the user sees. Every HTTP request goes through a GatewayStub, which setUp installs as
 * the JVM's HTTP proxy so that the gateway.example URLs reach it. tearDown stops the service
 * before the stub.
 */
package com.lanbefen.kingmars;

import static com.lanbefen.kingmars.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubs.GatewayStub;

/** GPRS mode (2): requests through requestform.aspx, MyService filing the replies, Reports asking again. */
@RunWith(RobolectricTestRunner.class)
public class GprsModeTest {
	/**
	 * SUBMITTED is the answer shown once a request has been stored; AIRTEL and IDEA are tile
	 * positions in the Recharge grid.
	 */
	private static final String MOBILE = "9876543210", SUBMITTED = "Your Request Submitted Successfully.";
	private static final int AIRTEL = 1, IDEA = 2;

	private GatewayStub stub;
	private ServiceController<MyService> service;
	/**
	 * Opened lazily by db(), and separate from the app's own data source instances.
	 */
	private GcmMessageDataSource db;

	@Before
	public void setUp() {
		reset();
		stub = GatewayStub.start(0);
		// Port 0 lets the stub take any free port; the proxy properties then route every http URL,
		// whatever its host, to that port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.port()));
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
			// Waiting for isRunning to fall lets the service's worker finish before the stub and
			// the proxy settings go.
			until(() -> !service.get().isRunning);
		}
		stub.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void rechargeGoesThroughTheGatewayAndIsKeptPending() {
		MainActivity main = (MainActivity) loginTo(2);
		assertEquals(SUBMITTED, recharge(main, AIRTEL, MOBILE, "10"));
		List<GcmMessage> pending = db().getAll();
		assertEquals(1, pending.size());
		GcmMessage request = pending.get(0);
		assertEquals("Recharge", request.getMode());
		assertEquals(MOBILE, request.getMobile());
		assertEquals("10", request.getAmount());
		// The stored URL targets responseform.aspx and ends with the pending reference, the same
		// one the inbox row carries.
		assertTrue(request.getUrl(), request.getUrl().startsWith("http://gateway.example/responseform.aspx?userid=agent1&"));
		assertTrue(request.getUrl(), request.getUrl().endsWith("&sourceref=" + request.getPending()));
		List<InboxMessage> inbox = db().getinb();
		assertEquals(1, inbox.size());
		assertEquals(request.getPending(), inbox.get(0).getRefinb());
		assertEquals("Pending", inbox.get(0).getResponseinb());

		// the gateway refuses the login: its reply is shown and nothing is kept
		prefs().edit().putString("password", "wrong").commit();
		assertEquals("Invalid User Id or Password.", recharge(main, AIRTEL, MOBILE, "10"));
		assertEquals(1, db().getAll().size());
		assertEquals(1, db().getinb().size());
	}

	@Test
	public void myServiceFilesEachReplyByItsWordsAndShowsIt() {
		MainActivity main = (MainActivity) loginTo(2);
		recharge(main, AIRTEL, MOBILE, "10");
		GcmMessage asked = db().getAll().get(0);
		recharge(main, IDEA, "9123456789", "5000"); // more than the balance
		startService();
		// newest first: the refused recharge, then the one in process
		until(() -> "R(AIRTEL)9876543210A10 under process".equals(reply()));
		// Once both replies are in, the pending table is empty, because each answered request
		// leaves it whether it is filed as SUSPENSE or FAILED.
		assertTrue(db().getAll().isEmpty());
		// History lists the Airtel recharge first although it was sent first, because it was
		// answered second; inbox index 0 holds the newer Idea request.
		List<ResponseMessage> history = db().get1();
		assertEquals(2, history.size());
		assertHistory(history.get(0), "SUSPENSE", MOBILE, "10", "R(AIRTEL)9876543210A10 under process");
		assertHistory(history.get(1), "FAILED", "9123456789", "5000", "Failed low balance");
		List<InboxMessage> inbox = db().getinb();
		assertEquals("Failed low balance", inbox.get(0).getResponseinb());
		assertEquals("R(AIRTEL)9876543210A10 under process", inbox.get(1).getResponseinb());

		// the gateway confirms a recharge on a later ask: the same request, asked again, is filed as SUCCESS
		db().save(asked.getDateTime(), asked.getUrl(), asked.getReqformate(), MOBILE, "10", "Recharge", asked.getPending());
		// Saving the earlier request again puts it back in the pending table, and the running
		// service picks it up with no new start.
		until(() -> reply().startsWith("CONFIRM R(AIRTEL)9876543210A10"));
		// The newest history row now holds SUCCESS with exactly the reply shown, and nothing is
		// left pending.
		assertHistory(db().get1().get(0), "SUCCESS", MOBILE, "10", reply());
		assertTrue(db().getAll().isEmpty());
	}

	@Test
	public void myServiceKeepsUnansweredAndUnreachedRequestsAndExpiresOldOnes() throws Exception {
		loginTo(2);
		// A status query with the stored login; the three rows differ only in their host and
		// sourceref.
		String form = "/responseform.aspx?userid=agent1&password=secret&authno=9000000001&reqcommand=1&sourceref=";
		int closed;
		// Binding port 0 and closing the socket at once yields a port with no listener, which
		// causes the connection failure.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// processed newest first: the gateway knows no ref 3; ref 2 is on a port nobody listens on; ref 1 is six minutes old
		pending(stamp(-6 * 60), "http://gateway.example" + form + "1", "1");
		// By default the JDK bypasses the proxy for 127.* hosts, so this URL really meets the
		// closed port and not the stub.
		pending(stamp(0), "http://127.0.0.1:" + closed + form + "2", "2");
		pending(stamp(0), "http://gateway.example" + form + "3", "3");
		startService();
		// Inbox index 2 is ref 1, the oldest row; the expiry shows there while the two fresh
		// requests stay Pending.
		until(() -> "Expired. Time Out.".equals(db().getinb().get(2).getResponseinb()));
		until(() -> "Server Connection Error.".equals(ShadowToast.getTextOfLatestToast()));
		List<GcmMessage> kept = db().getAll();
		assertEquals(2, kept.size());
		// Unanswered and unreached requests both stay pending, newest first, ref 3 then ref 2; no
		// history row and no alert dialog appear.
		assertEquals("3", kept.get(0).getPending());
		assertEquals("2", kept.get(1).getPending());
		List<InboxMessage> inbox = db().getinb();
		assertEquals("Pending", inbox.get(0).getResponseinb());
		assertEquals("Pending", inbox.get(1).getResponseinb());
		assertTrue(db().get1().isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void checkAndTransferGoOutAndMyServiceCompletesThem() {
		MainActivity main = (MainActivity) loginTo(2);
		// Drawer position 1 opens the fragment that holds btnbalance and btntransfer.
		drawer(main, 1);
		click(main, R.id.btnbalance);
		// The balance check is confirmed and stored without any form.
		assertEquals(SUBMITTED, confirm());
		click(main, R.id.btntransfer);
		Dialog form = dialog();
		// The row fields in order are mobile, amount and PIN, matching FragmentInquiry's addField
		// calls.
		field(form, R.id.tableRow1).setText("9000000001"); // the agent's own account
		field(form, R.id.tableRow2).setText("5");
		field(form, R.id.tableRow3).setText("1234");
		click(form, R.id.BTN_OK);
		// The confirm dialog shows only the part before '#', without the mobile-amount suffix.
		assertEquals("ST9000000001A5P1234", dialogMessage());
		assertEquals(SUBMITTED, confirm());
		// Both requests wait in the pending table until the service starts.
		assertEquals(2, db().getAll().size());
		startService();
		// The balance reply is shown last, because requests are processed newest first.
		until(() -> "Your balance is 1000 FS".equals(reply()));
		assertTrue(db().getAll().isEmpty());
		List<ResponseMessage> history = db().get1(); // none for the balance check
		assertEquals(1, history.size());
		// Only the transfer is filed in history, with the stub's reply echoing the amount and the
		// target; the inbox keeps both, newest first.
		assertHistory(history.get(0), "TRANSFER", "9000000001", "5", "Amount transferred 5 to 9000000001 your balance is 1000");
		List<InboxMessage> inbox = db().getinb();
		assertEquals("Amount transferred 5 to 9000000001 your balance is 1000", inbox.get(0).getResponseinb());
		assertEquals("Your balance is 1000 FS", inbox.get(1).getResponseinb());
	}

	@Test
	public void reportsAsksAgainForSuspenseRowsAndMyServiceSettlesThem() {
		MainActivity main = (MainActivity) loginTo(2);
		recharge(main, AIRTEL, MOBILE, "10");
		startService();
		until(() -> reply().endsWith("under process"));
		// a recharge the gateway has no record of, left in SUSPENSE
		db().save1(stamp(0), "R%28IDEA%299111111111A20", "9111111111", "20", "SUSPENSE", "under process");
		drawer(main, 2);
		ListView list = (ListView) find(main, R.id.ListView01);
		assertEquals(2, list.getAdapter().getCount());
		// The asks follow list order: position 0 is the hand-made row for 9111111111 and position
		// 1 is the Airtel recharge.
		String[] asks = { "CR9111111111", "CR" + MOBILE };
		for (int i = 0; i < 2; i++) {
			// getView builds the row so that performItemClick has a view to pass, and idle then
			// lets the confirm dialog appear.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			idle();
			assertEquals(asks[i], dialogMessage());
			assertEquals(SUBMITTED, confirm());
		}
		// Both rows leave SUSPENSE once the service files the stub's answers to the two CR asks.
		until(() -> !"SUSPENSE".equals(db().get1().get(0).getMode1()) && !"SUSPENSE".equals(db().get1().get(1).getMode1()));
		List<ResponseMessage> history = db().get1();
		// The row with no record turns FAILED with the stub's text, and the Airtel row turns
		// SUCCESS with a CONFIRM reply.
		assertHistory(history.get(0), "FAILED", "9111111111", "20", "FAILED no recharge found for 9111111111");
		assertEquals("SUCCESS", history.get(1).getMode1());
		assertTrue(history.get(1).getResponse1(), history.get(1).getResponse1().startsWith("CONFIRM R(AIRTEL)9876543210A10"));
	}

	/**
	 * There is one instance per test object, since JUnit creates a new test object for each test
	 * method.
	 */
	private GcmMessageDataSource db() {
		if (db == null) {
			db = new GcmMessageDataSource(RuntimeEnvironment.getApplication());
			db.open();
		}
		return db;
	}

	/** Starts MyService as the system would start what MainActivity asked for. */
	private void startService() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MyService.class.getName(), intent.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1.
		service = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
	}

	/** A request and its inbox row, as FragmentRecharge stores them, dated then. */
	private void pending(String then, String url, String ref) {
		// The request row and its Pending inbox row share the date and ref, as for a freshly sent
		// recharge of 10 to MOBILE.
		db().save(then, url, "R%28AIRTEL%29" + MOBILE + "A10", MOBILE, "10", "Recharge", ref);
		db().saveinb(then, "R%28AIRTEL%29" + MOBILE + "A10", "Recharge", ref, "Pending");
	}

	private static String stamp(int seconds) {
		// For example, stamp(-360) formats the time six minutes ago as dd-MM-yyyy HH:mm:ss; the
		// multiplication is done in long.
		return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() + seconds * 1000L));
	}

	/** Taps an operator tile of Recharge, types number and amount, confirms and returns the answer. */
	private static String recharge(MainActivity main, int tile, String mobile, String amount) {
		// The tile opens the recharge form, where row 2 takes the number and row 3 the amount.
		pick((GridView) find(main, R.id.gridView1), tile);
		Dialog form = dialog();
		field(form, R.id.tableRow2).setText(mobile);
		field(form, R.id.tableRow3).setText(amount);
		click(form, R.id.BTN_OK);
		return confirm();
	}

	/** Presses OK on Confirm Details and waits for the Info dialog; returns its message. */
	private static String confirm() {
		// BTN_OK1 is the Confirm Details button; the wait ends when a dialog titled Info replaces
		// it, so the message returned is the app's answer and not the confirmation text.
		click(dialog(), R.id.BTN_OK1);
		until(() -> {
			TextView title = (TextView) dialog().findViewById(R.id.textViewtitle1);
			return title != null && "Info".equals(title.getText().toString());
		});
		return dialogMessage();
	}

	/** The message of the latest AlertDialog: MyService's reply. */
	private static String reply() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string while no alert exists, so the waiting conditions can compare it
		// without null checks.
		return alert == null ? "" : String.valueOf(shadowOf(alert).getMessage());
	}

	private static void assertHistory(ResponseMessage row, String mode, String mobile, String amount, String response) {
		assertEquals(mode, row.getMode1());
		assertEquals(mobile, row.getMobile1());
		assertEquals(amount, row.getAmount1());
		assertEquals(response, row.getResponse1());
	}
}
