/*
 * Feeds the repayment schedule list, with one row per month of the business loan's term, summing
 * two LoanCalculator instances period by period. Each row shows payment, principal, interest, and
 * a remaining balance that is built up in remainingBalances. Column widths are measured once from
 * the largest expected values and the headers, and every row and the title row share them. The
 * owner must set terms, principals and rates, and allocate remainingBalances at getCount() length,
 * before any row is bound.
 */
package com.cyrotor.centahouse.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrotor.centahouse.R;
import com.util.DisplayUtils;
import com.util.LoanCalculator;
import com.util.NumberUtils;
import com.util.TextMeasureUtils;

import java.text.NumberFormat;

public final class RepaymentAdapter extends BaseAdapter {
	private Context context;
	LoanCalculator businessLoan;
	LoanCalculator accumulationLoan;
	LayoutInflater inflater;
	private TextView measureView;
	private NumberFormat moneyFormat = NumberUtils.createRoundingFormat("0.00");
	/**
	 * There is one slot per period, allocated by the owner; slot i holds the balance after period
	 * i+1.
	 */
	double[] remainingBalances;
	/**
	 * This is null until measureColumns runs, then holds five pixel widths in header order.
	 */
	int[] columnWidths;
	int screenWidth = DisplayUtils.displayMetrics.widthPixels;
	public String[] headers = new String[] { "期数", "月还款", "本金", "利息", "剩余本金" };

	public RepaymentAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		businessLoan = new LoanCalculator();
		accumulationLoan = new LoanCalculator();
	}

	public final double totalPayment() {
		return businessLoan.getTotalRepayment() + accumulationLoan.getTotalRepayment();
	}

	public final double paymentAt(int index) {
		return businessLoan.getPeriodPayment(index) + accumulationLoan.getPeriodPayment(index);
	}

	public final double totalPrincipal() {
		return businessLoan.principal + accumulationLoan.principal;
	}

	/**
	 * Measures each column once, taking the wider of its content estimate and its header text,
	 * plus 8 dp. Later calls do nothing because columnWidths is no longer null.
	 */
	public final void measureColumns() {
		if (columnWidths == null) {
			// This TextView, with text size 14 and 4 dp padding on every side, is used only for
			// measuring.
			measureView = new TextView(context);
			int pad = DisplayUtils.dpToPx(4);
			measureView.setTextSize(14);
			measureView.setPadding(pad, pad, pad, pad);
			double initPrincipal = 0;
			double initPayment;
			double initInterest;
			{
				int idx = 1;
				initPayment = businessLoan.getPeriodPayment(idx) + accumulationLoan.getPeriodPayment(idx);
				double businessInterest = businessLoan.getPeriodInterest(idx);
				double fundInterest = accumulationLoan.getPeriodInterest(idx);
				initInterest = businessInterest + fundInterest;
				initPrincipal = initPayment - initInterest;
			}
			// bigest:
			// 1. payment
			// 2. principal
			double maxPayment = 0, maxPrincipal = 0, maxInterest = 0;
			{
				double lastPayment = 0;
				double lastInterest = 0;
				double lastPrincipal = 0;
				// The last period index is the business loan's termMonths, the same value getCount
				// returns; the accumulation loan is read at that index too.
				int idx = businessLoan.termMonths;
				lastPayment = businessLoan.getPeriodPayment(idx) + accumulationLoan.getPeriodPayment(idx);
				double businessInterest = businessLoan.getPeriodInterest(idx);
				double fundInterest = accumulationLoan.getPeriodInterest(idx);
				lastInterest = businessInterest + fundInterest;
				lastPrincipal = lastPayment - lastInterest;
				// maxInterest:末期 and 首期 利息 取其大
				if (lastPayment - lastPrincipal > initPayment - initPrincipal)
					maxInterest = lastPayment - lastPrincipal;
				else
					maxInterest = initPayment - initPrincipal;
				// maxPrincipal 取 末期本金 and 首期本金 其大
				if (lastPrincipal > initPrincipal)
					maxPrincipal = lastPrincipal;
				else
					maxPrincipal = initPrincipal;
				// maxPayment 取 末期与首期 其大
				if (lastPayment > initPayment)
					maxPayment = lastPayment;
				else
					maxPayment = initPayment;
			}
			columnWidths = new int[5];
			// =========== 测量 内容 宽度
			columnWidths[0] = TextMeasureUtils.measureTextWidth(measureView, "第" + getCount() + "期");
			// The money columns measure the formatted larger amount of the first and last periods;
			// the balance column measures the starting total principal.
			columnWidths[1] = TextMeasureUtils.measureZeroPlaceholderWidth(measureView, moneyFormat.format(maxPayment));
			columnWidths[2] = TextMeasureUtils.measureZeroPlaceholderWidth(measureView, moneyFormat.format(maxPrincipal));
			columnWidths[3] = TextMeasureUtils.measureZeroPlaceholderWidth(measureView, moneyFormat.format(maxInterest));
			columnWidths[4] = TextMeasureUtils.measureZeroPlaceholderWidth(measureView, moneyFormat.format(businessLoan.principal + accumulationLoan.principal));
			// =========== 取大 得最终宽度
			// + 8 dp pad
			int pad4 = DisplayUtils.dpToPx(8);
			int measure = TextMeasureUtils.measureTextWidth(measureView, headers[0]);
			columnWidths[0] = pad4 + (columnWidths[0] > measure ? columnWidths[0] : measure);
			measure = TextMeasureUtils.measureTextWidth(measureView, headers[1]);
			columnWidths[1] = pad4 + (columnWidths[1] > measure ? columnWidths[1] : measure);
			measure = TextMeasureUtils.measureTextWidth(measureView, headers[2]);
			columnWidths[2] = pad4 + (columnWidths[2] > measure ? columnWidths[2] : measure);
			measure = TextMeasureUtils.measureTextWidth(measureView, headers[3]);
			columnWidths[3] = pad4 + (columnWidths[3] > measure ? columnWidths[3] : measure);
			measure = TextMeasureUtils.measureTextWidth(measureView, headers[4]);
			columnWidths[4] = pad4 + (columnWidths[4] > measure ? columnWidths[4] : measure);
		}
	}

	@Override
	public final int getCount() {
		// The row count comes from the business loan alone; MortgageDetailFragment gives both
		// calculators the same term.
		return businessLoan.termMonths;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RepaymentViewHolder holder;
		// A new row gets its widths once and recycled rows keep them; measureColumns runs here if
		// the title row has not already called it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mortgage_calculator_detail__item, null);
			convertView.setMinimumWidth(screenWidth);
			holder = new RepaymentViewHolder(this);
			convertView.setTag(holder);
			if (columnWidths == null)
				measureColumns();
			holder.periodText = (TextView) convertView.findViewById(R.id.inner_text);
			holder.paymentText = (TextView) convertView.findViewById(R.id.inner_text2);
			holder.principalText = (TextView) convertView.findViewById(R.id.inner_text3);
			holder.interestText = (TextView) convertView.findViewById(R.id.inner_text4);
			holder.balanceText = (TextView) convertView.findViewById(R.id.inner_text5);
			holder.periodText.setWidth(columnWidths[0]);
			holder.paymentText.setWidth(columnWidths[1]);
			holder.principalText.setWidth(columnWidths[2]);
			holder.interestText.setWidth(columnWidths[3]);
			holder.balanceText.setWidth(columnWidths[4]);
		} else {
			holder = (RepaymentViewHolder) convertView.getTag();
		}
		double payment, principal, interest;
		// Calculator periods are 1-based, while list positions are 0-based.
		int index = position + 1;
		{
			payment = businessLoan.getPeriodPayment(index) + accumulationLoan.getPeriodPayment(index);
			double businessInterest = businessLoan.getPeriodInterest(index);
			double fundInterest = accumulationLoan.getPeriodInterest(index);
			interest = businessInterest + fundInterest;
			principal = payment - interest;
		}
		// Each balance is derived from the previous row's slot. The slots up to this row are filled
		// in order, so a row bound alone after a jump still reads filled slots.
		for (int i = 0; i <= position; i++) {
			int period = i + 1;
			double rowPayment = businessLoan.getPeriodPayment(period) + accumulationLoan.getPeriodPayment(period);
			double rowPrincipal = rowPayment - (businessLoan.getPeriodInterest(period) + accumulationLoan.getPeriodInterest(period));
			// Example: a total principal of 1000000 and a period-1 principal of 2000 give slot 0 =
			// 998000, and slot 1 subtracts period 2's principal from that.
			remainingBalances[i] = (i == 0 ? businessLoan.principal + accumulationLoan.principal : remainingBalances[i - 1]) - rowPrincipal;
		}
		holder.periodText.setText("第" + index + "期");
		holder.paymentText.setText(moneyFormat.format(payment));
		holder.principalText.setText(moneyFormat.format(principal));
		// Interest is shown as payment minus principal, which equals the summed interest computed
		// above.
		holder.interestText.setText(moneyFormat.format(payment - principal));
		holder.balanceText.setText(moneyFormat.format(remainingBalances[position]));
		return convertView;
	}
}
