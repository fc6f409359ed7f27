/*
 * Loads the stored login and mode from the default shared preferences into the form when the view
 * is created, and writes the edited values back on Save. The mode is read only once, so the
 * server-number field's visibility, and whether that field is checked and saved, follow the mode
 * at creation time. Cancel hands control to the activity's back handling.
 */
package com.lanbefen.kingmars;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Settings: the stored login, changed with LoginActivity's rules. The server number is shown and
 * saved only in mode 1.
 */
public class FragmentPayment extends SherlockFragment {

	private Context contfrgpayment;
	private EditText edtusrid, edtpassword, edtauthno, edtservno;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmentsetting, container, false);
		contfrgpayment = MainActivity.contMain;
		Apputils.pagepos = 5;
		edtusrid = (EditText) rootView.findViewById(R.id.setuserid);
		edtpassword = (EditText) rootView.findViewById(R.id.setpassword);
		edtservno = (EditText) rootView.findViewById(R.id.setserverno);
		edtauthno = (EditText) rootView.findViewById(R.id.setauthno);
		Button btnsave = (Button) rootView.findViewById(R.id.setsave);
		Button btncancel = (Button) rootView.findViewById(R.id.setcancel);

		// modevalue defaults to 0 here, so with no mode stored the server number stays hidden and
		// is neither checked nor written.
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrgpayment);
		final int modecomdd = sharedPrefs.getInt("modevalue", 0);
		edtusrid.setText(sharedPrefs.getString("userid", ""));
		edtpassword.setText(sharedPrefs.getString("password", ""));
		edtauthno.setText(sharedPrefs.getString("authno", ""));
		edtservno.setText(sharedPrefs.getString("serverno", ""));
		edtservno.setVisibility(modecomdd == 1 ? View.VISIBLE : View.GONE);

		btnsave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String ui = edtusrid.getText().toString().trim();
				String pw = edtpassword.getText().toString().trim();
				String an = edtauthno.getText().toString().trim();
				String sn = edtservno.getText().toString().trim();
				// Checks run in order and only the first failure is reported: user id over 4
				// characters, password over 1, authorised number exactly 10, and in mode 1 a
				// 10-character server number; agent1, secret and 9000000001 pass, while a
				// 4-character id fails first whatever follows.
				String error = ui.length() <= 4 ? "Invalid User Id."
						: pw.length() <= 1 ? "Invalid Password"
						: an.length() != 10 ? "Invalid Authorised Number."
						: (modecomdd == 1 && sn.length() != 10) ? "Invalid Server Number." : null;
				if (error != null) {
					new AlertDialog.Builder(contfrgpayment).setTitle("Info!!!").setMessage(error).setPositiveButton("OK", null).show();
					return;
				}
				// Nothing is written unless every check passed, and commit writes synchronously
				// before the toast appears.
				SharedPreferences.Editor editor = sharedPrefs.edit();
				if (modecomdd == 1) {
					editor.putString("serverno", sn);
				}
				editor.putString("userid", ui);
				editor.putString("password", pw);
				editor.putString("authno", an);
				editor.commit();
				Toast.makeText(contfrgpayment, "Settings saved.", Toast.LENGTH_LONG).show();
			}
		});
		btncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		return rootView;
	}
}
