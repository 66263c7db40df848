/*
 * Builds and drives a server-defined filter form whose state lives in JsonNode condition items
 * rather than in views. Single-choice and cascading rows open an UpListMenu on the pull-up layer.
 * Only a confirmed choice copies the menu's cached levels onto the item as _Level, _Level_2 and
 * _Level_3. Option questions are drawn as rows of three tag views, and their clicks go to a
 * QuestionItem that stores the chosen option as _Level. The static helpers add buttons and
 * dividers and build option groups in the same JsonNode shape.
 */
package com.cyrotor.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.centahouse.R;
import com.cyrotor.pullmenu.OnLevelSelectedListener;
import com.cyrotor.pullmenu.UpListMenu;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器定义的表单：条件项、选项标签与提交按钮
 * <p>
 * 选择结果保存在条件项上（_Level、_Level_2、_Level_3）
 */
public final class FilterParams implements View.OnClickListener {
	/**
	 * 表单条件项
	 */
	public List items;
	/**
	 * This is the layout the form rows go into, and the constructor takes the context from it.
	 */
	public LinearLayout container;
	public Context context;
	/**
	 * 多行输入项是否显示标题
	 */
	public boolean showTitle = true;
	/**
	 * 单选行（ItemSection）与级联行（Item）的点击：在上拉层中打开选项菜单
	 */
	public View.OnClickListener sectionClickListener;
	/**
	 * Both listeners start as this object, so replacing one changes how only that kind of row
	 * opens its menu.
	 */
	public View.OnClickListener levelClickListener;
	/**
	 * The frame the selection menus are shown in, passed to every UpListMenu.
	 */
	private FrameLayout pullUpLayer;

	public FilterParams(LinearLayout container, FrameLayout pullUpLayer) {
		this.container = container;
		this.context = container.getContext();
		this.pullUpLayer = pullUpLayer;
		this.sectionClickListener = this;
		this.levelClickListener = this;
	}

	/**
	 * 行的 tag 为条件项；选中后把菜单确认的各级选项存为 _Level、_Level_2、_Level_3
	 */
	@Override
	public void onClick(View row) {
		// The row's tag must be the condition item, and the row must contain an inner_content
		// TextView that shows the chosen value.
		final JsonNode item = (JsonNode) row.getTag();
		final TextView content = (TextView) row.findViewById(R.id.inner_content);
		UpListMenu menu = new UpListMenu(context, pullUpLayer);
		menu.title = "请选择" + item.getValue("Name");
		menu.bindLevel(item);
		menu.listener = new OnLevelSelectedListener() {
			@Override
			public void onItemSelected(int index, JsonNode node) {
				// The listener reads the _cacheLevel entries back from the item rather than from
				// node. Closing the menu without a choice leaves the earlier _Level values
				// untouched.
				item.putChild("_Level", item.getChild("_cacheLevel"));
				item.putChild("_Level_2", item.getChild("_cacheLevel_2"));
				item.putChild("_Level_3", item.getChild("_cacheLevel_3"));
				// The row label shows the selected node's Value, not its Name.
				content.setText(node.getValue("Value"));
			}
		};
		menu.show();
	}

	/**
	 * 重新评估时清除上次的选择
	 */
	public static void setItems(List items) {
		// Only _Level is reset to null on each item, and _Level_2 and _Level_3 are left as they
		// are. A null or empty list does nothing.
		if (!DataUtils.isEmpty(items)) {
			for (int i = 0; i < items.size(); i++) {
				((JsonNode) items.get(i)).putChild("_Level", null);
			}
		}
	}

	/**
	 * Delegates to addButton, so a submit button looks exactly like any other form button.
	 */
	public static void addSubmitButton(LinearLayout parent, String text, View.OnClickListener listener) {
		addButton(parent, text, listener);
	}

	public static void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
		Button button = new Button(parent.getContext());
		button.setText(text);
		button.setTextSize(16);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(AppColors.colorCoral);
		button.setOnClickListener(listener);
		// The button is full width and 44 dp tall, with a 16 dp margin on every side.
		LinearLayout.LayoutParams params = DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(44));
		int margin = DisplayUtils.dpToPx(16);
		params.setMargins(margin, margin, margin, margin);
		parent.addView(button, params);
	}

	public static View createDivider(Context context) {
		View line = new View(context);
		line.setBackgroundColor(AppColors.colorSilverGray);
		// The divider spans the full width, and its thickness comes from the line dimension
		// resource.
		line.setLayoutParams(DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getDimensionPixels(R.dimen.line)));
		return line;
	}

	/**
	 * 问题：标题加上每行三个的选项标签，点击由 QuestionItem 处理
	 */
	public static View createQuestionView(Context context, JsonNode question, QuestionItem questionItem) {
		// A vertical column padded 12 dp: the question title first, then the option rows that
		// addOptionViews appends.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = DisplayUtils.dpToPx(12);
		layout.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(context);
		title.setText(question.getValue("Name"));
		title.setTextSize(14);
		title.setTextColor(AppColors.colorSlate);
		layout.addView(title);
		// The same QuestionItem is set on every tag, so it sees every click of this question and
		// can clear the previous selection.
		addOptionViews(context, layout, question, questionItem);
		layout.setLayoutParams(DisplayUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	/**
	 * 选项组：由 createOptions 生成的选项显示在 layout 中，单选
	 */
	public static void bindOptions(BaseActivity act, LinearLayout layout, JsonNode options, OptionSelector selector) {
		// Forces a vertical layout so each three-tag row stacks below the last. Existing children
		// of layout are kept.
		layout.setOrientation(LinearLayout.VERTICAL);
		// OptionSelector extends QuestionItem, so option groups share the single-choice path of
		// questions.
		addOptionViews(act, layout, options, selector);
	}

	/**
	 * Names and values are paired by index, so values must be at least as long as names. The group
	 * records key as OpField and title as Name.
	 */
	public static JsonNode createOptions(String key, String title, String[] names, String[] values) {
		JsonNode options = new JsonNode();
		options.putValue("OpField", key);
		options.putValue("Name", title);
		List list = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			JsonNode option = new JsonNode();
			option.putValue("Name", names[i]);
			option.putValue("Value", values[i]);
			list.add(option);
		}
		// Options are stored under Item, the key that addOptionViews reads back.
		options.putChildList("Item", list);
		return options;
	}

	/**
	 * 每行三个标签，最后一行不足时用不可见视图补齐；已选的选项（_Level）标为选中
	 */
	private static void addOptionViews(Context context, LinearLayout parent, JsonNode question, QuestionItem listener) {
		// A null option list counts as zero options and draws no rows.
		List options = question.getChildList("Item");
		JsonNode selected = question.getChild("_Level");
		// A zero width with a weight splits each row evenly among its three 32 dp tall tags.
		LinearLayout.LayoutParams tagParams = DisplayUtils.createWeightedLayoutParams(0, DisplayUtils.dpToPx(32));
		int margin = DisplayUtils.dpToPx(6);
		tagParams.setMargins(margin, margin, margin, 0);
		LinearLayout row = null;
		int count = options == null ? 0 : options.size();
		// The loop continues past count until i is a multiple of three, which pads the last row.
		// For example, 7 options run i to 8: three rows, where the last holds one tag and two
		// fillers.
		for (int i = 0; i < count || i % 3 != 0; i++) {
			// A new row starts at every third index, and since i starts at 0, row is set before
			// the first addView.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				parent.addView(row);
			}
			TextView tagView = new TextView(context);
			if (i < count) {
				JsonNode option = (JsonNode) options.get(i);
				tagView.setText(option.getValue("Name"));
				tagView.setTag(option);
				tagView.setGravity(Gravity.CENTER);
				tagView.setTextSize(12);
				tagView.setTextColor(DisplayUtils.resources.getColorStateList(R.color.color_add_tag));
				tagView.setBackgroundResource(R.drawable.bg_add_tag);
				tagView.setOnClickListener(listener);
				// The comparison is by identity, so the preset only matches when _Level holds the
				// same object as an entry in the list.
				if (option == selected) {
					tagView.setSelected(true);
					listener.selectedView = tagView;
				}
			} else {
				// An invisible filler keeps its weight, so the real tags in a short last row keep
				// the same width as the tags above.
				tagView.setVisibility(View.INVISIBLE);
			}
			row.addView(tagView, tagParams);
		}
	}
}
