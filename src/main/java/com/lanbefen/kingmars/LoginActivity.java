/*
 * Credential entry screen whose behaviour depends on the "modevalue" int in the default
 * SharedPreferences. Save checks the trimmed lengths of the fields, stores them, then finishes and
 * opens MainActivityIpPort when the mode is 3 and MainActivity otherwise. Cancel and Back set the
 * mode to 0 and return to LoginIpPortActivity for mode 3 or SelectMode for any other mode.
 * onResume applies the same length rules to the stored values and skips straight to the main
 * screen when they pass.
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

public class LoginActivity extends Activity
{
	private EditText edtusrid,edtpassword,edtauthno,edtservno;
	private Button btnsetup,btncancel;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentsetting);
		edtusrid=(EditText) findViewById(R.id.setuserid);
		edtpassword=(EditText) findViewById(R.id.setpassword);
		edtservno=(EditText) findViewById(R.id.setserverno);
		edtauthno=(EditText) findViewById(R.id.setauthno);
		btnsetup=(Button) findViewById(R.id.setsave);
		btncancel=(Button) findViewById(R.id.setcancel);

		SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		int onmodcomdd=sharedPrefs.getInt("modevalue",0);
		// The server number field is shown only in mode 1, and only that mode checks and saves it.
		if(onmodcomdd==1)
		{
			edtservno.setVisibility(View.VISIBLE);
		}
		else
		{
			edtservno.setVisibility(View.GONE);
		}

		btnsetup.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {

				SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
				int typecomdd=sharedPrefs.getInt("modevalue",0);
				String ui=edtusrid.getText().toString().trim();
				String pw=edtpassword.getText().toString().trim();
				String an=edtauthno.getText().toString().trim();
				// The rules on trimmed text are: user id at least 5 characters, password at least
				// 2, and authorised number exactly 10. For example, "abcd" fails the first check.
				if(ui.length()<=4)
				{
					getInfoDialog("Invalid User Id.");
				}
				else if(pw.length()<=1)
				{
					getInfoDialog("Invalid Password");
				}
				else if(an.length()!=10)
				{
					getInfoDialog("Invalid Authorised Number.");
				}
				else
				{
					if(typecomdd==1)
					{
						String sn=edtservno.getText().toString().trim();
						// A bad server number returns before anything is saved, so no partial
						// credentials are written.
						if(sn.length()!=10)
						{
							getInfoDialog("Invalid Server Number.");
							return;
						}
						else
						{
							SharedPreferences.Editor editor = sharedPrefs.edit();
							editor.putString("serverno", sn);
							editor.putString("userid", ui);
							editor.putString("password",pw);
							editor.putString("authno", an);
							editor.commit();
						}
					}
					else
					{
						// Modes other than 1 leave any stored "serverno" untouched.
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString("userid", ui);
						editor.putString("password",pw);
						editor.putString("authno", an);
						editor.commit();
					}

					// Mode 3 opens MainActivityIpPort; every other mode value, including 1, opens
					// MainActivity.
					if(typecomdd==3)
					{
						// finish removes this screen from the back stack, so Back from the next
						// screen does not return here.
						finish();
						Intent intent = new Intent(LoginActivity.this, MainActivityIpPort.class);
						startActivity(intent);
					}
					else
					{
						finish();
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent);
					}

				}
			}
		});
		btncancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				// Both branches set the mode back to 0 before leaving. They differ only in which
				// screen opens next.
				int typecomdd=PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).getInt("modevalue",0);
				if(typecomdd==3)
				{
					SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putInt("modevalue", 0);
					editor.commit();
					finish();
					Intent intent = new Intent(LoginActivity.this, LoginIpPortActivity.class);
					startActivity(intent);
				}
				else
				{
					SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putInt("modevalue", 0);
					editor.commit();

					finish();
					Intent intent = new Intent(LoginActivity.this, SelectMode.class);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Shows a message in a custom dialog that is not cancelable; its OK and Cancel buttons both
	 * just close it.
	 */
	private void getInfoDialog(String message)
	{
		final Dialog dialog = new Dialog(LoginActivity.this);    	
		dialog.getWindow();	
		// Removing the title must happen before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textView = (TextView) dialog.findViewById(R.id.textViewtitle1);
		textView.setText("Info!!!");
		TextView text = (TextView) dialog.findViewById(R.id.textViewmsg1);
		text.setText(message);
		// Lets a long message scroll inside its text view.
		text.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);

		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();

		// Uses the same thresholds as the save handler. Credentials that passed before therefore
		// skip this form on every return to it.
		SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		String serno=sharedPrefs.getString("serverno","");
		String usrid=sharedPrefs.getString("userid","");
		String pass=sharedPrefs.getString("password","");
		String authno=sharedPrefs.getString("authno","");
		int typecomd=sharedPrefs.getInt("modevalue",0);
		if(typecomd==1)
		{
			// Mode 1 additionally needs a stored server number of exactly 10 characters.
			if((serno.length()==10)&&(usrid.length()>4)&&(pass.length()>1)&&(authno.length()==10))
			{
				int modecomdd=sharedPrefs.getInt("modevalue",0);
				if(modecomdd==3)
				{
					finish();
					Intent intent = new Intent(this, MainActivityIpPort.class);
					startActivity(intent);
				}
				else
				{
					finish();
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent); 
				}
			} 
		}
		else
		{
			if((usrid.length()>4)&&(pass.length()>1)&&(authno.length()==10))
			{
				int modecomdd=sharedPrefs.getInt("modevalue",0);
				// Outside mode 1 the target depends on the mode, with mode 3 going to
				// MainActivityIpPort.
				if(modecomdd==3)
				{
					finish();
					Intent intent = new Intent(this, MainActivityIpPort.class);
					startActivity(intent);
				}
				else
				{
					finish();
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Back behaves like the Cancel button: the mode is reset to 0 and the screen for choosing
		// again opens.
		int typecomdd=PreferenceManager.getDefaultSharedPreferences(this).getInt("modevalue",0);
		if(typecomdd==3)
		{
			SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt("modevalue", 0);
			editor.commit();
			finish();
			Intent intent = new Intent(this, LoginIpPortActivity.class);
			startActivity(intent);
		}
		else
		{
			SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt("modevalue", 0);
			editor.commit();
			finish();
			Intent intent = new Intent(this, SelectMode.class);
			startActivity(intent);
		}
	}
}
