/*
 * Holds title, message and type strings plus the biaoti flag, which starts false; its getter is
 * spelled getBiaoTi while its setter is setBiaoti.
 */
package com.meldebex.reserve.VO;

public class prd_cp_VO {
	private String title,message,type;
	private boolean biaoti;
	public void setTitle(String title){
		this.title=title;
	}
	public String getTitle(){
		return title;
	}
	public void setMessage(String message){
		this.message=message;
	}
	public String getMessage(){
		return message;
	}
	public void setType(String type){
		this.type=type;
	}
	public String getType(){
		return type;
	}
	public void setBiaoti(boolean biaoti){
		this.biaoti=biaoti;
	}
	public boolean getBiaoTi(){
		return biaoti;
	}
}
