/*
 * String constants naming the function paths that ZdravelServer matches, without the leading
 * slash, against the request's servlet path.
 */
package cg.cz.server;

public class ServletFunctions {

	public static final String ZDR_LOGIN = "zdr-login";
	public static final String ZDR_VIEW = "zdr-zdravelview";
	public static final String ZDR_SETSERVERCONFIG = "zdr-setserverconfig";
	public static final String ZDR_ZDRAVELCHECK = "zdr-zdravelcheck";
	public static final String ZDR_ZDRAVELGATE = "zdr-zdravelgate";

}
