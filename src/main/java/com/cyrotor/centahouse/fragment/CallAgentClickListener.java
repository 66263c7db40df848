/*
 * Asks through the fragment whether to phone the agent held in the clicked view's tag, naming the
 * agent in the prompt and dialling their mobile number.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

import com.ui.widget.JsonNode;

final class CallAgentClickListener implements View.OnClickListener{
	final EstateDetailFragment fragment;

	CallAgentClickListener(EstateDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		JsonNode node = (JsonNode) v.getTag();
		fragment.call("是否呼叫" + node.getValue("EmpName") + "？", node.getValue("Mobile"));
	}
}
