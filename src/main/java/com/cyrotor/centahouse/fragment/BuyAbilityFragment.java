/*
 * Shows the first page of a purchasing-ability questionnaire as a scrolling list of questions, and
 * loads the question list in the background when the host activity has none cached.
 * onActivityCreated builds the scroll container once, then either starts the load task or renders
 * the cached items through showItems. showItems also stores the items on the host activity, so a
 * recreated fragment skips the network. submitAnswers walks the question views, stops at the first
 * unanswered one with a toast, and writes each answer into the host activity under the question's
 * field name. Once every question is answered, it replaces the content with the second page.
 */
package com.cyrotor.centahouse.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.task.HttpTask;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.FilterParams;
import com.cyrotor.base.QuestionItem;
import com.cyrotor.centahouse.BuyAbilityEvaluateAct;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MyScrollView;
import com.ui.widget.JsonNode;
import com.util.AppColors;
import com.util.DataUtils;
import com.util.DialogUtils;
import com.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购房能力评估
 */
public final class BuyAbilityFragment extends BaseFragment {
	/**
	 * Host activity, which holds the cached question list, the collected answers and the current
	 * and previous fragment references.
	 */
	BuyAbilityEvaluateAct activity;
	private LinearLayout container;
	/**
	 * One QuestionItem per question, in the same order as items; it stays null until showItems
	 * runs, and onActivityCreated checks this to avoid rebuilding.
	 */
	List questionViews;
	private List items;
	private HttpTask loadTask;

	/**
	 * Root view saved in onDestroyView and returned again by onCreateView, so the question views
	 * already built are reused instead of recreated.
	 */
	private View cachedView;

	public BuyAbilityFragment(BuyAbilityEvaluateAct activity) {
		this.activity = activity;
	}

	/**
	 * 检查每一题都已选择，保存答案后进入下一步。
	 */
	static void submitAnswers(BuyAbilityFragment fragment) {
		int size = fragment.questionViews.size();
		for (int i = 0; i < size; i++) {
			JsonNode question = ((QuestionItem) fragment.questionViews.get(i)).question;
			JsonNode answer = ((QuestionItem) fragment.questionViews.get(i)).getSelectedOption();
			// Answers to earlier questions stay stored in the activity when a later one is
			// missing; for example, with three questions and the second unanswered, only the first
			// is written before the toast.
			if (answer == null) {
				DialogUtils.showToast(fragment.context, "请选择" + question.getValue("Name"));
				return;
			}
			fragment.activity.putData(question.getValue("OpField"), answer.getValue("Value"));
		}
		BuyAbilityEvaluateAct act = fragment.activity;
		act.previousFragment = new BuyAbilitySecondFragment(act);
		act.getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.jump_right_in, R.anim.jump_right_out, R.anim.jump_left_in,
				R.anim.jump_left_out).replace(R.id._content, act.previousFragment).commit();
		act.currentFragment = act.previousFragment;
	}

	/**
	 * 显示提问项。
	 */
	final void showItems(List items) {
		// A null or empty list leaves the current views untouched.
		if (DataUtils.isEmpty(items)) {
			return;
		}
		container.removeAllViews();
		// 显示顶部图片
		ImageView banner = new ImageView(context);
		int padding = DisplayUtils.getDimensionPixels(R.dimen.dp_6);
		banner.setPadding(padding, padding, padding, padding);
		banner.setImageResource(R.drawable.bg_ability_banner_1);
		container.addView(banner, DisplayUtils.createLayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtils.getDimensionPixels(R.dimen.dp_44)));
		View dividerView = new View(context);
		dividerView.setBackgroundColor(AppColors.colorSilverGray);
		container.addView(dividerView, DisplayUtils.createLayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtils.getDimensionPixels(R.dimen.line)));

		this.items = items;
		activity.abilityItems = this.items;
		questionViews = new ArrayList();
		QuestionItem questionItem;
		int size = items.size();
		for (int i = 0;i < size; i++) {
			questionItem = new QuestionItem((JsonNode) items.get(i));
			questionViews.add(questionItem);
			if (i > 0) {
				container.addView(FilterParams.createDivider(context));
			}
			container.addView(FilterParams.createQuestionView(context, (JsonNode) items.get(i),questionItem));
		}
		FilterParams.addButton(container, "下一步", new PickerOpenClickListener(this));
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		items = activity.abilityItems;
		if (container == null) {
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.VERTICAL);
			MyScrollView scrollView = new MyScrollView(context);
			scrollView.addView(container);
			container.setBackgroundColor(Color.WHITE);
			layoutRoot.setBackgroundColor(AppColors.colorOffWhite);
			layoutRoot.addView(scrollView, DisplayUtils.createMatchParentParams());
		}
		if (items == null) {
			loadTask = new PurchasingAbilityTask(this, context);
			loadTask.setProgressDialog("正在加载中");
			loadTask.execute();
		} else if (questionViews == null) {
			showItems(items);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return cachedView == null ? super.onCreateView(inflater, container, savedInstanceState) : cachedView;
	}

	@Override
	public final void onDestroy() {
		removeTask(loadTask);
		super.onDestroy();
	}

	@Override
	public final void onDestroyView() {
		cachedView = getView();
		super.onDestroyView();
	}

	@Override
	public final void onClick(View v) {
		v.getId();
	}
}
