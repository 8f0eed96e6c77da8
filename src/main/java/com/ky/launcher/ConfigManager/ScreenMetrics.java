/*
 * Holds screen width, height, status bar height and bottom height as the creator passes them. The
 * constructor sets them once, and the getters only read them back.
 */
package com.ky.launcher.ConfigManager;

public class ScreenMetrics{
	
	private int width;
	private int height;
	private int statusBarHeight;
	private int bottomHeight;
	
	public ScreenMetrics(int width,int height,int statusBarHeight,int bottomHeight){
		this.width = width;
		this.height = height;
		this.statusBarHeight = statusBarHeight;
		this.bottomHeight = bottomHeight;
	}
	
	public int getBottomHeight(){
		return bottomHeight;
	}
	
	public int getStatusBarHeight(){
		return this.statusBarHeight;
	}
	public int getWidth(){
		return this.width;
	}
	public int getHeight(){
		return this.height;
	}
	
}
