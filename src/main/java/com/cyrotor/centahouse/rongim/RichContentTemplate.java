package com.cyrotor.centahouse.rongim;

/**
 * 楼盘卡片消息(CentahouseRichContentMessage)的展示模板，注册到 IM 组件(RongIM.registerMessageTemplate)。
 */
public final class RichContentTemplate {
}
