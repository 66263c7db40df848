/*
 * Shows the form for rating and commenting on an estate. Three editable bars, for house type,
 * assort and traffic, each have a listener. The listener updates that bar's text and recomputes
 * the read-only statistics bar through averageRating. The OK button starts CommentSubmitTask,
 * which reads the same fields and the shared decimalFormat from this fragment.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.R;
import com.cyrotor.view.MyScrollView;
import com.util.AppColors;
import com.util.DisplayUtils;
import com.util.NumberUtils;

import java.text.DecimalFormat;

public final class EstateCommentFragment extends BaseFragment
{
	RatingBar statisticsRating;
	RatingBar houseTypeRating;
	RatingBar assortRating;
	RatingBar trafficRating;
	TextView statisticsText;
	TextView houseTypeText;
	TextView assortText;
	TextView trafficText;
	EditText commentInput;
	/**
	 * Shared by the rating listeners and CommentSubmitTask, so the shown average and the submitted
	 * value use the same one-decimal format.
	 */
	DecimalFormat decimalFormat = NumberUtils.createDecimalFormat("#0.0");
	
	String estateId;
	private View titleBar;
	private View contentView;
	private HttpTask commentTask;
	
	public EstateCommentFragment(String estateId) {
		this.estateId = estateId;
	}
	
	/**
	 * Plain mean of the three editable bars, for example (4 + 3 + 5) / 3f = 4.0. Each bar must
	 * already be looked up, so this is called only after onActivityCreated.
	 */
	final float averageRating() {
		return (houseTypeRating.getRating()+assortRating.getRating()+trafficRating.getRating())/3f;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (titleBar==null)
			titleBar = addTitlebar(0, "楼盘点评", true);
		
		// The content is inflated and attached only once. The lookups below run on each call and
		// rebind the fields to the same views.
		if (contentView==null) {
			contentView = getLayoutInflater().inflate(R.layout.estate_info_comment, null);
			MyScrollView scrollView = new MyScrollView(context);
			scrollView.addView(contentView);
			scrollView.setBackgroundColor(AppColors.colorOffWhite);
			layoutRoot.addView(scrollView, DisplayUtils.createMatchParentParams());
		}
		
		View layout = contentView.findViewById(R.id.layout_statistics);
		statisticsRating = (RatingBar)layout.findViewById(R.id.inner_ratingbar);
		statisticsText = (TextView)layout.findViewById(R.id.inner_text);
		
		layout = contentView.findViewById(R.id.layout_house_type);
		houseTypeRating = (RatingBar)layout.findViewById(R.id.inner_ratingbar);
		// The bars in this layout are made editable here. The statistics bar is left unchanged and
		// only shows the average.
		houseTypeRating.setIsIndicator(false);
		houseTypeText = (TextView)layout.findViewById(R.id.inner_text);
		houseTypeRating.setOnRatingBarChangeListener(new HouseTypeRatingListener(this));

		layout = contentView.findViewById(R.id.layout_assort);
		assortRating = (RatingBar)layout.findViewById(R.id.inner_ratingbar);
		assortRating.setIsIndicator(false);
		assortText = (TextView)layout.findViewById(R.id.inner_text);
		assortRating.setOnRatingBarChangeListener(new AssortRatingListener(this));

		layout = contentView.findViewById(R.id.layout_traffic);
		trafficRating = (RatingBar)layout.findViewById(R.id.inner_ratingbar);
		trafficRating.setIsIndicator(false);
		trafficText = (TextView)layout.findViewById(R.id.inner_text);
		trafficRating.setOnRatingBarChangeListener(new TrafficRatingListener(this));
		
		// The OK button reports to this fragment's onClick, which submits the comment.
		contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
		commentInput = (EditText)contentView.findViewById(R.id.edt_content);
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
			
		case R.id.btn_ok:
			// A new task is created for each click, and the field keeps the latest one so
			// onDestroy can remove it.
			commentTask = new CommentSubmitTask(this, context);
			commentTask.setProgressDialog("正在点评");
			commentTask.execute();
			break;
		}
	}
	
	@Override
	public final void onDestroy() {
		removeTask(commentTask);
		super.onDestroy();
	}
}
