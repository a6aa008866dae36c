/*
 * Flat holder of listing fields, almost all strings, plus an expiry time as a long, a top price as
 * an int, and two nested counter objects created with every count at zero.
 */
package com.lj.propertygang.home.bean;

public class HouseBean {
	public HouseBean(){
		
	}
	public String areaTxt,businessTxt,comuTitle,directionType,floorArea;
	public String floorType,floorTypeDetail,houseArea,houseParlor;
	public String houseRoom,id,isFavor,rentPrice,wid;
	public String rentPriceTxt,rentType,rentUnitType,roomType,shopArea,thumbPath;
	public String title,totalPriceTxt,unitPriceTxt,wuyeName,views;
	public long expireTime;
	public int topPrice;
	public cz countZu = new cz();
	public cs counShou = new cs();
	
	public class cz{
		public int zu = 0;
		public int shangpu = 0;
		public int xiezi = 0;
		@Override
		public String toString() {
			// Reports the sum of the three counts as text, e.g. zu 2, shangpu 1, xiezi 0 gives
			// "3".
			return (zu + shangpu + xiezi) + "";
		}
		
	}
	
	public class cs{
		public int ershou = 0;
		public int shangpu = 0;
		public int xiezi = 0;
		@Override
		public String toString() {
			// Same summing as the other counter, over ershou, shangpu and xiezi.
			return (ershou + shangpu + xiezi) + "";
		}
	}
}
