/*
 * A settings screen for a list of numbers, all kept in one comma-separated string under
 * "all_gatewaynumbers" in the default SharedPreferences. onCreateView loads that string through
 * getAllGatewayNumbers and binds it to a single-choice ListView, and a tapped row's position goes
 * into selectedItemIndex. Add, update and delete each build the complete new string, save it with
 * updateGatewayNumbersPreferences, and then call resetListView. resetListView reads the list back
 * from preferences, puts a new adapter on the ListView and clears the selection. The first call
 * that finds the status flag unset fills the list from Apputils.SERVER_NO.
 */
package com.lanbefen.kingmars;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

public class Fragmentgateway extends SherlockFragment 
{
	private View rootView;
	private Context contfrggateway;
	private ListView lvgatway;
	private ArrayAdapter<String> gatwayAdapter;
	Integer[] mThumbIdsfinal2 = {};
	/**
	 * Numbers in list order. The adapter is built over this same array, so an adapter position is
	 * also an index into it.
	 */
	private String[] gatewayNos = {};
	/**
	 * Position of the row last tapped, or -1 for none. It is static, so every instance of this
	 * fragment shares it, and getSelectedIndex exposes it.
	 */
	private static int selectedItemIndex = -1;
	private SharedPreferences gatewayPreferences;
	/**
	 * The dialog and input field of the latest add or update popup. They are fields so the OK and
	 * Cancel listeners can reach them, and each Add or Update press replaces both.
	 */
	private Dialog myDialog;
	private EditText gtNumberEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		rootView=inflater.inflate(R.layout.gatwaysettings, container, false);
		contfrggateway=MainActivity.contMain;
		Apputils.pagepos=6;
		lvgatway=(ListView)rootView.findViewById(R.id.lvgatway);
		Button	btngsadd=(Button)rootView.findViewById(R.id.btngsadd);
		Button	btngsupdate=(Button)rootView.findViewById(R.id.btngsupdate);
		Button	btngsremove=(Button)rootView.findViewById(R.id.btngsremove);
		// Clears any selection left in the static field by an earlier instance before the new list
		// is shown.
		selectedItemIndex = -1;
		gatewayPreferences = PreferenceManager.getDefaultSharedPreferences(contfrggateway);
		gatewayNos= getAllGatewayNumbers();
		// An ArrayAdapter built on an array has a fixed size, so changes never go through the
		// adapter. They go through preferences, and a new adapter is built afterwards.
		gatwayAdapter = new ArrayAdapter<String>(contfrggateway,R.layout.gatwayrow,gatewayNos);
        lvgatway.setAdapter(gatwayAdapter);
		gatwayAdapter.notifyDataSetChanged();
		lvgatway.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvgatway.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> adapter, View v,int position, long id) 
			{
				// Only the position is recorded. Update and Remove read it later, and
				// resetListView sets it back to -1.
				selectedItemIndex = position;
			}
	 	});
		btngsadd.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				gtNumberEditText = new EditText(contfrggateway);
				gtNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				gtNumberEditText.setTextColor(Color.BLACK);
				gtNumberEditText.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 10)});
				myDialog = new Dialog(contfrggateway);
	    	 	myDialog.getWindow();
	    	 	// requestWindowFeature has to run before setContentView; the framework throws if
	    	 	// content has already been set.
	    	 	myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	 	myDialog.setContentView(R.layout.mydialog);
	    	 	myDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	 	// Not cancelable, so only OK or Cancel closes the popup.
	    	 	myDialog.setCancelable(false);
	    	 	TextView textView = (TextView) myDialog.findViewById(R.id.textViewtitle);
	    	 	textView.setText("Add Server Number");
    		 	TableRow.LayoutParams fieldparams;
	    	 	// The weight of 1.0 lets the field take up the free width of the dialog's row.
	    	 	fieldparams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1.0f);
	    	 	gtNumberEditText.setLayoutParams(fieldparams);
	    	 	TableRow tableRow = (TableRow) myDialog.findViewById(R.id.tableRow1);
    		 	tableRow.addView(gtNumberEditText);             	 	
    		 	Button buttonOK = (Button) myDialog.findViewById(R.id.BTN_OK);
            	buttonOK.setOnClickListener(new OnClickListener()
            	{
            		@Override
    				public void onClick(View v) 
    			 	{
    					String newNumber = gtNumberEditText.getText().toString();
    					if(newNumber.equals(""))
    						createDialog("Number field is blank.");
    					else
    					{
    						String gtNumbers = Apputils.arrayToString(gatewayNos);
    						// The empty check prevents a leading comma. A joined value of "" with
    						// new number "123" gives "123", and "111" gives "111,123".
    						if(gtNumbers.equals(""))
    							gtNumbers=newNumber;
    						else
    							gtNumbers+= ","+newNumber;
    						// The string is saved first, because resetListView reloads the list
    						// from preferences, not from gatewayNos.
    						updateGatewayNumbersPreferences(gtNumbers);
    						resetListView();
    						myDialog.dismiss();
    						Toast.makeText(contfrggateway, "Record added.", Toast.LENGTH_LONG).show();
    					}
    				}
    			});
    		 	Button buttonCancel = (Button) myDialog.findViewById(R.id.BTN_CANCEL);
            	buttonCancel.setOnClickListener(new OnClickListener()
            	{
            		@Override
            		public void onClick(View v) 
           	 		{
            			myDialog.dismiss();
            		}
            	});
            	myDialog.show();
			}		
		});
		btngsupdate.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Update and Remove both need a tapped row first; -1 means none has been tapped
				// since the last reload.
				if(selectedItemIndex < 0 )
					createDialog("Please select item.");
				else
				{
					gtNumberEditText = new EditText(contfrggateway);
					// The current text is kept as a final value so the blank-input branch can put
					// it back into the field.
					final String gtNumberText = gatwayAdapter.getItem(selectedItemIndex);
					gtNumberEditText.setText(gtNumberText);
					gtNumberEditText.setTextColor(Color.BLACK);
					gtNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
					gtNumberEditText.setFilters(new InputFilter[]{new InputFilterMinMaxLength(0, 10)});   			
					myDialog = new Dialog(contfrggateway);
					myDialog.getWindow();
					myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					myDialog.setContentView(R.layout.mydialog);
					myDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					myDialog.setCancelable(false);
					TextView textView = (TextView) myDialog.findViewById(R.id.textViewtitle);
					textView.setText("Update Server Number");
    			 	TableRow.LayoutParams fieldparams;
    			 	fieldparams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1.0f);
    			 	gtNumberEditText.setLayoutParams(fieldparams);
    			 	TableRow tableRow = (TableRow) myDialog.findViewById(R.id.tableRow1);
        		 	tableRow.addView(gtNumberEditText);             	 	
        		 	Button buttonOK = (Button) myDialog.findViewById(R.id.BTN_OK);
                	buttonOK.setOnClickListener(new OnClickListener()
                	{
                		@Override
        				public void onClick(View v) 
        			 	{
        					String newNumber = gtNumberEditText.getText().toString();
        					if(newNumber.equals(""))
        					{
        						createDialog("Number field is blank.");
        						// The dialog stays open with the old number restored, so the user
        						// can retry or cancel.
        						gtNumberEditText.setText(gtNumberText);
        					}
        					else
        					{
        						// The entry is replaced in place. This is valid because the
        						// adapter was built on this array, so the selected position is the
        						// same index.
        						gatewayNos[selectedItemIndex] = newNumber;
        						String gtNumbers = Apputils.arrayToString(gatewayNos);
        						updateGatewayNumbersPreferences(gtNumbers);
        						resetListView();
        						myDialog.dismiss();
        						Toast.makeText(contfrggateway, "Record updated.", Toast.LENGTH_LONG).show();
        					}
    					}
        			});
        		 	Button buttonCancel = (Button) myDialog.findViewById(R.id.BTN_CANCEL);
                	buttonCancel.setOnClickListener(new OnClickListener()
                	{
                		@Override
                		public void onClick(View v) 
               	 		{
                			myDialog.dismiss();
                		}
                	});
                	myDialog.show();
				} 
			}		
		});
		btngsremove.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				if(selectedItemIndex < 0 )
					createDialog("Please select item.");
				else
				{
					// Deletion waits for the Yes answer in the confirmation dialog.
					createConfirmDialog();
				}
			}
		});
		return rootView;
	}
	
	
	public static int getSelectedIndex() { return selectedItemIndex; }



	/**
	 * Shows a message that only its OK button can close, because setCancelable(false) ignores Back
	 * and outside taps.
	 */
	private void createDialog(String message)
	{			
		AlertDialog ad = new AlertDialog.Builder(contfrggateway).create();  
		ad.setCancelable(false); 
		ad.setMessage(message);
		ad.setButton("OK", new DialogInterface.OnClickListener() 
		{  
			public void onClick(DialogInterface dialog, int which) 
			{ 
				dialog.dismiss();   				   
			} 
		}); 
		ad.show();     
	}
	private void createConfirmDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(contfrggateway);
		builder.setMessage("Are you sure?").setCancelable(false).setTitle("Confirm Delete...").setIcon(android.R.drawable.ic_delete)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{          
			@Override 
			public void onClick(DialogInterface dialog, int id) 
			{ 
				// The array has a fixed size, so the entry is set to "" rather than removed, and
				// the list is rebuilt from the joined string.
				gatewayNos[selectedItemIndex] = "";
				String gtNumbers = Apputils.arrayToString(gatewayNos);
				updateGatewayNumbersPreferences(gtNumbers);
				resetListView();
				dialog.dismiss();
				Toast.makeText(contfrggateway, "Record deleted.", Toast.LENGTH_LONG).show();
			} 
		})
		.setNegativeButton("No",new DialogInterface.OnClickListener()
		{ 
			@Override 
			public void onClick(DialogInterface dialog, int id) 
			{ dialog.dismiss(); } 
		});
		AlertDialog ad = builder.create();
		// Calling setIcon on the created dialog replaces the icon that was set on the builder.
		ad.setIcon(android.R.drawable.ic_dialog_alert); 
		ad.show();       
	}
	/**
	 * Rebuilds from the saved string and resets the selection, so an index into the old array is
	 * never used against the new one.
	 */
	private void resetListView()
	{
		gatewayNos=getAllGatewayNumbers();  
		gatwayAdapter = new ArrayAdapter<String>(contfrggateway,R.layout.gatwayrow,gatewayNos);
		lvgatway.setAdapter(gatwayAdapter);
		gatwayAdapter.notifyDataSetChanged();
		selectedItemIndex = -1;
	}


	private String[] getAllGatewayNumbers()
	{
		// The flag marks that the stored string has already been set up. Until then, a missing key
		// falls back to the default server number.
		boolean gatst=gatewayPreferences.getBoolean(Apputils.GATEWAY_Status_PREFERENCE,false);
		if(gatst==true)
		{
			String val = gatewayPreferences.getString("all_gatewaynumbers", "");
			if(val==null || val.equals(""))
				return new String[]{};
			else
				return val.split(",");
		}
		else
		{
			// First run: seed the list with the default server number
			String val = gatewayPreferences.getString("all_gatewaynumbers", Apputils.SERVER_NO);
			// If the default value is also empty, the flag stays false, and the next call tries to
			// fill the list again.
			if(val==null || val.equals(""))
				return new String[]{};
			else
			{
				// The default is written as a real value before the flag is set, so later calls
				// find it under the key.
				updateGatewayNumbersPreferences(val);
				SharedPreferences.Editor editor = gatewayPreferences.edit();
				editor.putBoolean(Apputils.GATEWAY_Status_PREFERENCE, true);
				editor.commit();
				return val.split(",");
			}
		} 
	}
	/**
	 * The string replaces the whole stored list. commit writes synchronously and returns only
	 * after the write is done.
	 */
	private void updateGatewayNumbersPreferences(String data)
	{
		SharedPreferences.Editor editor = gatewayPreferences.edit();
		editor.putString("all_gatewaynumbers", data);
		editor.commit();
	}
}
