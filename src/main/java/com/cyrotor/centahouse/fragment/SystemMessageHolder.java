/*
 * Row view cache for system messages; position refreshed per bind.
 */
package com.cyrotor.centahouse.fragment;

import android.widget.TextView;

final class SystemMessageHolder
{
	TextView title;
	TextView time;
	int position;
}
// end of SystemMessageHolder
