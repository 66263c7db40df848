/*
 * Single-choice handler: a click deselects the previous tag, selects the clicked one, and stores
 * its tag option as the question's _Level.
 */
package com.cyrotor.base;

import android.view.View;

import com.ui.widget.JsonNode;

/**
 * 单选问题：点击的选项标签（tag 为选项）存为问题的 _Level
 */
public class QuestionItem implements View.OnClickListener {
	public final JsonNode question;
	/**
	 * Package-private so that addOptionViews can preset the already selected tag; otherwise the
	 * first click would leave that tag highlighted.
	 */
	View selectedView;

	public QuestionItem(JsonNode question) {
		this.question = question;
	}

	/**
	 * 已选选项，未选时为 null
	 */
	public final JsonNode getSelectedOption() {
		return question.getChild("_Level");
	}

	@Override
	public void onClick(View v) {
		if (selectedView != null) {
			selectedView.setSelected(false);
		}
		v.setSelected(true);
		selectedView = v;
		question.putChild("_Level", (JsonNode) v.getTag());
	}
}
