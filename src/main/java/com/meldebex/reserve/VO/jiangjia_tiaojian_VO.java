/*
 * Holds six id strings (pid, city, prov, cid, sid, sort) and a matching *_name string for each,
 * all through plain setters and getters. An id and its name are separate fields that the code does
 * not link, so setting one leaves the other as it was. A caller that changes an id must also set
 * its name to keep the pair consistent.
 */
package com.meldebex.reserve.VO;

public class jiangjia_tiaojian_VO {
	/**
	 * All twelve fields start null, and nothing here derives a name from its id.
	 */
	String pid,city,prov,cid,sid,sort;
    /**
     * Each name field pairs with the id field of the same stem above, and the two are stored
     * independently.
     */
    String prov_name,city_name,cid_name,pid_name,sid_name,sort_name;
	public void setSid_name(String sid_name){
    	this.sid_name=sid_name;
    }
    public void setCid_name(String cid_name){
    	this.cid_name=cid_name;
    }
    public void setPid_name(String pid_name){
    	this.pid_name=pid_name;
    }
    public void setProv_name(String prov_name){
    	this.prov_name=prov_name;
    }
    public void setCity_name(String city_name){
    	this.city_name=city_name;
    }
    public void setSort_name(String sort_name){
    	this.sort_name=sort_name;
    }
    public String getCid_name(){
    	return cid_name;
    }
    public String getCity_name(){
    	return city_name;
    }
    public String getPid_name(){
    	return pid_name;
    }
    public String getProv_name(){
    	return prov_name;
    }
    public String getSid_name(){
    	return sid_name;
    }
    public String getSort_name(){
    	return sort_name;
    }
	public void setSid(String sid){
		this.sid=sid;
	}
	public void setCid(String cid){
		this.cid=cid;
	}
	public void setPid(String pid){
		this.pid=pid;
	}
	public void setProv(String prov){
		this.prov=prov;
	}
	public void setCity(String city){
		this.city=city;
	}
	public void setSort(String sort){
		this.sort=sort;
	}
	public String getCid(){
		return cid;
	}
	public String getCity(){
		return city;
	}
	public String getPid(){
		return pid;
	}
	public String getProv(){
		return prov;
	}
	public String getSid(){
		return sid;
	}
	public String getSort(){
		return sort;
	}
}
