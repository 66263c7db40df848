package com.cyrotor.centahouse.rongim;

/**
 * 楼盘卡片消息的展示模板，注册到 IM 组件(RongIM.registerMessageTemplate)：开启群聊前注册，
 * 卡片与 RichContentTemplate 相同。
 */
public final class EstateTemplate extends RichContentTemplate {
}
