/*
 * WebView that hosts the SDK's pages and uses JavaScript prompt() as a bridge: a page calls
 * prompt(message, defaultValue) and receives its answer through JsPromptResult.confirm, or null
 * after cancel. The attribute-set constructor stores the context, applies initSettings and
 * installs the chrome client that holds the bridge; the one-argument constructor does none of
 * this. Requests for device ids and downloads pass only when the page's URL starts with
 * Dy.infoBean's sdkUrl. Download, share, auto-login and HTTP requests are handed to Dy, the system
 * share chooser and CookieHttpClient.
 */
package com.galdario.dysdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.utils.DysdkCallbackListener;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;

import unnamed.CookieHttpClient;

/**
 * 类名:  DysdkWebView
 * 描述：   Webview
 */

public class DysdkWebView extends WebView {

    /**
     * Set only by the attribute-set constructor; the bridge uses it to download, share, log in and
     * show toasts.
     */
    public Context context;


    /**
     * Leaves context null and installs neither initSettings nor the prompt bridge.
     */
    public DysdkWebView(Context context) {
        super(context);
        setBackgroundColor(85621);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initSettings() {
        final WebSettings settings = getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // JavaScript must be on for pages to call prompt() and reach the onJsPrompt bridge below.
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMinimumFontSize(settings.getMinimumFontSize());
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }


    public DysdkWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initSettings();
        // 0 is fully transparent, so the content behind the view shows wherever the page has no
        // background of its own.
        setBackgroundColor(0);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, final String defaultValue, final JsPromptResult result) {
                // Device ids and downloads are only for the SDK server's own pages, and a download
                // only over https.
                boolean sdkPage = url != null && url.startsWith(Dy.infoBean.getSdkUrl());
                // && binds tighter than ||, so this reads as (an id request from a non-SDK page)
                // or (a download that is not from an SDK page with an https target); cancel makes
                // the page's prompt() return null. Other messages are not checked here.
                if ((message.equals("getDid") || message.equals("getMac")) && !sdkPage
                        || message.equals("downLoad") && !(sdkPage && defaultValue.startsWith("https://"))) {
                    result.cancel();
                    return true;
                }
                switch (message) {
                    case "getDid": {
                        result.confirm(Dy.infoBean.getImeiId());
                        return true;
                    }
                    case "getMac": {
                        result.confirm(Dy.infoBean.getMacAddr());
                        return true;
                    }
                    case "downLoad": {
                        // The value has the form url@@@name; for example, a value of u@@@Game
                        // gives appUrl u and appName Game, and without the separator the name
                        // stays empty.
                        String[] data = defaultValue.split("@@@");
                        String appUrl = data[0];
                        String appName = "";
                        if (data.length >1){
                            appName = data[1];
                        }
                        Dy.downloadApk(DysdkWebView.this.context,appUrl,appName);
                        result.confirm("ok");
                        return true;
                    }
                    // The chooser is started on a new thread and the prompt is confirmed at once,
                    // without waiting for the user to pick a target.
                    case "share":
                        //分享字符串
                        new Thread() {
                            @Override
                            public void run() {
                                Intent textIntent = new Intent(Intent.ACTION_SEND);
                                textIntent.setType("text/plain");
                                textIntent.putExtra(Intent.EXTRA_TEXT, defaultValue);
                                textIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                DysdkWebView.this.context.startActivity(Intent.createChooser(textIntent, "分享"));
                            }
                        }.start();
                        result.confirm("ok");
                        return true;
                    // The prompt returns ok straight away, before the login finishes; a toast
                    // appears later, and only when the result code is 0.
                    case "autoLogin":
                        Dy.login(DysdkWebView.this.context, new DysdkCallbackListener() {
                            @Override
                            public void callback(DysdkResBean resBean) {
                                if (resBean.getCode() == 0){
                                    Dy.showToast(DysdkWebView.this.context,"自动登陆成功，请继续操作！");
                                }
                            }
                        });
                        result.confirm("ok");
                        return true;
                    // For a value of path@@@a=1 the body becomes &a=1, and with no separator it is
                    // just &. The prompt is not confirmed here: the page's prompt() call stays
                    // open until the HTTP callback confirms it with the returned data, or with err
                    // for a non-zero code.
                    case "httpPost": {
                        String[] parts = defaultValue.split("@@@");
                        if (parts[0] == null){
                            return true;
                        }
                        String path =parts[0];
                        String params = "&";
                        if (parts.length >1){
                            params += parts[1];
                        }
                        CookieHttpClient.getInstance().post(path, params, new DysdkHttpCallbackListener() {
                            @Override
                            public void callback(DysdkHttpBean httpBean) {

                                if (httpBean.getCode() == 0){
                                    result.confirm(httpBean.getReturnData());
                                }else{
                                    result.confirm("err");
                                }
                            }
                        });
                        return true;
                    }
                    // Unhandled messages fall through to the default WebChromeClient handling.
                    default:break;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }
}
