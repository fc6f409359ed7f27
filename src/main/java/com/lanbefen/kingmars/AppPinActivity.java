/*
 * Gates the app behind a four-digit PIN kept in default shared preferences, finishing itself and
 * starting SelectMode once the user is let through. onCreate lets the user through without a
 * prompt when a PIN is set up and was last accepted under two hours ago. Otherwise the button
 * handler either checks the typed PIN against the stored one or stores it as the first PIN, and in
 * both cases records a new unlock timestamp. Input errors appear in a dialog built by
 * getInfoDialog.
 */
package com.lanbefen.kingmars;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppPinActivity extends Activity {

	private EditText enterpin;
	private TextView textnote;
	private Button openpin;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.apppinopen);

		enterpin = (EditText) findViewById(R.id.enterpin);
		textnote = (TextView) findViewById(R.id.textnote);

		openpin = (Button) findViewById(R.id.openpin);

		// ** Read shared preferences
		final SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// "yes" once a PIN has been set up; the "no" default covers first launch, when the key is
		// absent.
		final String savepin = sharedPrefs.getString(
				Apputils.SAVEAPPPIN_PREFERENCE, "no");
		final String appin = sharedPrefs.getString(Apputils.APPPIN_PREFERENCE,
				"");
		String pindttm = sharedPrefs.getString(Apputils.PINDATETIME_PREFERENCE,
				"");

		Calendar cc = Calendar.getInstance();
		// The same pattern writes and parses the stored timestamp, so changing it makes older
		// saved values fail to parse and land in the ParseException branch.
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// Taken once here; the click handler stores this value, so the recorded unlock time is
		// when the screen opened, not when the PIN was typed.
		final String formattedDateloc = dateFormat.format(cc.getTime());

		if (savepin.equals("yes")) {
			// A full timestamp in this pattern is 19 characters, so this check only screens out
			// empty or cut-short values before parsing.
			if ((appin.length() == 4) && (pindttm.length() > 14)) {
				try {

					Date currDate = dateFormat.parse(formattedDateloc);
					Date lastDate = dateFormat.parse(pindttm);

					// ** Getting the time difference and converting it into
					// days, hours, minutes and seconds
					long different = currDate.getTime() - lastDate.getTime();
					long secondsInMilli = 1000;
					long minutesInMilli = secondsInMilli * 60;
					long hoursInMilli = minutesInMilli * 60;
					long daysInMilli = hoursInMilli * 24;
					long elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds;

					// Example: a difference of 5,400,000 ms gives 0 days, then 1 hour and 30
					// minutes from the remainders, which passes the two-hour check below.
					elapsedDays = different / daysInMilli;
					different = different % daysInMilli;
					// different contains the remaining milliseconds

					elapsedHours = different / hoursInMilli;
					different = different % hoursInMilli;
					// ** different contains the remaining milliseconds

					elapsedMinutes = different / minutesInMilli;
					different = different % minutesInMilli;
					// ** different contains the remaining milliseconds

					elapsedSeconds = different / secondsInMilli;

					// ** Unlock without PIN if it was entered less than 2 hours ago
					if (elapsedDays == 0 && elapsedHours < 2) {

						// The timestamp key is not rewritten here, so the two-hour window keeps
						// counting from the last time a PIN was actually typed.
						SharedPreferences.Editor editor = sharedPrefs.edit();

						editor.putString(Apputils.APPPIN_PREFERENCE, appin);
						editor.putString(Apputils.SAVEAPPPIN_PREFERENCE, "yes");
						editor.commit();

						finish();

						Intent intent4 = new Intent(AppPinActivity.this,
								SelectMode.class);
						startActivity(intent4);

					} else {
						textnote.setText("Enter Your 4 Digit PIN To Unlock App");
					}

				} catch (ParseException e) {
					textnote.setText("Enter Your 4 Digit PIN To Unlock App");
					e.printStackTrace();
				}
			} else {
				textnote.setText("Enter Your 4 Digit PIN To Unlock App");
				return;
			}

		} else {
			textnote.setText("Please Setup Your 4 Digit PIN.\nEnter Your PIN To Lock App");
		}

		// savepin and formattedDateloc are the values captured in onCreate; only the stored PIN is
		// read fresh on each click.
		openpin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(AppPinActivity.this);
				String apppin = sharedPrefs.getString(
						Apputils.APPPIN_PREFERENCE, "");
				// Trimming lets " 1234 " count as four characters; length is the only check this
				// code makes on the input.
				String ui = enterpin.getText().toString().trim();

				if (ui.length() != 4) {
					getInfoDialog("Please Enter 4 Digit PIN.");
				} else {
					if (savepin.equals("yes")) {

						if (!apppin.equalsIgnoreCase(ui)) {
							getInfoDialog("PIN not match. Please enter correct PIN.");
							return;
						} else {
							SharedPreferences.Editor editor = sharedPrefs
									.edit();

							editor.putString(Apputils.APPPIN_PREFERENCE, ui);
							editor.putString(Apputils.SAVEAPPPIN_PREFERENCE,
									"yes");
							editor.putString(Apputils.PINDATETIME_PREFERENCE,
									formattedDateloc);
							editor.commit();
						}
					} else {
						// First-time setup: the typed value becomes the PIN and the flag turns
						// "yes", so later launches take the checking branch instead.
						SharedPreferences.Editor editor = sharedPrefs.edit();

						editor.putString(Apputils.APPPIN_PREFERENCE, ui);
						editor.putString(Apputils.SAVEAPPPIN_PREFERENCE, "yes");
						editor.putString(Apputils.PINDATETIME_PREFERENCE,
								formattedDateloc);
						editor.commit();
					}

					finish();

					Intent intent4 = new Intent(AppPinActivity.this,
							SelectMode.class);
					startActivity(intent4);
				}

			}
		});
	}

	/**
	 * Shows str in a non-cancelable dialog titled "App PIN!!!"; both buttons only dismiss it,
	 * leaving the user on this screen to retry.
	 */
	private void getInfoDialog(String str) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView textViewtitle = (TextView) dialog
				.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("App PIN!!!");
		TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(str);
		textViewmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button dialogButtonOk = (Button) dialog.findViewById(R.id.BTN_OK1);
		// if button is clicked, close the custom dialog
		dialogButtonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button dialogButtonCancel = (Button) dialog
				.findViewById(R.id.BTN_CANCEL1);
		// if button is clicked, close the custom dialog
		dialogButtonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		moveTaskToBack(true);
	}
}
