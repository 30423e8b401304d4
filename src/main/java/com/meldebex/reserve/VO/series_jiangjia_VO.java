/*
 * Flat record of seventeen String fields, each with a setter and getter that pass values through
 * unchanged. Because every field is a String, including amount and remaining_time, any numeric or
 * time handling is left to callers. Fields a caller never sets read back as null.
 */
package com.meldebex.reserve.VO;

public class series_jiangjia_VO {
	/**
	 * The field and its accessors both use the spelling telphone, so code that refers to them by
	 * name must use the same spelling.
	 */
	String msrp,saleprice,detail_url,prdpic,signid,sellerid,sellername,remaining_time,telphone,prdname,provinceName;
	/**
	 * catesubclass and catesub_name are separate fields, and setting one does not fill the other.
	 */
	String prdid,catesubclass,amount,cityName,catesub_name,yugou;
	/**
	 * yugou is stored as a String with no parsing or validation.
	 */
	public void setYugou(String yugou){
		this.yugou=yugou;
	}
	public String getYugou(){
		return yugou;
	}
	public void setCatesub_name(String catesub_name){
		this.catesub_name=catesub_name;
	}
	public String getCatesub_name(){
		return catesub_name;
	}
	public void setAmount(String amount){
		this.amount=amount;
	}
	public void setCatesubclass(String catesubclass){
		this.catesubclass=catesubclass;
	}
	public void setCityName(String cityName){
		this.cityName=cityName;
	}
	public void setDetail_url(String detail_url){
		this.detail_url=detail_url;
	}
	public void setMsrp(String msrp){
		this.msrp=msrp;
	}
	public void setPrdid(String prdid){
		this.prdid=prdid;
	}
	public void setPrdname(String prdname){
		this.prdname=prdname;
	}
	public void setPrdpic(String prdpic){
		this.prdpic=prdpic;
	}
	public void setProvinceName(String provinceName){
		this.provinceName=provinceName;
	}
	public void setSaleprice(String saleprice){
		this.saleprice=saleprice;
	}
	public void setRemaining_time(String remaining_time){
		this.remaining_time=remaining_time;
	}
	public void setSellerid(String sellerid){
		this.sellerid=sellerid;
	}
	public void setSellername(String sellername){
		this.sellername=sellername;
	}
	public void setSignid(String signid){
		this.signid=signid;
	}
	public void setTelphone(String telphone){
		this.telphone=telphone;
	}
	public String getAmount(){
		return amount;
	}
	public String getCatesubclass(){
		return catesubclass;
	}
	public String getCityName(){
		return cityName;
	}
	public String getDetail_url(){
		return detail_url;
	}
	public String getMsrp(){
		return msrp;
	}
	public String getPrdid(){
		return prdid;
	}
	public String getPrdname(){
		return prdname;
	}
	public String getPrdpic(){
		return prdpic;
	}
	public String getProvinceName(){
		return provinceName;
	}
	public String getRemaining_time(){
		return remaining_time;
	}
	public String getSaleprice(){
		return saleprice;
	}
	public String getSellerid(){
		return sellerid;
	}
	public String getSellername(){
		return sellername;
	}
	public String getSignid(){
		return signid;
	}
	public String getTelphone(){
		return telphone;
	}
}
