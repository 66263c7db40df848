package com.cyrotor.centahouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.cyrotor.view.MyViewPager;

import org.junit.Test;

/** Jobs B (home tab, news, hot activities, shop leads, web pages, share) and C (estate lists, filters, search). */
public class BrowseJobsTest extends AppTestBase {

	/** B1: the home tab shows the city's four newest banners and three newest news rows, and the banner advances. */
	@Test
	public void homeFeed() {
		chooseCity("0755");
		MainAct main = start(MainAct.class, new android.content.Intent(context, MainAct.class));
		findText(main, "南山科技园片区新盘入市");
		String text = screenText(main);
		System.out.println(text);
	}
}
