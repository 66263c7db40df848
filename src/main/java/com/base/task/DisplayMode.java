/*
 * Ways to present a failure message; ResultInfo.showFailure switches on Toast and Dialog.
 */
package com.base.task;

public enum DisplayMode {
    /**
     * 展示的类别:0:不显示，1,toast提示，2：提示框
     */
    None, Toast, Dialog
}
