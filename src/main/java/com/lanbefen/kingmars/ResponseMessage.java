/*
 * Holds one stored result row: an id, a time stamp, the request text, mobile, amount, mode and
 * response, with plain getters and setters. MyService compares the mode, mobile and amount of
 * these rows with a SUSPENSE request to pick the rows it updates.
 */
package com.lanbefen.kingmars;

public class ResponseMessage {
	/**
	 * The row key that MyService passes to updatemsg1 when it changes a row's status.
	 */
	private int _id1;
	private String _dateTime1;
	private String _reqformate1;
	private String _mobile1;
	private String _amount1;
	private String _mode1;
	private String _response1;
	public int getId1(){
	    return _id1;
	}
	public void setId1(int id){
		this._id1 = id;
	}
	public String getDateTime1(){
	    return _dateTime1;
	}
	public void setDateTime1(String date_time1){
		this._dateTime1 = date_time1;
	}
	public String getReqformate1(){
	    return _reqformate1;
	}
	public void setReqformate1(String requestformate){
		this._reqformate1 = requestformate;
	}
	public String getMobile1(){
	    return _mobile1;
	}
	public void setMobile1(String mobile_num1){
		this._mobile1 = mobile_num1;
	}
	public String getAmount1(){
	    return _amount1;
	}
	public void setAmount1(String amount1){
		this._amount1 = amount1;
	}
	public String getMode1(){
	    return _mode1;
	}
	public void setMode1(String mode1){
		this._mode1 = mode1;
	}
	public String getResponse1(){
	    return _response1;
	}
	public void setResponse1(String response1){
		this._response1 = response1;
	}	
}
