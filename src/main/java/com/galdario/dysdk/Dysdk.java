/*
 * Public entry point a game calls to drive the SDK: a lazily built singleton whose methods check
 * input, then pass the work to the static state and helpers in Dy, to CookieHttpClient for server
 * calls and to dialog fragments for the UI. init must run first, because login, pay and gameLog do
 * nothing until Dy.initialized is set. init either calls Dy.init directly or asks for permissions,
 * and in that case the host must forward the result to dysdkPermissionsResult, which then calls
 * Dy.init. Server login replies, including those from checkGdt, go through parseLoginResponse,
 * which fills Dy.infoBean and sets Dy.status to 1. The caller gets results as DysdkResBean
 * objects, where code 0 means success and 1 means failure.
 */
package com.galdario.dysdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.galdario.dysdk.floating.DysdkFloatingMenuView;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkInfoBean;
import com.galdario.dysdk.modle.DysdkPayInfoBean;
import com.galdario.dysdk.modle.DysdkReportingLogBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.modle.DysdkResultBean;
import com.galdario.dysdk.modle.DysdkTokenInfoBean;
import com.galdario.dysdk.modle.DysdkUserInfoBean;
import com.galdario.dysdk.utils.DysdkCallbackListener;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;
import com.galdario.dysdk.utils.DysdkLogoutListener;
import com.galdario.dysdk.utils.DysdkRegListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CookieHttpClient;
import unnamed.FloatingMenu;
import unnamed.LoginCallbacks;
import unnamed.MenuItem;
import unnamed.PayDialogFragment;

public class Dysdk {
    /**
     * Shared instance, cleared by quit so that the next getInstance builds a fresh object.
     */
    public static Dysdk instance;

    /**
     * Checks once without the lock and again inside a lock on the class, so that callers racing on
     * first use still end up with one object.
     */
    public static Dysdk getInstance(){
        if (instance == null){
            synchronized (Dysdk.class) {
                if (instance == null){
                    instance = new Dysdk();
                }
            }
        }
        return instance;
    }
    /**
     * Closes every SDK fragment and drops the singleton, but leaves Dy's static fields (status,
     * infoBean, listeners) as they are, so a new instance sees the old values.
     */
    public void quit(final Context context){
        Dy.dismissAllFragments();
        instance = null;
    }

    /**
     * Only forwards to parseLoginResponse and adds no logic of its own.
     */
    public static void handleLoginResponse(Context context,String data,String user,String pwd, DysdkCallbackListener dysdkCallbackListener){
        parseLoginResponse(context, data, user, pwd, dysdkCallbackListener);
    }

    /**
     * Reply code 1 is success: result.url, userInfo and tokenInfo are copied into Dy.infoBean one
     * block at a time. If any key is missing, a JSONException is thrown and caught below, and the
     * caller gets "解析数据失败". Blocks already stored stay in Dy.infoBean.
     */
    public static void parseLoginResponse(Context context,String data,String user,String pwd, DysdkCallbackListener dysdkCallbackListener) {
        DysdkResBean resBean = new DysdkResBean();
        try {
            JSONObject object = new JSONObject(data);
            int code = object.getInt("code");
            if (code == 1){
                DysdkResultBean resultBean = new DysdkResultBean();
                JSONObject resultObj =object.getJSONObject("result");
                resultBean.setUrl(resultObj.getString("url"));
                Dy.infoBean.setResult(resultBean);

                DysdkUserInfoBean dysdkUserInfoBean = new DysdkUserInfoBean();
                JSONObject userObj =object.getJSONObject("userInfo");
                dysdkUserInfoBean.setUid(userObj.getInt("uid"));
                dysdkUserInfoBean.setUname(userObj.getString("uname"));
                dysdkUserInfoBean.setGameId(userObj.getInt("gid"));
                dysdkUserInfoBean.setBindPhone(userObj.getString("bind_phone"));
                dysdkUserInfoBean.setFcm(userObj.getInt("fcm"));
                Dy.infoBean.setUserInfo(dysdkUserInfoBean);

                DysdkTokenInfoBean tokenInfoBean = new DysdkTokenInfoBean();
                JSONObject tokenObj =object.getJSONObject("tokenInfo");
                tokenInfoBean.setToken(tokenObj.getString("token"));
                tokenInfoBean.setTime(tokenObj.getInt("time"));
                tokenInfoBean.setUid(tokenObj.getInt("uid"));
                tokenInfoBean.setOutTime(tokenObj.getInt("out_time"));
                Dy.infoBean.setTokenInfo(tokenInfoBean);
                // Saves the account only when both values are non-empty. checkGdt passes "" when
                // no temporary account exists, so nothing is saved in that case.
                if (!"".equals(user) && !"".equals(pwd)) {
                    Dy.saveAccount(context, user, pwd);
                }
                resBean.setCode(0);
                resBean.setMsg("登陆成功");
                // The listener runs before the temporary account is cleared and before Dy.status
                // changes, so code inside the callback still sees the previous status.
                dysdkCallbackListener.callback(resBean);
                // Clears the stored temporary account, so that later checkGdt calls stop sending
                // it.
                if (!"".equals(Dy.prefs.getString("jysdk_tmp_user", ""))) {
                    Dy.prefs.put("jysdk_tmp_user", "");
                    Dy.prefs.apply();
                }
                // Status 3 is the "register first" state (see login), and reaching success from it
                // notifies the listener set through setRegcallback.
                if (Dy.status == 3) {
                    Dy.regListener.callback();
                }
                Dy.status = 1;
            }else if (code == -22){
                // Code -22 calls Dy.reinit and does not invoke the caller's listener at all.
                Dy.reinit(context);
            } else {
                resBean.setCode(1);
                // For any other code, the server's "result" field is read as a string and used as
                // the error message.
                resBean.setMsg(object.getString("result"));
                dysdkCallbackListener.callback(resBean);
            }
        } catch (JSONException e) {
            resBean.setCode(1);
            resBean.setMsg("解析数据失败");
            dysdkCallbackListener.callback(resBean);
            e.printStackTrace();
        }
    }

    /**
     * Checks run in this order: an SDK that is already initialized reports success at once,
     * ignoring the arguments; otherwise zero ids or an empty gameName fail. For example, init(a,
     * 0, 5, "x") reports "请传入gameID".
     */
    public void init(final Activity activity, int gameId, int topGameId, String gameName, final DysdkCallbackListener dysdkCallbackListener){
        // Saved so that later calls such as pay can show dialog fragments.
        Dy.fragmentManager = activity.getFragmentManager();

        final Context context = activity.getBaseContext();
        DysdkResBean resBean = new DysdkResBean();
        // Stored globally because completion may be reported later, from Dy.init after the
        // permission result arrives.
        Dy.callbackListener = dysdkCallbackListener;

        if (Dy.initialized) {
            resBean.setCode(0);
            resBean.setMsg("初始化成功");
            Dy.callbackListener.callback(resBean);
        } else if(gameId == 0) {
            resBean.setCode(1);
            resBean.setMsg("请传入gameID");
            Dy.callbackListener.callback(resBean);
        } else if(topGameId == 0) {
            resBean.setCode(1);
            resBean.setMsg("请传入topGameId");
            Dy.callbackListener.callback(resBean);
        } else if(gameName.equals("")) {
            resBean.setCode(1);
            resBean.setMsg("请传入gameName");
            Dy.callbackListener.callback(resBean);
        }else{
            Dy.gameId = gameId;
            Dy.targetGameId = topGameId;
            Dy.gameName = gameName;
            // 权限检测
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, only the missing permissions are requested, with request
                // code 85. Dy.init then waits for dysdkPermissionsResult, which the host must
                // call.
                int readPhoneState = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                int writeExternalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readPhoneState == PackageManager.PERMISSION_GRANTED && writeExternalStorage == PackageManager.PERMISSION_GRANTED) {
                    Dy.init(context);
                } else {
                    List<String> permissions = new ArrayList<>();
                    if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_PHONE_STATE);
                    }
                    if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    ActivityCompat.requestPermissions(activity, permissions.toArray(new String[]{}), 85);
                }
            } else {
                Dy.init(context);
            }
        }

    }

    /**
     * Chooses the dialog from Dy.status (1, 2 or 3); any other value shows nothing. The listener
     * is kept in LoginCallbacks.listener for the dialog flow to use.
     */
    public void login(Context context, DysdkCallbackListener dysdkCallbackListener){
        if (Dy.initialized) {
            LoginCallbacks.listener = dysdkCallbackListener;
            if (Dy.status == 1) {
                // 已经登陆
                Dy.showAutoLogin();
            } else if (Dy.status == 2) {
                // 正常登陆
                Dy.showLogin(0);
            } else if (Dy.status == 3) {
                // 先注册
                Dy.showRegOrLogin(1);
            }
        } else {
            Dy.showToast(context,"还没有初始化SDK");
        }

    }

    /**
     * Posts without checking Dy.initialized. On code 0 it sets status to 2, so the next login
     * shows the normal login dialog.
     */
    public void logout(final Context context, final DysdkCallbackListener dysdkCallbackListener){
        CookieHttpClient.getInstance().post("logout", "", new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean dysdkHttpBean) {
                    DysdkResBean resBean = new DysdkResBean();
                    if (dysdkHttpBean.getCode() == 0) {
                        Dy.status = 2;
                        resBean.setCode(0);
                        resBean.setMsg("成功退出当前登陆");
                        dysdkCallbackListener.callback(resBean);
                        Dy.showToast(context,"成功退出当前登陆");
                    }else {
                        resBean.setCode(1);
                        resBean.setMsg("退出失败");
                        dysdkCallbackListener.callback(resBean);
                    }
            }
        });
    }

    /**
     * 广点通验证
     */
    public void checkGdt(final Context context, final int type, final String openid, final String access_token, final DysdkCallbackListener dysdkCallbackListener){
        // Builds a form string that starts with '&'. The open id and token go through Uri.encode,
        // while type and status are numbers added as they are.
        String data = "&type=login&platform="+type+"&open_id="+Uri.encode(openid)+"&access_token="+Uri.encode(access_token)+"&status="+Dy.status;
        String user = "";
        String pwd = "";
        String tmpUser = Dy.prefs.getString("jysdk_tmp_user", "");
        if (!"".equals(tmpUser)) {
            // The temporary account is stored as "user@@@@pwd". For "abc@@@@123", user=abc and
            // pwd=123 are sent, plus a status=3 after the status value already in the string.
            // Without "@@@@", only user is sent and pwd stays "".
            String[] tmp = tmpUser.split("@@@@");
            data += "&user=" +Uri.encode(tmp[0]);
            user = tmp[0];
            if (tmp.length > 1) {
                data += "&pwd="+Uri.encode(tmp[1])+"&status=3";
                pwd = tmp[1];
            }
        } else {
            // A user taken from this key is sent but not copied into fuser, so parseLoginResponse
            // never saves it as an account.
            String gdtTmpUser = Dy.prefs.getString("dygdtsdk_tmp_user", "");
            if (!"".equals(gdtTmpUser)) {
                data += "&user=" + Uri.encode(gdtTmpUser);
            }
        }
        // Final copies so the anonymous callback can capture them.
        final String fuser =user;
        final String fpwd =pwd;
        CookieHttpClient.getInstance().post("gdt", data, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean dysdkHttpBean) {
                if (dysdkHttpBean.getCode() == 0) {
                    Dysdk.handleLoginResponse(context, dysdkHttpBean.getReturnData(), fuser,fpwd, dysdkCallbackListener);
                }else {
                    DysdkResBean resBean = new DysdkResBean();
                    resBean.setCode(1);
                    resBean.setMsg("验证失败");
                    dysdkCallbackListener.callback(resBean);
                }
            }
        });
    }

    /**
     * 切换到充值界面
     */
    public void pay(final Context context,DysdkPayInfoBean payInfo){
        // Dy.payInfo is stored before the fragment is shown, which lets the fragment read it. The
        // fragment is shown only when none with this tag exists, so repeated calls do not stack
        // dialogs.
        if (Dy.initialized) {
            Dy.payInfo = payInfo;
            PayDialogFragment fragment = new PayDialogFragment();
            if (Dy.isFragmentAbsent("dysdk_pay_fragment")){
                fragment.show(Dy.fragmentManager,"dysdk_pay_fragment");
            }
        } else {
            Dy.showToast(context,"还没有初始化SDK");
        }
    }

    /**
     * 数据上传
     */
    public void gameLog(final Context context,DysdkReportingLogBean reportingLogBean){
        // Returns quietly when nobody is logged in, because uid is needed for both the data and
        // the signature.
        if (!Dy.initialized) {
            Dy.showToast(context,"还没有初始化SDK");
            return;
        }
        if (Dy.infoBean.getUserInfo() == null) {
            return;
        }

        String data = "&type="+reportingLogBean.getType()+
                  "&server_id="+Uri.encode(reportingLogBean.getServerId())+
                  "&player_id="+Uri.encode(reportingLogBean.getPlayerId())+
                  "&player_name="+Uri.encode(reportingLogBean.getPlayerName())+
                  "&data="+Uri.encode(reportingLogBean.getData());
        data += "&uid="+Dy.infoBean.getUserInfo().getUid();

        long timeStamp = (new Date()).getTime();
        // The signature is md5 of uid, serverId, millisecond timestamp and the salt, joined as
        // text. For example, uid 12, server "s1" and time 5000 give md5("12s15000" + salt). The
        // same timestamp is sent as time.
        String md5 = Dy.md5(Dy.infoBean.getUserInfo().getUid()+reportingLogBean.getServerId()+timeStamp+ "YOUR_SIGN_SALT");
        data += "&sign="+md5+"&time="+timeStamp;
        // The server reply is ignored.
        CookieHttpClient.getInstance().post("gamelog", data, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean dysdkHttpBean) {

            }
        });
    }

    /**
     * Builds the floating menu. Two fixed items carry ids "1" and "2" in their last argument, and
     * items from Dy.infoBean.getXzs() carry their url there instead.
     */
    public void creatIcon(final Activity activity) {
        String[] iconStr = {"\ue75d","\ue604"};
        String[] titles = {"账号","客服"};
        List<MenuItem> datas = new ArrayList<MenuItem>();

        // 功能按钮

        for (int i = 0; i < iconStr.length; i++) {
            datas.add(new MenuItem(titles[i], 0x99000000, 0x99000000, iconStr[i], String.valueOf(i+1)));
        }
        // 运营配置按钮
        boolean hasPage = false;
        try {
            if (Dy.infoBean.getXzs() != null) {
                if (Dy.infoBean.getXzs().length() > 0) {
                    JSONArray jsonArray = Dy.infoBean.getXzs();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is parsed again from its string form. A missing title, url
                        // or icon throws, and the catch below then skips the remaining elements
                        // while keeping the items already added.
                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                        String title = jsonObject.getString("title");
                        String url = jsonObject.getString("url");
                        datas.add(new MenuItem(title, 0x99000000, 0x99000000, jsonObject.getString("icon"), url));
                        // Titles are matched as literal strings here and again in onItemClick, so
                        // renaming an item on the server changes its behaviour.
                        if ("分享".equals(title)) {
                            Dy.adUrl = url;
                        }
                        if ("盒子".equals(title)) {
                            hasPage = true;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dismisses any earlier menu first, so only one floating menu exists at a time.
        if (Dy.floatingMenu != null) {
            Dy.floatingMenu.dismiss();
            Dy.floatingMenu = null;
        }
        Dy.floatingMenu = new FloatingMenu.FloatingMenuBuilder()
                .setActivity(activity)
                .setLogo(BitmapFactory.decodeResource(activity.getResources(), R.drawable.dylogo))
                .setShowLogo(true)
                // 按钮列表的背景颜色
                .setBackgroundColor(0x60FFFFFF)
                // 按钮列表的背景图
                .setBackground(activity.getResources().getDrawable(R.drawable.dysdk_float_black_bg))
                .setItems(datas)
                // 按钮列表的停靠位置
                .setPosition(1).setCancelable(false)
                .setListener(new DysdkFloatingMenuView.OnMenuItemClickListener() {
                    @Override
                    public void dismiss() {

                    }

                    @Override
                    public void onItemClick(int position, String str,String url) {
                        if ("账号".equals(str)) {
                            Dy.showUserCenter();
                        } else if ("客服".equals(str)) {
                            Dy.showKefu();
                        } else if ("盒子".equals(str)) {
                            Dy.openGameBox(activity);

                        } else if ("分享".equals(str)) {
                            Dy.adUrl = url;
                            Dy.showDefaultWebView();
                        } else {
                            Dy.showWebView(url);
                        }
                    }
                });
        // The ad is shown only when a "盒子" item exists and Dy.adUrl is non-empty. Because Dy.adUrl
        // is static, a value from an earlier call counts even if this list has no "分享" item.
        if (hasPage && !"".equals(Dy.adUrl)) {
            Dy.showAd();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void dysdkPermissionsResult(Context context,int requestCode,String[] permissions,int[] grantResults){
        if (requestCode==85) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)&&grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                    Dy.imeiAllowed = false;
                }
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)&&grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                    Dy.useLocalAccounts = false;
                }
            }
            Dy.init(context);
        }

        if (requestCode==86) {
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                if (Dy.screenshot!=null) {
                    Dy.saveScreenshot(context);
                }
            } else {
                Dy.screenshot = null;
                Dy.showToast(context,"由于没有授权，账号截图保存失败");
            }
        }

        if (requestCode==87) {
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                Dy.callKefu(context);
            } else {
                Dy.showToast(context, "需要权限才能拨打电话");
            }
        }
    }

    /**
     * Passes the call straight to CookieHttpClient. The url and data are sent exactly as given.
     */
    public void httpPost(final Context context,String url,String data,final DysdkHttpCallbackListener dysdkHttpCallbackListener){
        CookieHttpClient.getInstance().post(url, data, dysdkHttpCallbackListener);
    }

    /**
     * Stores the value in Dy for other SDK code to read.
     */
    public void  setOaid( String oaid){
        Dy.oaid =oaid;
    }

    public void setLogoutcallback(DysdkLogoutListener logoutListener){
        Dy.logoutListener =logoutListener;
    }

    /**
     * This listener is what parseLoginResponse calls when a login succeeds from status 3.
     */
    public void setRegcallback(DysdkRegListener regListener){
        Dy.regListener =regListener;
    }

    /**
     * Returns Dy.infoBean itself, which is the same object parseLoginResponse fills in on each
     * login.
     */
    public DysdkInfoBean getDysdkInfos() {
        return Dy.infoBean;
    }

    public void showToast(final Context context,String msg) {
        Dy.showToast(context,msg);
    }

}
