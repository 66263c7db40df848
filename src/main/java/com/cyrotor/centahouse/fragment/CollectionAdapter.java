/*
 * Swipe-row adapter for the collection list; it passes context and view factory to
 * SwipeListAdapter and keeps the owning MyCollectionFragment.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Context;

import com.ui.widget.ViewFactory;
import com.cyrotor.base.SwipeListAdapter;

final class CollectionAdapter extends SwipeListAdapter {
	final MyCollectionFragment fragment;

	CollectionAdapter(MyCollectionFragment myCollectionFragment, Context context, ViewFactory viewFactory) {
		super(context, viewFactory);
		fragment = myCollectionFragment;
	}
}
