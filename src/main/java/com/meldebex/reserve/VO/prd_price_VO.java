/*
 * Groups a price string, a title, an int cu and references to a seller_VO and a
 * series_jiangjia_VO, all exposed through plain accessors.
 */
package com.meldebex.reserve.VO;

public class prd_price_VO {
	String price,title;
	int cu;
	/**
	 * The nested objects are stored by reference, so a change made through the object returned by
	 * getSeller_VO or getJiangjia_VO shows up in every holder that shares it.
	 */
	seller_VO seller_VO;
	series_jiangjia_VO jiangjia_VO;
	public void setPrice(String price){
		this.price=price;
	}
	public String getPrice(){
		return price;
	}
	public void setTitle(String title){
		this.title=title;
	}
	public void setCu(int cu){
		this.cu=cu;
	}
	public String getTitle(){
		return title;
	}
	public int getCu(){
		return cu;
	}
	public void setSeller_VO(seller_VO seller_VO){
		this.seller_VO=seller_VO;
	}
	public seller_VO getSeller_VO(){
		return seller_VO;
	}
	public void setJiangjia_VO(series_jiangjia_VO jiangjia_VO){
		this.jiangjia_VO=jiangjia_VO;
	}
	public series_jiangjia_VO getJiangjia_VO(){
		return jiangjia_VO;
	}
}
