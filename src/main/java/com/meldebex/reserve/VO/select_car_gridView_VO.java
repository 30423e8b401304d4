/*
 * Holds an int id and type, a name and a select flag; the numbers start at 0 and the flag starts
 * false until set.
 */
package com.meldebex.reserve.VO;

public class select_car_gridView_VO {
	private int id,type;
	private String name;
	private boolean select;
	public void setId(int id){
		this.id=id;
	}
	public int getId(){
		return id;
	}
	public void setType(int type){
		this.type=type;
	}
	public int getType(){
		return type;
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
