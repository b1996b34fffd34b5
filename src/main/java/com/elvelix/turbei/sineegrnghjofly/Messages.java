/*
 * Looks up Android string resources through the activity captured when the class first loads, and
 * returns "!!" whenever the lookup throws, for example with an unknown id or a null activity.
 */
package com.elvelix.turbei.sineegrnghjofly;

import android.app.Activity;

public class Messages {
	private static final Activity ACTIVITY = JumpyBall.instance;
	
	private Messages() {
	}
	
	public static String getString(int key) {
		String ss="!!";
		try{
			ss = ACTIVITY.getString(key);
		}catch(Exception e){}
		return ss;
	}
	
	public static String getString(int key,Object s) {
		String ss="!!";
		try{
			ss = ACTIVITY.getString(key,s);
		}catch(Exception e){}
		return ss;
	}
}
