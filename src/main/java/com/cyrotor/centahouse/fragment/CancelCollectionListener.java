/*
 * Runs after the user confirms removing a collected room type and hands the row holder and item to
 * MyCollectionFragment.cancelCollection, which starts the request.
 */
package com.cyrotor.centahouse.fragment;

import android.content.DialogInterface;

import com.ui.widget.JsonNode;
import com.util.DialogClickListener;

final class CancelCollectionListener implements DialogClickListener {
	final CollectionClickListener listener;
	private final CollectionViewHolder holder;
	private final JsonNode node;

	CancelCollectionListener(CollectionClickListener collectionClickListener, CollectionViewHolder collectionViewHolder, JsonNode jsonNode) {
		listener = collectionClickListener;
		holder = collectionViewHolder;
		node = jsonNode;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MyCollectionFragment fragment = listener.fragment;
		// The holder and node were captured when the dialog opened, so this is the item tapped
		// then.
		MyCollectionFragment.cancelCollection(fragment, holder, node);
	}
}
