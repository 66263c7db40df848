package com.cyrotor.centahouse.rongim;

/**
 * 顾问卡片消息(CentahouseConsultRichContentMessage)的展示模板，注册到 IM 组件(RongIM.registerMessageTemplate)。
 */
public final class CentahouseTemplate {
}
