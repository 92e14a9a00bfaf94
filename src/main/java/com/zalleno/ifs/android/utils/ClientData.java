/*
 * Holds process-wide static state: a token and a login activity reference.
 */
package com.zalleno.ifs.android.utils;

import com.zalleno.ifs.android.activity.LoginRegisterActivity;

public class ClientData {
	public static String token;
	public static LoginRegisterActivity loginRegisterActivity;
	
	
}
