package com.cyrotor.centahouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

/** Jobs E (estate detail hub) and F (estate actions). */
public class DetailJobsTest extends AppTestBase {

	private EstateInfoAct openEstate(String id) {
		return start(EstateInfoAct.class, new Intent(context, EstateInfoAct.class).putExtra("curContent", "info").putExtra("estateId", id));
	}

	/** E1 */
	@Test
	public void estateDetail() {
		chooseCity("0755");
		EstateInfoAct act = openEstate("3001");
		findText(act, "香蜜湖畔花园");
		System.out.println(screenText(act));
	}
}
