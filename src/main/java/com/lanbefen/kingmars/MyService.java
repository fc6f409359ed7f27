/*
 * Runs a background thread that, every five seconds, reads the queued requests from the local
 * database, sends each request's URL as an HTTP GET and handles the reply. A usable reply is
 * written into the linked inbox rows and turned into a result row according to the request's mode
 * and keywords. The request is then removed from the queue and the reply is shown with a
 * notification sound and a system-alert dialog, on the UI thread of MainActivity.contMain.
 * Requests still unanswered after five minutes are deleted and their inbox rows are marked as
 * expired. onStart starts the thread while isRunning is false, and onDestroy interrupts it so that
 * the loop ends and the data source is closed.
 */
package com.lanbefen.kingmars;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Html;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gcm.demo.sqlite.GcmMessageDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyService extends Service {
	/** whether the polling thread has been started and should keep running */
	public boolean isRunning = false;
	/**
	 * Created in onCreate and started by onStart only while isRunning is false, so repeated start
	 * requests do not start it again.
	 */
	private MyThread mythread;
	/**
	 * Opened by the polling thread on first use, reused across passes, and closed and set back to
	 * null when the loop ends.
	 */
	public GcmMessageDataSource gcmMessageDataSource;
	/**
	 * Scratch lists reused by the polling thread: each is cleared and refilled from the data
	 * source just before use, so it holds only the rows of the latest query.
	 */
	public LinkedList<GcmMessage> requestList = new LinkedList<GcmMessage>();
	public LinkedList<ResponseMessage> responseList = new LinkedList<ResponseMessage>();
	public LinkedList<InboxMessage> inboxList = new LinkedList<InboxMessage>();



	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mythread = new MyThread(); 	
	}
	@Override
	public synchronized void onDestroy() {	
		super.onDestroy();
		// If the interrupt lands in Thread.sleep, it raises InterruptedException there, and that
		// handler clears isRunning and so ends the loop.
		if(isRunning){
			try {
				mythread.interrupt();
			} catch(Exception e){e.printStackTrace();}
		}
	}
	class MyThread extends Thread {
		/**
		 * Pause in milliseconds after each full pass over the queue, so polling restarts five
		 * seconds after the previous pass finishes.
		 */
		static final long DELAY = 5000; 
		@Override
		public void run() {		
			while (isRunning) {
				try {			
					if(gcmMessageDataSource==null){
						gcmMessageDataSource = new GcmMessageDataSource(MainActivity.contMain);
						gcmMessageDataSource.open();
					}	
					List<GcmMessage> gMessagesList = gcmMessageDataSource.getAll();
					// This pass works on a snapshot, so rows queued after getAll wait for the next
					// pass.
					requestList.clear();
					requestList.addAll(gMessagesList);
					for(int j=0;j<requestList.size();j++)
					{
						final GcmMessage gm = requestList.get(j);
						int id = gm.getId();
						String s = gm.getUrl().trim();
						String response_str;
						try {
							response_str = CustomHttpClient.executeHttpGet(s);
						} 
						catch(final Exception e) {
							// Any failure of the GET becomes the literal reply "Error", which is
							// handled below as a connection error and, once the request is five
							// minutes old, as unanswered.
							response_str = "Error";
							e.printStackTrace();
						}
						// Strips HTML tags and entities so the keyword checks see plain text. msg
						// keeps this cleaned reply for the dialog and the expiry check, even after
						// the SUSPENSE branch shortens response_str.
						response_str = Html.fromHtml(response_str).toString().trim();
						final String msg = response_str;

						// A NO MATCHING DATA reply means no answer yet: the request stays queued
						// and is sent again on each pass until it expires.
						if(!response_str.contains("NO MATCHING DATA")){

							// Only an exact "Error", in any case, reaches this branch; it shows a
							// toast and leaves the request queued.
							if(response_str.equalsIgnoreCase("Error")){								
								((Activity)MainActivity.contMain).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(MainActivity.contMain, "Server Connection Error.", Toast.LENGTH_SHORT).show();
									}
								});													
							}
							else{

								if(gcmMessageDataSource==null){
									gcmMessageDataSource = new GcmMessageDataSource(MainActivity.contMain);
									gcmMessageDataSource.open();
								}	

								// getPending supplies the reference that links this request to
								// inbox rows through the refinb column, and every matching inbox
								// row gets the reply text.
								final String refid = gm.getPending();
								List<InboxMessage> inboxMessages = gcmMessageDataSource.getinbfilter( "refinb = ?",new String[]{refid});
								inboxList.clear();
								inboxList.addAll(inboxMessages);
								if(inboxList.size()>=1){
									for(int k=0;k<inboxList.size();k++)
									{
										int gtid = inboxList.get(k).getIdinb();
										try {
											gcmMessageDataSource.updatemsginb(gtid, response_str);											
										} 
										catch(final Exception e) {
											e.printStackTrace();
										}
									}									   
								}
								// Requests whose mobile is NA get no result row, but they are
								// still deleted and shown below.
								if(!gm.getMobile().equalsIgnoreCase("NA")){							
									// TRANSFER replies are saved unchanged with status TRANSFER,
									// with no keyword checks.
									if(gm.getMode().equalsIgnoreCase("TRANSFER")){
										gcmMessageDataSource.save1(gm.getDateTime(),gm.getReqformate(),gm.getMobile(),gm.getAmount(),"TRANSFER",response_str);								
									}
									else if(gm.getMode().equalsIgnoreCase("SUSPENSE")){
										// Only the text before the first ';' is classified and
										// stored; for example "CONFIRMED;ref 12" becomes
										// "CONFIRMED".
										if(response_str.contains(";")){
											String[] pt = response_str.split(";");
											if(pt.length>=1){
												response_str=pt[0];
											}
										}										
										String mode = gm.getMode();
										String mobile= gm.getMobile();
										String amount = gm.getAmount();

										// CONF also matches CONFIRM. No new row is saved: each
										// existing result row whose mode, mobile and amount match
										// this request's, ignoring case, is marked SUCCESS.
										if(response_str.toUpperCase().contains("CONFIRM")||response_str.toUpperCase().contains("CONF")){											
											List<ResponseMessage> responseMessages = gcmMessageDataSource.get1();
											responseList.clear();
											responseList.addAll(responseMessages);
											for(int i=0;i<responseList.size();i++)
											{
												ResponseMessage rm = responseList.get(i);
												String md = rm.getMode1();
												String mo = rm.getMobile1();
												String am = rm.getAmount1();										
												if(mode.equalsIgnoreCase(md)&&mobile.equalsIgnoreCase(mo)&&amount.equalsIgnoreCase(am)){
													int getid=rm.getId1();
													try {
														gcmMessageDataSource.updatemsg1(getid, "SUCCESS",response_str);													
													} 
													catch(final Exception e) {
														e.printStackTrace();
													}
												}
											}																				   
										}
										else if(response_str.toUpperCase().contains("FAILURE")||response_str.toUpperCase().contains("FAIL")||response_str.toUpperCase().contains("FAILED")){										
											// This is the same matching as the CONFIRM branch, but
											// it marks rows FAILED; a reply with neither keyword
											// group changes no row.
											List<ResponseMessage> responseMessages = gcmMessageDataSource.get1();
											responseList.clear();
											responseList.addAll(responseMessages);
											for(int i=0;i<responseList.size();i++)
											{
												ResponseMessage rm = responseList.get(i);
												String md = rm.getMode1();
												String mo = rm.getMobile1();
												String am = rm.getAmount1();
												if(mode.equalsIgnoreCase(md)&&mobile.equalsIgnoreCase(mo)&&amount.equalsIgnoreCase(am)){
													int getid=rm.getId1();
													try {
														gcmMessageDataSource.updatemsg1(getid, "FAILED",response_str);														
													} 
													catch(final Exception e) {
														e.printStackTrace();
													}
												}
											}												   
										}									
									}								
									else {
										// The checks run in order, so a reply containing both
										// CONFIRM and FAIL counts as SUCCESS, and a reply matching
										// no keyword is saved as SUSPENSE.
										if(response_str.toUpperCase().contains("CONFIRM")){										
											gcmMessageDataSource.save1(gm.getDateTime(),gm.getReqformate(),gm.getMobile(),gm.getAmount(),"SUCCESS",response_str);									   
										}
										else if(response_str.toUpperCase().contains("FAILURE")||response_str.toUpperCase().contains("FAIL")||response_str.toUpperCase().contains("FAILED")){									
											gcmMessageDataSource.save1(gm.getDateTime(),gm.getReqformate(),gm.getMobile(),gm.getAmount(),"FAILED",response_str);								   
										}
										else if(response_str.toUpperCase().contains("NOT ACCEPTED")){									
											gcmMessageDataSource.save1(gm.getDateTime(),gm.getReqformate(),gm.getMobile(),gm.getAmount(),"FAILED",response_str);										  
										}
										else if(response_str.toUpperCase().contains("NOT ALLOWED")){									
											gcmMessageDataSource.save1(gm.getDateTime(),gm.getReqformate(),gm.getMobile(),gm.getAmount(),"FAILED",response_str);										  
										}
										else if(response_str.toUpperCase().contains("WRONG")){									
											gcmMessageDataSource.save1(gm.getDateTime(),gm.getReqformate(),gm.getMobile(),gm.getAmount(),"FAILED",response_str);										  
										}
										else if(response_str.toUpperCase().contains("UNABLE")){									
											gcmMessageDataSource.save1(gm.getDateTime(),gm.getReqformate(),gm.getMobile(),gm.getAmount(),"FAILED",response_str);										  
										}
										else if(response_str.toUpperCase().contains("ERROR")){									
											gcmMessageDataSource.save1(gm.getDateTime(),gm.getReqformate(),gm.getMobile(),gm.getAmount(),"FAILED",response_str);										  
										}
										else {
											gcmMessageDataSource.save1(gm.getDateTime(),gm.getReqformate(),gm.getMobile(),gm.getAmount(),"SUSPENSE",response_str);										   
									   }									
									}								
								}									
								try {
									// Removing the handled request keeps later passes from sending
									// it again; a failure here is only logged, so the request
									// stays queued.
									gcmMessageDataSource.deletemsg(id);
								} 
								catch(final Exception e) {
									e.printStackTrace();
								}
								((Activity)MainActivity.contMain).runOnUiThread(new Runnable() {
									@Override
									public void run() {	
										try {
											// Sound failures are swallowed so the dialog below
											// still appears.
											Ringtone ringtone = RingtoneManager.getRingtone(
													MainActivity.contMain, Settings.System.DEFAULT_NOTIFICATION_URI
													);
											ringtone.play();
										} catch (Exception e) {
										} 
										getInfoDialog(msg);
									}
								});
							}	
						}
						try{
							// Both times pass through the same dd-MM-yyyy HH:mm:ss pattern, so the
							// age is in whole seconds, and Math.abs also counts future stamps. For
							// example, a stamp of 10:00:00 read at 10:05:30 gives 330000 ms, which
							// is 5 minutes. A stamp in another format makes parse throw, and the
							// outer catch logs it and skips expiry for this pass.
							String dt=gm.getDateTime();
							// Set the date pattern
							String pattern = "dd-MM-yyyy HH:mm:ss"; 
							// Create an instance of SimpleDateFormat used for formatting 
							// the string representation of date according to the chosen pattern
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
							// Get the today date.
							Date today = new Date();     
							// Using DateFormat format method we can create a string 
							// representation of a date with the defined format.
							String dateTime = simpleDateFormat.format(today);
							Date dateOne = simpleDateFormat.parse(dateTime);
							Date dateTwo = simpleDateFormat.parse(dt);
							long timeDiff = Math.abs(dateOne.getTime() - dateTwo.getTime());
							long minutes = TimeUnit.MILLISECONDS.toMinutes(timeDiff);
							String refid = gm.getPending();
							List<InboxMessage> inboxMessages = gcmMessageDataSource.getinbfilter( "refinb = ?",new String[]{refid});
							inboxList.clear();
							inboxList.addAll(inboxMessages);
							// Only a request still unanswered expires: a reply handled above in
							// this pass keeps its inbox text.
							if(minutes>=5&&(msg.contains("NO MATCHING DATA")||msg.equalsIgnoreCase("Error"))){
								try {
									// Expiry removes the request and overwrites each linked inbox
									// row with the timeout text.
									gcmMessageDataSource.deletemsg(id);											
									if(inboxList.size()>=1){
										for(int k=0;k<inboxList.size();k++)
										{
											int gtid = inboxList.get(k).getIdinb();
											try {
												gcmMessageDataSource.updatemsginb(gtid, "Expired. Time Out.");												
											} 
											catch(final Exception e) {
												e.printStackTrace();
											}
										}									   
									}
								} 
								catch(final Exception e) {
									e.printStackTrace();
								}
							}											
						}
						catch(final Exception e){
							e.printStackTrace();
						}					
					}	
					// The sleep sits outside the per-request loop, so a pass handles the whole
					// snapshot before waiting DELAY.
					Thread.sleep(DELAY);
				} 
				catch (InterruptedException e) {	
					// Clearing the flag ends the while loop, which lets the close below run.
					isRunning = false;
					e.printStackTrace();
				}
			}
			// the loop has ended: release the data source that it opened
			if(gcmMessageDataSource!=null){
				gcmMessageDataSource.close();
				gcmMessageDataSource=null;
			}
		}
	}
	@Override
	public synchronized void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(isRunning==false){
			isRunning = true;
			mythread.start();
		}
	}
	/**
	 * Builds the reply dialog on MainActivity.contMain as a TYPE_SYSTEM_ALERT window. It is called
	 * from the UI-thread Runnable in the polling loop, and its OK button only dismisses it.
	 */
	private void getInfoDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.contMain);  
		builder.setTitle("Response.");  
		builder.setMessage(message);  
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();  
			}  
		});  
		AlertDialog alert = builder.create();
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.show();           
	}
}
