/*
 * A plain holder for one stored request, with a getter and a setter per column and no logic. The
 * tests use the pending field in two ways: in GPRS mode it carries the source reference that ends
 * the stored URL, and in IP/port mode it holds a status such as PENDING, SUCCESS or FAIL.
 */
package com.lanbefen.kingmars;

/**
 * Holds one stored request row (tbl_send_url, and tbl_get_ipport through IpPortMessage). The
 * setters do no validation.
 */
public class GcmMessage {
	private int _id;
	private String _dateTime;
	private String _url;
	/**
	 * IP/port rows reuse this column for the server's reply.
	 */
	private String _reqformate;
	private String _mobile;
	private String _amount;
	private String _mode;
	private String _pending;
	public int getId(){
	    return _id;
	}
	public void setId(int id){
		this._id = id;
	}
	public String getDateTime(){
	    return _dateTime;
	}
	public void setDateTime(String date_time){
		this._dateTime = date_time;
	}
	public String getUrl(){
	    return _url;
	}
	public void setUrl(String url){
		this._url = url;
	}
	public String getReqformate(){
	    return _reqformate;
	}
	public void setReqformate(String requestformate){
		this._reqformate = requestformate;
	}
	public String getMobile(){
	    return _mobile;
	}
	public void setMobile(String mobile_num){
		this._mobile = mobile_num;
	}
	public String getAmount(){
	    return _amount;
	}
	public void setAmount(String amount){
		this._amount = amount;
	}
	public String getMode(){
	    return _mode;
	}
	public void setMode(String mode){
		this._mode = mode;
	}
	public String getPending(){
	    return _pending;
	}
	public void setPending(String pending){
		this._pending = pending;
	}
}
