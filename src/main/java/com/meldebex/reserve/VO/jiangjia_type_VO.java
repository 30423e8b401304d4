/*
 * Pairs a name string with an int upDown. Both are stored and returned as given, and upDown
 * defaults to 0.
 */
package com.meldebex.reserve.VO;

public class jiangjia_type_VO {
	String name;
	int upDown;
	public void setName(String name){
		this.name=name;
	}
	public void setUpDown(int upDown){
		this.upDown=upDown;
	}
	public String getName(){
		return name;
	}
	public int getUpDown(){
		return upDown;
	}
}
