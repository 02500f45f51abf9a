package com.ixletia.enlacesmil.kiosko;

import android.graphics.Color;

/**
 * One row of a check list: the text shown, whether its box is ticked and the colour of the text.
 */
public class CheckItemDetails {

	private String name = "";
	private boolean selected = false;
	private int color = Color.BLACK;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
