/*
 * Shows a grid of mobile or DTH/bill operators, collects a number and an amount in a dialog, turns
 * them into a command string and sends it either by SMS or as an HTTP request. onCreateView loads
 * the mobile grid; the two header layouts switch between the mobile grid (methodRecharge) and the
 * DTH grid (methodDth), and each picks its names and images from parallel static arrays according
 * to the "modevalue" preference. A grid click builds an entry dialog through getMobileDialog or
 * getDTHDialog and getMyDialog, whose OK button validates the input, builds the command with
 * getCommandString and passes it to createConfirmDialog. Confirming calls doRequest, which sends
 * the command after a short delay. The fields editText1, editText2, radiogrp and myDialog hold the
 * widgets of the dialog opened most recently, and getCommandString and the contact picker read or
 * write them, so only the newest entry dialog is acted on.
 */
package com.lanbefen.kingmars;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class FragmentRecharge extends SherlockFragment {

	private TextView txtlinerecharge,txtlinedth;
	private GridView gridView1;
	private View rootView;
	/**
	 * Set from MainActivity.contMain in onCreateView and used for every dialog, preference read
	 * and view this fragment creates, so none of the other methods work before onCreateView has
	 * run.
	 */
	private static Context contfrggrech;
	
	public FragmentRecharge() {
		
	} 	
	/**
	 * Grid state shared by both grid loaders and their click listeners: each switch between tabs
	 * replaces these arrays, and a click reads menuItemsrech[position] at click time, so it always
	 * uses the list loaded last.
	 */
	static Integer[] mThumbIdsfinalrech = {};
	/**
	 * Opened on first use in doRequest when an accepted HTTP request has to be stored, then kept
	 * in this static field for later requests.
	 */
	static GcmMessageDataSource gcmMessageDataSource;
	static String menuItemsrech[] = {};
	
	
	/**
	 * Each group of three arrays is parallel: name, short code and image share an index, and
	 * getCommandString turns the grid position straight into a short code, so editing one array
	 * without the others changes which code is sent for a tile. The gprs-prefixed sets are used
	 * when "modevalue" is 2.
	 */
	static final String[] gprsmobileProviderArray = new String[] {"VODAFONE","AIRTEL","IDEA","BSNL","UNINOR","DOCOMO","RELIANCE","MTS","MTNL","AIRCEL","JIO"};
	static final String[] gprsmobileProviderArrayShortCode = new String[] {"(VODAFONE)","(AIRTEL)","(IDEA)","(BSNL)","(UNINOR)","(DOCOMO)","(RELIANCEGSM)","(MTS)","(MTNL)","(AIRCEL)","(JIO)"};
	static final Integer[] gprsmobileProviderArrayImages = {R.drawable.vodafone, R.drawable.airtel, R.drawable.idea, R.drawable.bsnl,R.drawable.uninor, R.drawable.docomo, R.drawable.reliance, R.drawable.mts,R.drawable.mtnl,R.drawable.aircel, R.drawable.jiosim};
	
	static final String[] gprsdthProviders = new String[] {"AirtelDth","RelianceBigTv","DishTv","TataSky","VideoconD2h","SunDirect","ELEC BILL HARYANA","DHVBN ELECTRICITY","UPPCL ELECTRICITY","TATA POWER DDL"};	
	static final String[] gprsdthProvidersShortCode = new String[] {"(AIRTELDTH)","(BIGTV)","(DISHTV)","(TATASKY)","(VIDEOCOND2H)","(SUNDIRECT)","(ELEC BILL HARYANA)","(DHVBN ELECTRICITY)","(UPPCL ELECTRICITY)","(TATA POWER DDL)"};	
	static final Integer[] gprsdthProvidersImages = {R.drawable.airteldth, R.drawable.bigdth, R.drawable.dishdth, R.drawable.tataskydth,R.drawable.videocondth, R.drawable.sundth ,R.drawable.lightbulb ,R.drawable.lightbulb ,R.drawable.lightbulb ,R.drawable.lightbulb };
	
	  /**
	   * Default-mode set, with the same eleven names and image order as the gprs set, so a grid
	   * position refers to the same operator in either mode.
	   */
	  static final String[] mobileProviderArray = new String[] {"VODAFONE","AIRTEL","IDEA","BSNL","UNINOR","DOCOMO","RELIANCE","MTS","MTNL","AIRCEL","JIO"};      
	  static final String[] mobileProviderArrayShortCode = new String[] {"RV","RA","RI","TB","DU","RD","RR","DM","DL","DC","RZ"};      
	  static final Integer[] mobileProviderArrayImages = {R.drawable.vodafone, R.drawable.airtel, R.drawable.idea, R.drawable.bsnl,R.drawable.uninor, R.drawable.docomo, R.drawable.reliance, R.drawable.mts,R.drawable.mtnl,R.drawable.aircel, R.drawable.jiosim}; 
	  
	  /**
	   * Ten entries in each DTH/bill array; the last four entries share one image.
	   */
	  static final String[] dthProviders = new String[] {"AirtelDth","RelianceBigTv","DishTv","TataSky","VideoconD2h","SunDirect","ELEC BILL HARYANA","DHVBN ELECTRICITY","UPPCL ELECTRICITY","TATA POWER DDL"};    
	  static final String[] dthProvidersShortCode = new String[] {"RG","DB","DD","DT","DV","DS","DE","RH","RX","RY"};	
	  static final Integer[] dthProvidersImages = {R.drawable.airteldth, R.drawable.bigdth, R.drawable.dishdth, R.drawable.tataskydth,R.drawable.videocondth, R.drawable.sundth ,R.drawable.lightbulb ,R.drawable.lightbulb ,R.drawable.lightbulb ,R.drawable.lightbulb };
	  
	/**
	 * Widgets of the entry dialog currently shown; rebuilt by every getMobileDialog or
	 * getDTHDialog call and read afterwards by the OK handler and getCommandString.
	 */
	private Dialog myDialog;
	private ImageView imgView;
	private EditText editText1,editText2;	
	private RadioGroup radiogrp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmenthome, container, false);
		contfrggrech = MainActivity.contMain;
		Apputils.pagepos = 1;		
		LinearLayout linlayhrzrecharge = (LinearLayout) rootView.findViewById(R.id.linlayhrzrecharge);
        LinearLayout linlayhrzdth = (LinearLayout) rootView.findViewById(R.id.linlayhrzdth);
		
		txtlinerecharge = (TextView) rootView.findViewById(R.id.txtlinerecharge);
		txtlinedth = (TextView) rootView.findViewById(R.id.txtlinedth);		
		gridView1 = (GridView) rootView.findViewById(R.id.gridView1);
		
		// The mobile grid is loaded first; the header clicks below reload either grid.
		methodRecharge();
		
		 linlayhrzrecharge.setOnClickListener(new View.OnClickListener() {         	
	        	@Override
	        	public void onClick(View arg0) {
	        		methodRecharge();      	
	        	}
		});
		
	       linlayhrzdth.setOnClickListener(new View.OnClickListener() {         	
	        	@Override
	        	public void onClick(View arg0) {
	        		methodDth();  	       	
	        	}
		});
		 return rootView;
	}
	
	/**
	 * Underlines the recharge header, picks names and images by mode and binds a click that opens
	 * the mobile entry dialog with menu id 1 and the clicked position.
	 */
	private void methodRecharge() {
		 /* Display all menu items in gridview menu */
		     txtlinerecharge.setVisibility(View.VISIBLE);
		     txtlinedth.setVisibility(View.INVISIBLE); 
		     SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
		 	 // With no stored "modevalue" the default 1 selects the two-letter code set; only the
		 	 // value 2 selects the gprs set.
		 	 int modecomrr = sharedPreferences.getInt("modevalue", 1);				
				if(modecomrr ==2){
					menuItemsrech = gprsmobileProviderArray; mThumbIdsfinalrech = gprsmobileProviderArrayImages;
					menuItemsrech = Apputils.arrayToString(menuItemsrech).split(",");
				}else{
					menuItemsrech =  mobileProviderArray; mThumbIdsfinalrech = mobileProviderArrayImages;
					menuItemsrech = Apputils.arrayToString(menuItemsrech).split(",");
				}
			MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(contfrggrech, menuItemsrech, mThumbIdsfinalrech);
			gridView1.setAdapter(maarech);
			maarech.notifyDataSetChanged();
			// A new listener is set on each reload and replaces the previous one on the same grid.
			gridView1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String selectedoperatorname = menuItemsrech[position];
					getMobileDialog(selectedoperatorname,1,position);
				}
			});
		 	 
	}
	
	/**
	 * radiogrp is cleared first so that, for an operator offered no service choice, it stays null
	 * and getCommandString keeps value4 at 0, which selects the plain recharge branch.
	 */
	protected void getMobileDialog(String selectedoperatorname, int menuid, int position) {
		radiogrp = null;
		myDialog = getMyDialog(menuid,position);
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView(selectedoperatorname));

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0,10)});
		editText1.setHint("Mobile No");
		editText1.setHintTextColor(Color.RED);
		imgView = getImgView();
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText1);
		tableRow2.addView(imgView);

		// The phone-book icon opens the contact picker, which writes the chosen number into
		// editText1.
		imgView.setOnClickListener(new OnClickListener() 
		{ 
			@Override public void onClick(View arg0)
			{ 			

				FetchFromContact();
			} 
		});

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0,8)});
		editText2.setHint("Amount");
		editText2.setHintTextColor(Color.RED);
		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(editText2);
		
		
		// The service choices depend on the operator name: one name gets Recharge/Topup, two get
		// Recharge/Topup/Postpaid, four get Recharge/Postpaid and the rest get none. So id 22 can
		// only come from positions 3, 4 and 5, and id 33 only from positions 0, 1, 2, 3, 5 and 6,
		// which are exactly the positions that getCommandString maps.
		if (selectedoperatorname.equalsIgnoreCase("UNINOR")) {				
		radiogrp = getRadioGrp();
		TableRow tableRow33 = (TableRow) myDialog.findViewById(R.id.tableRow33);
		tableRow33.addView(radiogrp);
		}
		else if (selectedoperatorname.equalsIgnoreCase("DOCOMO") ||selectedoperatorname.equalsIgnoreCase("BSNL")) {				
			radiogrp = getRadioGrpAll();
			TableRow tableRow33 = (TableRow) myDialog.findViewById(R.id.tableRow33);
			tableRow33.addView(radiogrp);
		}
		else if (selectedoperatorname.equalsIgnoreCase("AIRTEL") || selectedoperatorname.equalsIgnoreCase("IDEA") || selectedoperatorname.equalsIgnoreCase("VODAFONE") || selectedoperatorname.equalsIgnoreCase("RELIANCE"))
		{
			radiogrp = getRadioGrpother();
			TableRow tableRow33 = (TableRow) myDialog.findViewById(R.id.tableRow33);
			tableRow33.addView(radiogrp);
		}
		
		myDialog.show();
			
	}
	
	
	/**
	 * Same as methodRecharge for the DTH/bill grid, opening the DTH dialog with menu id 2.
	 */
	protected void methodDth() {
		txtlinerecharge.setVisibility(View.INVISIBLE);
		txtlinedth.setVisibility(View.VISIBLE); 
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
	 	int modecomrr = sharedPreferences.getInt("modevalue", 1);				
			if(modecomrr ==2){menuItemsrech = gprsdthProviders; mThumbIdsfinalrech = gprsdthProvidersImages;
			menuItemsrech = Apputils.arrayToString(menuItemsrech).split(",");
			}else{menuItemsrech =  dthProviders; mThumbIdsfinalrech = dthProvidersImages;
			menuItemsrech = Apputils.arrayToString(menuItemsrech).split(",");
			}
		MenuArrayAdapterRecharge maarech = new MenuArrayAdapterRecharge(contfrggrech, menuItemsrech, mThumbIdsfinalrech);
		gridView1.setAdapter(maarech);
		maarech.notifyDataSetChanged();
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String selectedoperatorname = menuItemsrech[position];
				getDTHDialog(selectedoperatorname,2,position);
			}
		});
		
	}
	
	/**
	 * No service group and no contact button here; radiogrp is not reset, but getCommandString
	 * ignores value4 for menu id 2, so a group left from an earlier mobile dialog does not change
	 * the command.
	 */
	protected void getDTHDialog(String selectedoperatorname, int menuid,int position) {
		
		myDialog = getMyDialog(menuid,position);
		TableRow tableRow1 = (TableRow) myDialog.findViewById(R.id.tableRow1);
		tableRow1.addView(getTextView(selectedoperatorname));

		editText1 = getEditText1();
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		// The second argument given to InputFilterMinMaxLength depends on the provider: 10 for two
		// names, 12 for one, 11 for two and 20 for the rest. The OK handler separately requires
		// more than 4 characters.
		if (selectedoperatorname.equalsIgnoreCase("TataSky") || selectedoperatorname.equalsIgnoreCase("AirtelDth")){
			editText1.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0,10)});	
		}
		else if (selectedoperatorname.equalsIgnoreCase("RelianceBigTv")) {
			editText1.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0,12)});	
		}
		else if (selectedoperatorname.equalsIgnoreCase("DishTv") || selectedoperatorname.equalsIgnoreCase("SunDirect")) {
			editText1.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0,11)});
		}
		else { 
			editText1.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0,20)});
		}
		
		editText1.setHint("Account No");
		editText1.setHintTextColor(Color.RED);
		TableRow tableRow2 = (TableRow) myDialog.findViewById(R.id.tableRow2);
		tableRow2.addView(editText1);

		editText2 = getEditText2();
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setFilters(new InputFilter[]{ new InputFilterMinMaxLength(0,8)});
		editText2.setHint("Amount");
		editText2.setHintTextColor(Color.RED);
		TableRow tableRow3 = (TableRow) myDialog.findViewById(R.id.tableRow3);
		tableRow3.addView(editText2);
		myDialog.show();
	}	
	
	/**
	 * Shows a message in the shared custom layout; both buttons only dismiss it, and
	 * setCancelable(false) keeps the back key from closing it.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog2 = new Dialog(contfrggrech);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);					
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		TextView text = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		text.setText("Info");
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		// Lets long server replies scroll inside the message view.
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {												
					dialog2.dismiss();				
			}
		});	
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {						
					dialog2.dismiss();				
			}
		});
		dialog2.show();
	}
	
	/**
	 * Builds shmenu + opshort + number + "A" + amount + "#" + number + "-" + amount, where the
	 * part before '#' is what gets sent. Example in mode 1 at position 1 with plain recharge,
	 * number 1234567890 and amount 50: opshort is "RA", shmenu stays empty, giving
	 * "RA1234567890A50#1234567890-50".
	 */
	private String getCommandString(int menuid,int position) {

		String command = "";
		String value1 = "";
		String value2 = "";
		String opshort = "";
		String shmenu = "";
		int value4 = 0;
	
		if (editText1 != null) {
			value1 = editText1.getText().toString();
		}
		if (editText2 != null) {
			value2 = editText2.getText().toString();
		}
		// radio ids: 11 recharge, 22 topup/STV, 33 postpaid
		if (radiogrp != null) {
			// RadioGroup reports -1 when nothing is checked; any value other than 22 or 33 falls
			// through to the plain recharge branch.
			value4 = radiogrp.getCheckedRadioButtonId();			
			
			// At position 9 the checked choice is dropped and plain recharge is used.
			if (position ==9){
			    value4 = 0;
			}
		}
		
		SharedPreferences sharedPreferencesrr = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
		int modecomrr = sharedPreferencesrr.getInt("modevalue", 1);
		
		if (menuid == 1) {
		 						
			// Mode 2 marks the service in shmenu: "T" for id 22, "P" for id 33 and "R" otherwise,
			// and top-up at position 4 gets its own code.
			if(modecomrr ==2){
				if (value4 == 22){
					shmenu = "T";
					if(position==4){opshort = "(UNINORSPL)";}else{opshort = gprsmobileProviderArrayShortCode[position];}
				}else if(value4 == 33){					
					// Only positions 0, 1, 2, 3, 5 and 6 have a postpaid code; any other position
					// would leave opshort empty, but the Postpaid button is offered only at these
					// positions.
					shmenu = "P";					
					if (position ==1){opshort = "(AIRTEL)";}
					else if(position ==2){opshort = "(IDEA)";}
					else if(position ==0){opshort = "(VODAFONE)";}
					else if(position ==5){opshort = "(DOCOMO)";}
					else if(position ==3){opshort = "(BSNL)";}
					else if(position ==6){opshort = "(RELIANCEGSM)";}
				}else{
					shmenu = "R";
					opshort = gprsmobileProviderArrayShortCode[position];
				}
			}else{
				// Mode 1 leaves shmenu empty and encodes the service in opshort alone: top-up
				// replaces the code for positions 3, 4 and 5 and keeps the plain code elsewhere.
				if (value4 == 22){
					if (position ==3){opshort = "RB";}
					else if(position ==4){opshort = "DR";}
					else if(position ==5){opshort = "TD";}
					else{opshort = mobileProviderArrayShortCode[position];}
				}else if(value4 == 33){						
					if(position ==1){opshort = "PA";}
					else if(position ==2){opshort = "PI";}
					else if(position ==0){opshort = "PV";}
					else if(position ==5){opshort = "PD";}
					else if(position ==3){opshort = "PB";}
					else if(position == 6){opshort = "PR";}					
				}else{
				 opshort = mobileProviderArrayShortCode[position];
				}
			}	
			command = shmenu+opshort+value1+"A"+value2+"#"+value1+"-"+value2;			
		} else if (menuid == 2) {
			// Mode 2 prefixes "R" to the gprs code; mode 1 uses the two-letter code alone. Example
			// in mode 1 at position 0 with account 12345 and amount 200: "RG12345A200#12345-200".
			if(modecomrr ==2){
				shmenu = "R";
				opshort = gprsdthProvidersShortCode[position];
			}else{
				shmenu = "";
				opshort = dthProvidersShortCode[position];
			}
			command = shmenu+opshort+value1+"A"+value2+"#"+value1+"-"+value2;
		}
		// The inputs are cleared only after their text has been copied into the command.
		reset();
		return command;
	}
	
	
	/**
	 * Clears both entry fields if a dialog has created them.
	 */
	private void reset() {
		if (editText1 != null) {
			editText1.setText("");
		}
		if (editText2 != null) {
			editText2.setText("");
		}		
	}
	
	
	/**
	 * Asks to confirm a command "cmd#mobile-amount" and sends cmd; menu names the request in the
	 * stored rows (Recharge, TRANSFER, SUSPENSE, ...).
	 */
	void createConfirmDialog(String message, final String menu) {		
		// The message must contain '#' and a '-' after it. For "RA1234567890A50#1234567890-50"
		// this gives parti "RA1234567890A50", mobb "1234567890" and amntt "50".
		String parti = message.substring(0, message.indexOf("#"));	
		String parti22 =  message.substring(message.indexOf("#") + 1, message.length());
		final String mobb = parti22.substring(0, parti22.indexOf("-"));
		final String amntt = parti22.substring(parti22.indexOf("-")+1,parti22.length());
		// Destination number for SMS mode, empty if the preference was never stored; doRequest
		// receives it as mobileNumber and the HTTP path does not use it.
		final String serno = PreferenceManager.getDefaultSharedPreferences(contfrggrech).getString("serverno", "");
				
		final Dialog dialog2 = new Dialog(contfrggrech);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);					
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		TextView text = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		text.setText("Confirm Details");
		
        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		// Only the command part before '#' is shown for confirmation.
		textmsg.setText(parti);		
		
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An exception while starting the request is reported by a toast; the confirm
				// dialog closes either way.
				try {
					doRequest(serno,parti,mobb,amntt,menu);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contfrggrech, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog2.dismiss();				
			}
		});

		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {						
					dialog2.dismiss();				
			}
		});
		dialog2.show();
	}

	/**
	 * Shows a progress dialog, waits briefly on a background thread, then does the sending in a
	 * Handler. mobileNumber holds the server number from createConfirmDialog, message is the
	 * command without its '#' tail, and mobb, amntt and menu are only stored with accepted HTTP
	 * requests.
	 */
	private void doRequest(final String mobileNumber,final String message,final String mobb,final String amntt,final String menu) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech,R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		new Thread() {

			// A field of the anonymous Thread, so it is built while new Thread() runs on the
			// thread that called doRequest, and handleMessage runs on that thread's looper, not on
			// the background thread.
			private Handler grpmessageHandler2= new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {					
					case 2:	
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
						int modecomrr = sharedPreferences.getInt("modevalue", 1);

						String res;
						// mode 1 sends the command by SMS, mode 2 over HTTP
						if (modecomrr == 1) {
							sendSMS(mobileNumber, message);
							progressDialog.dismiss();
						}else if(modecomrr ==2){	
							// Encoded once; the encoded form goes into the request URL and is also
							// what both stored rows keep.
							String message1 =  URLEncoder.encode(message);
							
							SharedPreferences sharedPreferencesdd = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
							String usrid = URLEncoder.encode(sharedPreferencesdd.getString("userid", ""));
							String pass = URLEncoder.encode(sharedPreferencesdd.getString("password", ""));	
							String authno = sharedPreferencesdd.getString("authno", "");
							// One source reference is shared by the request URL, the response URL
							// and both stored rows.
							String srcRef = genSrcRef();
							
								String urlparameter = new String("http://gateway.example/requestform.aspx?");
								String parameter = new String("userid=<uid>&password=<pass>&authno=<auth>&reqcommand=<msg>&sourceref=<sref>");								
								    	    	
					    	parameter = parameter.replaceAll("<msg>",message1);
							parameter = parameter.replace("<uid>",usrid);
							parameter = parameter.replace("<pass>",pass);
							parameter = parameter.replace("<auth>",authno);
							parameter = parameter.replaceAll("<sref>",srcRef);	
																					 
							// On any failure res becomes a fixed error text, which lacks "REQUEST
							// OK" and so reaches the info dialog below.
							try{
								res = CustomHttpClient.executeHttpGet(urlparameter + parameter);
							}catch(Exception ee){
								res = "Server Connection Error.";
								ee.printStackTrace();
							}	
					    	
					    	// Markup in the reply is reduced to plain text before the "REQUEST OK"
					    	// check and before it is displayed.
					    	res = Html.fromHtml(res).toString();	
					    	
					    	// Accepted: builds the response-form URL with reqcommand "1" and the
					    	// same source reference, stores it with the request details and adds
					    	// an inbox row marked "Pending".
					    	if (res.contains("REQUEST OK")){
					    	
					    		String urlparameter2 = new String("http://gateway.example/responseform.aspx?");
								String parameter22 = new String("userid=<uid>&password=<pass>&authno=<auth>&reqcommand=<msg>&sourceref=<sref>");										    	    	
						    	
						    	parameter22 = parameter22.replaceAll("<msg>","1");
						    	parameter22 = parameter22.replace("<uid>",usrid);
						    	parameter22 = parameter22.replace("<pass>",pass);
						    	parameter22 =	parameter22.replace("<auth>",authno);
						    	parameter22 = parameter22.replaceAll("<sref>",srcRef);		    								    			
						
						    	String finalurl = urlparameter2 + parameter22; 
						    	
						      	// Day-month-year and 24-hour time, written to both stored rows.
						      	SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
								String dateTime=simpleDateFormat.format(new Date());
								
					            if (gcmMessageDataSource == null) {
					            	gcmMessageDataSource = new GcmMessageDataSource(MainActivity.contMain); 
					            	gcmMessageDataSource.open();
					            }
					           
					            gcmMessageDataSource.save(dateTime, finalurl, message1, mobb, amntt, menu, srcRef);
					            gcmMessageDataSource.saveinb(dateTime, message1, menu, srcRef,"Pending");
						    	
					    		getInfoDialog("Your Request Submitted Successfully.");
					    	}else{
					    		// Any other reply is shown as it came back, after markup removal.
					    		getInfoDialog(""+res);
					    	}
					    	progressDialog.dismiss();	
						}
						break;
					}
				}
			};
			@Override
			public void run() {
				// Three sleeps of 100 ms, 300 ms in total; an interrupt ends the wait early and
				// the message is still posted.
				int waited = 0;
				while (waited < 3 * 100) {
					try {
						sleep(100);
						waited += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				// what = 2 is the only value handleMessage acts on.
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle bundle = new Bundle();
				bundle.putString("text", grptext);
				grpresp.setData(bundle);
				grpmessageHandler2.sendMessage(grpresp);

			}
		}.start();
	}
	
	/**
	 * One SMS without sent or delivery intents, so success or failure is not reported back; the
	 * app needs the SEND_SMS permission.
	 */
	private void sendSMS(String mobileNumber, String message) {
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(mobileNumber, null, message, null, null);				
	}

	/**
	 * Contact picker state: nameListc backs the list with "name\nnumber" rows, and listc keeps the
	 * same contacts as ContactBean objects.
	 */
	ArrayAdapter<String> adapterc;
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();

	String fetchednumberc = "";
	String cnumberc = "";
	/**
	 * Shows a full-screen, searchable list built from the contacts provider's phone rows, one row
	 * per phone number, so a contact with two numbers appears twice. Choosing a row puts its
	 * digits into editText1 and closes the picker.
	 */
	public String FetchFromContact() {
		final Dialog viewDialog = new Dialog(contfrggrech);
		Window window = viewDialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.contactsearch, null);
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		viewDialog.show();

		ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);

		listc.clear();
		nameListc.clear();

		ContentResolver cr = contfrggrech.getContentResolver();
		// A null projection returns every column; reading contacts needs the READ_CONTACTS
		// permission.
		Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, null, null, null);
		while (cur.moveToNext()) {
			String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			ContactBean contact = new ContactBean();
			contact.setName(name);
			contact.setPhoneNo(phone);
			listc.add(contact);
			nameListc.add(name + "" + "\n" + phone+"");
		}
		cur.close();

		adapterc = new ArrayAdapter<String>(contfrggrech,R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);

		listView.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// The row text is "name\nnumber"; cutting at the newline keeps the number.
				// Example: "+11 2345 678901" becomes "112345678901" after trimming and digit
				// stripping, which is 12 digits, so the last ten, "2345678901", are kept.
				cnumberc = ((TextView) view).getText().toString();
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));

				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				fetchednumberc = SplRemoverInt(fetchednumberc);				
				viewDialog.dismiss();

				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
				}
				// editText1 belongs to the mobile dialog that opened the picker, since that dialog
				// set the field most recently.
				editText1.setText(fetchednumberc, TextView.BufferType.EDITABLE);
				fetchednumberc = "";	
			}
		});

		EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) 
			{
				// Each keystroke filters the list rows by the typed text through the
				// ArrayAdapter's filter.
				adapterc.getFilter().filter(cs);   
			}
		});

		if (listc != null && listc.size() != 0) {
			Collections.sort(listc, new Comparator<ContactBean>() {
				@Override
				public int compare(ContactBean o1, ContactBean o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});
		}
		return cnumberc;
	}
	/**
	 * Keeps only the digits 0-9, so "(12) 34-5" becomes "12345".
	 */
	public String SplRemoverInt(String value) 
	{	
		return value.replaceAll("[^\\d]", "");
	}

	/**
	 * Also assigns the new view to editText1, so the field always points at the newest dialog's
	 * first input.
	 */
	private EditText getEditText1() {
		editText1 = new EditText(contfrggrech);
		editText1.setMaxLines(1);
		editText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		editText1.setTextColor(Color.BLACK);
		return editText1;
	}

	/**
	 * Same as getEditText1 for the amount field editText2.
	 */
	private EditText getEditText2() {
		editText2 = new EditText(contfrggrech);
		editText2.setMaxLines(1);
		editText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		editText2.setTextColor(Color.BLACK);
		return editText2;
	}

	public void onRadioButtonClick(View v) 
	{
		RadioButton rb = (RadioButton) v;
		if (rb.getId() == 33)
		{
			radiogrp.clearCheck();
		}
	}
	
	OnClickListener radio_listener = new OnClickListener() {
		public void onClick(View v) {
			onRadioButtonClick(v);
		}
	};

	/**
	 * Recharge (11) and Topup/STV (22) with Recharge checked; these fixed ids are the values
	 * getCommandString compares against.
	 */
	private RadioGroup getRadioGrp() {
		radiogrp = new RadioGroup(contfrggrech);
		radiogrp.setOrientation(LinearLayout.HORIZONTAL);

		RadioButton btn1 = new RadioButton(contfrggrech);
		btn1.setText("Recharge");
		btn1.setId(11);		
		btn1.setOnClickListener(radio_listener);
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		btn1.setTextColor(Color.BLACK);
		btn1.setChecked(true);
		radiogrp.addView(btn1);

		RadioButton btn2 = new RadioButton(contfrggrech);
		btn2.setText("Topup/STV");		
		btn2.setId(22);
		btn2.setOnClickListener(radio_listener);
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		btn2.setTextColor(Color.BLACK);
		btn2.setChecked(false);
		radiogrp.addView(btn2);
		
		radiogrp.check(11);
		return radiogrp;
	}
	
	/**
	 * Adds Postpaid (33) to the two choices of getRadioGrp; Recharge starts checked.
	 */
	private RadioGroup getRadioGrpAll() {
		radiogrp = new RadioGroup(contfrggrech);
		radiogrp.setOrientation(LinearLayout.HORIZONTAL);

		RadioButton btn1 = new RadioButton(contfrggrech);
		btn1.setText("Recharge");
		btn1.setId(11);		
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		btn1.setTextColor(Color.BLACK);
		btn1.setChecked(true);
		radiogrp.addView(btn1);

		RadioButton btn2 = new RadioButton(contfrggrech);
		btn2.setText("Topup/STV");		
		btn2.setId(22);
		btn2.setOnClickListener(radio_listener);
		btn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		btn2.setTextColor(Color.BLACK);
		btn2.setChecked(false);
		radiogrp.addView(btn2);
		
		RadioButton btn3 = new RadioButton(contfrggrech);
		btn3.setText("Postpaid");		
		btn3.setId(33);
		btn3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		btn3.setTextColor(Color.BLACK);
		btn3.setChecked(false);
		radiogrp.addView(btn3);
		
		radiogrp.check(11);		
		return radiogrp;
	}
	
	/**
	 * Recharge and Postpaid only, so id 22 cannot occur for the positions that use this group.
	 */
	private RadioGroup getRadioGrpother() {
		radiogrp = new RadioGroup(contfrggrech);
		radiogrp.setOrientation(LinearLayout.HORIZONTAL);
		
		RadioButton btn1 = new RadioButton(contfrggrech);
		btn1.setText("Recharge");
		btn1.setId(11);		
		btn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		btn1.setTextColor(Color.BLACK);
		btn1.setChecked(true);
		radiogrp.addView(btn1);
					
		RadioButton btn3 = new RadioButton(contfrggrech);
		btn3.setText("Postpaid");		
		btn3.setId(33);
		btn3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		btn3.setTextColor(Color.BLACK);
		btn3.setChecked(false);
		radiogrp.addView(btn3);
		
		radiogrp.check(11);
		return radiogrp;
	}

	private TextView getTextView(String label) {
		TextView textView = new TextView(contfrggrech);
		textView.setText(label);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	private ImageView getImgView() {
		imgView = new ImageView(contfrggrech);
		imgView.setImageResource(R.drawable.phbook);
		return imgView;
	}

	/**
	 * Builds the entry dialog frame with its title set by menu id. The buttons dismiss myDialog
	 * rather than the local dialog, so they depend on the caller storing the returned dialog in
	 * myDialog before showing it, as both dialog builders do.
	 */
	private Dialog getMyDialog(final int menuid,final int position) {
		final Dialog dialog = new Dialog(contfrggrech);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.mydialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		TextView text = (TextView) dialog.findViewById(R.id.textViewtitle);
		if (menuid == 1) {
			text.setText("Mobile");
		} else if (menuid == 2) {
			text.setText("DTH");
		}

		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (menuid == 1) {	
					String mobn = editText1.getText().toString().trim();
					String amtn = editText2.getText().toString().trim();
					// A mobile number must be exactly 10 characters after trimming; for menu id 2
					// an account needs at least 5. The amount must be non-empty and parse to more
					// than 0, so "0" or "00" is rejected.
					if (mobn.length() != 10){						
					editText1.setError("Invalid Mobile No.");	
					return;
					}else if (amtn.length() <= 0) {
					editText2.setError("Invalid Amount.");	
					return;
					}else{
					  int am = Integer.parseInt(amtn);
					  if (am <= 0) {
					    editText2.setError("Invalid Amount.");	
					    return;
					  }
					}
				}else if(menuid == 2) {			
					String mobn = editText1.getText().toString().trim();
					String amtn = editText2.getText().toString().trim();
					if(mobn.length() <= 4){						
						editText1.setError("Invalid Account No.");	
						return;
					}else if(amtn.length() <= 0){
						editText2.setError("Invalid Amount.");	
						return;
					}else{
						int am = Integer.parseInt(amtn);
						if(am <= 0){
							editText2.setError("Invalid Amount.");	
						    return;
						  }
					}
				}
				// The command is built and the fields cleared before the entry dialog closes;
				// "Recharge" is the label stored with the request rows.
				createConfirmDialog(getCommandString(menuid,position),"Recharge");
				myDialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		return dialog;
	}
	
	/**
	 * 10000000 plus a value from 0 to 9999998, so the result is always an 8-digit string between
	 * 10000000 and 19999998.
	 */
	public static String genSrcRef(){
		Random random = new Random();				
		return String.valueOf(10000000 + random.nextInt(9999999));
	}
}
