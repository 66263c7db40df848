/*
 * Plain holder for a function button's icon resource, its label and the type that tells clicks
 * apart.
 */
package com.cyrotor.base;

/**
 * 首页功能按钮：图标、文字和点击时区分功能的类型
 */
public final class FunctionItem {
	public int iconRes;
	public String label;
	public int type;

	public FunctionItem(int iconRes, String label, int type) {
		this.iconRes = iconRes;
		this.label = label;
		this.type = type;
	}
}
