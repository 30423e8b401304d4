/*
 * Row holder with id, name, msrp, sellPrice, title, biansuxiang and pailiang strings and two
 * flags, isTitle and addDuibi. The class does not tie isTitle to which strings are filled, so a
 * row can carry a title and product fields at the same time.
 */
package com.meldebex.reserve.VO;

public class prd_list_VO {
	String id,name,msrp,sellPrice,title;
	/**
	 * getIsTitle and getAddDuibi both return false until their setters are called.
	 */
	boolean isTitle,addDuibi;
	/**
	 * These two strings were added after the others but behave the same way: they start null and
	 * are plain pass-throughs.
	 */
	String biansuxiang, pailiang;

	public void setPailiang(String pailiang) {
		this.pailiang = pailiang;
	}

	public void setBiansuxiang(String biansuxiang) {
		this.biansuxiang = biansuxiang;
	}

	public String getPailiang() {
		return pailiang;
	}

	public String getBiansuxiang() {
		return biansuxiang;
	}

	public void setAddDuibi(boolean addDuibi) {
		this.addDuibi = addDuibi;
	}

	public boolean getAddDuibi() {
		return addDuibi;
	}

	public void setIsTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public boolean getIsTitle() {
		return isTitle;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMsrp(String msrp) {
		this.msrp = msrp;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getId() {
		return id;
	}

	public String getMsrp() {
		return msrp;
	}

	public String getName() {
		return name;
	}

	public String getSellPrice() {
		return sellPrice;
	}
}
