/*
 * Response shape: a code, a message, and a data section carrying next_page and a list of ZCBean
 * entries.
 */
package com.lj.propertygang.home.zc.bean;

import java.util.ArrayList;
import java.util.List;

public class ZCRequestBean {
    public String code;
    public String msg;
    public datas data;

    public class datas {
        public String next_page;
        public List<ZCBean> list = new ArrayList<ZCBean>();
    }
}
