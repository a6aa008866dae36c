/*
 * Reply envelope with a status code, a message and one WYBean.
 */
package com.lj.propertygang.home.property.bean;

public class PropertyInfoRequestBean {
    public String code;
    public String msg;
    public WYBean data;
}
