/*
 * Wraps a message-list response: a code and msg string, plus a data object holding next_page and
 * the messages.
 */
package com.lj.propertygang.mine.bean;

import java.util.ArrayList;
import java.util.List;

public class MsgRequestBean {

        public class datas{
           public String next_page;
            /**
             * Starts as an empty list rather than null.
             */
            public List<MessageBean> list=new ArrayList<MessageBean>();
        }

        public String code;

        public datas data;

        public String msg;
}
