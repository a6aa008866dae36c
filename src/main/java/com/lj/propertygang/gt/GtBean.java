/*
 * Message of title and content, with a nested payload holding a type, a url and an id.
 */
package com.lj.propertygang.gt;

public class GtBean {

	public String title;
	public String content;
	public Payload payload;
	public class Payload {
		public Data data;
		public String type;
		
		public class Data {
			public String url;
			public String id;
		}
	}
}
