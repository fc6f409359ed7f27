package com.lanbefen.kingmars;

import static com.lanbefen.kingmars.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.GatewayStub;

/** Mode 3: the IP/port login and every job of MainActivityIpPort against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IpPortModeTest {
	// tiles of MainActivityIpPort's grid
	private static final int MOBILE = 0, DTH = 1, POSTPAID = 2, BALANCE = 3, LAST3 = 4, STATUS = 5, DISTRIBUTOR = 6,
			REPORT = 7, PASSWORD = 8, PENDING = 9, USER = 10, IPPORT = 11, MODE = 12, ABOUT = 13;

	/**
	 * Each test starts its own stub on a free port, and stub.port() is the value the forms and
	 * prefs must carry.
	 */
	private GatewayStub stub;

	@Before
	public void setUp() {
		reset();
		stub = GatewayStub.start(0);
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	@Test
	public void ipPortLoginChecksTheServerThenMainShowsTheBalance() throws Exception {
		// Goes from the unlock screen to mode selection, where the GTALK radio leads on to the
		// IP/port screen.
		Activity select = next(unlock());
		click(select, R.id.radioButtonGTALK);
		click(select, R.id.btn_next);
		Activity ipPort = next(select);
		// On the IP/port screen, setserverno takes the IP and setuserid the port.
		type(ipPort, R.id.setserverno, "127");
		click(ipPort, R.id.setsave);
		assertEquals("Invalid IP.", dialogMessage());
		type(ipPort, R.id.setserverno, " 127.0.0.1 ");
		type(ipPort, R.id.setuserid, "8");
		click(ipPort, R.id.setsave);
		// A one-digit port fails the port check.
		assertEquals("Invalid PORT.", dialogMessage());
		type(ipPort, R.id.setuserid, deadPort());
		click(ipPort, R.id.setsave);
		// A well-formed address with no listener ends in the connection error, and no activity
		// starts.
		waitMessage("Error to connect your IP/PORT.");
		assertNull(nextStarted(ipPort));

		type(ipPort, R.id.setuserid, String.valueOf(stub.port()));
		click(ipPort, R.id.setsave);
		// Only a reachable server moves on: LoginActivity starts from the worker thread, and the
		// IP and port are saved.
		Activity login = started(ipPort);
		assertTrue(login instanceof LoginActivity);
		assertEquals("127.0.0.1", prefs().getString("ip1", ""));
		assertEquals(String.valueOf(stub.port()), prefs().getString("port1", ""));
		type(login, R.id.setuserid, "agent1");
		type(login, R.id.setpassword, "secret");
		type(login, R.id.setauthno, "9000000001");
		click(login, R.id.setsave);
		MainActivityIpPort main = next(login);
		// The balance arrives asynchronously from the stub, and the welcome text shows the user
		// id.
		until(() -> balance(main).equals("1000"));
		assertEquals("agent1", ((TextView) find(main, R.id.textwelcome)).getText().toString());

		tile(main, MODE);
		// The MODE tile resets modevalue to 0 and leads back to SelectMode.
		assertEquals(0, prefs().getInt("modevalue", -1));
		assertEquals("SelectMode", nextStarted(main));
	}

	@Test
	public void mobileRechargeIsAcceptedThenPendingStatusLast3AndReportFollowIt() {
		MainActivityIpPort main = main();
		recharge(main, MOBILE, 0, "9876543210", "100");
		// intransom holds the reference of the last recharge sent, and it recurs in every later
		// reply about that recharge.
		String ref = prefs().getString("intransom", "");
		assertEquals("status=PENDING transid=NIL yourref=" + ref, waitMessage("yourref="));
		IpPortMessage stored = rows().get(0);
		// The mobile column stores operator, kind and number as one label, and the URL column
		// holds the reference.
		assertEquals("VODAFONE - R - 9876543210 100 Recharge PENDING " + ref, stored.getMobile() + " "
				+ stored.getAmount() + " " + stored.getMode() + " " + stored.getPending() + " " + stored.getUrl());
		// The stub deducts the 100 from the starting balance of 1000.
		until(() -> balance(main).equals("900"));

		tile(main, PENDING);
		confirm();
		// PENDING lists the open recharge; the STATUS query then settles it with transaction T1,
		// and LAST3 shows the updated state.
		assertEquals("RV9876543210A100 ref " + ref + " PENDING", waitMessage("RV98"));

		tile(main, STATUS);
		typeRow(R.id.tableRow1, "9876543210");
		submit();
		assertEquals("status=SUCCESS transid=T1 yourref=" + ref + " curbal=900", waitMessage("status="));

		tile(main, LAST3);
		confirm();
		assertEquals("RV9876543210A100 ref " + ref + " SUCCESS T1", waitMessage("RV98"));

		// the row is still PENDING here; Refresh asks the server and files its answer
		tile(main, REPORT);
		Dialog report = dialog();
		ListView list = (ListView) find(report, R.id.ListView01);
		View row = item(list, 0);
		// txtrowdate holds the request kind and txtrowrequest the label and amount; the response
		// stays empty until it is refreshed.
		assertEquals("Request : Recharge", text(row, R.id.txtrowdate));
		assertEquals("VODAFONE - R - 9876543210 - 100", text(row, R.id.txtrowrequest));
		assertEquals("", text(row, R.id.txtrowresponse));

		// Refresh asks the server about this row and redraws it with the filed answer.
		click(row, R.id.BTN_REFRESH);
		until(() -> text(item(list, 0), R.id.txtrowresponse).contains("SUCCESS"));
		row = item(list, 0);
		assertEquals("Response:\nstatus=SUCCESS transid=T1 yourref=" + ref,
				text(row, R.id.txtrowresponse).trim());

		// Copying joins the four row texts with newlines and puts them on the clipboard.
		click(row, R.id.BTN_TEXTCOPY);
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Request : Recharge\n" + text(row, R.id.txtrowmenu) + "\nVODAFONE - R - 9876543210 - 100\n"
				+ text(row, R.id.txtrowresponse), clip.getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Copy Text Successfully."));

		// Delete needs the confirmation, and afterwards both the list and the table are empty.
		click(report, R.id.btndelete);
		assertEquals("Are you sure want to Delete Records?.", dialogMessage());
		click(dialog(), R.id.BTN_OK1);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(rows().isEmpty());
	}

	@Test
	public void dthIsSettledByThePendingPollAndPostpaidIsRefusedForLowBalance() {
		MainActivityIpPort main = main();
		// Operator 3 on the DTH tile is TataSky and operator 1 on postpaid is AIRTEL, as the
		// stored labels show; 5000 exceeds the 700 left.
		recharge(main, DTH, 3, "1234567890", "300");
		String dthRef = prefs().getString("intransom", "");
		waitMessage("status=PENDING");
		recharge(main, POSTPAID, 1, "9876500000", "5000");
		assertEquals("Recharge FAILED: low balance", waitMessage("FAILED"));

		List<IpPortMessage> rows = rows();
		// A refused recharge is filed at once as FAIL with the reply in the reqformate column, and
		// it lists first as the newest row.
		assertEquals("AIRTEL - P - 9876500000 5000 FAIL Recharge FAILED: low balance", rows.get(0).getMobile() + " "
				+ rows.get(0).getAmount() + " " + rows.get(0).getPending() + " " + rows.get(0).getReqformate());
		assertEquals("TataSky - D - 1234567890 PENDING", rows.get(1).getMobile() + " " + rows.get(1).getPending());

		// nothing is asked before the 5 s are up; then the poll asks and files the answer
		idle();
		assertEquals("PENDING", rows().get(1).getPending());
		// idleFor advances the main looper's clock, so the delayed poll runs without real waiting;
		// curbal 700 is 1000 less 300.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		until(() -> rows().get(1).getPending().equals("SUCCESS"));
		assertEquals("status=SUCCESS transid=T1 yourref=" + dthRef + " curbal=700", rows().get(1).getReqformate());

		// an empty amount is refused by the server and filed as FAIL
		recharge(main, MOBILE, 0, "9876543210", "");
		assertEquals("Invalid command.", waitMessage("Invalid"));
		// The empty amount leaves two spaces in the joined string, and the row is stored as FAIL.
		assertEquals("VODAFONE - R - 9876543210  FAIL", rows().get(0).getMobile() + " " + rows().get(0).getAmount() + " "
				+ rows().get(0).getPending());
	}

	@Test
	public void distributorCreatesTransfersChecksAndReportsThenBalanceFollows() {
		MainActivityIpPort main = main();
		// Distributor grid positions: 2 creates a user, 0 transfers, 1 checks a balance and 3
		// reports.
		distributor(main, 2);
		typeRow(R.id.tableRow2, "9000000002");
		typeRow(R.id.tableRow1, "Ravi Kumar");
		submit();
		assertEquals("User Ravi Kumar created for 9000000002", waitMessage("created"));

		distributor(main, 0);
		typeRow(R.id.tableRow1, "9000000002");
		typeRow(R.id.tableRow2, "250");
		typeRow(R.id.tableRow3, "1234");
		submit();
		// The transfer of 250 leaves the agent 750 and gives the new user 250.
		assertEquals("Amount transferred 250 to 9000000002 your balance is 750", waitMessage("transferred"));

		distributor(main, 1);
		typeRow(R.id.tableRow1, "9000000002");
		submit();
		assertEquals("Balance of 9000000002 is 250 FS", waitMessage("Balance of"));

		distributor(main, 3);
		ListView list = (ListView) find(dialog(), R.id.ListView01);
		assertEquals(1, list.getAdapter().getCount());
		View row = item(list, 0);
		assertEquals("Request : Transfer", text(row, R.id.txtrowdate));
		assertEquals("9000000002 - Rs.250", text(row, R.id.txtrowrequest));
		// Transfer rows hide Refresh, unlike the recharge row refreshed in the earlier test.
		assertEquals(View.GONE, find(row, R.id.BTN_REFRESH).getVisibility());

		tile(main, BALANCE);
		confirm();
		assertEquals("Your balance is 750 FS", waitMessage("Your balance"));
		// The BALANCE tile also updates the balance shown on the main screen.
		assertEquals("750", balance(main));
	}

	@Test
	public void changePasswordRefusesWrongCurrentOrMismatchAndStoresTheNewOne() {
		MainActivityIpPort main = main();
		tile(main, PASSWORD);
		Dialog form = dialog();
		typeRow(R.id.tableRow1, "wrong");
		typeRow(R.id.tableRow2, "new12");
		typeRow(R.id.tableRow3, "new12");
		click(form, R.id.BTN_OK);
		// Each failed check sets an error on its own field and leaves the dialog open: a wrong
		// current password, then a new one that is blank after trimming, then a mismatched
		// confirmation.
		assertEquals("Invalid Current Password.", field(form, R.id.tableRow1).getError().toString());
		typeRow(R.id.tableRow1, "secret");
		typeRow(R.id.tableRow2, " ");
		click(form, R.id.BTN_OK);
		assertEquals("Invalid New Password.", field(form, R.id.tableRow2).getError().toString());
		typeRow(R.id.tableRow2, "new12");
		typeRow(R.id.tableRow3, "new13");
		click(form, R.id.BTN_OK);
		assertEquals("Invalid Confirm Password.", field(form, R.id.tableRow3).getError().toString());
		// The same form is still the latest dialog, so nothing was sent.
		assertSame(form, dialog());

		typeRow(R.id.tableRow2, "new$+12");
		typeRow(R.id.tableRow3, "new$+12");
		submit();
		// '$' and '+' come back unchanged from the server and are stored as typed, and the stub
		// then accepts the new password for the balance check.
		assertEquals("Acno 9000000001 password changed to new$+12", waitMessage("changed"));
		assertEquals("new$+12", prefs().getString("password", ""));
		tile(main, BALANCE);
		confirm();
		assertEquals("Your balance is 1000 FS", waitMessage("Your balance"));
	}

	@Test
	public void changeUserIpPortAboutAndBackAskToExit() throws Exception {
		MainActivityIpPort main = main();
		tile(main, USER);
		Dialog user = dialog();
		assertEquals("agent1", ((EditText) find(user, R.id.setuserid)).getText().toString());
		// The user form opens with the stored id, and a one-character id fails its check.
		type(user, R.id.setuserid, "a");
		click(user, R.id.setsave);
		assertEquals("Invalid User Id.", dialogMessage());
		type(user, R.id.setuserid, "agent2");
		click(user, R.id.setsave);
		assertEquals("Details save successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("agent2", prefs().getString("userid", ""));

		String port = String.valueOf(stub.port());
		tile(main, IPPORT);
		// A dead port leaves the stored port as it was.
		type(dialog(), R.id.setuserid, deadPort());
		click(dialog(), R.id.setsave);
		waitMessage("Error to connect your IP/PORT.");
		assertEquals(port, prefs().getString("port1", ""));
		// A second stub supplies a reachable new port; the form still shows the old port until it
		// is changed, and finally stops the stub even if an assertion fails.
		GatewayStub other = GatewayStub.start(0);
		try {
			tile(main, IPPORT);
			assertEquals(port, ((EditText) find(dialog(), R.id.setuserid)).getText().toString());
			type(dialog(), R.id.setuserid, String.valueOf(other.port()));
			click(dialog(), R.id.setsave);
			until(() -> "IP/Port save successfully.".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(String.valueOf(other.port()), prefs().getString("port1", ""));
		} finally {
			other.stop();
		}

		tile(main, ABOUT);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Recharge King"));

		backAsksToExit(main);
	}

	/** Stores the server and a login, walks from the launcher to MainActivityIpPort and waits for the balance. */
	private MainActivityIpPort main() {
		// With mode 3, the server and a full login all stored, the chain unlock, next, next,
		// started ends on MainActivityIpPort.
		prefs().edit().putString("ip1", "127.0.0.1").putString("port1", String.valueOf(stub.port())).putInt("modevalue", 3)
				.putString("userid", "agent1").putString("password", "secret").putString("authno", "9000000001").commit();
		MainActivityIpPort main = next(started(next(next(unlock()))));
		until(() -> balance(main).equals("1000"));
		return main;
	}

	/** Waits for the activity that from starts once its worker thread is done, and starts it. */
	private static <T extends Activity> T started(Activity from) {
		// The start comes from a worker thread, so the test waits for it before next takes it.
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	private static String balance(Activity main) {
		return ((TextView) find(main, R.id.textbalance)).getText().toString().trim();
	}

	private static void tile(Activity main, int position) {
		pick((GridView) find(main, R.id.gridView1), position);
	}

	private static View item(ListView list, int position) {
		// populateItems makes the list build its child views, which getChildAt needs.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static void distributor(Activity main, int position) {
		tile(main, DISTRIBUTOR);
		// The distributor dialog holds its own operator grid, where the position chooses the job.
		pick((GridView) find(dialog(), R.id.gridoperator), position);
	}

	private static void recharge(Activity main, int tile, int operator, String number, String amount) {
		tile(main, tile);
		pick((GridView) find(dialog(), R.id.gridoperator), operator);
		typeRow(R.id.tableRow2, number);
		typeRow(R.id.tableRow3, amount);
		submit();
	}

	private static void typeRow(int row, String text) {
		field(dialog(), row).setText(text);
	}

	/** Submits the open form and confirms. */
	private static void submit() {
		click(dialog(), R.id.BTN_OK);
		confirm();
	}

	private static void confirm() {
		// Every job asks "Are you sure want to proceed for ..." before sending, and a message
		// without that prefix fails the test.
		assertTrue(dialogMessage().startsWith("Are you sure want to proceed for "));
		click(dialog(), R.id.BTN_OK1);
	}

	/** Waits for the app's reply dialog that holds part, and returns its message. */
	private static String waitMessage(String part) {
		// Requiring textViewmsg1 tells a message dialog apart from a form.
		until(() -> dialog().isShowing() && dialog().findViewById(R.id.textViewmsg1) != null
				&& dialogMessage().contains(part));
		return dialogMessage();
	}

	private static String text(View row, int id) {
		return ((TextView) find(row, id)).getText().toString();
	}

	private static List<IpPortMessage> rows() {
		// Reads through MainActivityIpPort's static data source, so a MainActivityIpPort must have
		// opened it first.
		return MainActivityIpPort.gcmMessageDataSource.get5r();
	}

	/** A port on 127.0.0.1 where nothing listens. */
	private static String deadPort() throws Exception {
		// Binding loopback port 0 and closing the socket leaves a free port with no listener.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return String.valueOf(socket.getLocalPort());
		}
	}
}
