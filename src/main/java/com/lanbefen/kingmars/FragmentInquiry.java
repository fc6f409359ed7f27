/*
 * Builds two actions that both end in FragmentRecharge's createConfirmDialog, reached through the
 * static MainActivity.fragmentrecharge. The balance button passes a fixed command at once. The
 * transfer button first opens a dialog of three numeric fields and passes a command only when all
 * three pass their checks. The dialog and its fields live in instance fields that each new
 * transfer dialog replaces, and the OK handler reads them.
 */
package com.lanbefen.kingmars;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Check & Transfer: the balance check (CB) and the transfer (ST<mobile>A<amount>P<pin>), sent the
 * way FragmentRecharge sends a recharge.
 */
public class FragmentInquiry extends SherlockFragment {

	private Dialog myDialog;
	private EditText edtmobile, edtamount, edtpin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragmentinquiry, container, false);
		Apputils.pagepos = 2;
		rootView.findViewById(R.id.btnbalance).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fixed command carries NA in both places where a transfer carries its mobile
				// number and amount.
				sender().createConfirmDialog("CB#NA-NA", "Balance");
			}
		});
		rootView.findViewById(R.id.btntransfer).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getTransferDialog();
			}
		});
		return rootView;
	}

	/**
	 * The cast throws if MainActivity.fragmentrecharge holds anything other than a
	 * FragmentRecharge.
	 */
	private static FragmentRecharge sender() {
		return (FragmentRecharge) MainActivity.fragmentrecharge;
	}

	private void getTransferDialog() {
		myDialog = new Dialog(MainActivity.contMain);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.mydialog);
		myDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		((TextView) myDialog.findViewById(R.id.textViewtitle)).setText("Transfer");
		// addField looks its row up inside myDialog, so setContentView must come before these
		// calls; the caps are 10 digits for the mobile and 8 for amount and PIN.
		edtmobile = addField(R.id.tableRow1, "Mobile No", 10);
		edtamount = addField(R.id.tableRow2, "Amount", 8);
		edtpin = addField(R.id.tableRow3, "PIN", 8);
		myDialog.findViewById(R.id.BTN_OK).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = edtmobile.getText().toString().trim();
				String amount = edtamount.getText().toString().trim();
				String pin = edtpin.getText().toString().trim();
				if (mobile.length() != 10) {
					edtmobile.setError("Invalid Mobile No.");
				} else if (amount.length() <= 0 || Integer.parseInt(amount) <= 0) {
					edtamount.setError("Invalid Amount.");
				} else if (pin.length() <= 0) {
					edtpin.setError("Invalid PIN.");
				} else {
					// Example: mobile 9000000001, amount 5 and PIN 1234 give
					// ST9000000001A5P1234#9000000001-5; the form closes only after a valid submit,
					// so an error leaves the entries in place for correction.
					sender().createConfirmDialog("ST" + mobile + "A" + amount + "P" + pin + "#" + mobile + "-" + amount, "TRANSFER");
					myDialog.dismiss();
				}
			}
		});
		myDialog.findViewById(R.id.BTN_CANCEL).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		myDialog.show();
	}

	/**
	 * Every field takes numbers, is refused edits that would push it past maxLength, and joins the
	 * given table row at full width.
	 */
	private EditText addField(int row, String hint, int maxLength) {
		EditText field = new EditText(MainActivity.contMain);
		field.setInputType(InputType.TYPE_CLASS_NUMBER);
		field.setFilters(new InputFilter[] { new InputFilterMinMaxLength(0, maxLength) });
		field.setHint(hint);
		field.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		((TableRow) myDialog.findViewById(row)).addView(field);
		return field;
	}
}
