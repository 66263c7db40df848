/*
 * Caches the five text views of one schedule row, so a recycled row is refilled without looking up
 * its views again.
 */
package com.cyrotor.centahouse.other;

import android.widget.TextView;

final class RepaymentViewHolder {
	final RepaymentAdapter adapter;
	TextView periodText;
	TextView paymentText;
	TextView principalText;
	TextView interestText;
	TextView balanceText;

	RepaymentViewHolder(RepaymentAdapter adapter) {
		this.adapter = adapter;
	}
}
