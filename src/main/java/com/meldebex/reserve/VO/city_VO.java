/*
 * Holds one city as four strings, its id and name plus the id and name of its province, with plain
 * setters and getters that do no checks.
 */
package com.meldebex.reserve.VO;

public class city_VO {
	private String id,name,provinceID,provinceName;
	public void setId(String id){
		this.id=id;
	}
	public String getId(){
		return id;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return name;
	}
	public void setProvinceID(String provinceID){
		this.provinceID=provinceID;
	}
	public String getProvinceID(){
		return provinceID;
	}
	public void setProvinceName(String provinceName){
		this.provinceName=provinceName;
	}
	public String getProvinceName(){
		return provinceName;
	}
}
