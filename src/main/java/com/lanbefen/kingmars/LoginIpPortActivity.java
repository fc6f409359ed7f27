/*
 * Lets the user enter a server IP and port, checks them against the server, and opens the login
 * screen on success. The values are kept in default SharedPreferences under ip1 and port1.
 * modevalue is set to 3 while this screen drives setup and reset to 0 when the user backs out to
 * SelectMode. The saved-value path in onCreate and the Save button both write preferences first
 * and then call doConfigureipport. That method rereads them and, if they pass its length checks,
 * runs doRequest: a short wait on a worker thread, then an HTTP status check handled through a
 * Handler.
 */
package com.lanbefen.kingmars;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LoginIpPortActivity extends Activity{

	private EditText edtport,edtip;
	private Button btnsetup,btncancel;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipportsetting);

		// The port box is bound to the setuserid view and the IP box to setserverno; every later
		// read goes through edtport and edtip, so keep these pairings if the layout changes.
		edtport=(EditText)findViewById(R.id.setuserid);
		edtip=(EditText)findViewById(R.id.setserverno);

		btnsetup=(Button)findViewById(R.id.setsave);
		btncancel=(Button)findViewById(R.id.setcancel);

		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		final String ip1=sharedPrefs.getString("ip1",""); 
		final String port1=sharedPrefs.getString("port1","");
		// Saved values trigger a connection check at once. This test is looser than the one in
		// doConfigureipport: a saved IP such as "abc" (3 chars) or a port such as "8" (1 char)
		// fills the fields but sends no request.
		if(ip1.length()>2 && port1.length()>0){
			edtport.setText(port1);
			edtip.setText(ip1);

			// Rewrites the same ip1 and port1 and forces modevalue to 3, because doConfigureipport
			// only proceeds when modevalue is 3.
			SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(this);
			Editor editor=sharedPrefs1.edit();
			editor.putString("ip1", ip1);
			editor.putString("port1", port1);
			editor.putInt("modevalue", 3);
			editor.commit();
			doConfigureipport();
		}
		else{
			edtport.setText("");
			edtip.setText("");

		}
		btnsetup.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				String ip="";
				String port="";
				ip=edtip.getText().toString().trim();
				port=edtport.getText().toString().trim();
				// Only the lengths are checked, not the format. An 8-character IP and a port of
				// "80" (2 chars) pass, while "1.2" or "8" show an info dialog and nothing is
				// saved. These limits match doConfigureipport, so anything saved here reaches
				// doRequest.
				if(ip.length()<=3){
					getInfoDialog("Invalid IP.");
				}
				else if(port.length()<=1){
					getInfoDialog("Invalid PORT.");
				}
				else{
					// Persist before calling doConfigureipport, which reads from preferences
					// rather than from the text fields.
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginIpPortActivity.this);
					Editor editor=sharedPrefs.edit();
					editor.putString("ip1", ip);
					editor.putString("port1", port);
					editor.putInt("modevalue", 3);
					editor.commit();
					doConfigureipport();
				}
			}
		});
		btncancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view)
			{
				// Cancel clears modevalue to 0 and hands control back to SelectMode; the finish
				// call keeps this screen off the back stack.
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginIpPortActivity.this);
				Editor editor=sharedPrefs.edit();
				editor.putInt("modevalue", 0);
				editor.commit();
				finish();
				Intent intent = new Intent(LoginIpPortActivity.this,SelectMode.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Rereads the stored values so both callers share one set of checks. It returns without a
	 * request if modevalue is not 3, the IP has 3 chars or fewer, or the port has 1 char or fewer.
	 * Exceptions from doRequest are printed and swallowed.
	 */
	protected void doConfigureipport() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String ip=sharedPrefs.getString("ip1","");
		String port=sharedPrefs.getString("port1","");
		int typ=sharedPrefs.getInt("modevalue", 0);


		if(typ==3)
		{
			try {
				if(ip.length()>3 && port.length()>1){

					doRequest();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void doRequest() throws Exception {
		// Shown on the calling thread and dismissed by the handler once the check finishes, on
		// success and on failure alike.
		final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		new Thread() {
			public void run() {
				int timer = 0;

				// Short delay before the connection check; an interrupt ends it early
				while (timer < 300) {

					try {
						sleep(100);
						timer = timer + 100;
						continue;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				}
				// Sending message to main thread
				Message grpresp = Message.obtain();
				// The handler acts only on what == 2; it never reads the "text" extra.
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
			// Field initializers run while the Thread object is being built, so this Handler is
			// created on the thread that calls doRequest, and handleMessage runs there rather than
			// on the worker thread.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						String res="";

						SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(LoginIpPortActivity.this);
						String ip=sharedPrefsdd.getString("ip1","");
						String port=sharedPrefsdd.getString("port1","");
						
						// The <ip> and <port> placeholders are replaced with the stored values, so
						// a port of 8080 puts :8080 after the host.
						String parameter = new String("http://<ip>:<port>/MarsExinConnectionStatus").replaceAll("<ip>", ip).replaceAll("<port>", port);
						System.out.println("url=="+parameter);
						try {
							res = CustomHttpClient.executeHttpGet(parameter);

							System.out.println("res=="+res);
						} catch (Exception e) {
							// On any failure res holds this text, which lacks the success marker,
							// so the flow falls through to the error dialog.
							res="Server Connection Error.";
							e.printStackTrace();
						}
						// Html.fromHtml strips markup, so the marker is found even inside an HTML
						// reply; success means the text contains MARSExin OK anywhere.
						String strresult = Html.fromHtml(res).toString();
						if(strresult.contains("MARSExin OK")){
							SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginIpPortActivity.this);
							Editor editor=sharedPrefs.edit();
							editor.putInt("modevalue", 3);
							editor.commit();
							// modevalue stays 3, and this screen is finished before LoginActivity
							// opens.
							finish();
							Intent intent = new Intent(LoginIpPortActivity.this,LoginActivity.class);
							startActivity(intent);
						}
						else{
							getInfoDialog("Error to connect your IP/PORT.");
						}
						progressDialog.dismiss();
						break;
					}
				}
			};
		}.start();
	}
	/**
	 * Shows a non-cancelable info box with the title Info!!! and the given text; OK and Cancel
	 * both just dismiss it, so callers get no result back.
	 */
	private void getInfoDialog(String msg) 
	{
		final Dialog dialog2 = new Dialog(LoginIpPortActivity.this);

		Window wind=dialog2.getWindow();
		// The no-title feature must be requested before setContentView, or the window throws.
		wind.requestFeature(Window.FEATURE_NO_TITLE);

		dialog2.setContentView(R.layout.customdialog);

		Window window = dialog2.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textTitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		textTitle.setText("Info!!!");
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);

		textmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				dialog2.dismiss();

			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				dialog2.dismiss();
			}

		});

		dialog2.show();
	}
	/**
	 * Back behaves like the Cancel button: modevalue becomes 0 and SelectMode opens.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor=sharedPrefs.edit();
		editor.putInt("modevalue", 0);
		editor.commit();
		finish();
		Intent intent = new Intent(LoginIpPortActivity.this,SelectMode.class);
		startActivity(intent);
	}
}
