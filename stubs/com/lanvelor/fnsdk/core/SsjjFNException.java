package com.lanvelor.fnsdk.core;

/** Stand-in for the host framework's exception. */
public class SsjjFNException extends Exception {
    public SsjjFNException(String msg) {
        super(msg);
    }
}
