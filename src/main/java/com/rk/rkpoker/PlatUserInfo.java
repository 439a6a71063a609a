/*
 * Holds a platform user's id, names, locale and gender as package-private strings, with no
 * behavior.
 */
package com.rk.rkpoker;

public class PlatUserInfo
{
				
	String id;
	String name;
	String last_name;
	String first_name;	
	String locale;
	String gender;
}
