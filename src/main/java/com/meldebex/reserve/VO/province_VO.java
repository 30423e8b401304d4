/*
 * Holds one province's id and name as strings, with plain setters and getters.
 */
package com.meldebex.reserve.VO;

public class province_VO {
	private String id,name;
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
}
