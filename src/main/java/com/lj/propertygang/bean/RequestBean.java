/*
 * Minimal response envelope holding only a text status code and message.
 */
package com.lj.propertygang.bean;

public class RequestBean {
	public String	code;
	public String msg;
}
