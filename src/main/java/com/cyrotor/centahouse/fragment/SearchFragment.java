/*
 * Provides a search screen with recent-search history read from the _SearchHistory table, showing
 * the newest 10 entries. The history list ends with a null item used as the clear-history row,
 * which SearchItemClickListener handles together with the other history taps. Submitting from the
 * keyboard or tapping a history row calls doSearch. doSearch records a non-empty keyword and then
 * either returns it to the caller or opens the listing screen, and closes.
 */
package com.cyrotor.centahouse.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.HomeListAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.centahouse.SearchAct;
import com.cyrotor.data.DatabaseHolder;
import com.ui.widget.JsonNode;
import com.ui.widget.ListAdapter;
import com.ui.widget.ViewFactory;
import com.ui.widget.VisibilityTextWatcher;
import com.util.AppColors;
import com.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class SearchFragment extends BaseFragment implements ViewFactory,
		TextView.OnEditorActionListener {

	/**
	 * Package-visible so SearchItemClickListener can clear the table directly. It is created in
	 * onActivityCreated, so the history methods need that to have run first.
	 */
	DatabaseHolder database;

	private View rootView;
	private ListView listView;
	private View cancelButton;
	private View clearButton;
	private EditText searchEdit;
	private View emptyView;
	private HttpTask queryTask;
	private ListAdapter historyAdapter;
	private View.OnClickListener itemClickListener = new SearchItemClickListener(
			this);
	private SearchAct searchAct;

	public SearchFragment(SearchAct act) {
		searchAct = act;
	}

	/**
	 * Loads at most 10 entries, ordered by the _time column in descending order. _time holds
	 * System.currentTimeMillis() as a string.
	 */
	final void loadHistory() {
		List<JsonNode> list = new ArrayList<JsonNode>();
		Cursor cursor = database.db.rawQuery(
				"select _name, _time from _SearchHistory order by _time desc limit 10 offset 0",
				null);
		if (cursor.moveToFirst()) {
			do {
				JsonNode node = new JsonNode();
				node.putValue("Name", cursor.getString(0));
				node.putValue("Time", cursor.getString(1));
				list.add(node);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// With no history, the list is hidden and the empty view is shown; no clear row is added.
		if (list.size() == 0) {
			listView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			// trailing null row acts as the clear-history entry
			list.add(null);
			historyAdapter.setItems(list);
		}
	}

	@Override
	public final View bindView(int position, View view, Object item) {
		JsonNode node = (JsonNode) item;
		view.setTag(node);
		// The null clear-history row hides the name and shows the description text instead.
		if (node == null) {
			view.findViewById(R.id.inner_text).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.inner_desc).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.inner_desc).setVisibility(View.INVISIBLE);
			((TextView) view.findViewById(R.id.inner_text)).setText(node
					.getValue("Name"));
			view.findViewById(R.id.inner_text).setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		View view = getLayoutInflater().inflate(R.layout.search_item, null);
		view.setOnClickListener(itemClickListener);
		return view;
	}

	/**
	 * An empty keyword is not stored, but the search still proceeds and passes the empty string
	 * on.
	 */
	public final void doSearch(String keyword) {
		if (keyword.length() != 0) {
			String name = keyword == null ? "" : keyword;
			database.db.execSQL(
					"insert or replace into _SearchHistory(_name, _time) values(?,?)",
					new String[] { name, "" + System.currentTimeMillis() });
		}
		Intent intent = new Intent();
		intent.putExtra("Search", keyword);
		// When the search screen was opened for a result, the keyword goes back with RESULT_OK
		// (-1). Otherwise the listing screen is opened with Type 1.
		if (searchAct.forResult) {
			getMyBaseAct().setResult(-1, intent);
		} else {
			intent.putExtra("Type", 1);
			HomeListAct.startWithIntent(getMyBaseAct(), "looking", intent);
		}
		exit();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (rootView == null) {
			rootView = getLayoutInflater().inflate(R.layout.search, null);
			searchEdit = (EditText) rootView.findViewById(R.id.et_search);
			listView = (ListView) rootView.findViewById(R.id.list);
			cancelButton = rootView.findViewById(R.id.btn_cancel);
			emptyView = rootView.findViewById(R.id.list_null);
			clearButton = rootView.findViewById(R.id.btn_clear);
			searchEdit
					.addTextChangedListener(new VisibilityTextWatcher(clearButton));
			searchEdit.setOnEditorActionListener(this);
			cancelButton.setOnClickListener(this);
			clearButton.setOnClickListener(this);
			searchEdit.setText(searchAct.searchStr);
			layoutRoot.addView(rootView, DisplayUtils.createMatchParentParams());
		}
		// A new adapter and database holder are created on every call, and the history is reloaded
		// each time.
		historyAdapter = new ListAdapter(context, null, this);
		listView.setAdapter(historyAdapter);
		listView.setDivider(new ColorDrawable(AppColors.colorOffWhite));
		listView.setDividerHeight(DisplayUtils
				.getDimensionPixels(R.dimen.line));
		database = new DatabaseHolder(App.getDatabaseHelper());
		loadHistory();
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			exit();
			break;
		case R.id.btn_clear:
			searchEdit.setText("");
			break;
		}
	}

	@Override
	public final void onDestroy() {
		removeTask(queryTask);
		super.onDestroy();
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		// Only the search key runs a search. Returning true consumes every editor action,
		// including ones that are ignored.
		case EditorInfo.IME_ACTION_SEARCH:
			doSearch(searchEdit.getText().toString().trim());
			break;
		}
		return true;
	}

}
