/*
 * Lets the user pick the SMS, GPRS or GTALK radio button, stores the choice as the integer
 * preference modevalue (1, 2 or 3) and moves on to a login screen. GPRS and GTALK are accepted
 * only while a network is connected or connecting; otherwise an error dialog appears and the
 * screen stays. onResume skips the choice whenever a mode is already stored, so the screen is
 * shown only while modevalue is 0. Pressing Back resets modevalue to 0.
 */
package com.lanbefen.kingmars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SelectMode extends Activity {
	/**
	 * Holds the activity for the listeners and dialogs, where "this" would refer to the anonymous
	 * listener.
	 */
	private Context cont;
	private RadioGroup radioGroup1;
	private RadioButton smsRadioButton;
	private RadioButton gprsRadioButton;
	private RadioButton gtalkRadioButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		    
		cont=this;
		Button nextButton = (Button) findViewById(R.id.btn_next);

		radioGroup1=(RadioGroup)findViewById(R.id.radioGroup1);
		smsRadioButton=(RadioButton)findViewById(R.id.radioButtonSMS);
		gprsRadioButton=(RadioButton)findViewById(R.id.radioButtonGPRS);
		gtalkRadioButton=(RadioButton)findViewById(R.id.radioButtonGTALK);
		// GPRS starts highlighted, using the same red that the listener below gives the checked
		// button.
		gprsRadioButton.setTextColor(Color.parseColor("#B21117"));	
		
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Recolours the labels so only the checked button is red (#B21117) and the other
                // two are black.
                if(checkedId == R.id.radioButtonSMS){
                	smsRadioButton.setTextColor(Color.parseColor("#B21117"));	
                	gprsRadioButton.setTextColor(Color.parseColor("#000000"));	
                	gtalkRadioButton.setTextColor(Color.parseColor("#000000"));	
                }else if(checkedId == R.id.radioButtonGPRS){
                	gprsRadioButton.setTextColor(Color.parseColor("#B21117"));	
                	smsRadioButton.setTextColor(Color.parseColor("#000000"));
                	gtalkRadioButton.setTextColor(Color.parseColor("#000000"));
                }else if(checkedId == R.id.radioButtonGTALK){
                	gtalkRadioButton.setTextColor(Color.parseColor("#B21117"));	 
                	gprsRadioButton.setTextColor(Color.parseColor("#000000"));
                	smsRadioButton.setTextColor(Color.parseColor("#000000"));
                	
                }
            }
		});	
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);	
				final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when no network is active, and the null checks
				// below treat that as offline.
				final NetworkInfo netInfo = cm.getActiveNetworkInfo();
				// SMS needs no network, so it is stored as 1 at once. finish runs before
				// startActivity so this screen leaves the back stack, and if no button is checked
				// the click does nothing.
				if(smsRadioButton.isChecked()==true){									
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putInt("modevalue",1);
					editor.commit();
					SelectMode.this.finish();	
					Intent homeScreenIntent3 = new Intent(SelectMode.this, LoginActivity.class);
					SelectMode.this.startActivity(homeScreenIntent3);
				}				
				else if (gprsRadioButton.isChecked()==true){
					// Mode 2 also leads to LoginActivity, but only while a network is available.
					if(netInfo != null && netInfo.isConnectedOrConnecting()){										
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putInt("modevalue",2);
						editor.commit();
						SelectMode.this.finish();	
						Intent homeScreenIntent2 = new Intent(SelectMode.this, LoginActivity.class);
						SelectMode.this.startActivity(homeScreenIntent2);				
					}
					else {
						final AlertDialog internet = new AlertDialog.Builder(cont).create();
						internet.setTitle("Error!");
						internet.setMessage("Intenet connection is not available.");        
						internet.setButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								internet.dismiss();   						                
							}
						});
						internet.show();					
					}
				}
				else if (gtalkRadioButton.isChecked()==true){
					if(netInfo != null && netInfo.isConnectedOrConnecting()){										
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putInt("modevalue",3);
						editor.commit();
						SelectMode.this.finish();	
						// Only mode 3 goes to LoginIpPortActivity rather than LoginActivity.
						Intent homeScreenIntent3 = new Intent(SelectMode.this, LoginIpPortActivity.class);
						SelectMode.this.startActivity(homeScreenIntent3);				
					}
					else {
						final AlertDialog internet = new AlertDialog.Builder(cont).create();
						internet.setTitle("Error!");
						internet.setMessage("Intenet connection is not available.");        
						internet.setButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								internet.dismiss();   						                
							}
						});
						internet.show();					
					}
				}
			}
		});	
	}
	@Override
	protected void onResume() {
		super.onResume();	
		
		// 0 is returned when no mode is stored; then no branch runs and the screen waits for a
		// choice. onResume also follows onCreate, so a stored mode skips this screen at launch.
		int modecomdd = PreferenceManager.getDefaultSharedPreferences(this).getInt("modevalue",0);
		if(modecomdd==1 ){
			SelectMode.this.finish();	
			Intent homeScreenIntent2 = new Intent(SelectMode.this, LoginActivity.class);
			SelectMode.this.startActivity(homeScreenIntent2);
		}
		else if(modecomdd==2){
			// A stored network mode is checked again on each resume; when offline, the dialog
			// appears and the user can pick another mode.
			final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if(netInfo != null && netInfo.isConnectedOrConnecting()){
				SelectMode.this.finish();	
				Intent homeScreenIntent2 = new Intent(SelectMode.this, LoginActivity.class);
				SelectMode.this.startActivity(homeScreenIntent2);
			}
			else {
				// cont is always set here, because onCreate runs before onResume.
				final AlertDialog internet = new AlertDialog.Builder(cont).create();
				internet.setTitle("Error!");
				internet.setMessage("Intenet connection is not available.");        
				internet.setButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						internet.dismiss();   						                
					}
				});
				internet.show();
			}
		}
		else if(modecomdd==3){
			// The same connectivity check as mode 2, leading to LoginIpPortActivity instead.
			final ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if(netInfo != null && netInfo.isConnectedOrConnecting()){
				SelectMode.this.finish();	
				Intent homeScreenIntent2 = new Intent(SelectMode.this, LoginIpPortActivity.class);
				SelectMode.this.startActivity(homeScreenIntent2);
			}
			else {
				final AlertDialog internet = new AlertDialog.Builder(cont).create();
				internet.setTitle("Error!");
				internet.setMessage("Intenet connection is not available.");        
				internet.setButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						internet.dismiss();   						                
					}
				});
				internet.show();
			}
		}
	}
	@Override
	public void onBackPressed() {
	  super.onBackPressed();
	  
	  // Resetting modevalue to 0 makes the next launch show this screen instead of skipping it in
	  // onResume.
	  SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
	  SharedPreferences.Editor editor = sharedPrefs.edit();
	  editor.putInt("modevalue",0);
	  editor.commit();
	  
	  finish();
	  // moveTaskToBack sends the whole task to the background after this activity finishes.
	  moveTaskToBack(true);	  
	}
}
