/*
 * Holds one brand entry as a mutable bean: each field has a plain setter and getter with no
 * checks, so callers fill it field by field.
 */
package com.meldebex.reserve.VO;

import android.graphics.Bitmap;

public class for_brand_VO {
	String id,name,alaf,imgUrl;
	/**
	 * Both flags stay false until their setters run.
	 */
	boolean firstAlaf,titleWord;
	/**
	 * Stored apart from imgUrl; setting either never changes the other.
	 */
	Bitmap img;
	 public void setTitleWord(boolean titleWord){
		 this.titleWord=titleWord;
	 }
	 public boolean getTitleWord(){
		 return titleWord;
	 }
	 public void setId(String id){
		 this.id=id;
	 }
	 public void setName(String name){
		 this.name=name;
	 }
	 public void setAlaf(String alaf){
		 this.alaf=alaf;
	 }
	 public void setImg(Bitmap img){
		 this.img=img;
	 }
	 public void setImgUrl(String imgUrl){
		 this.imgUrl=imgUrl;
	 }
	 public void setFirstAlaf(boolean firstAlaf){
		 this.firstAlaf=firstAlaf;
	 }
	 public String getId(){
		 return id;
	 }
	 public String getName(){
		 return name;
	 }
	 public String getAlaf(){
		 return alaf;
	 }
	 public String getImgUrl(){
		 return imgUrl;
	 }
	 public Bitmap getImg(){
		 return img;
	 }
	 public boolean getFirstAlaf(){
		 return firstAlaf;
	 }
}
