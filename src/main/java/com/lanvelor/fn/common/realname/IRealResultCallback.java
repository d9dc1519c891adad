/*
 * Either onSuccess, with a status, a message and a typed result, or onFail, with a status and a
 * message only.
 */
package com.lanvelor.fn.common.realname;

/**
 * The answer of one command sent through IRealNameDataProvider. onSuccess gets the command name
 * back as commond.
 */
public interface IRealResultCallback<T> {
    void onSuccess(int statusCode, String msg, String commond, T result);

    void onFail(int statusCode, String msg);
}
