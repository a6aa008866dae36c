package com.lj.propertygang.gt;

/**
 * Message with title, content and a payload holding a type plus a nested url and id.
 */
public class GtBean {

	public String title;
	public String content;
	public data1 payload;
	public class data1 {
		public data2 data;
		public String type;
		
		public class data2 {
			public String url;
			public String id;
		}
	}
}
