/*
 * Swipe-row adapter for the followed-estate list; it passes context and view factory to
 * SwipeListAdapter and keeps the owning MyAttentionFragment.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.ui.widget.ViewFactory;
import com.cyrotor.base.SwipeListAdapter;

final class AttentionAdapter extends SwipeListAdapter {
	final MyAttentionFragment fragment;

	AttentionAdapter(MyAttentionFragment myAttentionFragment, Context context, ViewFactory factory) {
		super(context, factory);
		fragment = myAttentionFragment;
	}
}
