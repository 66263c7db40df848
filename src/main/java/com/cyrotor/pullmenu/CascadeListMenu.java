/*
 * Shows a drop-down of up to three side-by-side lists that drill into a JsonNode tree, and reports
 * the chosen node through listener. Each list shows the "Item" children of the node picked in the
 * list before it. Committed picks are stored on levelStore as "_cacheLevel", "_cacheLevel_2" and
 * "_cacheLevel_3". Picks at the upper levels wait in "_tempLevel" and "_tempLevel_2" until the
 * user clicks a node with no children, or a node in the last list; only then are all levels
 * written and the menu hidden. depth, levelStore and contentView2 are read only in createView,
 * which the base class calls on the first show, so they must be set before it.
 */
package com.cyrotor.pullmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;
import com.ui.widget.ListAdapter;
import com.util.DataUtils;

import java.util.List;

// 三级列表框
public final class CascadeListMenu extends PullMenuBase {
	public OnLevelSelectedListener2 listener;
	public JsonNode levelStore;
	/**
	 * Number of lists, read when the view is built and again on every click; values other than 2
	 * and 3 show only the first list.
	 */
	public int depth = 1;
	/**
	 * Optional view appended to contentLayout when the view is built, with its own layout params
	 * if it has any.
	 */
	public View contentView2;

	private LinearLayout contentLayout;
	private ListView firstList;
	ListView secondList;
	ListView thirdList;

	ListAdapter firstAdapter;
	ListAdapter secondAdapter;
	ListAdapter thirdAdapter;

	/**
	 * Each renderer holds the selected node for its list, which the click handlers compare against
	 * and the rows highlight.
	 */
	LevelItemRenderer firstRenderer;
	LevelItemRenderer secondRenderer;
	LevelItemRenderer thirdRenderer;

	public CascadeListMenu(Context context, FrameLayout layout) {
		super(context, layout);
		this.direction = Direction.Down;
	}

	@Override
	protected final int computeHeight() {
		return this.container.getHeight();
	}

	@Override
	protected final View createView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pullmenu_down_list, null);

		contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
		firstList = (ListView) view.findViewById(R.id.listview);
		secondList = (ListView) view.findViewById(R.id.listview2);
		thirdList = (ListView) view.findViewById(R.id.listview3);

		firstList.setDividerHeight(0);
		secondList.setDividerHeight(0);
		thirdList.setDividerHeight(0);

		// A tap on the content area itself, rather than on a list row, closes the menu at once
		// through clear(), with no slide-out.
		contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				clear();
			}
		});
		if (contentView2 != null) {
			if (contentView2.getLayoutParams() == null) {
				contentLayout.addView(contentView2);
			} else {
				contentLayout.addView(contentView2,
						contentView2.getLayoutParams());
			}
		}

		// The first list starts with the committed level-1 node highlighted; only this renderer
		// draws dividers, so only it is given its adapter.
		final List<JsonNode> list1 = levelStore.getChildList("Item");
		JsonNode cacheLevel = levelStore.getChild("_cacheLevel");
		firstRenderer = new LevelItemRenderer(cacheLevel);
		firstAdapter = new ListAdapter(context, list1, firstRenderer);
		firstRenderer.adapter = firstAdapter;
		firstRenderer.showDivider = true;
		firstList.setAdapter(firstAdapter);
		firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JsonNode node = (JsonNode) firstAdapter.getItemAt(position);

				// With one level, a click commits right away.
				if (depth == 1) {
					levelStore.putChild(
							"_cacheLevel",
							(JsonNode) firstAdapter.getItemAt(position));
					hide();

					if (listener != null) {
						listener.onLevelSelected(node);
					}
				} else {
					// Pending level-1 pick, which the deeper lists commit later.
					levelStore.putChild("_tempLevel", node);

					// Clicking the node that is already highlighted only closes the menu; nothing
					// is committed and the listener is not called.
					if (node == firstRenderer.selectedLevel) {
						hide();
					} else {
						firstRenderer.selectedLevel = node;

						firstAdapter.notifyDataSetChanged();

						if (depth == 3) {
							// Clears the third-level rows that belonged to the previous level-1
							// pick.
							thirdList.setVisibility(View.INVISIBLE);
						}

						List<JsonNode> list;
						if (node == null) {
							list = null;
						} else {
							list = node.getChildList("Item");
						}

						// A node without children is treated as a leaf: it becomes level 1, and
						// levels 2 and 3 are reset to null.
						if (DataUtils.isEmpty(list)) {
							secondList.setVisibility(View.INVISIBLE);

							levelStore.putChild("_cacheLevel", node);
							levelStore.putChild(
									"_cacheLevel_2",
									(JsonNode) null);
							levelStore.putChild(
									"_cacheLevel_3",
									(JsonNode) null);
							hide();

							if (listener != null) {
								listener.onLevelSelected(node);
							}
						} else {
							// Otherwise the second list is refilled with the node's children, and
							// nothing is committed yet.
							secondAdapter.setItems(list);
							if (!secondList.isShown()) {
								secondList.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		});

		int selection = DataUtils.indexOf(list1, cacheLevel);
		firstList.setSelection(selection);

		// When nothing is committed yet, the first item stands in as the level-1 node and is
		// highlighted as if the user had chosen it.
		if (depth == 2) {
			if (cacheLevel == null) {
				cacheLevel = list1.get(0);
				firstRenderer.selectedLevel = cacheLevel;
			}
			// Seeds the pending level-1 pick, so a second-list click can commit it even if the
			// first list is never touched.
			levelStore.putChild("_tempLevel", cacheLevel);
			final List<JsonNode> list2 = cacheLevel == null ? null : cacheLevel
					.getChildList("Item");
			JsonNode node2 = levelStore.getChild("_cacheLevel_2");
			selection = DataUtils.indexOf(list2, node2);
			secondRenderer = new LevelItemRenderer(node2);
			secondAdapter = new ListAdapter(context, list2, secondRenderer);
			secondList.setAdapter(secondAdapter);
			secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public final void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					JsonNode node = (JsonNode) secondAdapter
							.getItemAt(position);

					// With two levels, the pending level-1 node and this node are committed
					// together.
					if (depth == 2) {
						levelStore
								.putChild("_cacheLevel", levelStore
										.getChild("_tempLevel"));
						levelStore.putChild("_cacheLevel_2",
								(JsonNode) secondAdapter.getItemAt(position));
						hide();

						if (listener != null) {
							listener.onLevelSelected(node);
						}
					} else {
						// Deeper than two levels, this branch follows the first list's rules: the
						// same node closes the menu, a leaf commits levels 1 and 2 and clears
						// level 3, and any other node refills the third list.
						levelStore.putChild("_tempLevel_2", node);

						if (node == secondRenderer.selectedLevel) {
							hide();
						} else {
							secondRenderer.selectedLevel = node;

							secondAdapter.notifyDataSetChanged();

							List<JsonNode> list;
							if (node == null) {
								list = null;
							} else {
								list = node.getChildList("Item");
							}
							if (DataUtils.isEmpty(list)) {
								thirdList.setVisibility(View.INVISIBLE);

								levelStore
										.putChild("_cacheLevel", levelStore
												.getChild("_tempLevel"));
								levelStore.putChild("_cacheLevel_2", node);
								levelStore.putChild("_cacheLevel_3",
										(JsonNode) null);
								hide();

								if (listener != null) {
									listener.onLevelSelected(node);
								}
							} else {
								thirdAdapter.setItems(list);

								if (!thirdList.isShown()) {
									thirdList.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			});

			// INVISIBLE keeps the empty second list's space in the layout, while GONE removes the
			// unused third list entirely.
			if (DataUtils.isEmpty(list2)) {
				secondList.setVisibility(View.INVISIBLE);
			} else {
				secondList.setSelection(selection);
				secondList.setVisibility(View.VISIBLE);
			}
			thirdList.setVisibility(View.GONE);
		} else if (depth == 3) {
			if (cacheLevel == null) {
				cacheLevel = list1.get(0);
				firstRenderer.selectedLevel = cacheLevel;
			}
			levelStore.putChild("_tempLevel", cacheLevel);
			final List<JsonNode> list2 = cacheLevel == null ? null : cacheLevel
					.getChildList("Item");
			JsonNode node2 = levelStore.getChild("_cacheLevel_2");
			selection = DataUtils.indexOf(list2, node2);
			secondRenderer = new LevelItemRenderer(node2);
			secondAdapter = new ListAdapter(context, list2, secondRenderer);
			secondList.setAdapter(secondAdapter);
			// Same click handling as the depth-2 second list.
			secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public final void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					JsonNode node = (JsonNode) secondAdapter
							.getItemAt(position);

					if (depth == 2) {
						levelStore
								.putChild("_cacheLevel", levelStore
										.getChild("_tempLevel"));
						levelStore.putChild("_cacheLevel_2",
								(JsonNode) secondAdapter.getItemAt(position));
						hide();

						if (listener != null) {
							listener.onLevelSelected(node);
						}
					} else {
						levelStore.putChild("_tempLevel_2", node);

						if (node == secondRenderer.selectedLevel) {
							hide();
						} else {
							secondRenderer.selectedLevel = node;

							secondAdapter.notifyDataSetChanged();

							List<JsonNode> list;
							if (node == null) {
								list = null;
							} else {
								list = node.getChildList("Item");
							}
							if (DataUtils.isEmpty(list)) {
								thirdList.setVisibility(View.INVISIBLE);

								levelStore
										.putChild("_cacheLevel", levelStore
												.getChild("_tempLevel"));
								levelStore.putChild("_cacheLevel_2", node);
								levelStore.putChild("_cacheLevel_3",
										(JsonNode) null);
								hide();

								if (listener != null) {
									listener.onLevelSelected(node);
								}
							} else {
								thirdAdapter.setItems(list);

								if (!thirdList.isShown()) {
									thirdList.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			});

			final List<JsonNode> list3 = node2 == null ? null : node2
					.getChildList("Item");
			JsonNode node3 = levelStore.getChild("_cacheLevel_3");
			// Seeding "_tempLevel_2" with the committed level-2 node lets a third-list click
			// commit it without the second list being touched.
			levelStore.putChild("_tempLevel_2", node2);
			int selection3 = DataUtils.indexOf(list3, node3);
			thirdRenderer = new LevelItemRenderer(node3);
			thirdAdapter = new ListAdapter(context, list3, thirdRenderer);
			thirdList.setAdapter(thirdAdapter);
			thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public final void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					JsonNode node = (JsonNode) thirdAdapter
							.getItemAt(position);
					// A new pick commits all three levels, taking the two pending upper picks plus
					// this node, then closes the menu and notifies the listener.
					if (node == thirdRenderer.selectedLevel) {
						hide();
					} else {
						thirdRenderer.selectedLevel = node;

						thirdAdapter.notifyDataSetChanged();

						levelStore.putChild("_cacheLevel", levelStore
								.getChild("_tempLevel"));
						levelStore.putChild("_cacheLevel_2",
								levelStore.getChild("_tempLevel_2"));
						levelStore.putChild("_cacheLevel_3", node);
						hide();

						if (listener != null) {
							listener.onLevelSelected(node);
						}
					}
				}
			});

			if (DataUtils.isEmpty(list2)) {
				secondList.setVisibility(View.INVISIBLE);
			} else {
				secondList.setSelection(selection);
				secondList.setVisibility(View.VISIBLE);
			}
			if (DataUtils.isEmpty(list3)) {
				thirdList.setVisibility(View.INVISIBLE);
			} else {
				thirdList.setSelection(selection3);
				thirdList.setVisibility(View.VISIBLE);
			}
		} else {
			// Any other depth uses only the first list.
			secondList.setVisibility(View.GONE);
			thirdList.setVisibility(View.GONE);
		}

		return view;
	}
}
