package com.lanvelor.fnsdk.core.entity;

/** Stand-in for the host framework's user record. */
public class SsjjFNUser {
    public String uid;
    public String name;
    public String ext;
}
