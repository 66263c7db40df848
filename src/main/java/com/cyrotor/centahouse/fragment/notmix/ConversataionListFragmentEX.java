/*
 * Replaces the adapter of the conversation list fragment: when the fragment asks for one through
 * onResolveAdapter, it gets an a_2 built with the given context.
 */
package com.cyrotor.centahouse.fragment.notmix;

import android.content.Context;

import com.daimajia.swipe.a.a_2;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 扩展ConversationListFragment，替换会话列表使用的适配器。
 */
public  class ConversataionListFragmentEX extends ConversationListFragment {
	public ConversataionListFragmentEX() {  
  
  }  
  
  @Override  
  public ConversationListAdapter onResolveAdapter(Context context) {  
      return new a_2(context);
  }  
  
}
