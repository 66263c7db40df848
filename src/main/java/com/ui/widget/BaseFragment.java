/*
 * Base fragment with shared helpers. It takes the hosting activity as its context in onCreate and
 * builds a LayoutInflater from it on first use. It keeps a list of registered EditText fields,
 * created the first time one is added, and checks or cancels HttpTask objects. Refresh,
 * validation, click and input-method hooks are empty defaults that subclasses can override.
 */
package com.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.base.task.HttpTask;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Window上下文
	 */
	public Context context;

	/**
	 * Window的LayoutInflater
	 */
	public LayoutInflater inflater;

	/**
	 * 输入框列表
	 */
	protected List editList;

	/**
	 * 获取控件
	 */
	public View findViewById(int id) {
		// This only works once the fragment's view exists, because getView() returns null before
		// onCreateView and after the view is destroyed.
		return getView().findViewById(id);
	}

	/**
	 * 刷新窗口
	 */
	public void refresh(int fromID) {
	}

	/**
	 * 退出窗口
	 */
	public void exit() {
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLayoutInflater builds its inflater from this context, so it must not run before
		// onCreate.
		this.context = getActivity();
	}

	/**
	 * 是否可执行任务
	 */
	public boolean canStartTask(HttpTask task) {
		// A null task counts as startable, so a caller can start a new task when none exists yet.
		return task == null || task.canExecute();
	}

	/**
	 * 移除任务(如果任务尚存活,将任务终止)
	 */
	public void removeTask(HttpTask task) {
		// The task is cancelled only when canExecute() is false; a null task, or one that can
		// still execute, is left alone.
		if (task != null && !task.canExecute()) {
			task.cancel();
		}
	}

	/**
	 * 验证数据
	 */
	public boolean isOK() {
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 关闭输入法
	 */
	public boolean deactivationInputMethod(MotionEvent event) {
		return false;
	}

	/**
	 * 获取面板的LayoutInflater
	 */
	public LayoutInflater getLayoutInflater() {
		// The inflater is created once and cached, so later calls return the same instance.
		if (this.inflater == null) {
			this.inflater = LayoutInflater.from(context);
		}
		return this.inflater;
	}

	/**
	 * 获取输入框列表
	 */
	public List getEditList() {
		return editList;
	}

	/**
	 * 加入到输入框列表
	 */
	public void addEditListItem(EditText editText) {
		if (editList == null) {
			// The list is created on the first add, so getEditList returns null until then.
			editList = new ArrayList();
		}
		editList.add(editText);
	}

	/**
	 * 从输入框列表中移除
	 */
	public boolean removeEditListItem(EditText editText) {
		boolean result = false;
		if (editList != null) {
			// Returns false when nothing was ever added or when the field is not in the list.
			result = editList.remove(editText);
		}
		return result;
	}

}
