/*
 * Sends form-encoded POST requests on one background thread and hands each outcome to a listener
 * on the main thread, carrying a session cookie between calls. Callers use post, which stores the
 * listener in a shared slot. sendPost reads that slot on the calling thread before queuing the
 * work, so each request keeps its own listener. The worker adds the stored cookie, sends the body
 * and reads the reply. It keeps any new Set-Cookie value in memory and in preferences, then posts
 * a Message whose what code the main-thread handler turns into a result bean.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 可以进行上行保存cookie的http工具类
 */

public class CookieHttpClient {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    public static volatile CookieHttpClient instance;

    public String cookie;
    /**
     * Static and replaced by every constructor call; getInstance keeps this to one construction.
     */
    public static ResponseHandler handler;
    /**
     * A single worker thread runs requests one at a time, in the order they were submitted.
     */
    public ExecutorService executor = null;

    public CookieHttpClient() {
        handler = new ResponseHandler();
        executor = Executors.newSingleThreadExecutor();
        // An empty default means the first request sends no Cookie header.
        cookie = Dy.prefs.getString("my_cookie_data", "");
    }

    public static CookieHttpClient getInstance() {
        if (instance == null) {
            synchronized (CookieHttpClient.class) {
                if (instance == null) {
                    instance = new CookieHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Post参数到网络
     */
    public void post(String url, String parm, DysdkHttpCallbackListener listener) {
        // The slot holds the listener until sendPost takes it for this request's answer.
        CallbackHolder.callbackListener = listener;
        sendPost(url, parm);
    }

    /**
     * 发送post请求
     */
    public final void sendPost(final String url, final String parm) {
        // Read here, before execute, so a later post that replaces the slot cannot change which
        // listener this request answers.
        final DysdkHttpCallbackListener listener = CallbackHolder.callbackListener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = listener;
                try {
                    // Plain concatenation with no separator added, so parm must already be in the
                    // form the prefix expects.
                    String newPostData = Dy.infoBean.getPostData() + parm;
                    byte[] postData = newPostData.getBytes();
                    URL postUrl = new URL(Dy.infoBean.getSdkUrl() + url);
                    HttpURLConnection urlConnection = (HttpURLConnection) postUrl
                            .openConnection();
                    urlConnection.setConnectTimeout(5000);// 设置连接超时
                    urlConnection.setReadTimeout(30000);// 设置读取超时
                    urlConnection.setUseCaches(false);// 不允许使用缓存
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);

                    urlConnection.setRequestMethod("POST");// 设置请求的方式为POST
                    urlConnection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");//设置请求头，必须放在connection()方法之前，代码顺序不能错。
                    urlConnection.setRequestProperty("User-Agent", Dy.infoBean.getAgent());
                    urlConnection.addRequestProperty("Connection", "Keep-Alive");//设置请求头，必须放在connection()方法之前，代码顺序不能错。
                    /**
                     *在每次请求时，自动向请求头中添加Cookie字段，需要就添加上，不需要注释掉即可
                     *且为了方便直接取第一个，如果cookie有多个的话，就需要遍历了，
                     * */
                    if (readCookie() != null && !readCookie().equals("")) {
                        // Only the text before the first semicolon is sent, so "id=abc; Path=/"
                        // becomes "id=abc".
                        String cookieString = readCookie().split(";")[0];//取第一个cookie
                        urlConnection.setRequestProperty("Cookie", cookieString);
                    }
                    urlConnection.connect();
                    // 写入post数据
                    OutputStream outStream = urlConnection.getOutputStream();
                    outStream.write(postData);
                    outStream.flush();
                    outStream.close();

                    // Only 200 counts as success; any other code, such as 404, gives what=1
                    // without reading the body.
                    if (urlConnection.getResponseCode() == 200) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] bys = new byte[1024];
                        int len = 0;
                        InputStream is = urlConnection.getInputStream();
                        while ((len = is.read(bys, 0, bys.length)) != -1) {
                            bos.write(bys, 0, len);
                        }
                        is.close();
                        // 动态获取当前请求产生的cookie
                        // The stored cookie is replaced by this response's last Set-Cookie value,
                        // and kept when that header is absent.
                        String setCookie = urlConnection.getHeaderField("Set-Cookie");
                        if (setCookie != null) {
                            writeCookie(setCookie);
                        }
                        // Saved even when no new cookie arrived, which writes the same value
                        // again.
                        saveCookie();
                        String result = bos.toString("utf-8");//获取回调的字符串
                        msg.what = 0;
                        msg.getData().putString("result", result);
                    } else {
                        msg.what = 1;
                    }
                    urlConnection.disconnect();
                    getHandler().sendMessage(msg);
                } catch (Exception e) {
                    msg.what = 2;
                    getHandler().sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    private String readCookie() {
        return cookie;
    }

    private String writeCookie(String cookie) {
        this.cookie = cookie;
        return cookie;
    }

    /**
     * Uses the same key the constructor reads, so the cookie survives a restart.
     */
    public final void saveCookie() {
        Dy.prefs.put("my_cookie_data", cookie);
        Dy.prefs.commit();
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie){
        this.cookie = cookie;
    }

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread created the
     * handler.
     */
    public static class ResponseHandler extends Handler {
        public ResponseHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DysdkHttpBean bean = new DysdkHttpBean();
            switch (msg.what) {
                case 0:
                    bean.setCode(0);
                    bean.setMsg("请求成功");
                    // The result is filled only for what=0.
                    bean.setReturnData(msg.getData().getString("result"));
                    break;
                case 1:
                    bean.setCode(1);
                    bean.setMsg("网络状态出错");
                    break;
                case 2:
                    bean.setCode(2);
                    bean.setMsg("请求失败");
                    break;
                // An unknown code leaves the bean with its default fields, but the listener is
                // still called.
                default:
                    break;
            }
            ((DysdkHttpCallbackListener) msg.obj).callback(bean);
        }
    }

    private static ResponseHandler getHandler() {
        return handler;
    }
}
