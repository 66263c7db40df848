/*
 * BaseAdapter over a plain list whose row views come from a ViewFactory. createView builds a row
 * when no recycled view is passed in, and bindView fills the row for each position. A null list is
 * replaced by an empty one, so items is never null after construction or setItems.
 */
package com.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {

	public Context context;

	public LayoutInflater inflater;

	/**
	 * Stored as the caller's list without copying, so outside changes show after
	 * notifyDataSetChanged.
	 */
	public List items;

	public ViewFactory factory;

	public ListAdapter(Context context, List items, ViewFactory factory) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if (items == null) {
			this.items = new ArrayList();
		} else {
			this.items = items;
		}
		this.factory = factory;
	}

	public final Object getItemAt(int index) {
		// An index outside the list throws, as List.get does.
		return this.items.get(index);
	}

	/**
	 * 行点击（默认无操作，子类可覆盖）
	 */
	public void onItemClick(int position) {
	}

	@SuppressWarnings("unchecked")
	public final void setItems(List items) {
		this.items = items;
		if (this.items == null) {
			this.items = new ArrayList();
		}
		// Notifies attached views so they redraw with the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the list element; use getItemAt for the element.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			this.items.get(position);
			convertView = this.factory.createView(this.inflater);
		}
		// A recycled convertView skips creation and is only bound again; the list shows whatever
		// view the factory returns.
		return this.factory.bindView(position, convertView, this.items.get(position));
	}

}
