/*
 * Holds one community's details, mostly as strings, with nested lists of detail pairs and
 * contacts, an EnvironBean and two counters whose toString gives a total count.
 */
package com.lj.propertygang.home.village.bean;

import com.lj.propertygang.home.bean.TelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区详情
 */
public class VillageBean {
	public String id;
	public String title;
	public String thumbPath;// 图片地址
	public String wid;// 物业id
	public String wuyeName;// 物业名称
	public String status;
	public String area;// 区域
	public String business;// 商圈
	public String city;// 所在城市
	public String province;// 所在省
	public String address;// 详细地址
	public String mapLat;// 纬度
	public String mapLng;// 经度
	public String buildTypeTa;// 楼房类型
	public String buildTypeBT;// 类型
	public String buildTypeBan;// 楼房打造
	public String buildCount;// 建筑总栋数
	public String createTime;// 物业建筑时间
	public String createTimeTxt;// 物业建筑时间
	public String updateTime;// 时间
	public String propertyFee;// 物业费
	public String greenRate;// 绿化率
	public String hotscore;
	public String views;
	/**
	 * Lists and nested beans start non-null, so callers can read them even when nothing was filled
	 * in.
	 */
	public List<HouseDetailBean> houseDetail = new ArrayList<HouseDetailBean>();
	public EnvironBean environ=new EnvironBean();
	public String houseCount;
	public String heatingFee;// 供暖费
	public String waterFee;// 用水费
	public String electricFee;// 用电费
	public String gasFee;// 燃气费
	public String elevatorCount;// 电梯数量
	public String elevatorHouseCount;// 梯户比
	public List<TelBean> linkman = new ArrayList<TelBean>();
	/**
	 * Its toString gives zu + shangpu + xiezi as text; for 3, 1 and 2 it returns "6".
	 */
	public cz countZu=new cz();
	public cs counShou=new cs();
	
	public class cz{
		public int zu=0;
		public int shangpu=0;
		public int xiezi=0;
		@Override
		public String toString() {
			return (zu+shangpu+xiezi)+"";
		}
	}
	/**
	 * toString sums ershou, shangpu and xiezi; all three start at 0, so a fresh counter gives "0".
	 */
	public class cs{
		public int ershou=0;
		public int shangpu=0;
		public int xiezi=0;
		@Override
		public String toString() {
			return (ershou+shangpu+xiezi)+"";
		}
	}

}
