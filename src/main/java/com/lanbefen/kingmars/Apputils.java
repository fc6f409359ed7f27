/*
 * Holds shared constants: URL templates carrying angle-bracket placeholder tokens, the key names
 * used in default shared preferences, two mutable static fields, and one helper that joins array
 * values into a comma-separated string.
 */
package com.lanbefen.kingmars;

public class Apputils {
	
	/**
	 * Both are empty; the URL templates below do not use them and instead carry literal <ip> and
	 * <port> tokens.
	 */
	public static final String IP="";	public static final String PORT="";		
	/**
	 * Tokens such as <uid>, <pwd> and <cmd> stay literal in these strings, so a caller must
	 * replace each one before the string forms a usable request.
	 */
	public final static String CONFIG_URL_PARAMETERS="http://"+"<ip>"+":"+"<port>"+"/MarsExinConnectionStatus";
	
	public final static String REQUEST_URL_PARAMETERS="http://gateway.example/requestform.aspx?";	
	public final static String RESPONSE_URL_PARAMETERS="http://gateway.example/responseform.aspx?";
	
	public final static String RECHARGE_URL_PARAMETERS="http://"+"<ip>"+":"+"<port>"+"/MarsExinRequest?userid="+"<uid>"+"&password="+"<pwd>"+"&authno="+"<ano>"+"&reqcommand="+"<cmd>"+"&sourceref="+"<rdm>"+"&reqdate="+"<dt>"+"&reqtime="+"<tm>";
	public final static String STATUS_URL_PARAMETERS="http://"+"<ip>"+":"+"<port>"+"/MarsExinRequest?userid="+"<uid>"+"&password="+"<pwd>"+"&authno="+"<ano>"+"&reqcommand=GIVESTATUS&sourceref="+"<rdm>";
	public final static String PENDING_URL_PARAMETERS="http://"+"<ip>"+":"+"<port>"+"/MarsExinRequest?userid="+"<uid>"+"&password="+"<pwd>"+"&authno="+"<ano>"+"&reqcommand=SENDPENDING";	
	public final static String PASS_PARAMETERS="userid="+"<uid>"+"&password="+"<pass>"+"&authno="+"<auth>"+"&reqcommand="+"<msg>"+"&sourceref="+"<sref>";
	
	public static final String GATEWAY_NUMBER_PREFERENCE = "gatewaynumber";
	public static final String GATEWAY_NUMBERS_LIST_PREFERENCE = "all_gatewaynumbers";
	public static String GATEWAY_Status_PREFERENCE = "gatewayststusnumber";
	public static final String AUTHNO_PREFERENCE = "authno";
	public static final String MODE_PREFERENCE = "modevalue";
	public static final String PASSWORD_PREFERENCE = "password";
	public static final String SERVERNO_PREFERENCE = "serverno";
	public static final String IP_PREFERENCE = "ip1";
	public static final String PORT_PREFERENCE = "port1";
	public static final String RANDOM_PREFERENCE = "intransom";
	public static final String USERID_PREFERENCE = "userid";
	public static final String REMEMBERME_PREFERENCE = "rememberme";
	/**
	 * AppPinActivity reads and writes these three keys; changing a key's value orphans PINs and
	 * timestamps already saved under the old name.
	 */
	public static final String APPPIN_PREFERENCE = "apppin";
	public static final String SAVEAPPPIN_PREFERENCE = "saveapppin";
	public static final String PINDATETIME_PREFERENCE = "pindatetime";
	
	public static String SERVER_NO="5550100000";
	/**
	 * Mutable global shared by all screens; FragmentInbox sets it to 8 whenever its view is
	 * created.
	 */
	public static int pagepos=0;
	
	/**
	 * Skips null and empty entries and puts a comma only between kept values, so {"", "a", null,
	 * "b"} yields "a,b". An array with nothing kept yields "", and a null array throws
	 * NullPointerException at array.length.
	 */
	public static String arrayToString(String[] array)
    {
      //Build a string from all non-empty values of the array
      StringBuilder  builtString = new StringBuilder ();
      for(int x = 0; x < array.length; x++)
      {
        //If nothing is built yet, simply append the value
        if(builtString.length()==0)
        {
        	if(array[x] != null && !array[x].equals("")){
        		builtString.append(array[x]);
          }
        }
        else
        {
        	if(array[x] != null && !array[x].equals("")){
        		//Else, insert the comma delimiter first, then append the value
        		builtString.append(","+array[x]);
        	}
        }
      }
      //return the comma-separated list, which you could use for preferences
      return builtString.toString();
    }
}
