/*
 * Base Runnable for animation steps, holding their duration, start time and finished flag.
 */
package com.cyrotor.pullmenu;

/**
 * 动画任务
 */
abstract class AnimationTask implements Runnable {

    long duration;
    boolean finished;
    /**
     * 启动时间
     */
    long startTime;

}
