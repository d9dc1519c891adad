/*
 * Three notices for one call: its start, its value, or a network error text.
 */
package com.lanvelor.fn.common.realname.core;

/**
 * The caller's callback for one RealNameControl call.
 */
public interface ICallBack<T> {
    void onStart();

    void onSuccess(T t);

    void onNetWorkFail(String error);
}
