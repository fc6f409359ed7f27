/*
 * Shows stored inbox messages in a list and lets the user delete them all after confirming in a
 * dialog. onCreateView opens a GcmMessageDataSource on first use, loads getinb() into
 * notificationListmsg11 and hands that same list to TansAdapter, so later changes to the list
 * followed by notifyDataSetChanged refresh the rows. The delete dialog removes each record
 * returned by getinbdelete() by its id, then reloads the list from getinb().
 */
package com.lanbefen.kingmars;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import java.util.LinkedList;
import java.util.List;

public class FragmentInbox extends SherlockFragment {
	
	private Context contfrginbox;
	
	public LinkedList<InboxMessage> notificationListmsg11 = new LinkedList<InboxMessage>();
	private View rootView;
	private TansAdapter adapter;
	/**
	 * Static, so one opened data source is shared by every instance of this fragment and survives
	 * view recreation; it is opened once and never closed in this code.
	 */
	static GcmMessageDataSource gcmMessageDataSource;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.frgmntreports, container, false);
        
        // The context comes from a static field on MainActivity rather than the fragment's own
        // activity, so that field must be set before this view is created.
        contfrginbox = MainActivity.contMain;
        Apputils.pagepos=8;
        
        ListView listView01 = (ListView) rootView.findViewById(R.id.ListView01);
        final Button btndelete = (Button) rootView.findViewById(R.id.btndelete);
        
        if (gcmMessageDataSource == null) {
  			gcmMessageDataSource = new GcmMessageDataSource(contfrginbox);
  			gcmMessageDataSource.open();
  		}
        
        // Clearing and refilling the existing list keeps the adapter's reference valid; assigning
        // a new list would leave the adapter showing the old one.
        List<InboxMessage> gMessagesList = gcmMessageDataSource.getinb();
		notificationListmsg11.clear();
		notificationListmsg11.addAll(gMessagesList);

		adapter = new TansAdapter(contfrginbox, notificationListmsg11);
		listView01.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	    
		btndelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getInfoDialog();
			}
		});

        return rootView;
    } 
	
	private void getInfoDialog()
	{
	    final Dialog dialog = new Dialog(contfrginbox);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Delete?");
		TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textViewmsg.setText("Are you sure want to Delete Records?.");
		textViewmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button dialogButtonOk = (Button) dialog.findViewById(R.id.BTN_OK1);
		dialogButtonOk.setText("Delete");
		// if button is clicked, close the dialog and delete all inbox records
		dialogButtonOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the dialog closes even if the deletion below throws;
				// every error here is only printed.
				dialog.dismiss();
				try {
					List<InboxMessage> smsmsgLists = gcmMessageDataSource.getinbdelete();
		    		
		    		notificationListmsg11.clear();
		    		notificationListmsg11.addAll(smsmsgLists);
		    		for (int i = 0; i < notificationListmsg11.size(); i++) {
		    			InboxMessage gmess = notificationListmsg11.get(i);
	                    int rid = gmess.getIdinb();
	                    
	                    // Each delete has its own try, so one failing id does not stop the loop
	                    // from deleting the rest.
	                    try
	                    {
	                    	gcmMessageDataSource.deletemsginb(rid);
	                    }
	                    catch (Exception e) 
		                { e.printStackTrace(); }
		    		}
		    		// Reloading from the data source makes the list show whatever remains, which
		    		// may be nonempty if some deletes failed.
		    		List<InboxMessage> smsmsgLists1 = gcmMessageDataSource.getinb();
		    		notificationListmsg11.clear();
		    		notificationListmsg11.addAll(smsmsgLists1);
		    		adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("error to delete all records");
				}

			}
		});
		Button dialogButtonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		dialogButtonCancel.setText("Cancel");
		// if button is clicked, close the custom dialog
		dialogButtonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}
	
    /**
     * Adapter over the shared message list that inflates inboxrow and fills its four text views
     * with date, menu, request and response.
     */
    public class TansAdapter extends BaseAdapter {

		private Context context1;
		private List<InboxMessage> translst;
		private LayoutInflater inflater;
		/**
		 * Holds only the holder for the row being bound; each row's own holder is kept as its view
		 * tag.
		 */
		private ViewHolder holder;
		
		public TansAdapter(Context homeScreenActivity,
				List<InboxMessage> list) {
			this.context1 = homeScreenActivity;
			this.translst = list;
			this.inflater = (LayoutInflater) context1
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return translst.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the InboxMessage; the message itself has to be read from
			// translst.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Rows are recycled: findViewById runs only when a new row is inflated, and later
			// binds reuse the holder stored in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.inboxrow, parent, false);
				holder = new ViewHolder();
				
				holder.row00 = (TextView) convertView
						.findViewById(R.id.txtrowdate);
				holder.row11 = (TextView) convertView
						.findViewById(R.id.txtrowmenu);
				holder.row22 = (TextView) convertView
						.findViewById(R.id.txtrowrequest);
				holder.row33 = (TextView) convertView
						.findViewById(R.id.txtrowresponse);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			InboxMessage messagedtls = translst.get(position);
			// Appending "" turns each getter value into text, so a null value shows as "null"
			// instead of failing.
			holder.row00.setText(messagedtls.getDatetimeinb() + "");
			holder.row11.setText(messagedtls.getMenuinb() + "");
			holder.row22.setText(messagedtls.getReqformateinb() + "");
			holder.row33.setText(messagedtls.getResponseinb() + "");
			return convertView;
		}

		public class ViewHolder {
			public TextView row00, row11, row22, row33;
		}
	}
}
