/*
 * Holds one url from a login result, as a public field with accessors.
 */
package com.galdario.dysdk.modle;

/**
 * 描述：  登陆返回的result信息
 */

public class DysdkResultBean {

    //地址
    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
