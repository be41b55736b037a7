/*
 * Recorded on every saved AccountBean and passed into the web page intent.
 */
package com.evvenia.gup.api;

/**
 * 调用来源：UI 为SDK界面，INTERFACE 为游戏直接调用接口
 */
public enum GiantInvocation {
    UI, INTERFACE
}
