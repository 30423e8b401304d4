/*
 * Holds a title, url and time, all kept as strings with no parsing or checks.
 */
package com.meldebex.reserve.VO;

public class seller_news_VO {
	private String title,url,time;
	public void setTitle(String title){
		this.title=title;
	}
	public String getTitle(){
		return title;
	}
	public void setUrl(String url){
		this.url=url;
	}
	public String getUrl(){
		return url;
	}
	public void setTime(String time){
		this.time=time;
	}
	public String getTime(){
		return time;
	}
}
