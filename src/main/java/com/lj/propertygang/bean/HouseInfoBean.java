/*
 * Holds the details of one property listing as public text fields, including prices, areas, floors
 * and counts, so any arithmetic needs the values parsed first. It also holds two image lists, a
 * nested community record and four facility, feature or customer lists, each made of string-keyed
 * maps. The constructor creates every list and the community record as empty objects. After
 * construction, code can iterate or read them without null checks, even when nothing has filled
 * them.
 */
package com.lj.propertygang.bean;

import com.lj.propertygang.home.bean.ComuInfoBean;
import com.lj.propertygang.home.bean.ImgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HouseInfoBean {

	public String wid;
	public String sysNo;
	public String comuId;
	public String title;
	public String intro1;
	public String intro2;
	public String intro3;
	public String rentType;
	public String fangType;
	/**
	 * Text, not a number, so an empty or non-numeric value only fails where a caller parses it.
	 */
	public String rentPrice;
	public String fangId;
	public String houseRoom;
	public String houseParlor;
	public String houseBath;
	public String housekitchen;
	public String houseArea;
	public String floorNow;
	public String floorTotal;
	public String equityType;
	public String houseAge;
	public String houseYear;
	public String heatingType;
	public String houseType;
	public String floorType;
	public String decorateType;
	public String directionType;
	public String isElevator;
	public String payTypeFu;
	public String payTypeYa;
	public String sexExpect;
	public String isMortgage;
	public String propertyType;
	public String isOnly;
	public String createTime;
	public String updateTime;
	public String flushTime;
	public String expireTime;
	public String cityCode;
	public String status;
	public String roomType;
	public String rentPriceTxt;
	public String comuTitle;
	public String floorTypeValue;
	public String createTimeTxt;
	public String rentPriceMonth;
	public String floorTypeDetail;
	public String statusTxt;
	public String houseRate;
	public String shopArea;
	public String isFavor;//1 已收藏
	public String floorArea;
	public String propertyFee;
	public String rentSellType;
	public String rentUnitType;
	public String roomArea;
	public String elevatorHouseCount; //电梯住户
	public String elevatorCount;    //梯户比例
	public String views;
	public String shopHeight;
	public String shopWidth;
	public String rentPayType;
	public String id;
	public String thumbPath;
	public String totalPrice;		
	public String totalPriceTxt;
	public String unitPriceTxt;
	public String housePic;
	public String roomPic;
	
	/**
	 * Both image lists start empty rather than null, and keep that state until they are assigned
	 * or filled.
	 */
	public List<ImgBean> roomPicTxt;
	public List<ImgBean> housePicTxt;
	public ComuInfoBean comuInfo;
	
	/**
	 * Each entry is one map of string keys to string values; the keys are not fixed by this class.
	 */
	public List<Map<String, String>> shopFacility; //SPC 相关设施
	public List<Map<String, String>> shopFeature;
	public List<Map<String, String>> shopCustomer;     //SPC 潜在客户
	public List<Map<String, String>> rentFacility;  //出租房设施

	/**
	 * Fills the seven non-String fields, six lists and comuInfo, so none starts null; every String
	 * field still starts null.
	 */
	public HouseInfoBean() {
		super();
		this.roomPicTxt = new ArrayList<ImgBean>();
		this.housePicTxt = new ArrayList<ImgBean>();
		this.comuInfo = new ComuInfoBean();
		this.shopFacility = new ArrayList<Map<String, String>>();
		this.shopFeature = new ArrayList<Map<String, String>>();
		this.shopCustomer = new ArrayList<Map<String, String>>();
		this.rentFacility = new ArrayList<Map<String, String>>();
	}
	
	
	
	
	
}
