/*
 * Plain holder for one list entry's fields, all kept as strings, read by ZCAdapter.
 */
package com.lj.propertygang.home.zc.bean;

public class ZCBean {
    public String id;
    public String title;
    public String thumbPath;
    public String summary;
    public String views;
    public String createTime;
    public String createTimeTxt;
    public String target_url;
}
