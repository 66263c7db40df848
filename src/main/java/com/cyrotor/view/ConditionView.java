/*
 * Builds a row of condition tabs from a list of JSON condition nodes and turns the selections
 * stored on those nodes into a SearchRequest. setSearchList adds a tab plus a divider for each
 * ShowTop condition, then a final "更多" tab. bindConditionItem opens a cascading pull-down menu for
 * one tab in whatever container setPullMenuView last set. refreshTitles and getBaseQueryWhere read
 * the selections kept on each node under _Level, _Level_2 and _Level_3, or under _Multiple for
 * multi-select.
 */
package com.cyrotor.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.centahouse.R;
import com.cyrotor.data.SearchRequest;
import com.cyrotor.pullmenu.CascadeListMenu;
import com.cyrotor.pullmenu.PullMenuBase;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;
import com.util.NumberUtils;
import com.ui.widget.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态查询搜索条件界面。带数据。<br />
 * 要求：View.setTag方法设置搜索条件JsonNode<br />
 */
public class ConditionView extends LinearLayout {
	/**
	 * Index 0 is used for an empty tab label and index 1 for a filled one.
	 */
	private static final int[] backgroundResIds = { //
			R.drawable.bg_condition_normal, //
			R.drawable.bg_condition_normal, //
	};

	/**
	 * The full condition list. Null means none was configured, which getBaseQueryWhere reports
	 * through queryTerms.
	 */
	protected List searchList;
	/**
	 * Conditions without the ShowTop flag, which get no tab of their own.
	 */
	List visibleItems;

	Context context;
	LinearLayout selectedLayout;
	FrameLayout pullMenuView;
	private LayoutInflater inflater;
	/**
	 * Optional; notifyItemChosen skips it when null.
	 */
	ItemChosenListener callback;

	public ConditionView(Context context) {
		super(context);
		init();
	}

	public ConditionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ConditionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 通知回调已选中条件。
	 */
	static void notifyItemChosen(ConditionView view, JsonNode item) {
		if (view.callback != null) {
			view.callback.onItemChosen(item);
		}
	}

	static void updateItemView(TextView tv, String val) {
		tv.setText(val);
		// The background is chosen from the text the view actually holds, index 0 when it is
		// empty.
		if (tv.getText().length() == 0) {
			tv.setBackgroundResource(backgroundResIds[0]);
		} else {
			tv.setBackgroundResource(backgroundResIds[1]);
		}
	}

	/**
	 * Shared by all three constructors: caches the context and inflater and centers the tabs
	 * vertically.
	 */
	private void init() {
		context = getContext();
		inflater = LayoutInflater.from(context);

		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * 给条件框绑定动作
	 */
	public final void bindConditionItem(LinearLayout conditionLayout, JsonNode condition) {
		TextView textView = (TextView) conditionLayout.getChildAt(0);
		// A new menu is built on every call and shown in the pullMenuView container.
		CascadeListMenu pullDownList = new CascadeListMenu(context, pullMenuView);
		// 都由此拷贝，后续修改缓存用cache~
		condition.putChild("_cacheLevel", condition.getChild("_Level"));
		condition.putChild("_cacheLevel_2", condition.getChild("_Level_2"));
		condition.putChild("_cacheLevel_3", condition.getChild("_Level_3"));
		// The whole condition node becomes the menu's level store, after the three cache keys have
		// been filled from the current selections.
		pullDownList.levelStore = condition;

		// 层级限制在1到3之间
		int level = NumberUtils.toIntSafe(condition.getValue("Level"));
		// Level is clamped to 1..3: 0 or a negative value becomes 1, and e.g. 5 becomes 3.
		if (level <= 0) level = 1;
		else if (level > 3) level = 3;
		pullDownList.depth = level;

		// Range conditions also get a custom panel, with two edit boxes and an OK button, as the
		// menu's second content view.
		if ("ItemSection".equals(condition.getValue("Type"))) {
			View menu = inflater.inflate(R.layout.pullmenu_down_list__section, null);
			((TextView) menu.findViewById(R.id.inner_title)).setText("自定义");
			EditText startEdit = (EditText) menu.findViewById(R.id.inner_edit_1);
			EditText endEdit = (EditText) menu.findViewById(R.id.inner_edit_2);

			// 处理范围
			List itemList = condition.getChildList("Item");
			// 当前选中值不在预设项中时，是自定义范围，回填到编辑框
			JsonNode innerCondition = condition.getChild("_Level");
			if (innerCondition != null && !itemList.contains(innerCondition)) {
				String startEnd = innerCondition.getValueOrEmpty("Value");
				// "100-200" fills 100 and 200. "100", or any other piece count, fills only the
				// first piece and clears the end box.
				String[] split = startEnd.split("-");
				if (split.length == 2) {
					startEdit.setText(split[0]);
					endEdit.setText(split[1]);
				} else {
					startEdit.setText(split[0]);
					endEdit.setText("");
				}
			}
			// The OK handler is given both edit boxes, the node, the tab's TextView and the menu.
			menu.findViewById(R.id.btn_ok).setOnClickListener( //
					new RangeInputClickListener(this, startEdit, endEdit, condition, textView, pullDownList));
			menu.setLayoutParams(DisplayUtils.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			pullDownList.contentView2 = menu;
		}

		// Set for every condition type, after any range panel is attached and just before the menu
		// is shown.
		pullDownList.listener = new ConditionRestoreCallback(this, condition, textView);
		pullDownList.show();
	}

	/**
	 * 是否配置了查询条件。
	 */
	public final boolean hasSearchList() {
		// True for an empty list too; only null counts as unconfigured.
		return searchList != null;
	}

	/**
	 * 更新Title。
	 */
	public final void refreshTitles() {
		// Children alternate tab, divider, tab, divider and end with the "更多" tab. Dropping the
		// last child and stepping by two visits only the condition tabs. With two ShowTop
		// conditions there are 5 children, so indexes 0 and 2 are read.
		int childCount = getChildCount() - 1;
		for (int index = 0; index < childCount; index += 2) {
			LinearLayout conditionLayout = (LinearLayout) getChildAt(index);
			TextView textView = (TextView) conditionLayout.getChildAt(0);
			JsonNode condition = (JsonNode) conditionLayout.getTag();
			// The deepest non-null level supplies the label; when there is none, the label is
			// cleared.
			JsonNode levelStore = condition.getChild("_Level_3");
			if (levelStore == null) {
				levelStore = condition.getChild("_Level_2");
				if (levelStore == null) {
					levelStore = condition.getChild("_Level");
					if (levelStore == null) updateItemView(textView, "");
					else updateItemView(textView, levelStore.getValueIgnoringUnlimited("Name"));
				} else {
					updateItemView(textView, levelStore.getValueIgnoringUnlimited("Name"));
				}
			} else {
				updateItemView(textView, levelStore.getValueIgnoringUnlimited("Name"));
			}
		}
	}

	/**
	 * 面板是否展开。
	 */
	public final boolean isPullMenuShown() {
		// False while no container has been set.
		return pullMenuView != null && pullMenuView.isShown();
	}

	/**
	 * 隐藏面板菜单。
	 */
	public final void hidePullMenu() {
		if (isPullMenuShown()) PullMenuBase.resetLayout(pullMenuView);
	}

	/**
	 * 根据当前选中的条件生成查询参数。
	 */
	public SearchRequest getBaseQueryWhere() {
		SearchRequest param = new SearchRequest();
		// 基础查询。
		param.queryTerms = searchList == null;
		// A null or empty list yields a request with no conditions.
		if (DataUtils.isEmpty(searchList)) return param;

		for (int i = 0, search_size = searchList.size(); i < search_size; i++) {
			JsonNode condition = (JsonNode) searchList.get(i);

			String queryType = condition.getValue("Type");
			if ("Item".equals(queryType)) {
				// 从最深的层级开始取值
				JsonNode conditionInner;
				// Adds at most one condition per Item node. The deepest non-null level is tried
				// first, and if its Value is empty the shallower levels are tried in turn. E.g.
				// with _Level_3 absent, _Level_2 empty and _Level holding a Value, the OpField,
				// Value and Rel of _Level are added.
				if ((conditionInner = condition.getChild("_Level_3")) == null) //
					if ((conditionInner = condition.getChild("_Level_2")) == null) //
						if ((conditionInner = condition.getChild("_Level")) != null) { //
							if (!conditionInner.isValueEmpty("Value")) {
								param.addCondition(conditionInner.getValue("OpField"), conditionInner.getValue("Value"), conditionInner.getValue("Rel"));
							}
						} else {
						} //
					else {
						// 不等于null，则要么有值要么没有，有值即存在
						if (!conditionInner.isValueEmpty("Value")) //
							param.addCondition(conditionInner.getValue("OpField"), conditionInner.getValue("Value"), conditionInner.getValue("Rel"));
						else if (!(conditionInner = condition.getChild("_Level")).isValueEmpty("Value")) //
							param.addCondition(conditionInner.getValue("OpField"), conditionInner.getValue("Value"), conditionInner.getValue("Rel"));
					} //
				else if (!conditionInner.isValueEmpty("Value") ) //
					param.addCondition(conditionInner.getValue("OpField"), conditionInner.getValue("Value"), conditionInner.getValue("Rel"));
				else {
					conditionInner = condition.getChild("_Level_2");
					// When _Level_3 is empty this falls back to _Level_2, and to _Level when that
					// is empty too.
					if (!conditionInner.isValueEmpty("Value")) //
						param.addCondition(conditionInner.getValue("OpField"), conditionInner.getValue("Value"), conditionInner.getValue("Rel"));
					else if (!(conditionInner = condition.getChild("_Level")).isValueEmpty("Value")) //
						param.addCondition(conditionInner.getValue("OpField"), conditionInner.getValue("Value"), conditionInner.getValue("Rel"));
				}

			} else if ("ItemSection".equals(queryType)) {
				JsonNode innerCondition = condition.getChild("_Level");
				// Range conditions read only _Level and add it when its Value is filled.
				if (innerCondition != null && !innerCondition.isValueEmpty("Value")) param.addCondition(innerCondition.getValue("OpField"), innerCondition.getValue("Value"), innerCondition.getValue("Rel"));

			} else if ("ItemMultiple".equals(queryType)) {
				// 多选条件
				List cacheMultiple = condition.getChildList("_Multiple");
				// Every entry of _Multiple is added without checking its Value.
				if (!DataUtils.isEmpty(cacheMultiple)) {
					for (int k = 0, cacheSize = cacheMultiple.size(); k < cacheSize; k++) {
						JsonNode valcondition = (JsonNode) cacheMultiple.get(k);
						param.addCondition(valcondition.getValue("OpField"), valcondition.getValue("Value"), valcondition.getValue("Rel"));
					}
				}
			}
		}
		return param;
	}

	public void setCallback(ItemChosenListener callback) {
		this.callback = callback;
	}

	void setConditionViewStyle(LinearLayout newLayout) {
		// 新的跟旧的一样无事发生
		if (selectedLayout == newLayout) return;
		// Only the first child, the tab's TextView, has its selected state changed.
		if (selectedLayout != null) selectedLayout.getChildAt(0).setSelected(false);
		newLayout.getChildAt(0).setSelected(true);
	}

	/**
	 * 设置下拉菜单容器。
	 */
	public void setPullMenuView(FrameLayout pullDownView) {
		this.pullMenuView = pullDownView;
	}

	/**
	 * 根据客户端本地配置搜索条件。
	 */
	public void setSearchList(List searchCond) {
		this.searchList = searchCond;
		// visibleItems is rebuilt on each call, while tabs are appended after the existing
		// children.
		visibleItems = new ArrayList();

		OnClickListener cli = new ConditionItemClickListener(this);
		OnLongClickListener longCli = new ConditionItemLongClickListener(this);

		TextView textView;
		LinearLayout itemText;
		// Tabs share equal weight with zero width; dividers are line wide and dp_16 tall.
		LinearLayout.LayoutParams fillParams = DisplayUtils.createWeightedLayoutParams(0, LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams lineParams = DisplayUtils.createLayoutParams(DisplayUtils.getDimensionPixels(R.dimen.line), DisplayUtils.getDimensionPixels(R.dimen.dp_16));
		View line;
		for (int i = 0, size = searchCond.size(); i < size; i++) {
			JsonNode setting = (JsonNode) searchCond.get(i);
			// Conditions without ShowTop get no tab. They are collected instead, and their current
			// selection is copied into _cacheMultiple or _cacheLevel.
			if (!setting.isFlagSet("ShowTop")) {
				visibleItems.add(setting);
				if ("ItemMultiple".equals(setting.getValue("Type"))) {
					setting.putChildList("_cacheMultiple", DataUtils.copyList(setting.getChildList("_Multiple")));
				} else {
					setting.putChild("_cacheLevel", setting.getChild("_Level"));
				}
				continue;
			}

			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(13);
			textView.setHint(setting.getValue("Name"));
			textView.setSingleLine(true);
			textView.setBackgroundResource(backgroundResIds[0]);
			textView.setTextColor(Color.WHITE);
			textView.setHintTextColor(Color.WHITE);
			textView.setEllipsize(TextUtils.TruncateAt.END);

			itemText = new LinearLayout(context);
			itemText.setGravity(Gravity.CENTER);
			itemText.addView(textView);
			itemText.setOnLongClickListener(longCli);
			itemText.setOnClickListener(cli);
			// The tab's tag is its condition node, which refreshTitles reads back.
			itemText.setTag(searchCond.get(i));
			addView(itemText, fillParams);

			line = inflater.inflate(R.layout._line_vertical, null);
			line.setBackgroundColor(AppColors.colorCoral);
			addView(line, lineParams);
		}
		// 再加一个“更多”的
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(13);
		textView.setHint("更多");
		textView.setSingleLine(true);
		textView.setBackgroundResource(backgroundResIds[0]);
		textView.setTextColor(Color.WHITE);
		textView.setHintTextColor(Color.WHITE);
		textView.setEllipsize(TextUtils.TruncateAt.END);

		// Styled like the other tabs but given no tag, which is why refreshTitles stops before it.
		itemText = new LinearLayout(context);
		itemText.setGravity(Gravity.CENTER);
		itemText.addView(textView);
		itemText.setOnLongClickListener(longCli);
		itemText.setOnClickListener(cli);
		addView(itemText, fillParams);
	}

}
