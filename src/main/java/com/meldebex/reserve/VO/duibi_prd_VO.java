/*
 * Mutable record of seven strings, two ints and the fenlan flag. It is written and read through
 * paired accessors, which store and return values unchanged and apply no checks, so callers must
 * validate anything they put in.
 */
package com.meldebex.reserve.VO;

public class duibi_prd_VO {
	/**
	 * sellprice and msrp are kept as Strings, so a caller has to parse them before doing any
	 * arithmetic.
	 */
	String id,name,biansuxiang,pailiang,sellprice,msrp,title;
	/**
	 * Both ints default to 0 when unset, so an unset count looks the same as a real 0.
	 */
	int sale_on,no_sale_all;
	boolean fenlan;
	public void setBiansuxiang(String biansuxiang){
		this.biansuxiang=biansuxiang;
	}
	public void setFenlan(boolean fenlan){
		this.fenlan=fenlan;
	}
	public void setId(String id){
		this.id=id;
	}
	public void setMsrp(String msrp){
		this.msrp=msrp;
	}
	public void setName(String name){
		this.name=name;
	}
	public void setNo_sale_all(int no_sale_all){
		this.no_sale_all=no_sale_all;
	}
	public void setPailiang(String pailiang){
		this.pailiang=pailiang;
	}
	public void setSale_on(int sale_on){
		this.sale_on=sale_on;
	}
	public void setSellprice(String sellprice){
		this.sellprice=sellprice;
	}
	public void setTitle(String title){
		this.title=title;
	}
	public String getBiansuxiang(){
		return biansuxiang;
	}
	public String getId(){
		return id;
	}
	public String getMsrp(){
		return msrp;
	}
	public String getName(){
		return name;
	}
	public int getNo_sale_all(){
		return no_sale_all;
	}
	public String getPailiang(){
		return pailiang;
	}
	public int getSale_on(){
		return sale_on;
	}
	public String getSellprice(){
		return sellprice;
	}
	public String getTitle(){
		return title;
	}
	public boolean getFenlan(){
		return fenlan;
	}
}
