package com.cyrotor.view;

/**
 * 线程管理
 *
 */
public class StoppableThread extends Thread {
    // 置为true后线程结束循环
    boolean stopped;
}
