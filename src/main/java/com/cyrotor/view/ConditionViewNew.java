/*
 * Builds a horizontal filter bar. setSearchList turns each condition map marked ShowTop into an
 * equal-width tab and puts all other conditions behind one trailing "more" tab, which is always
 * the last child. Tapping a tab opens a FilterPopup: levelled choices, or a range slider for
 * ItemSection. Tapping "more" opens a DownListPopup with the remaining conditions. Choices are
 * stored back into the condition maps under _Level, _Level_2, _Level_3 or _Multiple; the labels
 * are then refreshed and the listener is told. A long press clears choices, and getBaseQueryWhere
 * reads the same keys to build a query. setPullMenuView must be called first, because both popups
 * attach to that view and isPullMenuShown reads it.
 */
package com.cyrotor.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.query.QueryHelper.QueryWhereBuilder;
import com.cyrotor.popup.DownListPopup;
import com.cyrotor.popup.FilterPopup;
import com.cyrotor.popup.PopupHelper;
import com.cyrotor.centahouse.R;
import com.core.model.ParamMap;
import com.core.util.DimenUtil;
import com.core.util.KeyboardUtil;
import com.core.util.ListUtil;
import com.core.util.NumberUtil;
import com.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ConditionViewNew extends LinearLayout {

	/**
	 * The caller's list; its condition maps are changed in place to hold the current choices.
	 */
	protected List<ParamMap> searchList;
	/**
	 * Conditions without ShowTop, i.e. the ones listed inside the "more" popup.
	 */
	private List<ParamMap> visibleItems;
	/**
	 * The tab tapped last; used to detect a repeat tap and to restyle the previous tab when
	 * another one is chosen.
	 */
	private LinearLayout selectedLayout;
	private Context context;
	private FrameLayout pullMenuView;

	/**
	 * Written by the range slider callback and read by its OK button; they keep their last values
	 * between popups, starting from 0 to 1000.
	 */
	int rangeMin = 0;
	int rangeMax = 1000;

	public void setPullMenuView(FrameLayout pullMenuView) {
		this.pullMenuView = pullMenuView;
	}

	

	private LayoutInflater inflater;
	public ConditionViewNew(Context context) {
		super(context);
		initView();
	}

	public ConditionViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ConditionViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private ConditionChangeListener listener;

	/**
	 * Receives the changed condition, or null when the "more" conditions or several conditions
	 * changed at once.
	 */
	public static interface ConditionChangeListener {
		public void onConditionChanged(ParamMap conditions);
	}

	/** 条件选项的背景图片 */
	private static final int[] backgrounds = { R.drawable.ic_bg_condition_new, R.drawable.ic_bg_condition_select_new };

	private void initView() {
		context = getContext();
		inflater = LayoutInflater.from(context);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setCallback(ConditionChangeListener listener) {
		this.listener = listener;
	}

	public boolean hasSearchList() {
		return searchList != null;
	}

	/**
	 * refreshLabels treats the last child as the "more" tab, so this should run once, on an empty
	 * bar.
	 */
	public void setSearchList(final List<ParamMap> searchList) {
		this.searchList = searchList;
		this.visibleItems = new ArrayList<ParamMap>();
		OnClickListener ocl = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before any popup opens.
				KeyboardUtil.hide(context);
				if (v.getTag() != null) {
					// 如果有自定义参数，说明是独立的条件项；没有的话，就是“更多”项
					selectItem((LinearLayout) v, (ParamMap) v.getTag());
				} else {
					showMenu((LinearLayout) v);
				}
			}
		};

		OnLongClickListener oclc = new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				KeyboardUtil.hide(context);
				// Long presses are ignored while a popup is open; returning true consumes the
				// press, so no click follows it.
				if (!isPullMenuShown()) {
					// 清空选择
					if (v.getTag() != null) {
						// 清空一条
						final ParamMap item = (ParamMap) v.getTag();
						// Clears all three levels of one tab's condition; the _cache keys are left
						// as they were.
						item.putMap("_Level", (ParamMap) null);
						item.putMap("_Level_2", (ParamMap) null);
						item.putMap("_Level_3", (ParamMap) null);
						refreshLabels();
						ToastUtil.show(context, "条件【" + item.getString("Name") + "】已被清空！");
						notifyChanged(item);
					} else {
						// 清空所有
						int size = visibleItems.size();
						for (int i = 0; i < size; i++) {
							ParamMap item = visibleItems.get(i);
							if ("ItemMultiple".equals(item.getString("Type"))) {
								item.putList("_Multiple", (List<ParamMap>) null);
							} else {
								item.putMap("_Level", (ParamMap) null);
							}
						}
						refreshLabels();
						ToastUtil.show(context, "【更多】条件已被清空！");
						notifyChanged(null);
					}
				}
				return true;
			}
		};
		// Width 0 with weight 1 gives every tab an equal share, e.g. three top conditions plus
		// "more" each take a quarter; all tabs share this one params object.
		LinearLayout.LayoutParams itemPanelParams = DimenUtil.weightedLayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		int count = searchList.size();
		for (int i = 0; i < count; i++) {

			ParamMap item = searchList.get(i);
			// Conditions not marked ShowTop get no tab of their own and are only collected for the
			// "more" popup.
			if (!item.getBoolean("ShowTop")) {// 显示在更多列表中的数据项
				visibleItems.add(item);
				if ("ItemMultiple".equals(item.getString("Type"))) {
					// Snapshots the current choice under a cache key: a copy of the _Multiple
					// list, or the _Level map itself.
					item.putList("_cacheMultiple", ListUtil.copy(item.getList("_Multiple")));
				} else {
					item.putMap("_cacheLevel", item.getMap("_Level"));
				}
				continue;
			}
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(13);
			// The name is a hint, so it shows in black until a choice label is set as red text.
			tv.setHint(item.getString("Name"));
			tv.setSingleLine(true);
			tv.setBackgroundResource(backgrounds[0]);
			tv.setTextColor(Color.RED);
			tv.setHintTextColor(Color.BLACK);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout frame = new LinearLayout(context);
			frame.setGravity(Gravity.CENTER);
			frame.addView(tv);
			frame.setOnLongClickListener(oclc);
			frame.setOnClickListener(ocl);
			// The tag is the condition map; the "more" tab below gets no tag, which is how the
			// listeners and refreshLabels tell the two kinds apart.
			frame.setTag(searchList.get(i));
			addView(frame, itemPanelParams);
		}
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(13);
		tv.setHint("更多");
		tv.setSingleLine(true);
		tv.setBackgroundResource(backgrounds[0]);
		tv.setTextColor(Color.RED);
		tv.setHintTextColor(Color.BLACK);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout frame = new LinearLayout(context);
		frame.setGravity(Gravity.CENTER);
		frame.addView(tv);
		frame.setOnLongClickListener(oclc);
		frame.setOnClickListener(ocl);
		addView(frame, itemPanelParams);
	}

	public void refreshLabels() {
		// 刷新独立条件
		int count = getChildCount() - 1;
		for (int i = 0; i < count; i++) {
			LinearLayout layout = (LinearLayout) getChildAt(i);
			TextView tv = (TextView) layout.getChildAt(0);
			ParamMap item = (ParamMap) layout.getTag();
			setLabel(tv, getLabel(item));
		}
		// 刷新“更多”的文字描述
		if (getChildCount() > 0) {
			LinearLayout frame = (LinearLayout) getChildAt(getChildCount() - 1);
			TextView tv = (TextView) frame.getChildAt(0);
			// The "more" tab shows its hint as text while any "more" condition has a choice, and
			// is blank otherwise.
			setLabel(tv, hasSelection() ? tv.getHint().toString() : "");
		}
	}

	/**
	 * A repeat tap on the open tab closes the popup; a repeat tap on a closed tab, or a tap on a
	 * different tab, opens its level menu.
	 */
	public void selectItem(LinearLayout layout, ParamMap item) {
		setConditionViewStyle(layout);
		if (selectedLayout == layout) {//再次选中
			if (isPullMenuShown()) {//当前是显示的
				dismissMenu();
			} else {
				// 显示层级选择菜单
				showFilterMenu(layout, item);
			}
		} else {
			// 显示层级选择菜单
			showFilterMenu(layout, item);
		}
		selectedLayout = layout;
	}

	/**
	 * The popup receives the visibleItems maps themselves; closing only refreshes the labels,
	 * while confirming also notifies the listener with null.
	 */
	public void showMenu(LinearLayout layout) {
		setConditionViewStyle(layout);
		if (selectedLayout == layout && isPullMenuShown()) {// "更多"项再次选中
			dismissMenu();
		} else {
			// 只显示“更多”的条件
			DownListPopup popup = new DownListPopup(context, pullMenuView);
			popup.setOnCloseListener(new DownListPopup.OnCloseListener() {
				@Override
				public void onClose() {
					refreshLabels();
				}
			});
			popup.setItems(visibleItems);
			popup.setOnConfirmListener(new DownListPopup.OnConfirmListener() {
				@Override
				public void onConfirm() {
					refreshLabels();
					notifyChanged(null);
				}
			});
			popup.show();
		}
		selectedLayout = layout;
	}

	/**
	 * The deepest level that is set wins: _Level_3, then _Level_2, then _Level. For example, with
	 * _Level_2 set and _Level_3 null, the label is _Level_2's Name; with no level set, it is "".
	 */
	private String getLabel(ParamMap item) {
		String label = "";
		ParamMap selection = null;
		selection = item.getMap("_Level_3");
		if (selection == null) {
			selection = item.getMap("_Level_2");
			if (selection == null) {
				selection = item.getMap("_Level");
				if (selection != null)
					label = selection.getText("Name");
			} else {
				label = selection.getText("Name");
			}
		} else {
			label = selection.getText("Name");
		}

		return label;
	}

	/**
	 * Looks only at the "more" conditions and returns true at the first ItemMultiple with a
	 * non-empty _Multiple, or the first other condition with a non-empty _Level.
	 */
	private boolean hasSelection() {
		int count = visibleItems.size();
		String type;
		for (int i = 0; i < count; i++) {
			ParamMap item = visibleItems.get(i);
			type = item.getString("Type");
			if ("ItemMultiple".equals(type)) {
				List<ParamMap> items = item.getList("_Multiple");
				if (!ListUtil.isEmpty(items)) {
					return true;
				}
			} else {
				ParamMap _Level = item.getMap("_Level");
				if (!ListUtil.isEmptyMap(_Level)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 设置layout的选中样式 */
	private void setConditionViewStyle(LinearLayout layout) {
		// The previously selected tab stays highlighted only if it still has a choice; otherwise
		// its text is cleared and its plain background restored.
		if (selectedLayout != null && selectedLayout != layout) {
			TextView tv = (TextView) selectedLayout.getChildAt(0);
			String label;
			if (selectedLayout.getTag() == null) {
				label = hasSelection() ? tv.getHint().toString() : "";
			} else {
				label = getLabel((ParamMap) selectedLayout.getTag());
			}
			if (label != null && label.length() != 0) {
				tv.setBackgroundResource(backgrounds[1]);
			} else {
				tv.setText("");
				tv.setBackgroundResource(backgrounds[0]);
			}
		}
		TextView tv = (TextView) layout.getChildAt(0);
		if (layout.getTag() == null) {
			// The "more" tab always shows its hint while selected, and a condition tab shows its
			// name only when it has no choice text.
			tv.setText(tv.getHint().toString());
		} else {
			if (tv.getText().length() == 0) {
				tv.setText(tv.getHint().toString());
			}
		}
		tv.setBackgroundResource(backgrounds[1]);
	}

	// 显示层级选择菜单
	public void showFilterMenu(LinearLayout layout, final ParamMap item) {
		// The label view is captured so the popup callbacks can update this tab's text directly.
		final TextView label = (TextView) layout.getChildAt(0);
		setConditionViewStyle(layout);

		final FilterPopup popup = new FilterPopup(context, pullMenuView);
		popup.setOnCloseListener(new FilterPopup.OnCloseListener() {
			@Override
			public void onClose() {
				refreshLabels();
			}
		});
		// Snapshots the current levels under the _cache keys; onSelect copies whatever is in those
		// keys back into the live keys, so that is the choice it commits.
		item.putMap("_cacheLevel", item.getMap("_Level"));
		item.putMap("_cacheLevel_2", item.getMap("_Level_2"));
		item.putMap("_cacheLevel_3", item.getMap("_Level_3"));

		popup.setItem(item);
		// Range conditions get a custom view with a slider; moving it writes the shared range
		// fields and shows e.g. min 50 and max 200 as "50--200".
		if ("ItemSection".equals(item.getString("Type"))) {
			final View view = inflater.inflate(R.layout.pullmenu_down_list__section_other, null);
			final TextView numberView = (TextView) view.findViewById(R.id.tv_number);

			ScaleScrollInchViewNew scaleScrollInchViewNew = (ScaleScrollInchViewNew) view.findViewById(R.id.scale_view);
			scaleScrollInchViewNew.setOnValueChangeListener(new ScaleScrollInchViewNew.OnRangeChangeListener() {
				@Override
				public void onRangeChanged(int min, int max) {
					rangeMin = min;
					rangeMax = max;
					String text = rangeMin + "--" + rangeMax;
					numberView.setText(text);
				}
			});
			List<ParamMap> items = item.getList("Item");
			ParamMap cache = item.getMap("_Level");
			// When the stored choice is not one of the preset options, the slider is seeded from
			// its Value, e.g. "100-300" sets the range 100 to 300; parse errors are ignored.
			if (cache != null && !items.contains(cache)) {//不在此次选项中

				String _Level_Value = cache.optString("Value");
				String[] split = _Level_Value.split("-");
				if (split.length == 2) {
					try {
						scaleScrollInchViewNew.setRange(NumberUtil.parseInt(split[0]), NumberUtil.parseInt(split[1]));
					} catch (Exception e) {
					}
				} else {
					try {
						int aa = NumberUtil.parseInt(split[0]);
						int bb = NumberUtil.parseInt(split[1]);
						scaleScrollInchViewNew.setRange(aa, 1000);
					} catch (Exception e) {
					}
				}
			}
			// OK builds a ">=-<=" condition from the current range fields, the Unit and the
			// OpField, stores it as _Level only, relabels the tab, closes the popup and notifies
			// the listener.
			view.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String unit = item.optString("Unit");
					String cl = ListUtil.formatRange(rangeMin, rangeMax, unit);
					ParamMap fl = ListUtil.buildCondition(item.getString("OpField"), cl, ListUtil.rangeValue(rangeMin, rangeMax), ">=-<=");
					item.putMap("_Level", fl);
					setLabel(label, ListUtil.toLabel(cl));
					popup.dismiss();
					notifyChanged(item);
				}
			});
			popup.setCustomView(view, DimenUtil.layoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// 设置popup层级选择的隐藏监听
			popup.setOnHideListener(new PopupHelper.OnHideListener() {
				@Override
				public void onHide() {
					refreshLabels();
				}
			});

			// For range popups the close listener is removed, so labels are refreshed through
			// onHide instead.
			popup.setOnCloseListener((FilterPopup.OnCloseListener) null);
		}

		popup.setOnSelectListener(new FilterPopup.OnSelectListener() {
			@Override
			public void onSelect(int index, int position, ParamMap selection) {
				// If the third level exists with an empty Value, the tab shows the second level's
				// name; if the second level is named "不限", it shows the first level's name;
				// otherwise it shows the name of the chosen entry.
				ParamMap level = item.getMap("_cacheLevel");
				ParamMap level_2 = item.getMap("_cacheLevel_2");
				ParamMap level_3 = item.getMap("_cacheLevel_3");
				item.putMap("_Level", level);
				item.putMap("_Level_2", level_2);
				item.putMap("_Level_3", level_3);

				if (level_3 != null && level_3.isEmpty("Value")) {
					setLabel(label, level_2.getText("Name"));
				} else {
					if (level_2 != null && "不限".equals(level_2.getString("Name"))) {
						setLabel(label, level.getText("Name"));
					} else {
						setLabel(label, selection.getText("Name"));
					}
				}
				notifyChanged(item);
			}
		});
		popup.show();
		// The custom range view is shown only after the popup itself is shown.
		if ("ItemSection".equals(item.getString("Type"))) {
			popup.showCustomView();
		}
	}

	/**
	 * The background follows the text: plain when empty, highlighted otherwise.
	 */
	private void setLabel(TextView tv, String label) {
		tv.setText(label);
		if (tv.getText().length() == 0) {
			tv.setBackgroundResource(backgrounds[0]);
		} else {
			tv.setBackgroundResource(backgrounds[1]);
		}
	}

	private void notifyChanged(ParamMap item) {
		if (listener != null) {
			listener.onConditionChanged(item);
		}
	}

	public boolean isPullMenuShown() {
		// Returns false until setPullMenuView is called; isShown also needs every ancestor of the
		// view to be visible.
		return (pullMenuView == null) ? false : pullMenuView.isShown();
	}

	public void dismissMenu() {
		// Errors from the label refresh are printed and ignored, so the menu is still hidden.
		try {
			refreshLabels();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isPullMenuShown()) {
			PopupHelper.hide(pullMenuView);
		}
	}

	public QueryWhereBuilder getBaseQueryWhere() {
		QueryWhereBuilder where = new QueryWhereBuilder();
		where.setNoConditions(searchList == null);
		if (ListUtil.isEmpty(searchList)) {
			return where;
		}
		int count = searchList.size();
		// Walks every condition, top tabs and "more" alike; conditions of other types are skipped.
		for (int i = 0; i < count; i++) {
			ParamMap item = searchList.get(i);
			String type = item.getString("Type");
			// A levelled condition adds at most one clause, taken from the deepest level whose
			// Value is non-empty. For example, if _Level_3 has an empty Value and _Level_2 has
			// one, only _Level_2 is added.
			if ("Item".equals(type)) {
				ParamMap _Level_3 = item.getMap("_Level_3");
				if (_Level_3 == null) {
					ParamMap _Level_2 = item.getMap("_Level_2");
					if (_Level_2 == null) {
						ParamMap _Level = item.getMap("_Level");
						if (_Level != null && !_Level.isEmpty("Value")) {
							where.add(_Level.getString("OpField"), _Level.getString("Value"), _Level.getString("Rel"));
						}
					} else if (!_Level_2.isEmpty("Value")) {
						where.add(_Level_2.getString("OpField"), _Level_2.getString("Value"), _Level_2.getString("Rel"));
					} else {
						// 二级为“不限”时使用一级条件
						ParamMap _Level = item.getMap("_Level");
						// This branch expects _Level to be present whenever _Level_2 is; a null
						// _Level here would throw.
						if (!_Level.isEmpty("Value")) {
							where.add(_Level.getString("OpField"), _Level.getString("Value"), _Level.getString("Rel"));
						}
					}
				} else if (!_Level_3.isEmpty("Value")) {
					where.add(_Level_3.getString("OpField"), _Level_3.getString("Value"), _Level_3.getString("Rel"));
				} else {
					// 三级为“不限”时使用二级条件，二级也为“不限”时使用一级条件
					ParamMap _Level_2 = item.getMap("_Level_2");
					// Likewise, this expects _Level_2 to be present whenever _Level_3 is.
					if (!_Level_2.isEmpty("Value")) {
						where.add(_Level_2.getString("OpField"), _Level_2.getString("Value"), _Level_2.getString("Rel"));
					} else {
						ParamMap _Level = item.getMap("_Level");
						if (!_Level.isEmpty("Value")) {
							where.add(_Level.getString("OpField"), _Level.getString("Value"), _Level.getString("Rel"));
						}
					}
				}
			} else if ("ItemSection".equals(type)) {
				// A range condition adds its single _Level clause, as built by the slider's OK
				// button.
				ParamMap _Level = item.getMap("_Level");
				if (_Level != null && !_Level.isEmpty("Value")) {
					String value = _Level.getString("Value");
					where.add(_Level.getString("OpField"), _Level.getString("Value"), _Level.getString("Rel"));
				}
			} else if ("ItemMultiple".equals(type)) {
				// Each selection of a multiple-choice condition adds its own clause.
				List<ParamMap> items = item.getList("_Multiple");
				if (!ListUtil.isEmpty(items)) {
					int c = items.size();
					for (int j = 0; j < c; j++) {
						ParamMap multipleSelection = items.get(j);

						where.add(multipleSelection.getString("OpField"), multipleSelection.getString("Value"),
								multipleSelection.getString("Rel"));
					}
				}
			}
		}
		return where;
	}
}
