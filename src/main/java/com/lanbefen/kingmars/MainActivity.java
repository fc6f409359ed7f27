/*
 * Hosts the main screen: a navigation drawer whose entries swap fragments into content_frame, with
 * the menu and title chosen from the stored modevalue. Mode 2 labels the app GPRS and starts
 * MyService; mode 1 labels it SMS. selectItem handles every drawer tap and the first screen shown.
 * It also carries the Change Mode and Exit actions, which finish the activity; Change Mode
 * additionally stops the service, resets modevalue to 0 and opens SelectMode. Back navigation
 * reads Apputils.pagepos to choose between an exit prompt and a return to the recharge fragment.
 */
package com.lanbefen.kingmars;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

public class MainActivity extends SherlockFragmentActivity 
{
	/**
	 * Shown in the action bar; replaced by the mode-specific title in onCreate and rewritten by
	 * every setTitle call.
	 */
	private CharSequence mTitle="Recharge King";
	/**
	 * Assigned only in mode 2; every stopService call first checks it for null, so no stop is
	 * attempted while it is unset.
	 */
	private Intent intt;
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;
	/**
	 * title and icon are parallel arrays: entry n of each pairs with the other and with case n in
	 * selectItem. They are filled only for modes 1 and 2.
	 */
	String[] title;
	int[] icon;

	MenuListAdapter mMenuAdapter;
	/**
	 * Static, so one instance of each fragment is shared by every MainActivity instance and reused
	 * on each drawer tap instead of being recreated.
	 */
	static Fragment fragmentrecharge = new FragmentRecharge(),fragmentinquiry = new FragmentInquiry(),fragmentreports = new FragmentReports(),fragmentinbox = new FragmentInbox(),fragmentpayment = new FragmentPayment(),fragmentabout = new FragmentAbout(),fragmentbank = new FragmentBank(),fragmentgatway = new Fragmentgateway(),fragmentbalcode=new FragmentBalancecode();
	private GcmMessageDataSource gcmMessageDataSource;
	boolean canWriteSms = true;
	/**
	 * Points to the most recently created MainActivity; used for preferences, the exit dialog and
	 * intents.
	 */
	static Context contMain;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_main);
		contMain =this;
		// Resets the page marker that onBackPressed reads, since the recharge page is shown first.
		Apputils.pagepos=0;

		// Defaults to 1, so a missing value means SMS mode.
		final int modecomrr=PreferenceManager.getDefaultSharedPreferences(contMain).getInt("modevalue", 1);
		System.out.println("mode = "+modecomrr);
		if(modecomrr==2){

			mTitle="Recharge King (GPRS)";
			title = new String[] { "Recharge", "Check & Transfer", "Reports", "Inbox", "Settings","Server Settings","Change Mode","Balance Code","Bank Details", "About Us","Exit" };
			icon = new int[] {
					R.drawable.mainrecharge,
					R.drawable.maininquiry,
					R.drawable.mainreport,
					R.drawable.inbox,
					R.drawable.mainsetting, 
					R.drawable.serversetting,
					R.drawable.changecode,
					R.drawable.balancecode,
					R.drawable.banklogo,
					R.drawable.aboutlo,
					R.drawable.exit};
			// The service runs only in GPRS mode; its intent is kept in intt so later paths can
			// stop it.
			intt=new Intent(contMain,MyService.class);
			startService(intt);

		}
		else if(modecomrr==1){
			mTitle="Recharge King (SMS)";
			title = new String[] { "Recharge", "Check & Transfer", "Reports", "Inbox", "Settings","Server Settings","Change Mode","Balance Code","Bank Details", "About Us","Exit" };
			icon = new int[] {
					R.drawable.mainrecharge,
					R.drawable.maininquiry,
					R.drawable.mainreport,
					R.drawable.inbox,
					R.drawable.mainsetting, 
					R.drawable.serversetting,
					R.drawable.changecode,
					R.drawable.balancecode,
					R.drawable.banklogo,
					R.drawable.aboutlo,
					R.drawable.exit};
			try{
				if(intt!=null){
					stopService(intt);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}	

		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.listview_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mMenuAdapter = new MenuListAdapter(this, title, icon);
		mDrawerList.setAdapter(mMenuAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		getSupportActionBar().setIcon(R.drawable.tflogo);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);    
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4c4cff")));

		// The toggle ties the home icon to the drawer's state; opening the drawer reapplies mTitle
		// to the action bar.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.drawable.ic_drawer, R.string.drawer_open,R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mTitle);
				super.onDrawerOpened(drawerView);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Runs only on first creation; after recreation the fragment manager restores the previous
		// fragment, which selecting 0 here would replace.
		if(savedInstanceState == null){
			selectItem(0);
		}
	}

	@Override
	public void onBackPressed() {

		// A pagepos of 0 or 1 asks to exit. Any other value returns to the recharge fragment,
		// checks drawer entry 0 and closes the drawer if it is open.
		if(Apputils.pagepos==0 || Apputils.pagepos==1)
		{
			getInfoDialog();

		}
		else
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.content_frame, fragmentrecharge);
			ft.commit();

			mDrawerList.setItemChecked(0, true);
			setTitle(mTitle);

			if(mDrawerLayout.isDrawerOpen(mDrawerList)){
				mDrawerLayout.closeDrawer(mDrawerList);
			}
		}
	}
	private void getInfoDialog() 
	{

		// Built on contMain, the latest MainActivity.
		final Dialog dialog2 = new Dialog(contMain);

		Window wind=dialog2.getWindow();
		wind.requestFeature(Window.FEATURE_NO_TITLE);

		dialog2.setContentView(R.layout.customdialog);

		Window window = dialog2.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textTitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		textTitle.setText("Exit!");
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText("Are you sure want to Exit?");

		textmsg.setMovementMethod(new ScrollingMovementMethod());

		// Not cancelable, so only the two buttons close it.
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setText("Exit");
		buttonOK.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Exit stops the GPRS service if it was started, finishes, and moves the task to
				// the background.
				dialog2.dismiss();
				try{
					if(intt!=null){
						stopService(intt);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}	

				finish();
				moveTaskToBack(true);


			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setText("Cancel");
		buttonCancel.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				dialog2.dismiss();
			}

		});

		dialog2.show();
	}
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item){

		// The home icon toggles the drawer; the call still goes on to the superclass and returns
		// its result.
		if(item.getItemId()==android.R.id.home)
		{
			if(mDrawerLayout.isDrawerOpen(mDrawerList)){
				mDrawerLayout.closeDrawer(mDrawerList);
			}
			else{
				mDrawerLayout.openDrawer(mDrawerList);
			}
		}

		return super.onOptionsItemSelected(item);
	}
	private void selectItem(int position) {
		// Read fresh on each tap; only case 9 uses it.
		final int modecomrr=PreferenceManager.getDefaultSharedPreferences(contMain).getInt("modevalue", 1);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Cases follow the order of the title array. 4 is Settings (payment fragment), 5 Server
		// Settings (gateway fragment), 6 Change Mode and 10 Exit. Case 9 replaces the fragment
		// only in modes 1 and 2.
		switch (position) {
		case 0:
		{

			ft.replace(R.id.content_frame, fragmentrecharge);
		}
		break;
		case 1:
		{
			ft.replace(R.id.content_frame, fragmentinquiry);

		}
		break;
		case 2:
		{
			ft.replace(R.id.content_frame, fragmentreports);

		}
		break;
		case 3:
		{
			ft.replace(R.id.content_frame, fragmentinbox);
		}
		break;
		case 4:
		{
			ft.replace(R.id.content_frame, fragmentpayment);
		}
		break;
		case 5:
		{
			ft.replace(R.id.content_frame, fragmentgatway);
		}
		break;
		case 6:
		{
			// Change Mode stops the service if started, sets modevalue to 0 and hands control to
			// SelectMode.
			try{
				if(intt!=null){
					stopService(intt);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contMain);
			Editor editor=sharedPrefs.edit();
			editor.putInt("modevalue", 0);
			editor.commit();
			finish();
			Intent inten = new Intent(contMain,SelectMode.class);
			startActivity(inten);
		}
		break;
		case 7:
		{
			ft.replace(R.id.content_frame, fragmentbalcode);
		}
		break;
		case 8:
		{
			ft.replace(R.id.content_frame, fragmentbank);
		}
		break;
		case 9:
		{
			if(modecomrr==2){
				ft.replace(R.id.content_frame, fragmentabout);
			}
			else if(modecomrr==1){
				ft.replace(R.id.content_frame, fragmentabout);
			}
		}
		break;
		case 10:
		{
			finish();
			moveTaskToBack(true);
		}
		break;
		case 11:
		{

			finish();
			moveTaskToBack(true);
		}
		break;
		default:
			break;
		}

		// Committed on every path, including cases 6 and 10 where nothing was added, so the
		// transaction is empty there.
		ft.commit();

		// Checks the tapped row, reapplies mTitle through the setTitle override below, then closes
		// the drawer.
		mDrawerList.setItemChecked(position, true);
		setTitle(mTitle);

		mDrawerLayout.closeDrawer(mDrawerList);
	}
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			selectItem(position);
		}
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer's restored state; it must run after onCreate
		// has built mDrawerToggle.
		mDrawerToggle.syncState();
	}
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Overrides the activity title so the stored mTitle and the action bar change together;
	 * onDrawerOpened and selectItem rely on mTitle holding the last title set.
	 */
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Stops the GPRS service when the activity is destroyed; while intt is null nothing is
			// stopped.
			if(intt!=null){
				stopService(intt);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}	
	}

}
