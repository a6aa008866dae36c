/*
 * Serializable holder of image fields, every one a string, width and height included.
 */
package com.lj.propertygang.home.bean;

import java.io.Serializable;

public class ImgBean implements Serializable {

	public ImgBean(){
		
	}
	
	public String file_type,height,large_url,origin_url;
	public String pid,thumb_url,time,uid,width;
}
