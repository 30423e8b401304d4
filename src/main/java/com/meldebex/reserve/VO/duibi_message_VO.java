/*
 * Mutable holder of p1, p2, a title, an int same and a boolean fenlan, each with a setter and
 * getter that do no checking.
 */
package com.meldebex.reserve.VO;

public class duibi_message_VO {
	/**
	 * Fields are package-private and start as null, 0 or false until set.
	 */
	String p1,p2;
	boolean fenlan;
	int same;
	String title;
	public void setFenlan(boolean fenlan){
		this.fenlan=fenlan;
	}
	public void setP1(String p1){
		this.p1=p1;
	}
	public void setP2(String p2){
		this.p2=p2;
	}
	public void setSame(int same){
		this.same=same;
	}
	public void setTitle(String title){
		this.title=title;
	}
	public String getP1(){
		return p1;
	}
	public String getP2(){
		return p2;
	}
	public int getSame(){
		return same;
	}
	public String getTitle(){
		return title;
	}
	public boolean getFenlan(){
		return fenlan;
	}
}
