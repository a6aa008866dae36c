/*
 * Holds one message record as public String fields with no logic. MsgRequestBean carries a list of
 * these records.
 */
package com.lj.propertygang.mine.bean;

public class MessageBean {
    public String createTime;
    public String id;
    public String mtype;
    public String target_url;
    public String title;
    public String content;

    public String createTimeTxt;
    public String readStatus;
    public String readTime;
    public String receiveUid;
    public String sendUid;
}
