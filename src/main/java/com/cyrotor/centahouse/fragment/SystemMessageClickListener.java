/*
 * Tap handler for system message rows: it reads the SystemMessageHolder from the tapped view's tag
 * and fetches the adapter item at its position.
 */
package com.cyrotor.centahouse.fragment;

import android.view.View;

final class SystemMessageClickListener implements View.OnClickListener
{
	final SystemMessageFragment fragment;
	
	SystemMessageClickListener(SystemMessageFragment f) { fragment= f;	}

	@Override
	public final void onClick(View view)
	{
		SystemMessageHolder holder= (SystemMessageHolder)view.getTag();
		fragment.adapter.getItemAt(holder.position);
	}
	
}
// end of SystemMessageClickListener
