/*
 * Wraps a login reply: success flag, send time and the user record.
 */
package com.lj.propertygang.login.bean;

public class LoginRequestBean {
	public String success;
	public String send_time;
	public LoginBean msg;
}
