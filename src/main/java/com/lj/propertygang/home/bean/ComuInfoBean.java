/*
 * Serializable holder for one city string; the empty constructor builds it with city unset.
 */
package com.lj.propertygang.home.bean;

import java.io.Serializable;

public class ComuInfoBean implements Serializable {

	public String city;
	public ComuInfoBean(){
		
	}
}
