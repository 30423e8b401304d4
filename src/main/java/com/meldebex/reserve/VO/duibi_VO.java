/*
 * Holds an id and a name as strings, plus a select flag that starts false until set; getSelect
 * reads the flag.
 */
package com.meldebex.reserve.VO;

public class duibi_VO {
	private String id,name;
	private boolean select;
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
	public void setSelect(boolean select){
		this.select=select;
	}
	public boolean getSelect(){
		return select;
	}
}
