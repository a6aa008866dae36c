/*
 * Holds a phone number, a code and a send flag as public strings.
 */
package com.lj.propertygang.register;

public class YZMRequestBean {

    public String registerPhone;

    public String phoneCode;

    public String sendFlag;
}
