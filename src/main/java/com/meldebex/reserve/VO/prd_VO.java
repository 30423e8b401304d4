/*
 * Mutable holder for the pid, prdname, price and yearName strings and the year and save flags,
 * each with a plain setter and getter.
 */
package com.meldebex.reserve.VO;

public class prd_VO {
	String pid,prdname,price,yearName;
	/**
	 * Both flags default to false. yearName is independent of year and is not cleared when year is
	 * false.
	 */
	boolean year,save;
	public void setSave(boolean save){
		this.save=save;
	}
	public boolean getSave(){
		return save;
	}
	public void setYear(boolean year){
		this.year=year;
	}
	public void setYearName(String yearName){
		this.yearName=yearName;
	}
	public String getYearName(){
		return yearName;
	}
	public boolean getYear(){
		return year;
	}
	public void setPid(String pid){
		this.pid=pid;
	}
	public void setPrdname(String prdname){
		this.prdname=prdname;
	}
	public void setPrice(String price){
		this.price=price;
	}
	public String getPid(){
		return pid;
	}
	public String getPrdname(){
		return prdname;
	}
	public String getPrice(){
		return price;
	}
}
