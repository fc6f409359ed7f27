/*
 * Lists the rows that the data source's get1 returns in a SimpleAdapter, and keeps those same rows
 * in reports so that a tapped position maps back to its ResponseMessage. One static
 * GcmMessageDataSource is opened on the first view creation and reused by every later instance. In
 * mode 2 a tap on a SUSPENSE row hands a CR command to FragmentRecharge's confirm dialog. Delete,
 * once confirmed, removes the rows that get1delete returns and redraws the list.
 */
package com.lanbefen.kingmars;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The response history that MyService files, newest first. In GPRS mode a tap on a SUSPENSE row
 * asks the server for that recharge's status again.
 */
public class FragmentReports extends SherlockFragment {

	/**
	 * FROM and TO pair by index: each map key fills the view id at the same position in the
	 * inboxrow layout.
	 */
	private static final String[] FROM = { "date", "mode", "request", "response" };
	private static final int[] TO = { R.id.txtrowdate, R.id.txtrowmenu, R.id.txtrowrequest, R.id.txtrowresponse };

	private Context contfrgreports;
	private ListView listView01;
	/**
	 * The list is replaced, not mutated, on every reload, and the click handler relies on it
	 * holding the rows in the adapter's order.
	 */
	private List<ResponseMessage> reports = new ArrayList<ResponseMessage>();
	static GcmMessageDataSource gcmMessageDataSource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frgmntreports, container, false);
		contfrgreports = MainActivity.contMain;
		Apputils.pagepos = 3;
		listView01 = (ListView) rootView.findViewById(R.id.ListView01);
		Button btndelete = (Button) rootView.findViewById(R.id.btndelete);

		// The source is opened only when the static field is still null and is not closed here, so
		// it lasts as long as the class.
		if (gcmMessageDataSource == null) {
			gcmMessageDataSource = new GcmMessageDataSource(contfrgreports);
			gcmMessageDataSource.open();
		}
		showReports();

		listView01.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResponseMessage rm = reports.get(position);
				int modecomrr = PreferenceManager.getDefaultSharedPreferences(contfrgreports).getInt("modevalue", 1);
				// The mode defaults to 1 here, so with none stored no row asks again, and the
				// SUSPENSE match ignores case; mobile 9876543210 with amount 10 gives
				// CR9876543210#9876543210-10.
				if (modecomrr == 2 && "SUSPENSE".equalsIgnoreCase(rm.getMode1())) {
					((FragmentRecharge) MainActivity.fragmentrecharge).createConfirmDialog(
							"CR" + rm.getMobile1() + "#" + rm.getMobile1() + "-" + rm.getAmount1(), "SUSPENSE");
				}
			}
		});
		btndelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(contfrgreports).setTitle("Delete?").setMessage("Are you sure want to Delete Records?.")
						.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// the oldest five rows
								for (ResponseMessage rm : gcmMessageDataSource.get1delete()) {
									// Rows are removed one at a time by their id.
									gcmMessageDataSource.deletemsg1(rm.getId1());
								}
								// Reloading also replaces reports, which keeps taps aligned with
								// the shortened list.
								showReports();
							}
						}).setNegativeButton("Cancel", null).show();
			}
		});
		return rootView;
	}

	private void showReports() {
		reports = gcmMessageDataSource.get1();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (ResponseMessage rm : reports) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("date", rm.getDateTime1());
			row.put("mode", rm.getMode1());
			row.put("request", rm.getReqformate1());
			row.put("response", rm.getResponse1());
			rows.add(row);
		}
		// A new adapter is set on each call, so the list redraws from scratch, and an empty result
		// shows an empty list.
		listView01.setAdapter(new SimpleAdapter(contfrgreports, rows, R.layout.inboxrow, FROM, TO));
	}
}
