/*
 * Builds and runs a mortgage calculator screen. onActivityCreated builds the input and result rows
 * once, loads term and rate options from a local table, and restores any state that onStop saved.
 * Clicking a selector row leads to showOptions, which either loads the options if they are missing
 * or shows a pull-up menu, with rate options filtered by the chosen term. The title bar's right
 * action checks the visible inputs from top to bottom, computes one or two loans with LoanFactory,
 * fills the result rows and stores the inputs in detailData for showDetail. Views are found by
 * string keys in shared maps, so selectors, result fields and saved state must all use the same
 * keys.
 */
package com.cyrotor.centahouse.other;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.data.ItemValueDao;
import com.cyrotor.data.SqlDatabase;
import com.cyrotor.pullmenu.UpListMenu;
import com.cyrotor.view.MyScrollView;
import com.cyrotor.view.SegmentRadioGroup;
import com.cyrotor.view.TextColorRadioButton;
import com.ui.widget.JsonNode;
import com.base.task.HttpTask;
import com.util.DataUtils;
import com.util.DialogUtils;
import com.util.DisplayUtils;
import com.util.LoanCalculator;
import com.util.LoanFactory;
import com.util.NumberUtils;
import com.util.RepaymentType;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MortgageCalculatorFragment extends BaseFragment {
	/**
	 * 还款方式
	 */
	public static final String[] repaymentMethods = { "等额本息", "等额本金" };
	/**
	 * 贷款类别
	 */
	public static final String[] loanTypes = { "纯商业", "公积金", "组合贷" };

	/**
	 * Fixed 200dp width, used for both segmented radio groups.
	 */
	private static final LinearLayout.LayoutParams wideParams = new LinearLayout.LayoutParams(
			DisplayUtils.dpToPx(200), LayoutParams.WRAP_CONTENT);
	private static final LinearLayout.LayoutParams narrowParams = new LinearLayout.LayoutParams(
			DisplayUtils.dpToPx(80), LayoutParams.WRAP_CONTENT);
	/**
	 * A weight of 1 makes the view take the width left in its row after the fixed-width views.
	 */
	private static final LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	static {
		contentParams.weight = 1;
	}
	/**
	 * Adds a 4dp gap before a units label.
	 */
	private static final LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	static {
		gapParams.leftMargin = DisplayUtils.dpToPx(4);
	}

	public static final int lineColor = Color.parseColor("#cbcbcb");
	public static final int backgroundColor = Color.parseColor("#d4d4d4");

	public static final int[] rowBackgrounds = { R.drawable.bg_row_item,
			R.drawable.bg_row_item_2 };

	/**
	 * Limits each amount field to 6 characters; the amounts are entered in units of ten thousand.
	 */
	private static final InputFilter[] lengthFilters = new InputFilter[] { new InputFilter.LengthFilter(
			6) };
	/**
	 * Maps each selector's display key to the item key passed to repository.queryItems.
	 */
	public static final HashMap loanKeyMap = new HashMap();
	static {
		loanKeyMap.put("贷款年限", "MortgageYears");
		loanKeyMap.put("商贷利率", "BusinessRate");
		loanKeyMap.put("公积金利率", "ReservedFundsRate");
	}

	/**
	 * Source of the option lists; onActivityCreated queries it again for every key in loanKeyMap
	 * each time it runs.
	 */
	ItemValueDao repository;

	private SegmentRadioGroup methodGroup;
	private SegmentRadioGroup typeGroup;
	private EditText businessAmountInput;
	private EditText providentAmountInput;
	/**
	 * Null until the first onActivityCreated and then reused. onStop fills it, and later calls to
	 * onActivityCreated read it back under the same keys.
	 */
	private JsonNode savedState;
	/**
	 * 贷款年限、商贷利率、公积金利率：选项对应集合
	 * <p>
	 * Key: 贷款年限、商贷利率、公积金利率<br/>
	 * Value: 对应的选项列表
	 */
	HashMap optionsMap;
	/**
	 * 计算结果：链接或结果对应控件
	 * <p>
	 * Key: 结果对应标识<br/>
	 * Value: 结果对应TextView
	 */
	private HashMap resultViews;
	/**
	 * 参数选择器：链接或参数对应控件
	 * <p>
	 * Key: 参数对应标识<br/>
	 * Value: 参数对应TextView
	 */
	HashMap selectorViews;
	/**
	 * 参数选择器：参数对应输入框
	 * <p>
	 * Key: 参数对应标识<br/>
	 * Value: 参数对应输入框（EditText）
	 */
	HashMap rateInputs;
	/**
	 * 参数选择器：参数选择对应集合
	 * <p>
	 * Key: 参数对应标识<br/>
	 * Value: 参数选择对应选项
	 */
	HashMap selectedItems;

	MyScrollView scrollView;

	FrameLayout pullUpMenu;
	/**
	 * 还款方式
	 */
	private View monthlyRow;
	private View firstMonthRow;
	private View lastMonthRow;
	/**
	 * 组合贷
	 */
	private View providentRateRow;
	private View providentRow;
	private View businessRateRow;
	private View businessRow;

	private LinearLayout parentLayout;
	/**
	 * At most one option-loading task is kept; showOptions removes the previous one before
	 * starting another, and onDestroy removes it.
	 */
	HttpTask loadTask;
	private View resultGroup;
	private LinearLayout resultLayout;
	private View titleBar;
	/**
	 * Calculation inputs written by onClick and handed to the detail fragment; until a calculation
	 * runs it is an empty node.
	 */
	JsonNode detailData;
	View contentView;

	/**
	 * The maps are created here and not in onActivityCreated, so they, and the views they point
	 * to, outlive view re-creation along with the other fields.
	 */
	public MortgageCalculatorFragment() {
		super();

		SqlDatabase database = App.getDatabaseHelper();
		repository = new ItemValueDao(database);
		detailData = new JsonNode();
		optionsMap = new HashMap();
		resultViews = new HashMap();
		selectorViews = new HashMap();
		rateInputs = new HashMap();
		selectedItems = new HashMap();

		// Every selector row carries its key as its tag, and this one listener is attached to each
		// of them.
		rowClickListener = new TagClickListener(this);
	}

	/**
	 * Type 1 removes the left margin of the row's divider, type 2 also shows a second divider, and
	 * any other value returns the layout unchanged; every type inflates a new row without a
	 * parent.
	 */
	private View createItemView(int type) {
		if (type == 1) {
			View root = getLayoutInflater().inflate(
					R.layout.mortgage_caculator__item, null);
			View line1 = root.findViewById(R.id.item_line);
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) line1
					.getLayoutParams();
			lp1.leftMargin = 0;
			return root;
		} else if (type == 2) {
			View root = getLayoutInflater().inflate(
					R.layout.mortgage_caculator__item, null);
			View line2 = root.findViewById(R.id.item_line2);
			line2.setVisibility(View.VISIBLE);
			return root;
		}
		return getLayoutInflater().inflate(R.layout.mortgage_caculator__item,
				null);
	}

	/**
	 * Adds a number-only field that fills the rest of the row and, when units is non-empty, a
	 * units label after it; the caller keeps the returned field.
	 */
	private EditText addAmountInput(LinearLayout container, String text,
			String units) {
		EditText input = new EditText(context);
		input.setText(text);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setBackgroundResource(R.drawable.bg_txt_fields);
		input.setTextSize(14);
		input.setHint("请输入");
		container.addView(input, contentParams);
		if (!TextUtils.isEmpty(units)) {
			TextView tv = new TextView(context);
			tv.setText(units);
			tv.setTextSize(14);
			container.addView(tv, gapParams);
		}
		return input;
	}

	/**
	 * Registers the new text view in resultViews under tag; onClick, onStop and onActivityCreated
	 * find result fields only through that map.
	 */
	private TextView addResultField(LinearLayout container, String tag) {
		TextView tv = new TextView(context);
		tv.setText(null);
		tv.setTextSize(14);
		container.addView(tv);
		container.setTag(tag);
		resultViews.put(tag, tv);
		return tv;
	}

	/**
	 * options must be non-empty, because the first button is checked and its text stored as the
	 * group's tag without a check. The group's tag, not the checked button, is the selected value
	 * that onClick and onStop read.
	 */
	private SegmentRadioGroup createRadioGroup(String[] options, View.OnClickListener listener) {
		SegmentRadioGroup rg = new SegmentRadioGroup(
				context);
		RadioGroup.LayoutParams spyLp = new RadioGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		spyLp.weight = 1;
		rg.setOrientation(LinearLayout.HORIZONTAL);
		rg.setGravity(Gravity.CENTER_VERTICAL);
		// One wrapper is shared by all the buttons; it receives this fragment and the caller's
		// listener, which may be null.
		ItemClickWrapper wrapper = new ItemClickWrapper(this, listener);
		int count = options.length;
		for (int i = 0; i < count; i++) {
			TextColorRadioButton rb = new TextColorRadioButton(
					context);
			rb.setText(options[i]);
			rb.setGravity(Gravity.CENTER);
			rb.setTextSize(14);
			rb.setOnClickListener(wrapper);
			// Each button's tag is its option text, the same value the group keeps as its tag.
			rb.setTag(options[i]);
			rg.addView(rb, spyLp);
		}
		((TextColorRadioButton) rg.getChildAt(0)).setChecked(true);
		rg.setTag(options[0]);
		// Calls the listener with the first button as if it had been clicked, so the default
		// selection takes effect at once.
		if (listener != null) {
			listener.onClick(rg.getChildAt(0));
		}
		rg.postInvalidate();
		return rg;
	}

	private View.OnClickListener rowClickListener;

	/**
	 * Assumes view sits two levels below a direct child of the scroll content. The row's top plus
	 * the inner layout's top gives the view's vertical offset in parentLayout; for example, 300 +
	 * 10 scrolls to 310.
	 */
	private void scrollToView(View view) {
		if (scrollView != null) {
			View parent = (View) view.getParent();
			View parentParent = (View) parent.getParent();
			scrollView.stopAndScrollTo(parentParent.getTop()
					+ parent.getTop());
		}
	}

	/**
	 * 显示选项上拉菜单；选项尚未加载时先加载，利率选项按所选贷款年限过滤
	 */
	void showOptions(TextView view, String key) {
		// A null list means the options for this key are not loaded yet; an empty list still opens
		// the menu.
		List items = (List) optionsMap.get(key);
		if (items == null) {
			// Rate options depend on the term, so they are not loaded until a term has been
			// picked.
			if (!"贷款年限".equals(key)
					&& ((TextView) selectorViews.get("贷款年限")).getText().length() == 0) {
				DialogUtils.showToast(context, "请先选贷款年限！");
			} else {
				// Any earlier load is removed first, so only the latest request can finish.
				removeTask(loadTask);
				loadTask = new LoadItemValuesTask(this, context, key);
				loadTask.setProgressDialog("正在加载中");
				loadTask.execute(new Void[0]);
			}
		} else {
			if (!"贷款年限".equals(key)) {
				TextView yearTextView = (TextView) selectorViews.get("贷款年限");
				if (yearTextView.getText().length() == 0) {
					DialogUtils.showToast(context, "请先选贷款年限！");
					return;
				}
				// The displayed term text must still match an option's Name. If the options were
				// reloaded and no longer contain it, the user is sent back to the term row.
				int index = DataUtils.indexOfByField(yearTextView.getText().toString(),
						(List) optionsMap.get("贷款年限"), "Name");
				if (index < 0) {
					scrollToView(yearTextView);
					DialogUtils.showToastNearView(context, yearTextView, "请重新选择贷款年限");
					return;
				}
				// Keeps only the rate options whose Value2 equals the chosen term's Value; for
				// example, a term with Value "20" keeps only rates whose Value2 is "20".
				items = filterByParent(NumberUtils.toIntSafe(((JsonNode) ((List) optionsMap
						.get("贷款年限")).get(index)).getValue("Value")), items);
			}
			// The menu state for each key is created once and kept in selectedItems; its item list
			// is the one for the term chosen now, the list the selection listener reads.
			JsonNode selected = (JsonNode) selectedItems.get(key);
			if (selected == null) {
				selected = new JsonNode();
				selectedItems.put(key, selected);
			}
			selected.putChildList("Item", items);
			// The menu is shown inside the pullupmenu frame of this screen's layout.
			UpListMenu menu = new UpListMenu(context, pullUpMenu);
			menu.title = "请选择" + key;
			menu.bindLevel(selected);
			// The listener gets the same filtered list that was bound to the menu, so its
			// positions match what is shown.
			menu.listener = new LoanItemSelectListener(this, view, items, key);
			menu.show();
		}
	}

	/**
	 * 控制行可视状态
	 */
	void updateRowVisibility(String type) {
		// Compares by value, so the commercial type shows only the commercial rows and the
		// provident type only the provident rows; anything else, including the combined type or
		// null, shows all four.
		if (loanTypes[0].equals(type)) {
			providentRow.setVisibility(View.GONE);
			providentRateRow.setVisibility(View.GONE);
			businessRow.setVisibility(View.VISIBLE);
			businessRateRow.setVisibility(View.VISIBLE);
		} else if (loanTypes[1].equals(type)) {
			businessRow.setVisibility(View.GONE);
			businessRateRow.setVisibility(View.GONE);
			providentRow.setVisibility(View.VISIBLE);
			providentRateRow.setVisibility(View.VISIBLE);
		} else {
			businessRow.setVisibility(View.VISIBLE);
			businessRateRow.setVisibility(View.VISIBLE);
			providentRow.setVisibility(View.VISIBLE);
			providentRateRow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a rate row with two parts: a decimal input, which is the value onClick uses, and a
	 * selector text that opens the option menu through the row's tag.
	 */
	private TextView addRateSelector(LinearLayout container, String tag) {
		EditText input = new EditText(context);
		input.setSingleLine(true);
		input.setText("");
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setBackgroundResource(R.drawable.bg_txt_fields);
		input.setTextSize(14);
		input.setHint("可输入");
		container.addView(input, narrowParams);
		// rateInputs holds the typed field, while selectorViews holds the text shown from the
		// menu; onStop saves both under different keys.
		rateInputs.put(tag, input);

		TextView tv = new TextView(context);
		tv.setSingleLine(true);
		tv.setText(null);
		tv.setTextSize(14);
		tv.setHint("请选择");
		tv.setBackgroundResource(R.drawable.list_item_pref_more);
		container.setBackgroundResource(R.drawable.pullupmenu_item);
		container.addView(tv, contentParams);
		container.setTag(tag);

		container.setOnClickListener(rowClickListener);
		selectorViews.put(tag, tv);
		return tv;
	}

	/**
	 * Compares text, so parentId 20 matches Value2 "20" but not "20.0"; a node with no Value2 is
	 * dropped. Returns a new list and leaves data unchanged.
	 */
	static List filterByParent(int parentId, List data) {
		List result = new ArrayList();
		String parent = String.valueOf(parentId);
		for (int i = 0, size = data.size(); i < size; i++) {
			JsonNode node = (JsonNode) data.get(i);
			String parentValue = node.getValue("Value2");
			if (parent.equals(parentValue)) {
				result.add(node);
			}
		}
		return result;
	}

	/**
	 * Does nothing when the key had no list.
	 */
	static void appendRateSuffix(List data) {
		if (data == null) {
			return;
		}

		for (int i = 0, size = data.size(); i < size; i++) {
			JsonNode node = (JsonNode) data.get(i);
			// Keeps the plain name in Name2 and turns Name into the menu label; for example, Name
			// "A" with Value "4.9" becomes "A 4.9%".
			node.putValue("Name2", node.getValue("Name"));
			node.putValue("Name", node.getValue("Name") + " "
					+ node.getValue("Value") + "%");
		}
	}

	/**
	 * 打开还款明细页
	 */
	void showDetail() {
		// Passes whatever the last successful calculation wrote; before any calculation the node
		// is empty.
		JsonNode data = detailData;
		// Relies on the activity's static instance being set while this fragment is shown.
		MortgageCalculatorAct act = MortgageCalculatorAct.getInstance();
		act.detailFragment = new MortgageDetailFragment(data);
		act.detailFragment.setIfAddToBackStack(true);
		FragmentManager fragmentManager = act.getSupportFragmentManager();
		MortgageDetailFragment detail = act.detailFragment;
		// Adds the detail page over R.id._content, rather than replacing it, and pushes it on the
		// back stack as "Detail", so back returns to this screen with its views intact.
		fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.jump_right_in, R.anim.jump_right_out,
						R.anim.jump_left_in, R.anim.jump_left_out)
				.addToBackStack("Detail").add(R.id._content, detail).commit();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title bar and content view are created once per instance; when the view is
		// re-created, the stored ones are reused.
		if (titleBar == null) {
			titleBar = addTitlebar(0, "房贷计算器", true);
			TextView rightAction = (TextView) titleBar
					.findViewById(R.id.titlebar_righttext);
			rightAction.setText("计算");
			rightAction.setVisibility(View.VISIBLE);
			rightAction.setOnClickListener(this);
		}
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(
					R.layout.mortgage_calculator, null);
			layoutRoot
					.addView(contentView, DisplayUtils.createMatchParentParams());
		}
		parentLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_parent);
		// The scroll view is taken to be the direct parent of layout_parent in the inflated
		// layout.
		scrollView = (MyScrollView) parentLayout.getParent();
		pullUpMenu = (FrameLayout) contentView
		.findViewById(R.id.pullupmenu);

		// The rows are built only once; when the view is reused, the existing rows and the fields
		// that hold them, the result layout among them, are kept and only the lookups are refreshed.
		if (parentLayout.getChildCount() <= 0) {
			resultLayout = new LinearLayout(context);
			resultLayout.setOrientation(LinearLayout.VERTICAL);
			resultLayout.setVisibility(View.GONE);
			parentLayout.setBackgroundColor(backgroundColor);
			LinearLayout.LayoutParams itemParams = null;
			View line1;

			// Type 1 is used for the first row of each block, the input block here and the result
			// block below.
			View item1 = createItemView(1);
			parentLayout.addView(item1);
			LinearLayout spy1 = (LinearLayout) item1
					.findViewById(R.id.item_layout);
			TextView tip1 = (TextView) spy1.findViewById(R.id.item_text);
			tip1.setText("还款方式");
			// The repayment-method group has no listener; its tag alone records the choice.
			methodGroup = createRadioGroup(repaymentMethods, null);
			spy1.addView(methodGroup, wideParams);

			View item1000 = createItemView(0);
			parentLayout.addView(item1000);
			LinearLayout spy1000 = (LinearLayout) item1000
					.findViewById(R.id.item_layout);
			TextView tip1000 = (TextView) spy1000.findViewById(R.id.item_text);
			tip1000.setText("贷款类别");

			View item2 = createItemView(0);
			parentLayout.addView(item2);
			LinearLayout spy2 = (LinearLayout) item2
					.findViewById(R.id.item_layout);
			TextView tip2 = (TextView) spy2.findViewById(R.id.item_text);
			tip2.setText("商贷金额");
			// The commercial and provident amount rows are kept as fields so updateRowVisibility
			// can hide them; a hidden field is skipped in validation and counts as 0.
			businessAmountInput = addAmountInput(spy2, "", "万元");
			businessAmountInput.setFilters(lengthFilters);
			businessRow = item2;

			View item3 = createItemView(0);
			parentLayout.addView(item3);
			LinearLayout spy3 = (LinearLayout) item3
					.findViewById(R.id.item_layout);
			TextView tip3 = (TextView) spy3.findViewById(R.id.item_text);
			tip3.setText("公积金");
			providentAmountInput = addAmountInput(spy3, "", "万元");
			providentAmountInput.setFilters(lengthFilters);
			providentRow = item3;

			View item4 = createItemView(0);
			parentLayout.addView(item4);
			LinearLayout spy4 = (LinearLayout) item4
					.findViewById(R.id.item_layout);
			TextView tip4 = (TextView) spy4.findViewById(R.id.item_text);
			tip4.setText("贷款年限");
			TextView tv4 = new TextView(context);
			tv4.setText(null);
			tv4.setTextSize(14);
			tv4.setHint("请选择");
			tv4.setBackgroundResource(R.drawable.list_item_pref_more);
			spy4.setBackgroundResource(R.drawable.pullupmenu_item);
			spy4.addView(tv4, contentParams);
			String key4 = "贷款年限";
			// The term row is built inline rather than with addRateSelector because it has no
			// typed input, only the menu selector.
			spy4.setTag(key4);

			spy4.setOnClickListener(rowClickListener);
			selectorViews.put(key4, tv4);

			View item5 = createItemView(0);
			parentLayout.addView(item5);
			LinearLayout spy5 = (LinearLayout) item5
					.findViewById(R.id.item_layout);
			TextView tip5 = (TextView) spy5.findViewById(R.id.item_text);
			tip5.setText("商贷利率");
			addRateSelector(spy5, "商贷利率");
			businessRateRow = item5;

			View item6 = createItemView(0);
			parentLayout.addView(item6);
			LinearLayout spy6 = (LinearLayout) item6
					.findViewById(R.id.item_layout);
			TextView tip6 = (TextView) spy6.findViewById(R.id.item_text);
			tip6.setText("公积金利率");
			addRateSelector(spy6, "公积金利率");
			providentRateRow = item6;

			View resultTitle = getLayoutInflater().inflate(
					R.layout.mortgage_caculator__group, null);
			TextView tipTitle = (TextView) resultTitle
					.findViewById(R.id.item_title);
			tipTitle.setText("计算结果");
			TextView detailLink = (TextView) resultTitle
					.findViewById(R.id.item_content);
			detailLink.setText("还款明细 >");
			detailLink
					.setOnClickListener(new ResetClickListener(this));
			resultTitle.findViewById(R.id.item_content).setVisibility(
					View.VISIBLE);
			resultLayout.addView(resultTitle);
			resultGroup = resultTitle;

			View item7 = createItemView(1);
			resultLayout.addView(item7);
			LinearLayout spy7 = (LinearLayout) item7
					.findViewById(R.id.item_layout);
			TextView tip7 = (TextView) spy7.findViewById(R.id.item_text);
			tip7.setText("贷款金额");
			// Result rows are added to resultLayout, which stays hidden until a calculation or a
			// restored result shows it.
			addResultField(spy7, "贷款金额");

			View item8 = createItemView(0);
			resultLayout.addView(item8);
			LinearLayout spy8 = (LinearLayout) item8
					.findViewById(R.id.item_layout);
			TextView tip8 = (TextView) spy8.findViewById(R.id.item_text);
			tip8.setText(" 贷款年限");
			// The leading space keeps this result key apart from the term selector's key, both in
			// resultViews and in savedState.
			addResultField(spy8, " 贷款年限");

			View item9 = createItemView(0);
			resultLayout.addView(item9);
			LinearLayout spy9 = (LinearLayout) item9
					.findViewById(R.id.item_layout);
			TextView tip9 = (TextView) spy9.findViewById(R.id.item_text);
			tip9.setText("利息总额");
			addResultField(spy9, "利息总额");

			View item10 = createItemView(0);
			resultLayout.addView(item10);
			LinearLayout spy10 = (LinearLayout) item10
					.findViewById(R.id.item_layout);
			TextView tip10 = (TextView) spy10.findViewById(R.id.item_text);
			tip10.setText("还款总额");
			addResultField(spy10, "还款总额");

			View item11 = createItemView(0);
			resultLayout.addView(item11);
			LinearLayout spy11 = (LinearLayout) item11
					.findViewById(R.id.item_layout);
			TextView tip11 = (TextView) spy11.findViewById(R.id.item_text);
			tip11.setText("每月还款");
			addResultField(spy11, "每月还款");
			monthlyRow = item11;
			// Only the rows for the chosen repayment method are shown after a calculation.
			monthlyRow.setVisibility(View.GONE);

			View item12 = createItemView(0);
			resultLayout.addView(item12);
			LinearLayout spy12 = (LinearLayout) item12
					.findViewById(R.id.item_layout);
			TextView tip12 = (TextView) spy12.findViewById(R.id.item_text);
			tip12.setText("首月还款");
			addResultField(spy12, "首月还款");
			firstMonthRow = item12;
			firstMonthRow.setVisibility(View.GONE);

			View item13 = createItemView(0);
			resultLayout.addView(item13);
			LinearLayout spy13 = (LinearLayout) item13
					.findViewById(R.id.item_layout);
			TextView tip13 = (TextView) spy13.findViewById(R.id.item_text);
			tip13.setText("末月还款");
			addResultField(spy13, "末月还款");
			lastMonthRow = item13;
			lastMonthRow.setVisibility(View.GONE);

			parentLayout.addView(resultLayout);

			line1 = new View(context);
			line1.setBackgroundColor(lineColor);
			itemParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(1));
			parentLayout.addView(line1, itemParams);

			spy1000 = (LinearLayout) item1000.findViewById(R.id.item_layout);
			// The type group is created last, after every row field is set, because creating it
			// fires its listener for the first option while those rows already exist.
			typeGroup = createRadioGroup(loanTypes, new OptionClickListener(this));
			spy1000.addView(typeGroup, wideParams);
		}

		// Reloaded on every call, so options changed in the database since the last call are
		// picked up.
		optionsMap.put("贷款年限", repository.queryItems((String) loanKeyMap.get("贷款年限")));
		optionsMap.put("商贷利率", repository.queryItems((String) loanKeyMap.get("商贷利率")));
		optionsMap.put("公积金利率", repository.queryItems((String) loanKeyMap.get("公积金利率")));
		// The rate lists get the "Name Value%" labels right after loading; the term list keeps its
		// plain names, which onClick and showOptions match against.
		appendRateSuffix((List) optionsMap.get("商贷利率"));
		appendRateSuffix((List) optionsMap.get("公积金利率"));
		
		if (savedState == null) {
			savedState = new JsonNode();
		} else {
			String method = savedState.getValue("还款方式");
			// Any saved value other than the first method restores the second.
			if (repaymentMethods[0].equals(method)) {
				methodGroup.setTag(repaymentMethods[0]);
				((TextColorRadioButton) methodGroup.getChildAt(0))
						.setChecked(true);
			} else {
				methodGroup.setTag(repaymentMethods[1]);
				((TextColorRadioButton) methodGroup.getChildAt(1))
						.setChecked(true);
			}

			// Any saved value other than the first two types restores the combined type.
			String type = savedState.getValue("贷款类别");
			if (loanTypes[0].equals(type)) {
				typeGroup.setTag(loanTypes[0]);
				((TextColorRadioButton) typeGroup.getChildAt(0)).setChecked(true);
			} else if (loanTypes[1].equals(type)) {
				typeGroup.setTag(loanTypes[1]);
				((TextColorRadioButton) typeGroup.getChildAt(1)).setChecked(true);
			} else {
				typeGroup.setTag(loanTypes[2]);
				((TextColorRadioButton) typeGroup.getChildAt(2)).setChecked(true);
			}
			// Uses the raw saved value, which lands in the same all-visible branch as the combined
			// fallback above.
			updateRowVisibility(type);

			businessAmountInput.setText(savedState.getValue("商贷金额"));
			providentAmountInput.setText(savedState.getValue("公积金"));
			// A saved selection is shown only when options exist to match it; with no options the
			// selector is blanked, as onResume also does.
			if (optionsMap.get("贷款年限") == null
					|| ((List) optionsMap.get("贷款年限")).size() <= 0) {
				((TextView) selectorViews.get("贷款年限")).setText("");
			} else {
				((TextView) selectorViews.get("贷款年限"))
						.setText(savedState.getValue("贷款年限"));
			}
			if (optionsMap.get("商贷利率") == null
					|| ((List) optionsMap.get("商贷利率")).size() <= 0) {
				((TextView) selectorViews.get("商贷利率")).setText("");
			} else {
				((TextView) selectorViews.get("商贷利率"))
						.setText(savedState.getValue("商贷利率"));
			}
			((EditText) rateInputs.get("商贷利率")).setText(savedState
					.getValue("商贷利率2"));
			if (optionsMap.get("公积金利率") == null
					|| ((List) optionsMap.get("公积金利率")).size() <= 0) {
				((TextView) selectorViews.get("公积金利率")).setText("");
			} else {
				((TextView) selectorViews.get("公积金利率"))
						.setText(savedState.getValue("公积金利率"));
			}
			((EditText) rateInputs.get("公积金利率")).setText(savedState
					.getValue("公积金利率2"));

			// A non-empty saved loan amount means a calculation had been shown, so the result
			// block is shown again.
			if (!DataUtils.isEmptyString(savedState.getValue("贷款金额"))) {
				resultLayout.setVisibility(View.VISIBLE);
			}
			((TextView) resultViews.get("贷款金额"))
					.setText(savedState.getValue("贷款金额"));
			((TextView) resultViews.get(" 贷款年限"))
					.setText(savedState.getValue(" 贷款年限"));
			// onClick blanks the result rows that do not apply to the chosen method, so an empty
			// saved text is enough to keep that row hidden.
			if (!DataUtils.isEmptyString(savedState.getValue("每月还款"))) {
				((TextView) resultViews.get("每月还款"))
						.setText(savedState.getValue("每月还款"));
				monthlyRow.setVisibility(View.VISIBLE);
			} else {
				monthlyRow.setVisibility(View.GONE);
			}
			if (!DataUtils.isEmptyString(savedState.getValue("首月还款"))) {
				((TextView) resultViews.get("首月还款"))
						.setText(savedState.getValue("首月还款"));
				firstMonthRow.setVisibility(View.VISIBLE);
			} else {
				firstMonthRow.setVisibility(View.GONE);
			}
			if (!DataUtils.isEmptyString(savedState.getValue("末月还款"))) {
				((TextView) resultViews.get("末月还款"))
						.setText(savedState.getValue("末月还款"));
				lastMonthRow.setVisibility(View.VISIBLE);
			} else {
				lastMonthRow.setVisibility(View.GONE);
			}
			((TextView) resultViews.get("利息总额"))
					.setText(savedState.getValue("利息总额"));
			((TextView) resultViews.get("还款总额"))
					.setText(savedState.getValue("还款总额"));
		}
	}

	@Override
	public final void onClick(View v) {
		// Only the back and calculate buttons are handled; other ids are ignored.
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
		case R.id.titlebar_righttext:
			double businessCapital = 0;
			// isShown is false for a row hidden by updateRowVisibility, so the amount for a loan
			// type that is not selected is neither checked nor used.
			if (businessAmountInput.isShown()) {
				String amount = businessAmountInput.getText().toString().trim();
				if (amount.length() == 0) {
					scrollToView(businessAmountInput);

					DialogUtils.showToastNearView(context,
							businessAmountInput, "请输入贷款金额");
					return;
				}

				try {
					// Amounts are in units of ten thousand; for example, "100" becomes 100.0 here
					// and 1,000,000 when the loan is created.
					businessCapital = Double.parseDouble(amount);
				} catch (Exception e) {
					e.printStackTrace();
					scrollToView(businessAmountInput);
					DialogUtils.showToastNearView(context,
							businessAmountInput, "贷款金额输入不合法！");
					return;
				}
			}
			double accumulationCapital = 0;
			if (providentAmountInput.isShown()) {
				String amount2 = providentAmountInput.getText().toString()
						.trim();
				if (amount2.length() == 0) {
					scrollToView(providentAmountInput);

					DialogUtils.showToastNearView(context,
							providentAmountInput, "请输入公积金");
					return;
				}

				try {
					accumulationCapital = Double.parseDouble(amount2);
				} catch (Exception e) {
					e.printStackTrace();
					scrollToView(providentAmountInput);
					DialogUtils.showToastNearView(context,
							providentAmountInput, "公积金输入不合法！");
					return;
				}
			}
			// The term must be picked and must still match a loaded option by Name; its Value
			// gives whole years.
			TextView yearTextView = (TextView) selectorViews.get("贷款年限");
			String key3 = yearTextView.getText().toString();
			if (key3.length() == 0) {
				scrollToView(yearTextView);
				DialogUtils.showToastNearView(context, yearTextView, "请选择贷款年限");
				return;
			}

			List values3 = (List) optionsMap.get("贷款年限");
			int index3 = DataUtils.indexOfByField(key3, values3, "Name");
			if (index3 < 0) {
				scrollToView(yearTextView);
				DialogUtils.showToastNearView(context, yearTextView, "请重新选择贷款年限");
				return;
			}
			// years is multiplied by 12 for the loan term; for example, 30 gives 360 months.
			int years = NumberUtils
					.toIntSafe(((JsonNode) values3.get(index3)).getValue("Value"));

			double businessRate = 0;
			// The rate comes from the typed field in rateInputs, not from the selector text, and
			// is entered as a percent.
			View layout5 = (View) rateInputs.get("商贷利率");
			if (layout5.isShown()) {
				String key5 = ((TextView) layout5).getText().toString();
				if (key5.length() == 0) {
					scrollToView(layout5);

					DialogUtils.showToastNearView(context, layout5, "请选择商贷利率");
					return;
				} else {
					// For example, "4.9" gives 0.049.
					businessRate = NumberUtils.toDoubleSafe(key5) / 100.0;
				}
			}

			double accumulationRate = 0;
			View layout6 = (View) rateInputs.get("公积金利率");
			if (layout6.isShown()) {
				String key6 = ((TextView) layout6).getText().toString();
				if (key6.length() == 0) {
					scrollToView(layout6);

					DialogUtils.showToastNearView(context, layout6, "请选择公积金利率");
					return;
				} else {
					accumulationRate = NumberUtils.toDoubleSafe(key6) / 100.0;
				}
			}

			// Besides choosing the calculator mode, this records the method in detailData for the
			// detail page.
			RepaymentType repaymentType = null;
			String paymentMethod = methodGroup.getTag().toString();
			if (repaymentMethods[0].equals(paymentMethod)) {
				repaymentType = RepaymentType.PrincipalAndInterest;
				detailData.putValue("PaymentMethod", "PrincipalAndInterest");
			} else {
				repaymentType = RepaymentType.Principal;
				detailData.putValue("PaymentMethod", "Principal");
			}

			double interestSum = 0;
			double totalCapital = 0;
			double totalRepayment = 0;
			double monthlyPayment = 0;
			double lastMonthPayment = 0;
			String type = typeGroup.getTag().toString();
			if (loanTypes[0].equals(type)) {
				// The amount is multiplied by 10000 to get the principal, and the term is years *
				// 12 months.
				LoanCalculator business = LoanFactory.createLoan(
						businessCapital * 10000, repaymentType, years * 12,
						businessRate);
				totalCapital = business.principal;
				totalRepayment = business.getTotalRepayment();
				interestSum = totalRepayment - totalCapital;
				monthlyPayment = business.getMonthlyPayment();
				lastMonthPayment = business.getPeriodPayment(business.termMonths);

				detailData.putValue("years", String.valueOf(years));
				detailData.putValue("businessCapital", ""
						+ (businessCapital * 10000));
				detailData.putValue("businessInterest",
						String.valueOf(businessRate));
				// Fields for the loan type that is not used are written as empty strings, so
				// values from an earlier calculation of another type do not carry over.
				detailData.putValue("accumulationCapital", "");
				detailData.putValue("accumulationInterest", "");
			} else if (loanTypes[1].equals(type)) {
				LoanCalculator reserved = LoanFactory.createLoan(
						accumulationCapital * 10000, repaymentType, years * 12,
						accumulationRate);
				totalCapital = reserved.principal;
				totalRepayment = reserved.getTotalRepayment();
				interestSum = totalRepayment - totalCapital;
				monthlyPayment = reserved.getMonthlyPayment();
				lastMonthPayment = reserved.getPeriodPayment(reserved.termMonths);

				detailData.putValue("years", String.valueOf(years));
				detailData.putValue("businessCapital", "");
				detailData.putValue("businessInterest", "");
				detailData.putValue("accumulationCapital", ""
						+ (accumulationCapital * 10000));
				detailData.putValue("accumulationInterest",
						String.valueOf(accumulationRate));
			} else {
				LoanCalculator business = LoanFactory.createLoan(
						businessCapital * 10000, repaymentType, years * 12,
						businessRate);
				LoanCalculator reserved = LoanFactory.createLoan(
						accumulationCapital * 10000, repaymentType, years * 12,
						accumulationRate);

				// For the combined type, each total is the sum of both loans; both are created
				// with the same years * 12 term.
				totalCapital = business.principal + reserved.principal;
				totalRepayment = business.getTotalRepayment() + reserved.getTotalRepayment();
				interestSum = totalRepayment - totalCapital;
				monthlyPayment = business.getMonthlyPayment() + reserved.getMonthlyPayment();
				lastMonthPayment = business.getPeriodPayment(business.termMonths) +
									reserved.getPeriodPayment(business.termMonths);

				detailData.putValue("years", String.valueOf(years));
				detailData.putValue("businessCapital", ""
						+ (businessCapital * 10000));
				detailData.putValue("businessInterest",
						String.valueOf(businessRate));
				detailData.putValue("accumulationCapital", ""
						+ (accumulationCapital * 10000));
				detailData.putValue("accumulationInterest",
						String.valueOf(accumulationRate));
			}

			// Default-locale format with up to two decimals and no forced zeros; for example,
			// 1234567.891 is shown as 1,234,567.89 in an English locale and 5.0 as 5.
			NumberFormat numSource = NumberFormat.getInstance();
			numSource.setMaximumFractionDigits(2);
			numSource.setMinimumFractionDigits(0);
			((TextView) resultViews.get("贷款金额"))
					.setText(numSource.format(businessCapital
							+ accumulationCapital)
							+ "万");
			((TextView) resultViews.get(" 贷款年限"))
					.setText(years + "年");
			((TextView) resultViews.get("利息总额"))
					.setText(numSource.format(interestSum) + "元");
			((TextView) resultViews.get("还款总额"))
					.setText(numSource.format(totalRepayment) + "元");

			// Equal installments show one monthly figure. The other method shows the first month,
			// from getMonthlyPayment, and the last period, from getPeriodPayment at the full term.
			// Unused rows are blanked so that onStop and the restore logic can tell them apart.
			if (repaymentMethods[0].equals(methodGroup.getTag().toString())) {
				lastMonthRow.setVisibility(View.GONE);
				firstMonthRow.setVisibility(View.GONE);

				((TextView) resultViews.get("每月还款")).setText(
						numSource.format(monthlyPayment) + "元");
				monthlyRow.setVisibility(View.VISIBLE);
				((TextView) resultViews.get("首月还款"))
						.setText("");
				((TextView) resultViews.get("末月还款"))
						.setText("");
			} else {
				monthlyRow.setVisibility(View.GONE);

				((TextView) resultViews.get("首月还款")).setText(
						numSource.format(monthlyPayment) + "元");
				((TextView) resultViews.get("末月还款")).setText(
						numSource.format(lastMonthPayment) + "元");
				firstMonthRow.setVisibility(View.VISIBLE);
				lastMonthRow.setVisibility(View.VISIBLE);

				((TextView) resultViews.get("每月还款"))
						.setText("");
			}
			
			if(!resultLayout.isShown()){
				resultLayout.setVisibility(View.VISIBLE);
			}
			final LinearLayout group = resultLayout;
			if (scrollView != null) {
				// Posted rather than run directly, so it runs in a later turn of the UI thread,
				// after the visibility changes above.
				scrollView.post(new ScrollToTopRunnable(this, group));
			}

			resultLayout.postInvalidate();
			DialogUtils.showToast(context, "计算完毕！");
			break;
		}
	}

	@Override
	public final void onDestroy() {
		// Removes any pending option load before the fragment is torn down.
		removeTask(loadTask);
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Blanks a selector whose option list is null or empty, so a selection that no longer has
		// matching options is not shown.
		if (optionsMap.get("贷款年限") == null
				|| ((List) optionsMap.get("贷款年限")).size() <= 0) {
			((TextView) selectorViews.get("贷款年限")).setText("");
		}
		if (optionsMap.get("商贷利率") == null
				|| ((List) optionsMap.get("商贷利率")).size() <= 0) {
			((TextView) selectorViews.get("商贷利率")).setText("");
		}
		if (optionsMap.get("公积金利率") == null
				|| ((List) optionsMap.get("公积金利率")).size() <= 0) {
			((TextView) selectorViews.get("公积金利率")).setText("");
		}
	}

	@Override
	public final void onStop() {
		// onActivityCreated must have run first, because savedState is created there. The keys
		// here are the same ones onActivityCreated reads back.
		savedState.putValue("还款方式", methodGroup.getTag().toString());
		savedState.putValue("贷款类别", typeGroup.getTag().toString());
		savedState.putValue("商贷金额", businessAmountInput.getText().toString());
		savedState.putValue("公积金", providentAmountInput.getText().toString());
		savedState.putValue("贷款年限", ((TextView) selectorViews.get("贷款年限"))
				.getText().toString());
		savedState.putValue("商贷利率", ((TextView) selectorViews.get("商贷利率"))
				.getText().toString());
		savedState.putValue("公积金利率", ((TextView) selectorViews.get("公积金利率"))
				.getText().toString());
		savedState.putValue("贷款金额", ((TextView) resultViews.get("贷款金额"))
				.getText().toString());
		savedState.putValue(" 贷款年限", ((TextView) resultViews.get(" 贷款年限"))
				.getText().toString());
		savedState.putValue("每月还款", ((TextView) resultViews.get("每月还款"))
				.getText().toString());
		savedState.putValue("首月还款", ((TextView) resultViews.get("首月还款"))
				.getText().toString());
		savedState.putValue("末月还款", ((TextView) resultViews.get("末月还款"))
				.getText().toString());
		savedState.putValue("利息总额", ((TextView) resultViews.get("利息总额"))
				.getText().toString());
		savedState.putValue("还款总额", ((TextView) resultViews.get("还款总额"))
				.getText().toString());
		// The typed rate fields are saved under the "2" keys, so they do not collide with the
		// selector texts saved under the plain keys.
		savedState.putValue("商贷利率2", ((TextView) rateInputs.get("商贷利率"))
				.getText().toString());
		savedState.putValue("公积金利率2", ((TextView) rateInputs.get("公积金利率"))
				.getText().toString());
		super.onStop();
	}

}
