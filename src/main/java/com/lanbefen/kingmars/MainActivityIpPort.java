/*
 * Runs a grid home screen from which a user builds recharge, bill, transfer, balance, report and
 * settings requests and sends them as HTTP GET requests to a server whose IP and port are kept in
 * the default SharedPreferences. A grid tap records its index in selectedMenuIndex and opens a
 * form dialog whose EditText fields are held in shared fields. getCommandString later reads that
 * index and those fields to build the request URL. createConfirmDialog hands the URL to doRequest,
 * which sends it after a short delay, shows the reply and stores recharge and transfer outcomes
 * through the static GcmMessageDataSource. A Handler re-runs a status poll every five seconds from
 * onCreate until onDestroy or exit, updating stored rows and the open report list once a status
 * stops being pending.
 */
package com.lanbefen.kingmars;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Dialogs are built in code on top of layout resources, and most request state lives in instance
 * fields that each newly opened form overwrites. The values read at submit time therefore belong
 * to the most recently opened form, so only one request form should be in progress at once.
 */
public class MainActivityIpPort extends Activity {
	private TextView textwelcome;
	private TextView textauthno;
	/**
	 * Shows the balance text that DownloadBal.onPostExecute or a successful balance request in
	 * doRequest extracts from the server reply, or " NA" when extraction fails.
	 */
	private TextView textbalance;
	private ImageView imgView;
	/**
	 * Each call to getEditText1, getEditText2 or getEditText3 replaces these fields.
	 * getCommandString, the Submit check in getMyDialog and the contact picker all act on
	 * whichever instance was created last, not on a particular dialog.
	 */
	private EditText editText1;
	private EditText editText2;
	private EditText editText3;
	/**
	 * Adapter for the contact picker list; the search box feeds its filter on every keystroke, so
	 * it must be assigned before the first text change.
	 */
	ArrayAdapter<String> adapter;
	private Spinner commonSpinner;
	/**
	 * Static, so one opened data source is shared by every instance of this activity in the
	 * process. Every use site repeats the null check and opens it lazily, because any of several
	 * paths (onCreate, reports, polling, saves) may be the first to need it.
	 */
	static GcmMessageDataSource gcmMessageDataSource;
	private ListView ListView01;
	/**
	 * Replaced by getReportDialog and by the status-update paths, each building a new adapter over
	 * notificationListmsg11ip; the delete handler notifies whichever one is current.
	 */
	private TansAdapterip adapterip;

	private GridView gv;
	/**
	 * title and icon are parallel arrays: a grid position indexes both and is also copied into
	 * selectedMenuIndex. getCommandString branches on that index, but a few items remap it:
	 * position 8 becomes 10, position 9 becomes 11, and the distributor sub-items set 6, 7 or 8.
	 */
	private String title[] = { "Mobile", "DTH", "Postpaid", "Balance",
			"Last3 Transaction", "Recharge Status","Distributor" ,"Recharge Report","Change Password","Check Pending","Change User" , "Change IP/Port","Change Mode","About Us" };
	private Integer[] icon = { R.drawable.mainrechargeip, R.drawable.dth,
			R.drawable.postpaid, R.drawable.balanceinquiry, R.drawable.lasttrans,
			R.drawable.searchmobile,R.drawable.ds	,R.drawable.report,R.drawable.resetpinround,R.drawable.maincomplaint,R.drawable.mytrans,	 R.drawable.ipport, R.drawable.changecodeip, R.drawable.aboutloip };

	/**
	 * The three mobile arrays are parallel, fourteen entries each: name, request short code and
	 * image share an index. The operator grid position selects all three. getCommandString puts
	 * the short code in front of the request and the name into the text saved after the "*"
	 * separator.
	 */
	static final String mobileProviderArray1[] = { "VODAFONE", "AIRTEL",
			"IDEA", "BSNL Normal", "BSNL Special", "UNINOR Normal",
			"UNINOR Special", "MTNL", "DOCOMO", "DOCOMO Special", "RELIANCE",
			"MTS", "AIRCEL", "JIO" };

	static final String mobileProviderArrayShortCode1[] = { "RV", "RA", "RI",
			"TB", "RB", "DU", "DR", "DL", "RD", "TD", "RR", "DM", "DC", "RZ" };

	static final Integer[] mobileProviderArrayImages1 = { R.drawable.vodafone,
			R.drawable.airtel, R.drawable.idea, R.drawable.bsnl,
			R.drawable.bsnlstv, R.drawable.uninor, R.drawable.uninorstv,
			R.drawable.mtnl, R.drawable.docomo, R.drawable.docomostv,
			R.drawable.reliance, R.drawable.mts, R.drawable.aircel,
			R.drawable.jiosim };

	/**
	 * Postpaid arrays, six entries each, indexed the same way as the mobile arrays and used when
	 * selectedMenuIndex is 2.
	 */
	static final String ppProviderArray1[] = { "VODAFONE", "AIRTEL","BSNL",
			 "DOCOMO","IDEA", "RELIANCE" };

	static final String ppProviderArrayShortCode1[] = { "PV", "PA","PB",
					 "PD", "PI", "PR" };

	static final Integer[] ppProviderArrayImages1 = { R.drawable.vodafone,
			R.drawable.airtel,R.drawable.bsnlpp, R.drawable.docomo,
			R.drawable.idea, R.drawable.reliance };
	/**
	 * DTH and bill arrays, ten entries each, used when selectedMenuIndex is 1. The DTH form also
	 * compares these names to choose the length bound for the account field.
	 */
	static final String dthProviderArray[] = { "AirtelDth",
			"RelianceBigTv", "DishTv", "TataSky", "VideoconD2h", "SunDirect",
			"ELEC BILL HARYANA", "DHVBN ELECTRICITY","UPPCL ELECTRICITY","TATA POWER DDL" };

	static final String dthProviderArrayShortCode[] = { "RG", "DB",
			"DD", "DT", "DV", "DS", "DE","RH","RX","RY" };

	static final Integer[] dthProviderArrayImages = { R.drawable.airteldth,
			R.drawable.bigdth, R.drawable.dishdth, R.drawable.tataskydth,
			R.drawable.videocondth, R.drawable.sundth,R.drawable.lightbulb,R.drawable.lightbulb,
			R.drawable.lightbulb,R.drawable.lightbulb};
	/**
	 * Holds the form built by getMyDialog. Its Submit and Cancel listeners dismiss through this
	 * field rather than through their own dialog, so every caller must store the returned dialog
	 * here before showing it.
	 */
	private Dialog myDialog;

	/**
	 * Starts at -1 until the first grid tap. getMyDialog reads title[selectedMenuIndex], so a
	 * valid index must be set before any form is built.
	 */
	private int selectedMenuIndex = -1;
	/**
	 * Rebuilt on every opening of the contact picker as "name\nnumber" strings, one per phone row.
	 */
	private List<String> nameList = new ArrayList<String>();
	/**
	 * fetchednumber holds the cleaned digits of a picked contact and is reset to "" right after
	 * being written into editText1; cnumber keeps the raw number text of the last pick.
	 */
	String fetchednumber = "";
	String cnumber = "";



	/**
	 * Binds the main grid, opens the shared data source once, shows the stored user id and
	 * authorised number, starts a balance fetch and wires every grid item. It then restarts the
	 * five-second status poll.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homegrid);

		textwelcome = (TextView) findViewById(R.id.textwelcome);
		textauthno = (TextView) findViewById(R.id.textauthno);
		textbalance = (TextView) findViewById(R.id.textbalance);
		gv = (GridView) findViewById(R.id.gridView1);

		MenuArrayAdapter maa = new MenuArrayAdapter(MainActivityIpPort.this,
				title, icon);
		gv.setAdapter(maa);
		maa.notifyDataSetChanged();

		// Skipped when an earlier instance already opened it, because the field is static.
		if (gcmMessageDataSource == null) {
			gcmMessageDataSource = new GcmMessageDataSource(
					MainActivityIpPort.this);
			gcmMessageDataSource.open();
		}

		// reading data from preferences
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String uid = sharedPrefs.getString("userid", "");
		final String authno = sharedPrefs.getString("authno", "");
		textwelcome.setText(uid);
		textauthno.setText(authno);
		// Returns at once; DownloadBal fetches in the background and writes into textbalance when
		// done.
		getBalanceMethod();
		gv.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, long id) {

				// The raw position is stored first; the Check Pending, Change Password and
				// distributor branches overwrite it so it matches the branch numbering in
				// getCommandString.
				selectedMenuIndex = position;
				String selectedMenu = title[position];

				// selectedMenuIndex stays 0 here. The operator picked in the second grid becomes
				// the pos captured by getMyDialog, and that pos later selects the short code and
				// name in getCommandString.
				if (selectedMenu.equalsIgnoreCase("Mobile")) {
					final Dialog dialog2 = new Dialog(MainActivityIpPort.this);
					dialog2.getWindow();
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.homegridrecharge);
					dialog2.getWindow().setLayout(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					TextView texttitleoperator = (TextView) dialog2
							.findViewById(R.id.texttitleoperator);
					texttitleoperator.setText("Select Mobile Operator");
					dialog2.setCancelable(true);
					final GridView gridoperator = (GridView) dialog2
							.findViewById(R.id.gridoperator);
					MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(
							MainActivityIpPort.this, mobileProviderArray1,
							mobileProviderArrayImages1);
					gridoperator.setAdapter(maarech);
					maarech.notifyDataSetChanged();
					gridoperator
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									final String opp = mobileProviderArray1[position];
									dialog2.dismiss();
									// Passes the operator position into the form, where the Submit
									// listener captures it for getCommandString.
									myDialog=getMyDialog(position);
									TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow1);
									// The chosen operator name is shown as a label in the first
									// row; the second row gets the number field plus a contact
									// icon, and the third row gets the amount field.
									tableRow2.addView(getTextView(opp));

									editText1 = getEditText1();
									editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
									editText1
											.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
													0, 10) });
									imgView = getImgView();
									TableRow tableRow1 = (TableRow) myDialog
											.findViewById(R.id.tableRow2);
									editText1
											.setHint("Mobile No");
									tableRow1.addView(editText1);
									tableRow1.addView(imgView);
									// The contact picker writes into editText1, which at this
									// point is the mobile number field just created.
									imgView.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											FetchFromContact();
										}
									});

									// The amount field gets bound 8 and the number field bound 10
									// through InputFilterMinMaxLength.
									editText2 = getEditText2();
									editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
									editText2
											.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
													0, 8) });
									TableRow tableRow3 = (TableRow) myDialog
											.findViewById(R.id.tableRow3);
									editText2.setHint("Amount");
									tableRow3.addView(editText2);

									myDialog.show();

								}
							});
					dialog2.show();

				} else if (selectedMenu.equalsIgnoreCase("DTH")) {
					final Dialog dialog2 = new Dialog(MainActivityIpPort.this);
					dialog2.getWindow();
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.homegridrecharge);
					dialog2.getWindow().setLayout(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					TextView texttitleoperator = (TextView) dialog2
							.findViewById(R.id.texttitleoperator);
					texttitleoperator.setText("Select DTH Operator");
					dialog2.setCancelable(true);
					final GridView gridoperator = (GridView) dialog2
							.findViewById(R.id.gridoperator);
					MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(
							MainActivityIpPort.this, dthProviderArray,
							dthProviderArrayImages);
					gridoperator.setAdapter(maarech);
					maarech.notifyDataSetChanged();
					gridoperator
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									final String opp = dthProviderArray[position];
									dialog2.dismiss();
									
									
									
									myDialog=getMyDialog(position);
									TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow1);
									tableRow2.addView(getTextView(opp));

									editText1 =getEditText1();
									editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
									// The bound for the account field depends on the operator
									// name: two names get 10, one gets 12, two get 11 and the
									// remaining five get 20.
									if (opp.equalsIgnoreCase("TataSky")
											|| opp.equalsIgnoreCase("AirtelDth")) {
										editText1
												.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
														0, 10) });
									} else if (opp
											.equalsIgnoreCase("RelianceBigTv")) {
										editText1
												.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
														0, 12) });
									} else if (opp
											.equalsIgnoreCase("DishTv")
											|| opp.equalsIgnoreCase("SunDirect")) {
										editText1
												.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
														0, 11) });
									} else {
										editText1
												.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
														0, 20) });
									}

									imgView = getImgView();
									TableRow tableRow1 = (TableRow) myDialog
											.findViewById(R.id.tableRow2);
									editText1
											.setHint("Acc/Sr No");
									tableRow1.addView(editText1);
									tableRow1.addView(imgView);

									imgView.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											FetchFromContact();
										}
									});

									editText2 =getEditText2();
									editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
									editText2
											.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
													0, 8) });
									TableRow tableRow3 = (TableRow) myDialog
											.findViewById(R.id.tableRow3);
									editText2.setHint("Amount");
									tableRow3.addView(editText2);

									myDialog.show();

								}
							});
					dialog2.show();

				} else if (selectedMenu.equalsIgnoreCase("Postpaid")) {
					final Dialog dialog2 = new Dialog(MainActivityIpPort.this);
					dialog2.getWindow();
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.homegridrecharge);
					dialog2.getWindow().setLayout(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					TextView texttitleoperator = (TextView) dialog2
							.findViewById(R.id.texttitleoperator);
					texttitleoperator.setText("Select Postpaid Operator");
					dialog2.setCancelable(true);
					final GridView gridoperator = (GridView) dialog2
							.findViewById(R.id.gridoperator);
					MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(
							MainActivityIpPort.this, ppProviderArray1,
							ppProviderArrayImages1);
					gridoperator.setAdapter(maarech);
					maarech.notifyDataSetChanged();
					gridoperator
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									final String opp = ppProviderArray1[position];
									dialog2.dismiss();
									myDialog=getMyDialog(position);
									TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow1);
									tableRow2.addView(getTextView(opp));

									editText1 = getEditText1();
									editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
									editText1
											.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
													0, 10) });
									imgView = getImgView();
									TableRow tableRow1 = (TableRow) myDialog
											.findViewById(R.id.tableRow2);
									editText1
											.setHint("Mobile No");
									tableRow1.addView(editText1);
									tableRow1.addView(imgView);
									imgView.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											FetchFromContact();
										}
									});

									editText2 = getEditText2();
									editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
									editText2
											.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
													0, 8) });
									TableRow tableRow3 = (TableRow) myDialog
											.findViewById(R.id.tableRow3);
									editText2.setHint("Amount");
									tableRow3.addView(editText2);
									myDialog.show();
								}
							});
					dialog2.show();

				} else if (selectedMenu.equalsIgnoreCase("Balance")) {
					
					createConfirmDialog(getCommandString(0),
								selectedMenu);

				} else if (selectedMenu.equalsIgnoreCase("Recharge Report")) {
					getReportDialog("Recharge");
				} else if (selectedMenu.equalsIgnoreCase("Last3 Transaction")) {
					createConfirmDialog(getCommandString(0),
								selectedMenu);

				} else if (selectedMenu.equalsIgnoreCase("Recharge Status")) {
					myDialog=getMyDialog(0);
					 TableRow tableRow1= (TableRow) myDialog.findViewById(R.id.tableRow1);
						editText1 = getEditText1();
						editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
						editText1.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0,20 )});
						imgView = getImgView();
						editText1.setHint("Mobile/Sr No");
						tableRow1.addView(editText1);
						tableRow1.addView(imgView);
						imgView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
						         FetchFromContact();
							}
						});
						myDialog.show();
				} else if (selectedMenu.equalsIgnoreCase("Check Pending")) {
					// Check Pending is at position 9. It is remapped to 11 so getCommandString
					// takes the SENDPENDING branch, whose URL carries no sourceref, date or time.
					selectedMenuIndex=11;
					createConfirmDialog(getCommandString(0),
				
								selectedMenu);

				} else if (selectedMenu.equalsIgnoreCase("Change Password")) {
					// Change Password is at position 8 and is remapped to 10. getMyDialog sets a
					// fixed title for 10 because title[10] names another item, and its Submit
					// listener validates these three masked fields before confirming.
					selectedMenuIndex=10;
					myDialog = getMyDialog(0);
					editText1 = getEditText1();
					editText1.setTransformationMethod(PasswordTransformationMethod.getInstance());
					TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
					editText1.setHint("Current Password");
					tableRow1.addView(editText1);
					
					editText2 = getEditText2();
					editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
					TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
					editText2.setHint("New Password");
					tableRow2.addView(editText2);
					
					editText3 = getEditText3();
					editText3.setTransformationMethod(PasswordTransformationMethod.getInstance());
					TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
					editText3.setHint("Confirm New Password");
					tableRow3.addView(editText3);
					myDialog.show();
				} else if (selectedMenu.equalsIgnoreCase("Distributor")) {
					// Opens a four-item sub-grid. Transfer Report only opens stored transfer rows.
					// The others set selectedMenuIndex to 6, 7 or 8 before getMyDialog, which
					// first titles the form with title[6..8]; the title is then overwritten with
					// the sub-item name.
					final String[] title5 = { "Payment Transfer",
							"Check Balance", "Create User", "Transfer Report"};
					Integer[] icon5 = { R.drawable.paytransfer,R.drawable.maininquiryip,R.drawable.usercrt,R.drawable.mainreportip};
					final Dialog dialog2 = new Dialog(MainActivityIpPort.this);
					dialog2.getWindow();
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.homegridrecharge);
					dialog2.getWindow().setLayout(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					TextView textappname = (TextView) dialog2
							.findViewById(R.id.texttitleoperator);
					GridView gridView1 = (GridView) dialog2
							.findViewById(R.id.gridoperator);
					dialog2.setCancelable(true);
					textappname.setText("Distributor");
					MenuArrayAdapter maa5 = new MenuArrayAdapter(MainActivityIpPort.this,
							title5, icon5);
					gridView1.setAdapter(maa5);
					maa5.notifyDataSetChanged();
					gridView1
							.setOnItemClickListener(new OnItemClickListener() {

								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									dialog2.dismiss();
									String selectedMenu5 = title5[position];
									if (selectedMenu5.equalsIgnoreCase("Transfer Report")) {
										getReportDialog("Transfer");
									}
									
									if (selectedMenu5.equalsIgnoreCase("Payment Transfer")) {
										
										// Index 6 sends "ST" + number + "A" + amount + "P" + PIN;
										// for example 12345, 500 and 1234 give "ST12345A500P1234".
										// That branch also stores a sourceref for the transfer
										// record.
										selectedMenuIndex=6;
										myDialog = getMyDialog(0);
										((TextView) myDialog.findViewById(R.id.textViewtitle)).setText(selectedMenu5);
										editText1 = getEditText1();
										editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
										editText1
												.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
														0, 10) });
										imgView = getImgView();
										TableRow tableRow1 = (TableRow) myDialog
												.findViewById(R.id.tableRow1);
										editText1
												.setHint("Mobile No");
										tableRow1.addView(editText1);
										tableRow1.addView(imgView);
										imgView.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												FetchFromContact();
											}
										});

										editText2 = getEditText2();
										editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
										editText2
												.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
														0, 8) });
										TableRow tableRow2 = (TableRow) myDialog
												.findViewById(R.id.tableRow2);
										editText2.setHint("Amount");
										tableRow2.addView(editText2);
										
										editText3= getEditText3();
										editText3.setInputType(InputType.TYPE_CLASS_NUMBER);
										editText3
												.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
														0, 8) });
										TableRow tableRow3 = (TableRow) myDialog
												.findViewById(R.id.tableRow3);
										editText3.setHint("PIN");
										tableRow3.addView(editText3);
										
										myDialog.show();
										
										
									} else if (selectedMenu5.equalsIgnoreCase("Check Balance")) {
										// Index 7 sends "SB" followed by the typed account number.
										selectedMenuIndex=7;
										myDialog = getMyDialog(0);
										((TextView) myDialog.findViewById(R.id.textViewtitle)).setText(selectedMenu5);
										TableRow tableRow1 = (TableRow) myDialog
												.findViewById(R.id.tableRow1);
										editText1 = getEditText1();
										editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
										editText1
												.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
														0, 20) });
										imgView = getImgView();
										editText1
												.setHint("Acc No");
										tableRow1.addView(editText1);
										tableRow1.addView(imgView);
										imgView.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												FetchFromContact();
											}
										});
										myDialog.show();
										
										
									} else if (selectedMenu5.equalsIgnoreCase("Create User")) {
										// Index 8 sends "SC " + encoded name + "," + number. The
										// number field goes into the second row and the name field
										// into the first, so the name appears above the number.
										selectedMenuIndex=8;
										myDialog = getMyDialog(0);
										((TextView) myDialog.findViewById(R.id.textViewtitle)).setText(selectedMenu5);
										editText1 = getEditText1();
										editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
										editText1
												.setFilters(new InputFilter[] { new InputFilterMinMaxLength(
														0, 10) });
										imgView = getImgView();
										TableRow tableRow1 = (TableRow) myDialog
												.findViewById(R.id.tableRow2);
										editText1
												.setHint("Mobile No");
										tableRow1.addView(editText1);
										tableRow1.addView(imgView);
										imgView.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												FetchFromContact();
											}
										});

										editText2 =getEditText2();
										editText2.setInputType(InputType.TYPE_CLASS_TEXT);
										TableRow tableRow2 = (TableRow) myDialog
												.findViewById(R.id.tableRow1);
										editText2.setHint("User Name");
										tableRow2.addView(editText2);
									
										myDialog.show();

										
										
									} 

								}
							});
					dialog2.show();

				} else if (selectedMenu.equalsIgnoreCase("Change User")) {
					final Dialog dialog2 = new Dialog(MainActivityIpPort.this);
					dialog2.getWindow();
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.fragmentsetting);
					dialog2.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					final EditText edtusrid = (EditText) dialog2.findViewById(R.id.setuserid);
					final EditText edtpassword = (EditText) dialog2.findViewById(R.id.setpassword);
					final EditText edtservno1 = (EditText) dialog2.findViewById(R.id.setserverno);
					final EditText edtauthno = (EditText) dialog2.findViewById(R.id.setauthno);
					Button btnsetup = (Button) dialog2.findViewById(R.id.setsave);
					Button btncancel = (Button) dialog2.findViewById(R.id.setcancel);
					dialog2.setCancelable(false);
					
				edtservno1.setVisibility(View.GONE);
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivityIpPort.this);
					String usrid=sharedPrefs.getString("userid", "");
					String pass=sharedPrefs.getString("password", "");
					String authno=sharedPrefs.getString("authno", "");
					edtusrid.setText(usrid);
					edtpassword.setText(pass);
					edtauthno.setText(authno);

					btnsetup.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String ui=edtusrid.getText().toString().trim();
							String pw=edtpassword.getText().toString().trim();
							String an=edtauthno.getText().toString().trim();
							// Checks run in order and show only the first failure. The user id and
							// password need at least two characters after trimming ("ab" passes,
							// "a" fails), and the authorised number must be exactly ten
							// characters. Only when all pass are the three values committed and
							// the dialog closed.
							if (ui.length()<=1) {
								getInfoDialog("Invalid User Id.");
							}
							else if (pw.length()<=1) {
								getInfoDialog("Invalid Password");
							}
							else if (an.length()!=10) {
								getInfoDialog("Invalid Authorised Number.");
							}
							else {
							SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivityIpPort.this);
							SharedPreferences.Editor editor=sharedPrefs.edit();
							editor.putString("userid", ui);
							editor.putString("password", pw);
							editor.putString("authno", an);
							editor.commit();
							Toast.makeText(MainActivityIpPort.this, "Details save successfully.", Toast.LENGTH_LONG).show();
							dialog2.dismiss();
							}
						}
					});
					btncancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog2.dismiss();
						}
					});
					dialog2.show();

				} else if (selectedMenu.equalsIgnoreCase("About Us")) {
					final Dialog dialog2 = new Dialog(MainActivityIpPort.this);
					dialog2.getWindow();
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.about);
					dialog2.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					dialog2.show();

				}
				else if (selectedMenu.equalsIgnoreCase("Change Mode")) {
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(MainActivityIpPort.this);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putInt("modevalue", 0);
					editor.commit();
					finish();
					Intent intent = new Intent(MainActivityIpPort.this,
							SelectMode.class);
					startActivity(intent);
				} else if (selectedMenu.equalsIgnoreCase("Change IP/Port")) {
					final Dialog dialog2 = new Dialog(MainActivityIpPort.this);
					dialog2.getWindow();
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.ipportsetting);
					dialog2.getWindow().setLayout(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					dialog2.setCancelable(false);
					final EditText edtport = (EditText) dialog2
							.findViewById(R.id.setuserid);
					final EditText edtip = (EditText) dialog2
							.findViewById(R.id.setserverno);
					Button btnsetup = (Button) dialog2
							.findViewById(R.id.setsave);
					Button btncancel = (Button) dialog2
							.findViewById(R.id.setcancel);
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(MainActivityIpPort.this);
					String ip = sharedPrefs.getString("ip1", "");
					String port = sharedPrefs.getString("port1", "");
					edtport.setText(port);
					edtip.setText(ip);
					btnsetup.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							final String ip = edtip.getText().toString().trim();
							final String port = edtport.getText().toString().trim();
							if (ip.length() <= 3) {
								getInfoDialog("Invalid IP.");
							} else if (port.length() <= 1) {
								getInfoDialog("Invalid PORT.");
							} else {
								dialog2.dismiss();

								//starting progressdialog
								final ProgressDialog progressDialog = new ProgressDialog(
										MainActivityIpPort.this, R.style.MyTheme);
								progressDialog.setMessage("Please Wait...");
								progressDialog.show();

								// starting thread for progress dialog
								new Thread() {
									public void run() {
										int waited = 0;
										while (waited < 300) {
											try {
												sleep(100);
												waited += 100;
											} catch (InterruptedException e) {
												e.printStackTrace();
												break;
											}
										}
										Message grpresp = Message.obtain();

										grpresp.what = 2;
										String grptext = "done";
										Bundle b = new Bundle();
										b.putString("text", grptext);
										grpresp.setData(b);
										grpmessageHandler2
												.sendMessage(grpresp);
									}

									private Handler grpmessageHandler2 = new Handler() {

										public void handleMessage(
												Message grpmsg2) {
											super.handleMessage(grpmsg2);
											switch (grpmsg2.what) {
											case 2:
												// check the entered IP/port before saving it
												String parameter = new String(
														"http://<ip>:<port>/MarsExinConnectionStatus");
												parameter = parameter
														.replaceAll("<ip>",
																ip);
												parameter = parameter
														.replaceAll("<port>",
																port);
												System.out
														.println("url=="
																+ parameter);
												String res;
												try {
													res = CustomHttpClient
															.executeHttpGet(parameter);
													System.out
															.println("res=="
																	+ res);
												} catch (Exception e) {
													res = "Server Connection Error.";
													e.printStackTrace();
												}
												// Html.fromHtml turns the reply into plain text
												// before the marker check; the error text set in the
												// catch passes through unchanged.
												res = Html.fromHtml(res)
														.toString();
												// Only a reply containing the fixed OK marker
												// commits ip1, port1 and modevalue 3; any other
												// reply keeps the previous settings and shows an
												// error.
												if (res.contains("MARSExin OK")) {
													Toast.makeText(
															MainActivityIpPort.this,
															"IP/Port save successfully.",
															Toast.LENGTH_LONG)
															.show();
													SharedPreferences sharedPrefs = PreferenceManager
															.getDefaultSharedPreferences(MainActivityIpPort.this);
													Editor editor = sharedPrefs
															.edit();
													editor.putString("ip1", ip);
													editor.putString("port1",
															port);
													editor.putInt("modevalue",
															3);
													editor.commit();
												} else {
													getInfoDialog("Error to connect your IP/PORT.");
												}
												// Dismissed on both outcomes, so the spinner never
												// outlives the check.
												progressDialog.dismiss();
												break;
											}
										}
									};
								}.start();
								// ends here progress loader
							}
						}
					});
					btncancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog2.dismiss();
						}
					});
					dialog2.show();
				}

			}

		});
		
		// Any pending run is cleared before posting, so this instance schedules at most one chain
		// of five-second runs on hand11.
		try {
			System.out.println("hand11 runner11 remove oncreate=======");
			hand11.removeCallbacks(runner11);
		} catch (Exception e1) {
		}
		try {
			System.out.println("hand11 runner11 start oncreate========");
			hand11.post(runner11);
		} catch (Exception e1) {
		}

		
	}

	/**
	 * On API 11 and later the task goes to the thread pool executor rather than execute(). Since
	 * Honeycomb, plain execute() runs tasks one by one, so this keeps the balance fetch from
	 * waiting behind getStatus tasks.
	 */
	private void getBalanceMethod() {
		// running thread to download string
				DownloadBal taskbal = new DownloadBal();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					taskbal.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] {});

				} else {
					taskbal.execute(new String[] {});
				}

		
	}

	/**
	 * Fills the shared notificationListmsg11ip from get5r for "Recharge" or get5t for "Transfer"
	 * and binds a new adapter to the dialog's list. Any other message leaves the list empty. The
	 * delete button opens a confirmation for the same type.
	 */
	private void getReportDialog(final String message) {
		final Dialog dialog2 = new Dialog(MainActivityIpPort.this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.frgmntreports);
		dialog2.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		ListView01 = (ListView) dialog2.findViewById(R.id.ListView01);

		dialog2.setCancelable(true);

		Button btndelete = (Button) dialog2.findViewById(R.id.btndelete);
		
		
		if (gcmMessageDataSource == null) {
			gcmMessageDataSource = new GcmMessageDataSource(MainActivityIpPort.this);
			gcmMessageDataSource.open();
		}
		// Cleared first so rows from a previously opened report do not mix with the new ones.
		notificationListmsg11ip.clear();
		if (message.equalsIgnoreCase("Recharge")) {
			  List<IpPortMessage> gMessagesList = gcmMessageDataSource.get5r();
			  	notificationListmsg11ip.addAll(gMessagesList);
		}
		else if (message.equalsIgnoreCase("Transfer")) {
			List<IpPortMessage> gMessagesList = gcmMessageDataSource.get5t();
		  	notificationListmsg11ip.addAll(gMessagesList);
		}
	

		// ListView01 and adapterip stay in fields so doReqStatus55 and getStatus can refresh this
		// list while the dialog is open.
		adapterip = new TansAdapterip(MainActivityIpPort.this, notificationListmsg11ip);
	
		ListView01.setAdapter(adapterip);
		adapterip.notifyDataSetChanged();
		btndelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getInfoDialogDelete(message);

			}
		});

		dialog2.show();

		
	}

	/**
	 * On Delete, loads the rows from get5rdelete or get5tdelete and removes each one by id through
	 * deletemsg5. It then reloads the visible list from get5r or get5t and notifies adapterip,
	 * which getReportDialog set before this dialog could be opened.
	 */
	private void getInfoDialogDelete(final String message1) {
		final Dialog dialog2 = new Dialog(MainActivityIpPort.this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView texttitile = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		texttitile.setText("Delete?");

		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText("Are you sure want to Delete Records?.");
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setText("Delete");
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog2.dismiss();
				if (message1.equalsIgnoreCase("Recharge")) {
					try {
						List<IpPortMessage> gMessagesList = gcmMessageDataSource.get5rdelete();
						notificationListmsg11ip.clear();
					  	notificationListmsg11ip.addAll(gMessagesList);
					  	
					  	for (int i = 0; i < notificationListmsg11ip.size(); i++) {
							IpPortMessage ryt = notificationListmsg11ip.get(i);
							int id1 = ryt.getId();
							// Each delete has its own try, so one failing id does not stop the
							// remaining deletions.
							try {
								gcmMessageDataSource.deletemsg5(id1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					  	List<IpPortMessage> gMessagesList2 = gcmMessageDataSource.get5r();
					  	notificationListmsg11ip.clear();
					  	notificationListmsg11ip.addAll(gMessagesList2);
					  	adapterip.notifyDataSetChanged();
						
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("error to delete all records");
					}
				}
				else if (message1.equalsIgnoreCase("Transfer")) {
					try {
						List<IpPortMessage> gMessagesList = gcmMessageDataSource.get5tdelete();
						notificationListmsg11ip.clear();
					  	notificationListmsg11ip.addAll(gMessagesList);
					  	for (int i = 0; i < notificationListmsg11ip.size(); i++) {
							IpPortMessage ryt = notificationListmsg11ip.get(i);
							int id1 = ryt.getId();
							try {
								gcmMessageDataSource.deletemsg5(id1);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					  	List<IpPortMessage> gMessagesList2 = gcmMessageDataSource.get5t();
					  	notificationListmsg11ip.clear();
					  	notificationListmsg11ip.addAll(gMessagesList2);
					  	adapterip.notifyDataSetChanged();
						
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("error to delete all records");
					}
					
				}

			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setText("Cancel");
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();

			}
		});
		dialog2.show();

	}
	
	

	/**
	 * Fetches the balance off the UI thread with the "CB" command, built from the same stored
	 * credentials and URL template as getCommandString.
	 */
	private class DownloadBal extends AsyncTask<String, Void, String> {
		
		protected String doInBackground(String... urls) {
			String response="";
			try
			{
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(MainActivityIpPort.this);
			String ip = sharedPrefs.getString("ip1", "");
			String port = sharedPrefs.getString("port1", "");
			String uid = URLEncoder.encode(sharedPrefs.getString("userid", ""));
			String pwd = URLEncoder.encode(sharedPrefs.getString("password", ""));
			String authno = sharedPrefs.getString("authno", "");
			// Math.random() is below 1, so the sourceref falls in 0 to 999999.
			int rmd = (int) (Math.random() * 1000000);
			Calendar cc = Calendar.getInstance();
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
			String formattedDateloc = dateFormat.format(cc.getTime());
			DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
			String formattedtime = timeFormat.format(cc.getTime());
			String parameter = new String(
					"http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=<cmd>&sourceref=<rdm>&reqdate=<dt>&reqtime=<tm>");
			parameter = parameter.replaceAll("<ip>", ip);
			parameter = parameter.replaceAll("<port>", port);
			parameter = parameter.replaceAll("<uid>", uid);
			parameter = parameter.replaceAll("<pwd>", pwd);
			parameter = parameter.replaceAll("<ano>", authno);
			parameter = parameter.replaceAll("<cmd>", URLEncoder.encode("CB"));
			parameter = parameter.replaceAll("<rdm>", String.valueOf(rmd));
			// The date is URL-encoded, so the slashes in "dd/MM/yy" become %2F; the time is placed
			// as it stands.
			parameter = parameter.replaceAll("<dt>",
					URLEncoder.encode(formattedDateloc));
			parameter = parameter.replaceAll("<tm>", formattedtime);
			String res;
			
				
				res = CustomHttpClient.executeHttpGet(parameter);
				
				response = res;
				System.out.println("balance=" + response);

				
		 }catch(Exception e){
			// Any failure yields "", which onPostExecute shows as " NA".
			response="";
			 e.printStackTrace();
		 }
			return response;
				
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(final String result) {

			try
			
			{
				// The balance is the trimmed text between the last "is" and the last "FS";
				// "Current balance is 250.75 FS" gives "250.75". A missing marker, or an "FS"
				// before the last "is", ends in " NA" through the else branch or the catch.
				if(result.contains("is")&&result.contains("FS")){
			        String ball=result.substring(result.lastIndexOf("is")+2, result.lastIndexOf("FS")).trim();
			   
					textbalance.setText(" "+ball);
				}else
				{	
					textbalance.setText(" "+"NA");
				}
				
				
				
			}catch(Exception e){
				textbalance.setText(" "+"NA");
				e.printStackTrace();
			}
			

		}
	}
	
	
	

	/**
	 * Binds stored IpPortMessage rows to list rows. It keeps the very list it was given, so
	 * clearing and refilling notificationListmsg11ip and then calling notifyDataSetChanged updates
	 * the rows shown.
	 */
	public class TansAdapterip extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<IpPortMessage> translst11;

		public TansAdapterip(Context homeScreenActivity,
				List<IpPortMessage> translst) {
			this.context = homeScreenActivity;
			translst11 = translst;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return translst11.size();

		}

		public Object getItem(int position) {
			return position;

		}

		public long getItemId(int position) {
			return position;

		}

		/**
		 * Builds each row with the ViewHolder pattern: a new view is inflated only when no
		 * recycled one is offered, and its child views are cached in the tag.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			if (convertView == null) {

				convertView = inflater
						.inflate(R.layout.inboxrowip, parent, false);

				holder = new ViewHolder();

				holder.row00 = (TextView) convertView
						.findViewById(R.id.txtrowdate);
				holder.row11 = (TextView) convertView
						.findViewById(R.id.txtrowmenu);
				holder.row22 = (TextView) convertView
						.findViewById(R.id.txtrowrequest);
				holder.row33 = (TextView) convertView
						.findViewById(R.id.txtrowresponse);
				holder.BTN_REFRESH = (Button) convertView
						.findViewById(R.id.BTN_REFRESH);
				
				holder.BTN_TEXTCOPY = (Button) convertView
						.findViewById(R.id.BTN_TEXTCOPY);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
            final IpPortMessage rm = translst11.get(position);

            final String rtyp=rm.getMode();
			// Shows the stored mode, then the date-time, then the number and amount joined by " -
			// ".
			holder.row00.setText("Request : "+rtyp);
	
			holder.row11.setText(rm.getDateTime());
			

			//getting from database
			holder.row22.setText(rm.getMobile()+" - "+rm.getAmount());  

			// Cuts the stored response at the balance part. For "status=SUCCESS transid=77
			// yourref=5 curbal=90", "curbal=" becomes "#" and the text before the last "#" is
			// kept. Without any "#" the substring throws, the catch leaves the text as it was, and
			// the rest of the row is still built.
			String fnlresp=rm.getReqformate();
			
	     try {
	    	 fnlresp=fnlresp.replace("curbal=", "#");
	    	 fnlresp=fnlresp.substring(0, fnlresp.lastIndexOf("#"));
		} catch (Exception e) {
		}
	     // Refresh and copy buttons appear only on rows whose mode is "Recharge"; every other mode
	     // hides both.
	     if(rtyp.equalsIgnoreCase("Recharge")){
	    	 holder.BTN_REFRESH.setVisibility(View.VISIBLE);
	    	 holder.BTN_TEXTCOPY.setVisibility(View.VISIBLE);
	    	 
	     }
	     else{
	    	 holder.BTN_REFRESH.setVisibility(View.GONE);
	    	 holder.BTN_TEXTCOPY.setVisibility(View.GONE);
	     }
			// Texts of five characters or fewer are shown plainly. Longer ones colour the
			// "status=" and "transid=" segments, each taken from its marker up to the next marker.
			// From the example above, "transid=77" turns black and "status=SUCCESS" turns green. A
			// missing marker throws and the plain text is shown instead.
			if (fnlresp.length() > 5) {
				try {
					String stt = fnlresp.substring(fnlresp.indexOf("status="),fnlresp.indexOf("transid")).trim();
					String trid = fnlresp.substring(fnlresp.indexOf("transid="),fnlresp.indexOf("yourref")).trim();
					String tridyellow = "<font color=#" + "cccc00" + "> " + trid+ " </font>";
					String tridblack = "<font color=#" + "000000" + ">" + trid+ "</font>";
					// A transaction id containing NIL is shown yellow, any other black. A status
					// with FAIL is red, CONF or SUCC green, and anything else black.
					if (trid.toUpperCase().contains("NIL")) {
						fnlresp = fnlresp.replace(trid, tridyellow);
					} else {
						fnlresp = fnlresp.replace(trid, tridblack);
					}
					if (stt.toUpperCase().contains("FAIL")) {
						String stred = "<font color=#" + "e50000" + "> "+ stt + " </font>";
						fnlresp = fnlresp.replace(stt, stred);
					}
					else if (stt.toUpperCase().contains("CONF")||stt.toUpperCase().contains("SUCC")) {
						String stgreen = "<font color=#" + "00b200" + "> "+ stt + " </font>";
						fnlresp = fnlresp.replace(stt, stgreen);
					}
					else {
						String stblack = "<font color=#" + "000000" + ">"+ stt + "</font>";
						fnlresp = fnlresp.replace(stt, stblack);
					}
					holder.row33.setText(Html.fromHtml("Response:<br>" + fnlresp));
				} catch (Exception e) {
					holder.row33.setText(fnlresp);
				}
			} else {
				holder.row33.setText(fnlresp);
			}
			
			// Listeners are set again on every bind, so a recycled row acts on the item it
			// currently shows and not on an earlier one.
			holder.BTN_REFRESH.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The value returned by getUrl() is sent as the sourceref of the status query.
					String srcref = rm.getUrl().trim();
					if (rm.getMode().equalsIgnoreCase("Recharge")) {
						doReqStatus55(srcref);
					} 

				}
			});

			// Copies the four visible texts joined by newlines; row33 is read as rendered, so no
			// font tags reach the clipboard.
			holder.BTN_TEXTCOPY.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String r0 = holder.row00.getText().toString();
					String r1 = holder.row11.getText().toString();
					String r2 = holder.row22.getText().toString();
					String r3 = holder.row33.getText().toString();
					String rfnl = r0+"\n" + r1+"\n" + r2+"\n" + r3;
					ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					manager.setText("" + rfnl);
					Toast.makeText(MainActivityIpPort.this,"Copy Text Successfully.\n--------------------------\nNow You Can Paste This Text Anywhere.",Toast.LENGTH_LONG).show();

				}
			});
	     return convertView;
		}

		/**
		 * Caches the four text views and two buttons of a row so a recycled row skips the
		 * findViewById lookups.
		 */
		public class ViewHolder {
			public TextView row00;
			public TextView row11;
			public TextView row22;
			public TextView row33;
			public Button BTN_REFRESH;
			public Button BTN_TEXTCOPY;
		}

	}
	/**
	 * One poll tick: reloads the get5p rows into Listmsg11ip and, if any exist, queries GIVESTATUS
	 * for the first one through a getStatus task. Any exception is dropped so the next tick still
	 * runs.
	 */
	protected void methodthread() {
		try{
				if (gcmMessageDataSource == null) {
					gcmMessageDataSource = new GcmMessageDataSource(MainActivityIpPort.this);
					gcmMessageDataSource.open();
				}
				Listmsg11ip.clear();
				List<IpPortMessage> gMessagesList = gcmMessageDataSource.get5p();
				Listmsg11ip.addAll(gMessagesList);
				
				if (Listmsg11ip.size() > 0) {
						// Only the first row is queried per tick, so at most one status request
						// starts every five seconds.
						final String srcref = Listmsg11ip.get(0).getUrl().trim();
				        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
						String ip = sharedPrefs.getString("ip1", "");
						String port = sharedPrefs.getString("port1", "");
						String uid = URLEncoder.encode(sharedPrefs.getString("userid", ""));
						String pwd = URLEncoder.encode(sharedPrefs.getString("password", ""));
						String authno = sharedPrefs.getString("authno", "");
						String parameter = new String(
								"http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=GIVESTATUS&sourceref=<rdm>");
						parameter = parameter.replaceAll("<ip>", ip);
						parameter = parameter.replaceAll("<port>", port);
						parameter = parameter.replaceAll("<uid>", uid);
						parameter = parameter.replaceAll("<pwd>", pwd);
						parameter = parameter.replaceAll("<ano>", authno);
						parameter = parameter.replaceAll("<rdm>", srcref);
						getStatus taskbal = new getStatus();
						// The URL goes in slot 0 and the sourceref in slot 1, the order
						// getStatus.doInBackground reads them.
						taskbal.execute(new String[] { parameter ,srcref});
				}
				
				
		
		}catch(Exception e){}
	}

	/**
	 * Created with the no-argument constructor while the activity object is constructed on the UI
	 * thread, so it posts to the main looper.
	 */
	private Handler hand11 = new Handler();
	/**
	 * Backing list for the report adapter, cleared and refilled in place so the adapter holding it
	 * sees each new content.
	 */
	public LinkedList<IpPortMessage> notificationListmsg11ip = new LinkedList<IpPortMessage>();
	/**
	 * Scratch list for the poll; refilled on every tick.
	 */
	public LinkedList<IpPortMessage> Listmsg11ip = new LinkedList<IpPortMessage>();

	/**
	 * Reposts itself before doing any work, so an exception in methodthread does not end the
	 * cycle. Only removeCallbacks in onDestroy, onCreate or the exit dialog stops it.
	 */
	private Runnable runner11 = new Runnable() {
		public void run() {
			try {
				hand11.postDelayed(runner11, 5000);
				System.out.println("hand11 runner11 call after 5 sec===========");
				methodthread();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Shows a searchable list of every phone contact. Picking one puts its number, stripped to at
	 * most the last ten digits, into the current editText1.
	 */
	public String FetchFromContact() {

		final Dialog viewDialog = new Dialog(MainActivityIpPort.this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.contactsearch,null);
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		viewDialog.show();

		ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);
		nameList.clear();
		// Queries phone rows rather than contacts, so a contact with two numbers appears twice.
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);

		while (cursor.moveToNext()) {
			// phone name
			String name = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			// phone number
			String number = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			nameList.add(name + "\n" + number);
		}
		// Cursor close
		cursor.close();
		// Sorting whole "name\nnumber" strings orders mainly by name and then by number.
		if (nameList != null && nameList.size() != 0) {
			// sort entries alphabetically
			Collections.sort(nameList);
		}
		// setting values to list view
		adapter = new ArrayAdapter<String>(MainActivityIpPort.this,
				R.layout.contactrow, nameList);
		listView.setAdapter(adapter);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Keeps the text from the first newline on, which is the number part. For "00 12
				// 3456 7890" the digits are "001234567890" (12 of them), and the last ten,
				// "1234567890", go into the field.
				cnumber = ((TextView) view).getText().toString();
				cnumber = cnumber.substring(cnumber.indexOf("\n"));

				fetchednumber = cnumber;
				fetchednumber = fetchednumber.trim();
				fetchednumber = SplRemoverInt(fetchednumber);
				viewDialog.dismiss();
				
				//filtering mobile number
				if(fetchednumber.length()>10){
				  fetchednumber =	fetchednumber.substring(fetchednumber.length()-10);
				}
				// Writes into whichever field getEditText1 created last, which is the first input
				// of the form currently open.
				editText1.setText(fetchednumber,
						TextView.BufferType.EDITABLE);
				fetchednumber = "";
			}
		});

		// Search Edittext
		EditText inputSearch = (EditText) dialogView
				.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Narrows the list to entries matching the typed text as the user types.
				adapter.getFilter().filter(s);
			}
		});
		// Returns as soon as the dialog opens, before any pick, so the value is whatever cnumber
		// held from an earlier selection or "".
		return cnumber;

	}
	
	/**
	 * Removes every non-digit character; "+1 (23) 4-5" becomes "12345".
	 */
	public String SplRemoverInt(String input) {
		return input.replaceAll("[^\\d]", "");

	}
	
	/**
	 * Builds the shared request form with a title and Submit and Cancel buttons. The caller adds
	 * the input rows, stores the dialog in myDialog and shows it; pos is captured for
	 * getCommandString.
	 */
	private  Dialog getMyDialog(int pos) {
	
		final int po=pos;
    	final Dialog dialog = new Dialog(MainActivityIpPort.this);
			dialog.getWindow();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.mydialog);
			dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			
		
			final TextView text = (TextView) dialog.findViewById(R.id.textViewtitle);
			// Index 10 gets a fixed title. Every other index uses title[selectedMenuIndex], which
			// the distributor sub-items overwrite afterwards.
			if (selectedMenuIndex==10) {
				text.setText("Change Password");
			}
			else {
				text.setText(title[selectedMenuIndex]);
			}
			
		
			dialog.setCancelable(false);
			Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK);
			buttonOK.setText("Submit");
			buttonOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// For a password change, the typed current password must equal the stored one
					// ignoring case, the new one must be non-empty after trimming, and the
					// confirmation must match it exactly. Any failure marks the field with an
					// error and keeps the form open.
					if (selectedMenuIndex==10) {
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivityIpPort.this);
						String pwd = sharedPrefs.getString("password", "");
						String oldpin = editText1.getText().toString().trim();
				        if(!oldpin.equalsIgnoreCase(pwd)){
				        	editText1.setError("Invalid Current Password.");
				        	return;
				        }
				        if (TextUtils.isEmpty(editText2.getText().toString().trim())) {
							editText2.setError("Invalid New Password.");
							return;
						}
				        if (!editText2.getText().toString().trim().equals(editText3.getText().toString().trim())) {
				        	editText3.setError("Invalid Confirm Password.");
				            return;
						}
					}

					// creating confirm dialog
					createConfirmDialog(getCommandString(po), text.getText().toString());
					myDialog.dismiss();
				}
			});
			Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL);
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});

		return dialog;
	}
	
	/**
	 * Builds the request URL for the current selectedMenuIndex from the stored server,
	 * credentials, the latest EditText values, a random sourceref and the current date and time.
	 * Indices without a branch, such as -1, 9, 12 or 13, return "".
	 */
	private String getCommandString(int pos) {
		String command = "";
		 
		
		
		String value1 = "";
		String value2 = "";
		String value3 = "";
		if (commonSpinner != null) {
			commonSpinner.getSelectedItemPosition();
		}

		// A missing field leaves its value as "". A field left from an earlier form still supplies
		// its old text.
		if (editText1 != null) {
			value1 = editText1.getText().toString();
		}
		if (editText2 != null) {
			value2 = editText2.getText().toString();
		}
		if (editText3 != null) {
			value3 = editText3.getText().toString();
		}

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String ip = sharedPrefs.getString("ip1", "");
		String port = sharedPrefs.getString("port1", "");
		String uid = URLEncoder.encode(sharedPrefs.getString("userid", ""));
		String pwd = URLEncoder.encode(sharedPrefs.getString("password", ""));
		String authno = sharedPrefs.getString("authno", "");
		// Random sourceref in 0 to 999999, sent with the request and for some branches kept in
		// "intransom".
		int rmd = (int) (Math.random() * 1000000);
		
		

		Calendar cc = Calendar.getInstance();
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
		String formattedDateloc = dateFormat.format(cc.getTime());
		DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
		String formattedtime = timeFormat.format(cc.getTime());
		
		// "intransom" is cleared on every call, so doRequest sees a sourceref only after branches
		// that store one (0, 1, 2, 6 and 10); every other request leaves it "".
		Editor editor1 = sharedPrefs.edit();
		editor1.putString("intransom", "");
		editor1.commit();
		
		
		// For pos 0 with number 12345 and amount 10, the command is "RV12345A10". The whole
		// command is URL-encoded before it goes into the reqcommand parameter.
		if (selectedMenuIndex == 0) {
			String strcommand = mobileProviderArrayShortCode1[pos] + value1
					+ "A" + value2;
			String parameter = new String(
					"http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=<cmd>&sourceref=<rdm>&reqdate=<dt>&reqtime=<tm>");
			parameter = parameter.replaceAll("<ip>", ip);
			parameter = parameter.replaceAll("<port>", port);
			parameter = parameter.replaceAll("<uid>", uid);
			parameter = parameter.replaceAll("<pwd>", pwd);
			parameter = parameter.replaceAll("<ano>", authno);
			parameter = parameter.replaceAll("<cmd>",
					URLEncoder.encode(strcommand));
			parameter = parameter.replaceAll("<rdm>", String.valueOf(rmd));
			parameter = parameter.replaceAll("<dt>",
					URLEncoder.encode(formattedDateloc));
			parameter = parameter.replaceAll("<tm>", formattedtime);
			
			Editor editor2 = sharedPrefs.edit();
			editor2.putString("intransom", String.valueOf(rmd));
			editor2.commit();

			// The text after "*" is "name,number,amount". doRequest splits the command at the last
			// "*" to send only the URL and later reads these three fields to save the record.
			String commandreq=(mobileProviderArray1[pos] + ","+ value1 + "," + value2);
			command=parameter+"*"+commandreq;
			
		} else if (selectedMenuIndex == 1) {
			String strcommand = dthProviderArrayShortCode[pos] + value1 + "A"
					+ value2;
			String parameter = new String(
					"http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=<cmd>&sourceref=<rdm>&reqdate=<dt>&reqtime=<tm>");
			parameter = parameter.replaceAll("<ip>", ip);
			parameter = parameter.replaceAll("<port>", port);
			parameter = parameter.replaceAll("<uid>", uid);
			parameter = parameter.replaceAll("<pwd>", pwd);
			parameter = parameter.replaceAll("<ano>", authno);
			parameter = parameter.replaceAll("<cmd>",
					URLEncoder.encode(strcommand));
			parameter = parameter.replaceAll("<rdm>", String.valueOf(rmd));
			parameter = parameter.replaceAll("<dt>",
					URLEncoder.encode(formattedDateloc));
			parameter = parameter.replaceAll("<tm>", formattedtime);
			
			Editor editor2 = sharedPrefs.edit();
			editor2.putString("intransom", String.valueOf(rmd));
			editor2.commit();
			String commandreq=(dthProviderArray[pos] + "," + value1 + "," + value2);
			command=parameter+"*"+commandreq;
		} else if (selectedMenuIndex == 2) {
			String strcommand = ppProviderArrayShortCode1[pos] + value1+ "A" + value2;
			String parameter = new String("http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=<cmd>&sourceref=<rdm>&reqdate=<dt>&reqtime=<tm>");
			parameter = parameter.replaceAll("<ip>", ip);
			parameter = parameter.replaceAll("<port>", port);
			parameter = parameter.replaceAll("<uid>", uid);
			parameter = parameter.replaceAll("<pwd>", pwd);
			parameter = parameter.replaceAll("<ano>", authno);
			parameter = parameter.replaceAll("<cmd>",URLEncoder.encode(strcommand));
			parameter = parameter.replaceAll("<rdm>", String.valueOf(rmd));
			parameter = parameter.replaceAll("<dt>",URLEncoder.encode(formattedDateloc));
			parameter = parameter.replaceAll("<tm>", formattedtime);
			
			Editor editor2 = sharedPrefs.edit();
			editor2.putString("intransom", String.valueOf(rmd));
			editor2.commit();
			String commandreq=(ppProviderArray1[pos] + "," + value1 + "," + value2);
			command=parameter+"*"+commandreq;
		} else if (selectedMenuIndex == 3) {
			// Indices 3, 4 and 5 send "CB", "CR" and "CR" + number; none of them stores a
			// sourceref.
			String strcommand = "CB";
			String parameter = new String(
					"http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=<cmd>&sourceref=<rdm>&reqdate=<dt>&reqtime=<tm>");
			parameter = parameter.replaceAll("<ip>", ip);
			parameter = parameter.replaceAll("<port>", port);
			parameter = parameter.replaceAll("<uid>", uid);
			parameter = parameter.replaceAll("<pwd>", pwd);
			parameter = parameter.replaceAll("<ano>", authno);
			parameter = parameter.replaceAll("<cmd>",
					URLEncoder.encode(strcommand));
			parameter = parameter.replaceAll("<rdm>", String.valueOf(rmd));
			parameter = parameter.replaceAll("<dt>",
					URLEncoder.encode(formattedDateloc));
			parameter = parameter.replaceAll("<tm>", formattedtime);
			command = parameter;
		} else if (selectedMenuIndex == 4) {
			String strcommand = "CR";
			String parameter = new String(
					"http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=<cmd>&sourceref=<rdm>&reqdate=<dt>&reqtime=<tm>");
			parameter = parameter.replaceAll("<ip>", ip);
			parameter = parameter.replaceAll("<port>", port);
			parameter = parameter.replaceAll("<uid>", uid);
			parameter = parameter.replaceAll("<pwd>", pwd);
			parameter = parameter.replaceAll("<ano>", authno);
			parameter = parameter.replaceAll("<cmd>",
					URLEncoder.encode(strcommand));
			parameter = parameter.replaceAll("<rdm>", String.valueOf(rmd));
			parameter = parameter.replaceAll("<dt>",
					URLEncoder.encode(formattedDateloc));
			parameter = parameter.replaceAll("<tm>", formattedtime);
			command = parameter;
		} else if (selectedMenuIndex == 5) {
			String strcommand = "CR" + value1;
			String parameter = new String(
					"http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=<cmd>&sourceref=<rdm>&reqdate=<dt>&reqtime=<tm>");
			parameter = parameter.replaceAll("<ip>", ip);
			parameter = parameter.replaceAll("<port>", port);
			parameter = parameter.replaceAll("<uid>", uid);
			parameter = parameter.replaceAll("<pwd>", pwd);
			parameter = parameter.replaceAll("<ano>", authno);
			parameter = parameter.replaceAll("<cmd>",
					URLEncoder.encode(strcommand));
			parameter = parameter.replaceAll("<rdm>", String.valueOf(rmd));
			parameter = parameter.replaceAll("<dt>",
					URLEncoder.encode(formattedDateloc));
			parameter = parameter.replaceAll("<tm>", formattedtime);
			command = parameter;
		} else if (selectedMenuIndex == 6) {
			// Payment transfer: number, amount and PIN joined with the letters A and P.
			String strcommand = "ST" + value1 + "A" + value2 + "P" + value3;
			String parameter = new String(
					"http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=<cmd>&sourceref=<rdm>&reqdate=<dt>&reqtime=<tm>");
			parameter = parameter.replaceAll("<ip>", ip);
			parameter = parameter.replaceAll("<port>", port);
			parameter = parameter.replaceAll("<uid>", uid);
			parameter = parameter.replaceAll("<pwd>", pwd);
			parameter = parameter.replaceAll("<ano>", authno);
			parameter = parameter.replaceAll("<cmd>",
					URLEncoder.encode(strcommand));
			parameter = parameter.replaceAll("<rdm>", String.valueOf(rmd));
			parameter = parameter.replaceAll("<dt>",
					URLEncoder.encode(formattedDateloc));
			parameter = parameter.replaceAll("<tm>", formattedtime);
			command = parameter;
			
			Editor editor2 = sharedPrefs.edit();
			editor2.putString("intransom", String.valueOf(rmd));
			editor2.commit();
		} else if (selectedMenuIndex == 7) {
			String strcommand = "SB" + value1;
			String parameter = new String(
					"http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=<cmd>&sourceref=<rdm>&reqdate=<dt>&reqtime=<tm>");
			parameter = parameter.replaceAll("<ip>", ip);
			parameter = parameter.replaceAll("<port>", port);
			parameter = parameter.replaceAll("<uid>", uid);
			parameter = parameter.replaceAll("<pwd>", pwd);
			parameter = parameter.replaceAll("<ano>", authno);
			parameter = parameter.replaceAll("<cmd>",
					URLEncoder.encode(strcommand));
			parameter = parameter.replaceAll("<rdm>", String.valueOf(rmd));
			parameter = parameter.replaceAll("<dt>",
					URLEncoder.encode(formattedDateloc));
			parameter = parameter.replaceAll("<tm>", formattedtime);
			command = parameter;
		} else if (selectedMenuIndex == 8) {
			// The user name is encoded here and the whole command again below. A space in the name
			// becomes "+" and then "%2B"; for example "SC a b,123" ends up as "SC+a%2Bb%2C123".
			String strcommand = "SC "+ URLEncoder.encode(value2)+","+value1;
			String parameter = new String(
					"http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=<cmd>&sourceref=<rdm>&reqdate=<dt>&reqtime=<tm>");
			parameter = parameter.replaceAll("<ip>", ip);
			parameter = parameter.replaceAll("<port>", port);
			parameter = parameter.replaceAll("<uid>", uid);
			parameter = parameter.replaceAll("<pwd>", pwd);
			parameter = parameter.replaceAll("<ano>", authno);
			parameter = parameter.replaceAll("<cmd>",
					URLEncoder.encode(strcommand));
			parameter = parameter.replaceAll("<rdm>", String.valueOf(rmd));
			parameter = parameter.replaceAll("<dt>",
					URLEncoder.encode(formattedDateloc));
			parameter = parameter.replaceAll("<tm>", formattedtime);
			command = parameter;
		
		}
		
		else if (selectedMenuIndex == 10) {
			// The current, new and confirmation passwords are sent separated by spaces.
			String strcommand = "CW"+value1+" "+value2+" "+value3;
			String parameter = new String(
					"http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=<cmd>&sourceref=<rdm>&reqdate=<dt>&reqtime=<tm>");
			parameter = parameter.replaceAll("<ip>", ip);
			parameter = parameter.replaceAll("<port>", port);
			parameter = parameter.replaceAll("<uid>", uid);
			parameter = parameter.replaceAll("<pwd>", pwd);
			parameter = parameter.replaceAll("<ano>", authno);
			parameter = parameter.replaceAll("<cmd>",
					URLEncoder.encode(strcommand));
			parameter = parameter.replaceAll("<rdm>", String.valueOf(rmd));
			parameter = parameter.replaceAll("<dt>",
					URLEncoder.encode(formattedDateloc));
			parameter = parameter.replaceAll("<tm>", formattedtime);
			command = parameter;
			Editor editor2 = sharedPrefs.edit();
			editor2.putString("intransom", String.valueOf(rmd));
			editor2.commit();
		}
		else if (selectedMenuIndex == 11) {
			String parameter = new String(
					"http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=SENDPENDING");
			parameter = parameter.replaceAll("<ip>", ip);
			parameter = parameter.replaceAll("<port>", port);
			parameter = parameter.replaceAll("<uid>", uid);
			parameter = parameter.replaceAll("<pwd>", pwd);
			parameter = parameter.replaceAll("<ano>", authno);
			command = parameter;
		
		}
		return command;
	}
	

	/**
	 * Asks for confirmation before sending. The wording is fixed for a password change and
	 * otherwise names titl; OK passes the prebuilt URL to doRequest.
	 */
	private void createConfirmDialog(final String url, final String titl) {
		
		final Dialog dialog2 = new Dialog(MainActivityIpPort.this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView texttitile = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		texttitile.setText("Confirm Details");

		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		if(selectedMenuIndex==10){
			textmsg.setText("Are you sure want to proceed for Change Password?" + "\n"
							+ "After Successfully change New Password if any Error then Please Logout and Again Login with New Password.");
		}
		else{
			textmsg.setText("Are you sure want to proceed for "+titl+" ?");
		}
		dialog2.setCancelable(false);
		final Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					// Hiding OK stops a second tap from sending the same request again before the
					// dialog closes.
					buttonOK.setVisibility(View.INVISIBLE);
					doRequest(url);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MainActivityIpPort.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				
				dialog2.dismiss();

			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();

			}
		});
		dialog2.show();
	}

	
	
	
	
	/**
	 * Sends the request after a 300 ms delay on the main looper and shows or stores the result
	 * according to selectedMenuIndex. The index is read when the reply is handled, not when the
	 * URL was built.
	 */
	private void doRequest(final String message) throws Exception {
		// starting progressdialog
		final ProgressDialog progressDialog = new ProgressDialog(MainActivityIpPort.this, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		// starting thread for progress dialog
		new Thread() {
			public void run() {
				int waited = 0;
				while (waited < 300) {
					try {
						sleep(100);
						waited += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				Message grpresp = Message.obtain();

				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			private Handler grpmessageHandler2 = new Handler() {

				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						// read responses in string from server
						String res = "Server Connection Error.";
						String reqmob = "";
						try {
							if (selectedMenuIndex == 0
									|| selectedMenuIndex == 1||selectedMenuIndex == 2) {
								// A recharge command without "*" is not sent, and res keeps the
								// connection error text.
								if (message.contains("*")) {
									String furtherString = message.substring(0,message.lastIndexOf("*"));

									 reqmob = message.substring(message.lastIndexOf("*") + 1,message.length());
									 res = CustomHttpClient.executeHttpGet(furtherString);
								}
								

							} else {
								res = CustomHttpClient.executeHttpGet(message);
							}

							System.out.println("res=="+ selectedMenuIndex + "=="+ res);
						} catch (Exception e) {
							res = "Server Connection Error.";
							e.printStackTrace();
						}
						res = Html.fromHtml(res).toString();
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivityIpPort.this);
						// Reads the sourceref that getCommandString stored for this request.
						String sorcref = sharedPrefs.getString("intransom", "");

						
						
						if (selectedMenuIndex == 0
								|| selectedMenuIndex == 1||selectedMenuIndex == 2) {
							// An "ACCEPTED" reply is saved as PENDING and its status is queried at
							// once; any other reply is saved as FAIL and shown.
							if (res.contains("ACCEPTED")) {

								// Records are kept only for sourcerefs longer than two characters.
								// A random value below 100, such as 42, is neither saved nor
								// followed up.
								if(sorcref.length() > 2){
								Calendar cc = Calendar.getInstance();
								DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
								String formattedDateloc = dateFormat.format(cc.getTime());
								DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
								String formattedtime = timeFormat.format(cc.getTime());
								
								if (gcmMessageDataSource == null) {
									gcmMessageDataSource = new GcmMessageDataSource(MainActivityIpPort.this);
									gcmMessageDataSource.open();
								}

								// The limit -1 keeps empty fields, so an empty amount still takes
								// its slot among operator, number and amount.
								String[] savarr = reqmob.split(",", -1);
								String op="";
								String num="";
								String amt="";
								for (int i = 0; i < savarr.length; i++) {

									op=savarr[0];
									num=savarr[1];
									amt=savarr[2];
								}
								// The type letter in the saved text is R for mobile, D for DTH and
								// P for postpaid.
								String rech="R";
								if(selectedMenuIndex==0){
									rech="R";
								}
								else if(selectedMenuIndex==1){
									rech="D";
								}
								else if(selectedMenuIndex==2){
									rech="P";
								}
								
								// Saved with an empty response and status PENDING. doReqStatus
								// shows the status now, and the five-second poll or a row refresh
								// later writes the final status into this row.
								gcmMessageDataSource.save5(formattedDateloc+ " "+ formattedtime,sorcref,"",
										op+" - " +rech+" - "+ num,amt,"Recharge","PENDING");

								doReqStatus(sorcref);
								}
							}
							else {
								if(sorcref.length() > 2){
									Calendar cc = Calendar.getInstance();
									DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
									String formattedDateloc = dateFormat.format(cc.getTime());
									DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
									String formattedtime = timeFormat.format(cc.getTime());
									
									if (gcmMessageDataSource == null) {
										gcmMessageDataSource = new GcmMessageDataSource(MainActivityIpPort.this);
										gcmMessageDataSource.open();
									}

									String[] savarr = reqmob.split(",", -1);
									String op="";
									String num="";
									String amt="";
									for (int i = 0; i < savarr.length; i++) {

										op=savarr[0];
										num=savarr[1];
										amt=savarr[2];
									}
									String rech="R";
									if(selectedMenuIndex==0){
										rech="R";
									}
									else if(selectedMenuIndex==1){
										rech="D";
									}
									else if(selectedMenuIndex==2){
										rech="P";
									}
									
									gcmMessageDataSource.save5(formattedDateloc+ " "+ formattedtime,sorcref,res,
											op+" - " +rech+" - "+ num,amt,"Recharge","FAIL");
									
									// The full server reply is both stored in the FAIL row and
									// shown to the user.
									getInfoDialog(res);
									
									}
							}
						}
						
						
						else
						{
							// A transfer is stored only when the reply mentions "transferred" and
							// a sourceref exists. From "Rs transferred 500 to 12345 your balance
							// is 100", the amount "500" is saved as "Rs.500" and the number
							// "12345", with status SUCCESS.
							if(selectedMenuIndex==6){
								if(res.toLowerCase().contains("transferred")&&sorcref.length()>2){
								String stt="SUCCESS";
								String amt=res.toLowerCase().substring(res.toLowerCase().indexOf("transferred")+11, res.toLowerCase().indexOf("to")).trim();
								String num=res.substring(res.toLowerCase().indexOf("to")+2, res.toLowerCase().indexOf("your")).trim();
								res.toLowerCase().substring(res.toLowerCase().indexOf("is")+2, res.length()).trim();

								Calendar cc = Calendar.getInstance();
								DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
								String formattedDateloc = dateFormat.format(cc.getTime());
								DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
								String formattedtime = timeFormat.format(cc.getTime());

								if (gcmMessageDataSource == null) {
									gcmMessageDataSource = new GcmMessageDataSource(MainActivityIpPort.this);
									gcmMessageDataSource.open();
								}
								gcmMessageDataSource.save5(formattedDateloc+ " "+ formattedtime,sorcref,res,
										num,"Rs."+amt,"Transfer",stt);
								
							}
							}
							else if(selectedMenuIndex==3)
							{
								// Updates the on-screen balance with the same "is" to "FS"
								// extraction as DownloadBal; on failure the old text stays.
								try {
									if(res.contains("is")&&res.contains("FS")){
								        String ball=res.substring(res.lastIndexOf("is")+2, res.lastIndexOf("FS")).trim();
										textbalance.setText(" "+ball);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else if(selectedMenuIndex==4)
							{
								// For index 4, a reply containing "current" is cut at its last
								// ";". "row1;row2;current bal 50" becomes "row1;row2".
								try {
									if(res.contains(";")&&res.contains("current")){
										res=res.substring(0, res.lastIndexOf(";")).trim();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else if(selectedMenuIndex==10)
							{
								// On a confirmed change, the text after "changed to" replaces the
								// stored password. "Acno 7 password changed to abc123" stores
								// "abc123", which later requests then send.
								try {
									if(res.contains("changed to")&&res.contains("Acno")){
									   String res1=res.substring(res.indexOf("changed to")+10,res.length()).trim();	
										if(res1.length()>0){
											 Editor editor2 = PreferenceManager.getDefaultSharedPreferences(MainActivityIpPort.this).edit();
											editor2.putString("password", res1);
											editor2.commit();
										}
								        
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							
							// Each ";" becomes a divider line so multi-part replies read as
							// separate blocks.
							res = res.replace(";", "\n-----------------------\n");
							getInfoDialog(res);
							
						}
						break;
					}
				}
			};
		}.start();
		
	}
	
	
	/**
	 * After a 300 ms delay, queries GIVESTATUS for the given sourceref on the main looper, shows
	 * the reply with divider lines and starts a new balance fetch. Stored rows are not changed
	 * here.
	 */
	private void doReqStatus(final String sorcref) {
		// starting progressdialog
		final ProgressDialog progressDialog = new ProgressDialog(MainActivityIpPort.this,R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		// starting thread for progress dialog
		new Thread() {
			public void run() {
				int waited = 0;
				while (waited < 300) {
					try {
						sleep(100);
						waited += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				Message grpresp = Message.obtain();

				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			private Handler grpmessageHandler2 = new Handler() {

				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						// read responses in string from server
						
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivityIpPort.this);
						String ip = sharedPrefs.getString("ip1", "");
						String port = sharedPrefs.getString("port1", "");
						String uid = URLEncoder.encode(sharedPrefs.getString("userid", ""));
						String pwd = URLEncoder.encode(sharedPrefs.getString("password", ""));
						String authno = sharedPrefs.getString("authno", "");
						
						String parameter = new String("http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=GIVESTATUS&sourceref=<rdm>");
						parameter = parameter.replaceAll("<ip>", ip);
						parameter = parameter.replaceAll("<port>", port);
						parameter = parameter.replaceAll("<uid>", uid);
						parameter = parameter.replaceAll("<pwd>", pwd);
						parameter = parameter.replaceAll("<ano>", authno);
						parameter = parameter.replaceAll("<rdm>", sorcref);
						
						
						String res;
						try {

							res = CustomHttpClient.executeHttpGet(parameter);
							System.out.println("res==" + res);
						} catch (Exception e) {
							res = "Server Connection Error.";
							e.printStackTrace();
						}
						// fromhtml to string
						res = Html.fromHtml(res).toString();
						res = res.replace(";", "\n-----------------------\n");
						getInfoDialog(res);
						getBalanceMethod();			
						break;
					}
				}
			};
		}.start();
	}

	
	/**
	 * Status query used by the row refresh button. When the reply's status is no longer pending,
	 * it writes the reply and status into the stored row and reloads the recharge list; pending
	 * replies change nothing and show nothing.
	 */
	private void doReqStatus55(final String sorcref) {
		// starting progressdialog
		final ProgressDialog progressDialog = new ProgressDialog(MainActivityIpPort.this,R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		// starting thread for progress dialog
		new Thread() {
			public void run() {
				int waited = 0;
				while (waited < 300) {
					try {
						sleep(100);
						waited += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				Message grpresp = Message.obtain();

				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			private Handler grpmessageHandler2 = new Handler() {

				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						
						
						// read responses in string from server
						
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivityIpPort.this);
						String ip = sharedPrefs.getString("ip1", "");
						String port = sharedPrefs.getString("port1", "");
						String uid = URLEncoder.encode(sharedPrefs.getString("userid", ""));
						String pwd = URLEncoder.encode(sharedPrefs.getString("password", ""));
						String authno = sharedPrefs.getString("authno", "");
						
						String parameter = new String("http://<ip>:<port>/MarsExinRequest?userid=<uid>&password=<pwd>&authno=<ano>&reqcommand=GIVESTATUS&sourceref=<rdm>");
						parameter = parameter.replaceAll("<ip>", ip);
						parameter = parameter.replaceAll("<port>", port);
						parameter = parameter.replaceAll("<uid>", uid);
						parameter = parameter.replaceAll("<pwd>", pwd);
						parameter = parameter.replaceAll("<ano>", authno);
						parameter = parameter.replaceAll("<rdm>", sorcref);
						
						
						String res;
						try {

							res = CustomHttpClient.executeHttpGet(parameter);
							System.out.println("res==" + res);
						} catch (Exception e) {
							res = "Server Connection Error.";
							e.printStackTrace();
						}
						// fromhtml to string
						res = Html.fromHtml(res).toString();
						
					
						if (res.contains("status")&&res.contains("transid")) {
							// The status is the trimmed text after "status=" up to "transid";
							// "status=SUCCESS transid=9" gives "SUCCESS".
							String stt = res.substring(res.indexOf("status=")+7,res.indexOf("transid")).trim();
							if (!stt.toUpperCase().contains("PEND")) {

								if (gcmMessageDataSource == null) {
									gcmMessageDataSource = new GcmMessageDataSource(MainActivityIpPort.this);
									gcmMessageDataSource.open();
								}
								gcmMessageDataSource.updatemsg5(sorcref, res, stt);
								
								  List<IpPortMessage> gMessagesList = gcmMessageDataSource.get5r();
								  notificationListmsg11ip.clear();
								  notificationListmsg11ip.addAll(gMessagesList);

									adapterip = new TansAdapterip(MainActivityIpPort.this, notificationListmsg11ip);
									// ListView01 is null until a report dialog has been opened;
									// the adapter is still rebuilt so a later bind uses fresh
									// rows.
									if(ListView01!=null){
									ListView01.setAdapter(adapterip);
									}
									adapterip.notifyDataSetChanged();
							}
						}
						break;
					}
				}
			};
		}.start();
	}

	/**
	 * Shows a non-cancelable message in the shared custom dialog layout; both buttons only close
	 * it.
	 */
	private void getInfoDialog(final String message) {
		final Dialog dialog2 = new Dialog(MainActivityIpPort.this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView texttitile = (TextView) dialog2
				.findViewById(R.id.textViewtitle1);
		texttitile.setText("Info!!!");

		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();

			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();

	}
	/**
	 * Stops the five-second poll so it does not outlive the activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		try {
			System.out.println("hand11 runner11 remove ondestroy=========");
			hand11.removeCallbacks(runner11);
		} catch (Exception e) {
		}
	
	}
	/**
	 * Replaces the default back action with an exit confirmation. Confirming stops the poll,
	 * finishes the activity and moves the task to the background.
	 */
	@Override
	public void onBackPressed() {

		final Dialog dialog2 = new Dialog(MainActivityIpPort.this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView texttitile = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		texttitile.setText("Exit!!");

		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText("Are you sure want to Exit?");
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(true);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setText("Exit");
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
				try {
					System.out.println("hand11 runner11 remove onback===========");
					
					hand11.removeCallbacks(runner11);
					} catch (Exception e) {
					}
				finish();
				moveTaskToBack(true);
			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setText("Cancel");
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();

			}
		});
		dialog2.show();

	}


	
	private EditText getEditText1() {
		editText1 = new EditText(this);
		editText1.setMaxLines(1);
		editText1.setTextColor(Color.BLACK);
		editText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		return editText1;

	}

	
	 /**
	  * Builds the operator label placed in the first row of the recharge forms.
	  */
	 private TextView getTextView(String label) {
         TextView textView = new TextView(this);
         textView.setText(label);
         textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
         textView.setTextColor(Color.BLACK);
         return textView;
         
	 }

	 
	 /**
	  * Same as getEditText1 for the second field.
	  */
	 private EditText getEditText2() {
			editText2 = new EditText(this);
			editText2.setMaxLines(1);
			editText2.setTextColor(Color.BLACK);
			editText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			return editText2;

		}
	 /**
	  * Same as getEditText1 for the third field.
	  */
	 private EditText getEditText3() {
			editText3 = new EditText(this);
			editText3.setMaxLines(1);
			editText3.setTextColor(Color.BLACK);
			editText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			return editText3;

		}

	 /**
	  * Creates the contact-book icon placed beside number fields; callers attach the picker
	  * listener.
	  */
	 private ImageView getImgView() {
			imgView = new ImageView(MainActivityIpPort.this);
			imgView.setImageResource(R.drawable.phbook);
			return imgView;
		}
	 /**
	  * Runs one poll status query. When the reply's status is no longer pending, it updates the
	  * stored row and reloads the recharge list on the UI thread.
	  */
	 private class getStatus extends AsyncTask<String, Void, String> {
			String sourceref="";
		 
		 
			protected String doInBackground(String... urls) {
				String response="";
				try {
					// Slot 1 carries the sourceref that methodthread passed; it is kept in a field
					// because onPostExecute receives only the response.
					sourceref=urls[1];
					String res;
					
						res = CustomHttpClient.executeHttpGet(urls[0]);
						response = res;
						System.out.println("balance=" + response);

					
			 }catch(Exception e){
				response="";
				 e.printStackTrace();
			 }
				return response;
					
			}

			// onPostExecute displays the results of the AsyncTask.
			@Override
			protected void onPostExecute(final String result) {

				try
				{
					// An empty result, which doInBackground returns on any failure, leaves the
					// stored row pending for the next tick.
					if(result!=null&&!result.equals("")){
					   if( result.contains("status")&&result.contains("transid")){
							String stt = result.substring(result.indexOf("status=")+7,result.indexOf("transid")).trim();
							// Pending statuses are skipped, so the same row is queried again five
							// seconds later until a final status arrives.
							if (!stt.toUpperCase().contains("PEND")) {

								if (gcmMessageDataSource == null) {
									gcmMessageDataSource = new GcmMessageDataSource(MainActivityIpPort.this);
									gcmMessageDataSource.open();
								}
								gcmMessageDataSource.updatemsg5(sourceref, result, stt);
								
								  List<IpPortMessage> gMessagesList = gcmMessageDataSource.get5r();
								  notificationListmsg11ip.clear();
								  notificationListmsg11ip.addAll(gMessagesList);

									adapterip = new TansAdapterip(MainActivityIpPort.this, notificationListmsg11ip);
									if(ListView01!=null){
									ListView01.setAdapter(adapterip);
									}
									adapterip.notifyDataSetChanged();
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				

			}
		}

}
