package com.ui.widget;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 控件创建工厂
 */
public interface ViewFactory {

	/**
	 * 绑定View
	 */
	public View bindView(int position, View v, Object item);

	/**
	 * 创建控件
	 */
	public View createView(LayoutInflater inflater);

}
