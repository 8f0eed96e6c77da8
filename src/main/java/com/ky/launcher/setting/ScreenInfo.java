/*
 * One desktop category page: class id, order position, background color and label, with only the
 * position changeable.
 */
package com.ky.launcher.setting;

/** 桌面的一个分类页 */
public class ScreenInfo {

	private int id;
	private int position;
	private int bgColor;
	private String text;

	public ScreenInfo(int id, int position, int bgColor, String text) {
		this.id = id;
		this.position = position;
		this.bgColor = bgColor;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getText() {
		return text;
	}

	public int getBgColor() {
		return bgColor;
	}

	@Override
	public String toString() {
		// Leaves out bgColor.
		return "ScreenInfo [id=" + id + ", position=" + position + ", text=" + text + "]";
	}
}
