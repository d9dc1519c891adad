/*
 * Connects the game framework's adapter calls (init, login, logout, pay, role logging, exit,
 * permission results) to the Dysdk singleton. init runs on the UI thread; on API 29 and above it
 * first gets an OAID through DysdkMiitHelper and only starts Dysdk init from that callback, while
 * older systems start init directly. The instance holds state that later calls depend on:
 * mActivity is set by init, login and pay, mUid comes from login or logLoginFinish, and the role
 * fields set by the log methods feed every submitGameLog call. The registration flag is set by a
 * Dysdk callback and consumed by logLoginFinish.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.galdario.dysdk.Dysdk;
import com.galdario.dysdk.modle.DysdkPayInfoBean;
import com.galdario.dysdk.modle.DysdkReportingLogBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.modle.DysdkTokenInfoBean;
import com.galdario.dysdk.utils.DysdkCallbackListener;
import com.galdario.dysdk.utils.DysdkLogoutListener;
import com.galdario.dysdk.utils.DysdkRegListener;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListenerImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class FNAdapterDaYin2 extends SsjjFNAdapter {
    /**
     * Last activity passed to init, login or pay; the float icon, game log, quit and permission
     * forwarding use this field rather than their own argument.
     */
    private Activity mActivity;
    private String mUid = "";
    /**
     * Starts as a listener built with null so login and logout results have a target before
     * setUserListener replaces it.
     */
    private SsjjFNUserListener mUserListener = new SsjjFNUserListenerImpl(null);
    /**
     * Set by the Dysdk registration callback, then read and cleared in logLoginFinish.
     */
    boolean isRegister = false;
    private String mFNSDKOrderId = "";

    private String mRoleId = "";
    private String mRoleName = "";
    /**
     * Defaults to "1" so a game log sent before any level is reported still carries a level.
     */
    private String mRoleLevel = "1";
    private String mServerId = "";
    private String mServerName = "";

    FNAdapterDaYin2() {
        // Copies this channel's ids into the shared FNConfig statics at construction; toUser later
        // reads fn_platformId and fn_gameId from there.
        FNConfig.fn_gameId = FNConfigDaYin2.fn_gameId;
        FNConfig.fn_platformId = FNConfigDaYin2.fn_platformId;
        FNConfig.fn_platformTag = FNConfigDaYin2.fn_platformTag;
    }

    @Override
    public boolean isSurportFunc(String func) {
        // Answered here because invoke handles this name directly; logout and the float bar are
        // checked through isIn.
        if (func.equalsIgnoreCase("onRequestPermissionsResult")) return true;
        return isIn(func, SsjjFNTag.FUNC_logout,
                SsjjFNTag.FUNC_showFloatBar);
    }

    @Override
    public void init(final Activity activity, final SsjjFNInitListener initListener) {
        // All setup runs inside this runnable, so mActivity is only set once the UI thread runs
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                SsjjFNLogManager.getInstance().logAppOpen(activity);
                SsjjFNSplashManager.showSplash(activity);
                // Registration and logout callbacks are set before Dysdk init is called in either
                // branch below.
                setDyUserRegister();
                Dysdk.getInstance().setLogoutcallback(
                new DysdkLogoutListener() {
                    @Override
                    public void callback() {
                        // Looked up at call time, so a listener set later through setUserListener
                        // receives the logout.
                        if (mUserListener != null) mUserListener.onLogout();
                    }
                });
                //判断当前系统是否为安卓10及以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Dysdk init is started only from this callback, which DysdkMiitHelper calls
                    // once: with the OAID if a supplier arrives, or with "" when its one-second
                    // timer finishes first.
                    DysdkMiitHelper.AppIdsUpdater listener = new DysdkMiitHelper.AppIdsUpdater() {
                        @Override
                        public void OnIdsAvalid(@NonNull String oaid) {
                            // An empty id is not passed to Dysdk, but init still proceeds.
                            if (!"".equals(oaid)) {
                                //获取到oaid后传给SDK
                                Dysdk.getInstance().setOaid(oaid);
                            }
                            Log.e("dysdk", "oaid:" + oaid);
                            // The callback can arrive off the UI thread (from the identifier
                            // library or the timer), so init is posted back to it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dysdk.getInstance().init(mActivity, FNConfigDaYin2.gameId, FNConfigDaYin2.topGameId, FNConfigDaYin2.gameName, new DysdkCallbackListener() {
                                        @Override
                                        public void callback(DysdkResBean dysdkResBean) {
                                            int code = dysdkResBean.getCode();
                                            String msg = dysdkResBean.getMsg();
                                            // Code 0 succeeds, 1 fails with a fixed message, 2
                                            // fails with the SDK's message; any other code calls
                                            // neither method.
                                            switch (code) {
                                                case 0:
                                                    //初始化成功
                                                    initListener.onSucceed();
                                                    break;
                                                case 1:
                                                    //初始化失败
                                                    initListener.onFailed("初始化失败");
                                                    break;
                                                case 2:
                                                    initListener.onFailed(msg);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    };
                    DysdkMiitHelper helper = new DysdkMiitHelper(listener);
                    // Starts the identifier request and only logs InitSdk's return code; the id
                    // arrives later through listener.
                    helper.getDeviceIds(mActivity);
                } else {
                    LogUtil.i("系统小于29，走正常流程");
                    // Below API 29 init runs at once, with the same code mapping as the branch
                    // above.
                    Dysdk.getInstance().init(mActivity, FNConfigDaYin2.gameId, FNConfigDaYin2.topGameId, FNConfigDaYin2.gameName, new DysdkCallbackListener() {
                        @Override
                        public void callback(DysdkResBean dysdkResBean) {
                            int code = dysdkResBean.getCode();
                            String msg = dysdkResBean.getMsg();
                            switch (code) {
                                case 0:
                                    //初始化成功
                                    initListener.onSucceed();
                                    break;
                                case 1:
                                    //初始化失败
                                    initListener.onFailed("初始化失败");
                                    break;
                                case 2:
                                    initListener.onFailed(msg);
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    private void setDyUserRegister() {
        //监听用户注册完成事件
        Dysdk.getInstance().setRegcallback(
                new DysdkRegListener() {
                    @Override
                    public void callback() {
                        //用户注册完成，登录完成后上报拉新
                        isRegister = true;
                    }
                });
    }

    @Override
    public void setUserListener(SsjjFNUserListener userListener) {
        // Callbacks already registered read this field when they fire, so they use the new
        // listener from then on.
        mUserListener = userListener;
    }

    @Override
    public void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNLogManager.getInstance().logBeforeLogin();
                mActivity = activity;
                // On code 0 the user is built from the token info Dysdk holds after login, not
                // from the result bean.
                Dysdk.getInstance().login(null, new DysdkCallbackListener() {
                    @Override
                    public void callback(DysdkResBean dysdkResBean) {
                        int code = dysdkResBean.getCode();
                        String msg = dysdkResBean.getMsg();
                        switch (code) {
                            case 0:
                                //登录成功
                                DysdkTokenInfoBean tokenInfoBean = Dysdk.getInstance().getDysdkInfos().getTokenInfo();
                                SsjjFNUser fnUser = toUser(tokenInfoBean);
                                // Kept for the log methods; logLoginFinish may overwrite it with a
                                // non-blank uid from the game.
                                mUid = fnUser.uid;
                                mUserListener.onLoginSucceed(fnUser);
                                // The float icon is shown after each successful login, on the
                                // activity stored at the start of this runnable.
                                showFloatBar(mActivity);
                                break;
                            case 1:
                            // Codes 1 and 2 both report failure with the SDK message; other codes
                            // produce no callback.
                            case 2:
                                //登录失败，返回msg
                                mUserListener.onLoginFailed(msg);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the user whose ext JSON holds uid, token, time and the channel and game ids; name is
     * left empty.
     */
    private SsjjFNUser toUser(DysdkTokenInfoBean tokenInfoBean) {
        JSONObject ext = new JSONObject();
        String uid = "";
        try {
            // If this throws NumberFormatException, uid stays "" and the user is still built.
            uid = String.valueOf(tokenInfoBean.getUid());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // On JSONException ext keeps the keys put before the failure, and the user is still
        // returned.
        try {
            ext.put("uid", uid);
            ext.put("name", "");
            ext.put("sdkVersion", "1.0.0");
            //其他字段
            ext.put("fnpid", FNConfig.fn_platformId);
            ext.put("fngid", FNConfig.fn_gameId);
            ext.put("game_id", FNConfigDaYin2.gameId);
            ext.put("time", tokenInfoBean.getTime());
            ext.put("token", tokenInfoBean.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SsjjFNUser user = new SsjjFNUser();
        user.uid = uid;
        user.name = "";
        user.ext = ext.toString();

        return user;
    }

    @Override
    public void logout(Activity activity) {
        // Code 0 reports a logout, 1 is passed on as a login failure with the SDK message, 2 is
        // ignored.
        Dysdk.getInstance().logout(activity, new DysdkCallbackListener() {
            @Override
            public void callback(DysdkResBean dysdkResBean) {
                int code = dysdkResBean.getCode();
                String msg = dysdkResBean.getMsg();
                switch (code) {
                    case 0:
                        mUserListener.onLogout();
                        break;
                    case 1:
                        mUserListener.onLoginFailed(msg);
                        break;
                    case 2:
                        break;
                }
            }
        });
    }

    /**
     * Sends the cached role fields; callers use type 1 for server select, 2 for role creation, 3
     * for entering the game and 4 for level change. Fields never set go out as their initial
     * values.
     */
    public void submitGameLog(int type) {
        DysdkReportingLogBean logBean = new DysdkReportingLogBean();
        logBean.setType(type);
        logBean.setPlayerId(mRoleId);
        logBean.setPlayerName(mRoleName);
        logBean.setData(mRoleLevel);
        logBean.setServerId(mServerId);
        Dysdk.getInstance().gameLog(mActivity, logBean);
    }

    @Override
    public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener payListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                // The listener stores "<orderId>_<uid>" into mFNSDKOrderId, and the payment starts once
                // the order id is there. Only the part before the first "_" is used.
                SsjjFNLogManager.getInstance().getOrderId(productInfo.uid, productInfo.serverId, productInfo.price, productInfo.callbackInfo, new SsjjFNOrderListener() {
                    @Override
                    public void onException(SsjjFNException e) {
                        Log.d("mFNSDKOrderId", e.getMessage());
                        payListener.onFailed(e.getMessage());
                    }

                    @Override
                    public void onCompleted(Bundle bundle) {
                        mFNSDKOrderId = bundle.getString("orderId") + "_" + productInfo.uid;
                        // Example: an orderId prefix of "123", callbackInfo "x", serverId "5" and uid "u1"
                        // give "123c__xs__5u__u1".
                        String orderId = mFNSDKOrderId.split("_")[0]+"c__"+productInfo.callbackInfo + "s__" + productInfo.serverId + "u__" + productInfo.uid;
                        int amount;
                        int serverId;
                        try {
                            // Both price and serverId must parse as integers; if either fails,
                            // onFailed reports the price message and no payment starts.
                            amount = Integer.valueOf(productInfo.price);
                            serverId = Integer.valueOf(productInfo.serverId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            payListener.onFailed("金额格式不正确，price=" + productInfo.price);
                            return;
                        }

                        DysdkPayInfoBean payInfoBean = new DysdkPayInfoBean();
                        payInfoBean.setPayName(productInfo.productName);
                        payInfoBean.setGoodsId(productInfo.productId);
                        // Dysdk gets the composite string built above as its callback value, not
                        // the raw order id.
                        payInfoBean.setCallback(orderId);
                        // Role id and name come from the product, not from the fields cached by
                        // the log methods.
                        payInfoBean.setPlayerId(productInfo.roleId);
                        payInfoBean.setPlayerName(productInfo.roleName);
                        payInfoBean.SetAmount(amount);
                        payInfoBean.setServerId(serverId);
                        Dysdk.getInstance().pay(mActivity, payInfoBean);
                    }
                });
            }
        });
    }

    @Override
    public void logLoginFinish(String uid) {
        // A null or blank uid keeps the login uid, but the raw argument still goes to the log
        // manager.
        if (uid != null && uid.trim().length() > 0) {
            mUid = uid;
        }
        SsjjFNLogManager.getInstance().logLoginFinish(uid);
        //上报拉新事件
        if (isRegister) {
            isRegister = false;
            Utils.postFnRegEvent(mUid, "");
        }
    }

    @Override
    public void logSelectServer(String roleLevel, String userName, String serverId) {
        // Stored before submitGameLog reads them; role id and name keep the values set earlier.
        mRoleLevel = roleLevel;
        mServerId = serverId;
        SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, userName, serverId);
        submitGameLog(1);
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        mRoleId = roleId;
        mRoleName = roleName;
        mServerId = serverId;
        mServerName = serverName;
        // The log manager receives the role name here, not the role id.
        SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
        submitGameLog(2);
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {
        mRoleLevel = roleLevel;
        mServerId = serverId;
        SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
        submitGameLog(4);
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        // Refreshes every cached role field before sending type 3; this method makes no
        // SsjjFNLogManager call.
        mRoleId = roleId;
        mRoleName = roleName;
        mRoleLevel = roleLevel;
        mServerId = serverId;
        mServerName = serverName;
        submitGameLog(3);
    }

    @Override
    public void exit(SsjjFNExitListener listener) {
        // Dysdk quit runs before the listener is told the exit completed.
        Dysdk.getInstance().quit(mActivity);
        listener.onCompleted();
    }

    @Override
    public void switchUser(Activity activity) {
    }

    @Override
    public void showFloatBar(Activity activity) {
        super.showFloatBar(activity);
        //显示悬浮球
        Dysdk.getInstance().creatIcon(mActivity);
    }

    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        // No platform dialog is shown; onExit is called immediately.
        listener.onExit();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quit also runs here, so exit followed by destroy calls Dysdk quit twice.
        Dysdk.getInstance().quit(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean invoke(final Activity activity, String func, SsjjFNParams data, final SsjjFNListener listener) {
        if (func.equalsIgnoreCase("onRequestPermissionsResult")) {
            // Reads requestCode with default 0 plus the permissions and grantResults arrays from
            // the params; only this function name returns true.
            Dysdk.getInstance().dysdkPermissionsResult(mActivity, data.get("requestCode", 0), (String[]) data.getObj("permissions"), (int[]) data.getObj("grantResults"));
            return true;
        }
        return false;
    }
}
