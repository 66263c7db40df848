/*
 * Shows the repayment schedule for a loan described by a JsonNode of form values: years, the
 * principal and annual rate of the business and accumulation parts, and the payment method. It
 * configures both calculators of a RepaymentAdapter and fills a header with totals. A fixed
 * column-title row, sized with the adapter's column widths, is placed above the list.
 */
package com.cyrotor.centahouse.other;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrotor.base.BaseFragment;
import com.cyrotor.centahouse.R;
import com.ui.widget.JsonNode;
import com.util.DisplayUtils;
import com.util.NumberUtils;
import com.util.RepaymentType;

import java.text.NumberFormat;

public final class MortgageDetailFragment extends BaseFragment {
	private JsonNode params;
	private View contentView;
	private LinearLayout headerLayout;

	public MortgageDetailFragment(JsonNode params) {
		this.params = params;
	}

	private ListView listView;
	private View titlebar;

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			exit();
			break;
		default:
			break;
		}
	}

	private RepaymentAdapter adapter;
	/** 还款期数列表 “头”，保持与 header 对齐 */
	private View summaryRow;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The titlebar and content view are created once and reused if onActivityCreated runs
		// again, while the adapter is rebuilt on every run.
		if (titlebar == null) {
			titlebar = addTitlebar(0, "还款明细", true);
		}
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.mortgage_calculator_detail, null);
			layoutRoot.addView(contentView, DisplayUtils.createMatchParentParams());
		}
		headerLayout = (LinearLayout) contentView.findViewById(R.id.layout_header);
		listView = (ListView) contentView.findViewById(R.id.list);
		adapter = new RepaymentAdapter(context);
		int years = NumberUtils.toIntSafe(params.getValue("years"));
		// The term must be set first, because getCount reads the business calculator's termMonths,
		// which sizes remainingBalances two lines below.
		adapter.businessLoan.setTermYears(years);
		adapter.accumulationLoan.setTermYears(years);
		adapter.remainingBalances = new double[adapter.getCount()];
		adapter.businessLoan.principal = NumberUtils.toDoubleSafe(params.getValue("businessCapital"));
		adapter.businessLoan.setAnnualRate(NumberUtils.toDoubleSafe(params.getValue("businessInterest")));
		adapter.accumulationLoan.principal = NumberUtils.toDoubleSafe(params.getValue("accumulationCapital"));
		adapter.accumulationLoan.setAnnualRate(NumberUtils.toDoubleSafe(params.getValue("accumulationInterest")));
		// Any PaymentMethod other than exactly "Principal", including a missing one, selects
		// PrincipalAndInterest for both parts.
		RepaymentType repaymentType = ("Principal".equals(params.getValue("PaymentMethod"))) ? RepaymentType.Principal : RepaymentType.PrincipalAndInterest;
		adapter.businessLoan.repaymentType = repaymentType;
		adapter.accumulationLoan.repaymentType = repaymentType;
		// Header totals are divided by 10000 for the 万元 unit, so a principal of 1500000 prints as
		// 150.00; interest is total payment minus total principal.
		NumberFormat moneyFormat = NumberUtils.createRoundingFormat("0.00");

		((TextView) headerLayout.findViewById(R.id.inner_text)).setText("贷款总额：" + moneyFormat.format(adapter.totalPrincipal() / 10000) + "万元");
		((TextView) headerLayout.findViewById(R.id.inner_text2)).setText("支付利息：" + moneyFormat.format((adapter.totalPayment() - adapter.totalPrincipal()) / 10000) + "万元");
		((TextView) headerLayout.findViewById(R.id.inner_text3)).setText("贷款期数：" + adapter.getCount() + "期(" + params.getValue("years") + "年)");
		// For Principal repayment the first and last period payments are shown and the fifth field
		// is made visible. Otherwise one figure is shown, total payment over the period count, so
		// 1200000 over 240 periods prints 5000.00.
		if ("Principal".equals(params.getValue("PaymentMethod"))) {
			((TextView) headerLayout.findViewById(R.id.inner_text4)).setText("首月还款：" + moneyFormat.format(adapter.paymentAt(1)) + "元");
			((TextView) headerLayout.findViewById(R.id.inner_text5)).setText("末月还款：" + moneyFormat.format(adapter.paymentAt(adapter.getCount())) + "元");
			headerLayout.findViewById(R.id.inner_text5).setVisibility(View.VISIBLE);
		} else {
			((TextView) headerLayout.findViewById(R.id.inner_text4)).setText("每月还款：" + moneyFormat.format(adapter.totalPayment() / adapter.getCount()) + "元");
		}
		if (summaryRow == null) {
			// Widths are measured here when no row has been bound yet, because this title row is
			// built before the list asks for any view.
			if (adapter.columnWidths == null) {
				adapter.measureColumns();
			}
			View row = adapter.inflater.inflate(R.layout.mortgage_calculator_detail__item, null);
			((TextView) row.findViewById(R.id.inner_text)).setText(adapter.headers[0]);
			((TextView) row.findViewById(R.id.inner_text2)).setText(adapter.headers[1]);
			((TextView) row.findViewById(R.id.inner_text3)).setText(adapter.headers[2]);
			((TextView) row.findViewById(R.id.inner_text4)).setText(adapter.headers[3]);
			((TextView) row.findViewById(R.id.inner_text5)).setText(adapter.headers[4]);
			((TextView) row.findViewById(R.id.inner_text)).setWidth(adapter.columnWidths[0]);
			((TextView) row.findViewById(R.id.inner_text2)).setWidth(adapter.columnWidths[1]);
			((TextView) row.findViewById(R.id.inner_text3)).setWidth(adapter.columnWidths[2]);
			((TextView) row.findViewById(R.id.inner_text4)).setWidth(adapter.columnWidths[3]);
			((TextView) row.findViewById(R.id.inner_text5)).setWidth(adapter.columnWidths[4]);
			row.setBackgroundColor(Color.parseColor("#d4d4d4"));
			// This matches the minimum width getView gives each row, so the title and the rows
			// line up.
			row.setMinimumWidth(adapter.screenWidth);
			summaryRow = row;
			((ViewGroup) listView.getParent()).addView(summaryRow, 0);
		}
		listView.setAdapter(adapter);
	}
}
