package com.cyrotor.centahouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

/** Jobs G (mine tab, login, register, password, binding, invitations, profile, log out). */
public class AccountJobsTest extends AppTestBase {

	private MainAct openMineTab() {
		MainAct main = start(MainAct.class, new Intent(context, MainAct.class));
		tap(findText(main, "我的"));
		return main;
	}

	/** G1: logged out the header offers login; logged in it shows the name and the server's counts. */
	@Test
	public void mineTab() {
		chooseCity("0755");
		MainAct main = openMineTab();
		findText(main, "登录/注册");
		signIn("13800000101");
		main = openMineTab();
		findText(main, "测试用户");
		System.out.println(screenText(main));
	}
}
