/*
 * Parameterless action run after a dialog's confirming button is tapped.
 */
package com.welrovio.quhuwai.activity;

/**
 * Activity固定返回方法
 */
public interface BaseCallBack {
    void callBack();
}
