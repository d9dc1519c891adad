/*
 * Bridges a Unity game to the SsjjFNSDK platform SDK through static methods: Unity-facing calls
 * such as Login, Pay and the image tools forward to the SDK singleton, and SDK results return to
 * Unity as named messages sent with MainActivity.CallUnity, their fields joined by the separator
 * MainActivity supplies. InitFNSDK has to run first, because it stores the activity that IsReady
 * checks and caches the separator. Every call that posts work to that activity's UI thread
 * silently does nothing until then. Login and switch-user callbacks cache the user's uid in
 * m_fnUid, and Pay and LogPayFinish later copy it into each product. Activity events pass straight
 * through, while permission results, instance-state saving and restoring, and configuration
 * changes are passed on only when the SDK reports support for them.
 */
package com.zenrivo.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;

import com.zenrivo.location.LocationManager;
import com.zenrivo.unity.MainActivity;
import com.zenrivo.voice.BaiduVoiceManager;
import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GameSDK {
    /**
     * Set only by InitFNSDK. IsReady treats null as not initialized, and every UI-thread call in
     * this class posts its work through this activity's runOnUiThread.
     */
    private static UnityPlayerActivity m_activity = null;
    /**
     * Written by OnLoginSucceed, OnSwitchUser and AdjustFNUid. Read by Pay and LogPayFinish for the
     * purchase uid.
     */
    public static String m_fnUid = "";
    /**
     * Cached copy of MainActivity's parameter separator, filled by InitFNSDK. The CheckPermissions
     * and CheckImage callbacks read this field, so before InitFNSDK they join fields with the
     * empty string. The other callbacks ask MainActivity for the separator each time.
     */
    public static String m_separator = "";
    /**
     * Package-private and read through IsFNSDKInitDone. Nothing in this class assigns it, so it
     * stays false unless other code in the package sets it.
     */
    static boolean m_isFNSDKInitDone = false;
    /**
     * Becomes "1" only inside the hasCutout callback when the code is 0, and no code here resets
     * it, so once set, HasCutout keeps returning "1".
     */
    private static String _hasCutout = "0";
    /**
     * Holds direction and height joined by an underscore once the getStatusBarHeight callback has
     * run, and stays empty until then.
     */
    private static String _statusBarHeight = "";
    
    /**
     * True once InitFNSDK has stored a non-null activity. The UI-thread methods check this and
     * return without effect when it is false.
     */
    public static boolean IsReady()
    {
        return m_activity != null;
    }
    
    /**
     * Must be called before Login, Pay and the other UI-thread methods, since they all post
     * through the activity stored here.
     */
    public static void InitFNSDK(UnityPlayerActivity activity)
    {
        // Stored before the check, so passing null leaves IsReady false and turns every UI-thread
        // method into a no-op.
        m_activity = activity;
        if(IsReady())
        {
            // Cached here so the init listener is built with the same separator that the callbacks
            // in this class use.
            m_separator = MainActivity.GetInstance().GetParamAndParamSeparator();
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Init is posted to the UI thread, so it has not started yet when InitFNSDK
                    // returns. The listener is also told whether the platform is a release
                    // version.
                    SsjjFNSDK.getInstance().init(UnityPlayer.currentActivity, new MyFNInitListener(MainActivity.GetInstance().GetPlatformIsReleaseVer(), m_separator));
                }
            });
        }
    }
    
    // 为Unity提供sdk回调
    protected static void OnSDKInitSucceed()
    {
        // Sends platform id, platform tag and game id in that order. For example, id 3, tag "ab"
        // and game 12 with separator "|" give "3|ab|12". The leading "" turns the first value into
        // a string.
        String separator = MainActivity.GetInstance().GetParamAndParamSeparator();
        String valueStr = "" + FNConfig.fn_platformId;
        valueStr = valueStr + separator + FNConfig.fn_platformTag;
        valueStr = valueStr + separator + FNConfig.fn_gameId;
        MainActivity.GetInstance().CallUnity("OnSDKInitSucceed", valueStr);
    }
    
    protected static void OnSDKInitFailed(String msg)
    {
        // Failure callbacks pass the SDK's message text through to Unity unchanged.
        MainActivity.GetInstance().CallUnity("OnSDKInitFailed", msg);
    }
    
    protected static void OnLoginSucceed(SsjjFNUser user)
    {
        String separator = MainActivity.GetInstance().GetParamAndParamSeparator();
        m_fnUid = user.uid;
        // The message is name, uid and ext joined by the separator. For example, name "ann", uid
        // "42" and ext "vip" with "|" give "ann|42|vip". A null field appears as the text "null"
        // because of string concatenation.
        String msg = user.name;
        msg += separator + user.uid;
        msg += separator + user.ext;
        MainActivity.GetInstance().CallUnity("OnLoginSucceed", msg);

    }
    
    protected static void OnLoginFailed(String msg)
    {
        MainActivity.GetInstance().CallUnity("OnLoginFailed", msg);
    }

    protected static void OnLoginCancel()
    {
        // Events that carry no data send an empty string rather than null as the message.
        MainActivity.GetInstance().CallUnity("OnLoginCancel", "");
    }
    
    protected static void OnSwitchUser(SsjjFNUser user)
    {
        String separator = MainActivity.GetInstance().GetParamAndParamSeparator();
        // Same uid caching and name, uid, ext message as OnLoginSucceed, but sent under
        // OnSwitchUser so Unity can tell a switch from a fresh login.
        m_fnUid = user.uid;
        String msg = user.name;
        msg += separator + user.uid;
        msg += separator + user.ext;
        MainActivity.GetInstance().CallUnity("OnSwitchUser", msg);
    }
    
    protected static void OnLogout()
    {
        MainActivity.GetInstance().CallUnity("OnLogout", "");
    }
    
    protected static void OnLogoutException(String msg)
    {
        MainActivity.GetInstance().CallUnity("OnLogoutException", msg);
    }
    
    static void SetFNUserStateListener()
    {
        // Does nothing before InitFNSDK. The state listener is registered on the UI thread like
        // the other SDK UI calls.
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SsjjFNSDK.getInstance().setStateListener(UnityPlayer.currentActivity, new MyFNStateListener());
                }
            });
        }
    }
    
    // 为Unity提供透传接口
    public static void onNewIntent(Intent intent)
    {
        // The activity callbacks from here to onDestroy forward to the SDK singleton unchanged.
        // Unlike the UI-thread calls, they do not check IsReady and run on the calling thread.
        SsjjFNSDK.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onStart() {
        SsjjFNSDK.getInstance().onStart();
    }

    public static void onRestart()
    {
        SsjjFNSDK.getInstance().onRestart();
    }

    public static void onResume()
    {
        SsjjFNSDK.getInstance().onResume();
    }

    public static void onPause()
    {
        SsjjFNSDK.getInstance().onPause();
    }

    public static void onStop()
    {
        SsjjFNSDK.getInstance().onStop();
    }

    public static void onDestroy()
    {
        SsjjFNSDK.getInstance().onDestroy();
    }
    
    public static boolean IsSurportFNFunc(String funcName)
    {
        // Every feature gate in this class goes through this check, keyed by the SDK function
        // name.
        boolean ret = SsjjFNSDK.getInstance().isSurportFunc(funcName);
        return ret;
    }
    
    // New Permission
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Forwarded only when the SDK declares that it handles this function. The three values are
        // packed under fixed keys, and no listener is given, so no result comes back to Unity.
        if(GameSDK.IsSurportFNFunc("onRequestPermissionsResult")){
            SsjjFNParams params = new SsjjFNParams();
            params.putObj("requestCode", requestCode);
            params.putObj("permissions", permissions);
            params.putObj("grantResults", grantResults);
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "onRequestPermissionsResult", params, null);
        }
    }
    
    // 保存和还原实例状态
    public static void onSaveInstanceState(Bundle outState) 
    {
        // Same support gate and listener-free invoke as the permission forwarder, with the Bundle
        // stored under the key "bundle"; restore and configuration changes below follow this
        // pattern.
        if(GameSDK.IsSurportFNFunc("onSaveInstanceState")){
            SsjjFNParams params = new SsjjFNParams();
            params.putObj("bundle", outState);
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "onSaveInstanceState", params, null);
        }
    }
    
    public static void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if(GameSDK.IsSurportFNFunc("onRestoreInstanceState")){
            SsjjFNParams params = new SsjjFNParams();
            params.putObj("bundle", savedInstanceState);
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "onRestoreInstanceState", params, null);
        }
    }
    
    public static void onConfigurationChanged(Configuration newconfig)
    {
        if(GameSDK.IsSurportFNFunc("onConfigurationChanged")){
            SsjjFNParams params = new SsjjFNParams();
            params.putObj("configuration", newconfig);
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "onConfigurationChanged", params, null);
        }
    }
    
    // FNPid
    public static String GetFNPid()
    {
        // The getters down to GetFNGid are thin pass-throughs to FNInfo. GetCid reads the generic
        // value stored under "cid", and GetDeviceId needs MainActivity's context.
        String ret = FNInfo.getFNPid();
        return ret;
    }
    
    public static String GetRawFNPid()
    {
        String ret = FNInfo.getRawFNPid();
        return ret;
    }
    
    // FNPTag
    public static String GetFNPTag()
    {
        String ret = FNInfo.getFNPTag();
        return ret;
    }
    
    public static String GetRawFNPTag()
    {
        String ret = FNInfo.getRawFNPTag();
        return ret;
    }
    
    // SYChannel
    public static String GetSYChannel()
    {
        String ret = FNInfo.getSYChannel();
        return ret;
    }
    
    public static String GetFNChannel()
    {
        String ret = FNInfo.getFNChannel();
        return ret;
    }
    
    // Cid
    public static String GetCid()
    {
        String ret = FNInfo.getValue("cid");
        return ret;
    }
    
    public static String GetDeviceId()
    {
        String ret = FNInfo.getDeviceId(MainActivity.GetInstance().GetContext());
        return ret;
    }

    public static String GetDeviceName()
    {
        String ret = FNInfo.getDeviceName();
        return ret;
    }

    public static String GetDeviceType()
    {
        String ret = FNInfo.getDeviceType();
        return ret;
    }
    
    // Gid
    public static String GetFNGid()
    {
        String ret = FNInfo.getFNGid();
        return ret;
    }
    
    public static void CheckUpdate()
    {
        // Runs on the calling thread with no IsReady check, and reports to Unity under
        // OnCheckUpdate with the result code as the first field.
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "checkUpdate", null, new SsjjFNListener() 
        {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                String ret = "" + code;
                String separator = MainActivity.GetInstance().GetParamAndParamSeparator();
                // Codes 8, 7, 10, 1, -1, -6, 9 and -7 send only the code. Inside this block only
                // codes 3 and 4 append data, so any other code also sends just the code.
                if(code != 8 && code != 7 && code != 10 && code != 1 && code != -1 && code != -6 && code != 9
                        && code != -7)
                {
                    // 有新版本时附带安装包信息
                    if(code == 3)
                    {
                        // Appends five fields in the order url, desc, md5, version, size. For
                        // example, code 3 with separator "|" yields "3|" followed by those five
                        // values separated by "|".
                        String url = data.get("url");      // 安装包下载链接
                        String desc = data.get("desc");    // 更新描述
                        String md5 = data.get("md5");      // 安装包的MD5值
                        String version = data.get("version");   // 版本信息
                        String size = data.get("size");  // 安装包大小
                        
                        ret += separator + url;
                        ret += separator + desc;
                        ret += separator + md5;
                        ret += separator + version;
                        ret += separator + size;
                    }
                    else if(code == 4)
                    {
                        // Identical to the code 3 branch, so Unity can tell the two cases apart
                        // only by the leading code.
                        String url = data.get("url");      // 安装包下载链接
                        String desc = data.get("desc");    // 更新描述
                        String md5 = data.get("md5");      // 安装包的MD5值
                        String version = data.get("version");   // 版本信息
                        String size = data.get("size");  // 安装包大小

                        ret += separator + url;
                        ret += separator + desc;
                        ret += separator + md5;
                        ret += separator + version;
                        ret += separator + size;
                    }
                }
                MainActivity.GetInstance().CallUnity("OnCheckUpdate", ret);
            }
        });
    }
    
    public static void LogLoginFinish(String uid)
    {
        // Reports to the SDK first, then writes a debug line. The Log* methods here all follow
        // this report-then-log order and run on the calling thread.
        SsjjFNSDK.getInstance().logLoginFinish(uid);
        MainActivity.GetInstance().Log("android call LogLoginFinish uid" + uid);
    }
    
    public static void LogSelectServer(String roleLevel,String userName,String serverId)
    {
        SsjjFNSDK.getInstance().logSelectServer(roleLevel, userName, serverId);
        MainActivity.GetInstance().Log("android call LogSelectServer roleLevel" + roleLevel + ",userName" + userName + ",serverId" + serverId);
    }
    
    public static void LogCreateRole(String roleId,String roleName,String serverId,String serverName)
    {
        SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
        MainActivity.GetInstance().Log("android call LogCreateRole roleId" + roleId + ",roleName" + roleName + ",serverId" + serverId + ",serverName" + serverName);
    }
    
    public static void LogEnterGame(String roleId,String roleName,String roleLevel,String serverId,String serverName)
    {
        SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
        MainActivity.GetInstance().Log("android call LogEnterGame roleId" + roleId + ",roleName" + roleName + ",roleLevel,serverId" + serverId + ",serverName" + serverName);
    }
    
    public static void LogRoleLevel(String roleLevel, String serverId)
    {
        SsjjFNSDK.getInstance().logRoleLevel(roleLevel,serverId);
        MainActivity.GetInstance().Log("android call LogRoleLevel roleLevel" + roleLevel + ",serverId" +  serverId);
    }
    
    public static void Login()
    {
        // Does nothing before InitFNSDK. The SDK login is started on the UI thread, so this method
        // returns before it begins.
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
                }
            });
        }
    }
    
    public static boolean IsSupportSwitchUser()
    {
        // True when either switchUser or logout is supported, matching SwitchUser, which falls
        // back to logout followed by login.
        boolean ret = false;
        if(IsSurportFNFunc(SsjjFNTag.FUNC_switchUser))
        {
            ret = true;
        }
        else if(IsSurportFNFunc(SsjjFNTag.FUNC_logout))
        {
            ret = true;
        }
        return ret;
    }
    
    public static void SwitchUser()
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // Prefers the SDK's switchUser; otherwise it logs out and immediately starts a
                    // new login. If neither is supported, nothing happens and Unity gets no
                    // message.
                    if(IsSurportFNFunc(SsjjFNTag.FUNC_switchUser))
                    {
                        SsjjFNSDK.getInstance().switchUser(UnityPlayer.currentActivity);
                    }
                    else if(IsSurportFNFunc(SsjjFNTag.FUNC_logout))
                    {
                        SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
                        SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
                    }
                }
            });
            
        }
    }
    
    public static void Logout()
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // Skipped without any message when the SDK does not support logout.
                    if(IsSurportFNFunc(SsjjFNTag.FUNC_logout))
                    {
                        SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
                    }
                }
            });
        }
    }
    
    protected static void OnPaySucceed(SsjjFNProduct product) {
        // Only the product's callbackInfo field is sent to Unity.
        MainActivity.GetInstance().CallUnity("OnPaySucceed", product.callbackInfo);
    }

    protected static void OnPayError(String msg) {
        MainActivity.GetInstance().CallUnity("OnPayError", msg);
    }
    
    protected static void OnCancelPay()
    {
        MainActivity.GetInstance().CallUnity("OnCancelPay", "");
    }
    
    public static void Pay(
            final String productName, 
            final String productDesc, 
            final String price,
            final String productCount, 
            final String rate, 
            final String productId, 
            final String coinName,
            final String serverId, 
            final String roleName, 
            final String roleId, 
            final String level, 
            final String callbackInfo) {
        // All arguments arrive as strings and are copied into the product on the UI thread. The
        // uid is read from m_fnUid when the runnable runs, not when Pay was called.
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SsjjFNProduct info = new SsjjFNProduct();
                    info.uid = m_fnUid;
                    info.productName = productName;
                    info.productDesc = productDesc;
                    info.price = price;
                    info.productCount = productCount;
                    // rate is the only parsed field and must be a decimal int such as "10".
                    // Otherwise parseInt throws NumberFormatException inside the runnable and pay
                    // is never reached.
                    info.rate = Integer.parseInt(rate);
                    info.productId = productId;
                    info.coinName = coinName;
                    info.callbackInfo = callbackInfo;
                    
                    info.serverId = serverId;
                    info.roleName = roleName;
                    info.roleId = roleId;
                    info.level = level;
                    
                    // A new MyFNPayListener is created for each payment.
                    SsjjFNSDK.getInstance().pay(UnityPlayer.currentActivity, info, new MyFNPayListener());
                }
            });
        }
    }
    
    public static void ShowExitDialog()
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The callback body is empty, so whatever the exit dialog reports is dropped
                    // and Unity gets no message.
                    SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "exitCmdDialog", null, new SsjjFNListener() {
                        @Override
                        public void onCallback(int code, String msg, SsjjFNParams data) {
                            
                        }
                    });
                }
            });
        }
    }
    
    public static void ReleaseSDK()
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same shape as ShowExitDialog but invokes "ExitGame", and its result is
                    // likewise ignored.
                    SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "ExitGame", null, new SsjjFNListener() {
                        @Override
                        public void onCallback(int code, String msg, SsjjFNParams data) {
                            
                        }
                    });
                }
            });
        }
    }
    
    public static void AdjustFNUid(String fnUid)
    {
        // This overrides the uid cached at login, and Pay and LogPayFinish then use it.
        m_fnUid = fnUid;
        MainActivity.GetInstance().Log("android call AdjustFNUid m_fnUid" + m_fnUid);
    }
    
    public static boolean IsFNSDKInitDone() {
        // Only reports the flag; it neither starts nor waits for init.
        return m_isFNSDKInitDone;
    }
    
    public static void ShowFloatBar()
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // The float bar, BBS, game center and user center calls share this pattern:
                    // skip before InitFNSDK, then on the UI thread check support and do nothing if
                    // the SDK lacks the feature.
                    boolean b = IsSurportFNFunc(SsjjFNTag.FUNC_showFloatBar);
                    if(b){
                        SsjjFNSDK.getInstance().showFloatBar(UnityPlayer.currentActivity);
                    }
                }
            });
        }
    }
    
    public static void HideFloatBar()
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    boolean b = IsSurportFNFunc(SsjjFNTag.FUNC_hideFloatBar);
                    if(b){
                        SsjjFNSDK.getInstance().hideFloatBar(UnityPlayer.currentActivity);
                    }
                }
            });
        }
    }
    
    public static void ShowBBS()
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    boolean b = IsSurportFNFunc(SsjjFNTag.FUNC_showBBS);
                    if(b){
                        SsjjFNSDK.getInstance().showBBS(UnityPlayer.currentActivity);
                    }
                }
            });
        }
    }
    
    public static void ShowGameCenter()
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    boolean b = IsSurportFNFunc(SsjjFNTag.FUNC_showGameCenter);
                    if(b){
                        SsjjFNSDK.getInstance().showGameCenter(UnityPlayer.currentActivity);
                    }
                }
            });
        }
    }
    
    public static void ShowUserCenter()
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    boolean b = IsSurportFNFunc(SsjjFNTag.FUNC_showUserCenter);
                    if(b){
                        SsjjFNSDK.getInstance().showUserCenter(UnityPlayer.currentActivity);
                    }
                }
            });
        }
    }
    
    public static void BeginSpeak(final String path)
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    // Recording and playback are gated on the SDK reporting "baiduSpeechToText"
                    // support, though BaiduVoiceManager does the work. The path and 15 are passed
                    // to it unchanged.
                    boolean b = IsSurportFNFunc("baiduSpeechToText");
                    if(b){
                        BaiduVoiceManager.GetInstance().StartRecordVoice(path, 15);
                    }
                }
            });
        }
    }
    
    public static void EndSpeak()
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    boolean b = IsSurportFNFunc("baiduSpeechToText");
                    if(b){
                        BaiduVoiceManager.GetInstance().FinishRecordVoice();
                    }
                }
            });
        }
    }
    
    public static void CancelSpeak()
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    boolean b = IsSurportFNFunc("baiduSpeechToText");
                    if(b){
                        BaiduVoiceManager.GetInstance().CancelRecordVoice();
                    }
                }
            });
        }
    }
    
    public static void PlayVoice(final String path)
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    boolean b = IsSurportFNFunc("baiduSpeechToText");
                    if(b){
                            BaiduVoiceManager.GetInstance().StartPlayVoice(path);
                    }
                }
            });
        }
    }
    
    public static void StopVoice()
    {
        if(IsReady())
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    boolean b = IsSurportFNFunc("baiduSpeechToText");
                    if(b){
                            BaiduVoiceManager.GetInstance().StopPlayVoice();
                    }
                }
            });
        }
    }
    
    public static void SetVoiceFix(String fix)
    {
        // Unlike the other voice calls, this runs at once on the calling thread with no readiness
        // or support check.
        BaiduVoiceManager.GetInstance().SetFixStr(fix);
    }
    
    public static String HasCutout()
    {
        // _hasCutout changes only inside this callback, so the returned value reflects this query
        // only if the callback has run before invoke returns.
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "hasCutout",
                null, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams data) {

                        if (code == 0) {
                            // When the query returns code 0, the SDK is also asked to adapt to the
                            // cutout before the flag is set.
                            SsjjFNSDK.getInstance().invoke(
                                    UnityPlayer.currentActivity, "adaptCutout",
                                    null, null);
                            _hasCutout = "1";
                        }

                    }
                });
        return _hasCutout;
    }
    
    public static String GetStatusBarHeight()
    {
        // Like HasCutout, returns the field as it stands once invoke returns. It is "" until a
        // callback has run, and later calls return the latest stored value.
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,
                "getStatusBarHeight", null, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg,
                            SsjjFNParams data) {

                        String direction = data.get("direction");
                        String statusBarHeight = data.get("statusBarHeight");
                        
                        // Joined with an underscore. For example, direction "0" and height "72"
                        // give "0_72".
                        GameSDK._statusBarHeight = direction + "_" + statusBarHeight;
                    }
                });
        return _statusBarHeight;
    }
    
    /**
     * 注册地理位置通知
     * @param interval    间隔时间
     * @param level    精度等级
     */
    public static void RegistLocationEvent(String interval, String level)
    {
        // Both strings are passed on unparsed.
        LocationManager.RegistLocationEvent(interval, level);
    }
    
    public static void UnRegistLocationEvent()
    {
        LocationManager.UnRegistLocationEvent();
    }
    
    /**
     * 显示协议相关web界面
     * @param protoName 网页类型
     * @param isFullScreen  是否全屏
     * @param url 网页地址
     */
    public static void ShowProtoWebView(String protoName, String isFullScreen, String url)
    {
        // The three strings are sent under the SDK's key names with no listener, so Unity hears
        // nothing back.
        SsjjFNParams params = new SsjjFNParams();
        params.put("webType", protoName);
        params.put("fullScreen", isFullScreen);
        params.put("webUrl", url);
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "showWebView", params, null);
    }
    
    /**
     * 记录支付到第三方
     */
    public static void LogPayFinish(final String productName, 
            final String productDesc, 
            final String price,
            final String productCount, 
            final String rate, 
            final String productId, 
            final String coinName,
            final String serverId, 
            final String roleName, 
            final String roleId, 
            final String level, 
            final String callbackInfo,
            final String orderEnv)
    {
            // Runs on the calling thread and needs no InitFNSDK, only SDK support for
            // func_logPayFinish; without that support it does nothing.
            if(GameSDK.IsSurportFNFunc("func_logPayFinish")){
                SsjjFNParams data = new SsjjFNParams();
                SsjjFNProduct product = new SsjjFNProduct();
                // The product is filled as in Pay, including the uid from m_fnUid and the parseInt
                // of rate. Non-numeric rate input makes parseInt throw NumberFormatException here,
                // on the caller's thread.
                product.uid = m_fnUid;
                product.productName = productName;
                product.productDesc = productDesc;
                product.price = price;
                product.productCount = productCount;
                product.rate = Integer.parseInt(rate);
                product.productId = productId;
                product.coinName = coinName;
                product.callbackInfo = callbackInfo;
                product.serverId = serverId;
                product.roleName = roleName;
                product.roleId = roleId;
                product.level = level;
                data.putObj("param_pay_productinfo", product);
                // orderEnv is the one extra value, sent beside the product object.
                data.put("param_order_env", orderEnv);
                SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "func_logPayFinish", data, null);
            }

    }
    
    // 检测权限
    public static void CheckPermissions(String title, String msg, String calcelName, String okName, String permission){
        SsjjFNParams params = new SsjjFNParams();
        params.put("title", title);
        params.put("msg", msg);
        params.put("btnCancelTxt", calcelName);
        params.put("btnOkTxt", okName);
        params.put("permissions", permission);
        params.put("needShowCustomRequestDialog", "true");
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "checkPermissions", null, new SsjjFNListener(){
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                // Code 0 sends just "0". Any other code sends the code, then, when data is
                // present, the separator and its "permissions" value. For example, code 1 with
                // permissions "A" and separator "|" gives "1|A".
                if(code == 0){
                    //所有权限均成功了
                    MainActivity.GetInstance().CallUnity("OnCheckPermissions", "" + code);
                }
                else{
                    String ret = "" + code;
                    if(data != null)
                    {
                        String notStr = data.get("permissions");
                        ret += GameSDK.m_separator + notStr;
                    }
                    //权限被拒绝了
                    MainActivity.GetInstance().CallUnity("OnCheckPermissions", ret);
                }
            }
        });
    }
    
    // 设置授权过程
    public static void SetOauthData(String oauthJson){
        // The JSON string is handed to the SDK unparsed.
        SsjjFNSDK.getInstance().setOauthData(UnityPlayer.currentActivity, oauthJson);
    }
    
    // 图片上传
    public static void UploadImage(String imgPath, String imageType){
        SsjjFNParams params = new SsjjFNParams();
        params.add("imagePath", imgPath);
        params.add("imageType", imageType);
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "uploadImage", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                // Unity gets the uploaded URL on code 0 and an empty string on any other code, so
                // an empty message signals failure.
                if(code == 0){
                    String url = data.get("url");
                    //上传成功
                    MainActivity.GetInstance().CallUnity("OnUploadImage", url);
                }
                else{
                    //上传失败
                    MainActivity.GetInstance().CallUnity("OnUploadImage", "");
                }
            }
        });
    }
    
    // 图片检测
    public static void CheckImage(String url){
        SsjjFNParams params = new SsjjFNParams();
        params.add("imageUrl", url);
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "checkImage", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                String state = data.get("state");
                String url = data.get("imageUrl");
                // Nothing is sent when the result has no state. The branches below are empty, so
                // every non-null state, listed or not, is sent the same way as state, separator
                // and URL, such as "0|" followed by the URL.
                if(state != null){
                    if(state.equals("1")) {//图片正常
                    } else if(state.equals("0")) {//图片非法
                    } else if(state.equals("-1")){//上传的图片地址已失效
                    } else if(state.equals("-2")){//因网络原因图片检测失败，请稍后重新检测图片
                    } else if(state.equals("-3")){//检测图片时出现未知错误，请稍后重新检测图片

                    }
                    String ret = state + GameSDK.m_separator + url;
                    MainActivity.GetInstance().CallUnity("OnCheckImage", ret);
                }
            }
        });
    }
    
    // 图片举报
    public static void ReportIllegalImage(String uid, String url, String type, String reason){
        SsjjFNParams params = new SsjjFNParams();
        params.put("uid", uid);
        params.put("imageUrl", url);
        params.put("type", type);
        params.put("reason", reason);
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "reportIllegalImage", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                // Only the result code is forwarded, as a decimal string.
                MainActivity.GetInstance().CallUnity("OnReportIllegalImage", "" + code);
            }
        });
    }
    
    //相机
    public static void PickImageFromCamera(){
        // Builds a .jpg path under DCIM/Camera in shared external storage, named by a
        // yyyyMMdd_HHmmss timestamp. Two calls within the same second therefore produce the same
        // path.
        String outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
        outputPath += "/" + new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date()) + ".jpg" ;
        SsjjFNParams params = new SsjjFNParams();
        params.add("outputPath", outputPath);
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "pickImageFromCamera", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                // On success Unity receives the outputPath the SDK returns; on any other code it
                // receives an empty string. The local and crop pickers use the same convention.
                if(code == 0){
                    String path = data.get("outputPath");
                    MainActivity.GetInstance().CallUnity("OnPickImageFromCamera", path);
                }
                else{
                    MainActivity.GetInstance().CallUnity("OnPickImageFromCamera", "");
                }
            }
        });
    }
    
    //图库
    public static void PickImageFromLocal(){
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "pickImageFromLocal", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(code == 0){
                    // Same reply convention as PickImageFromCamera, sent under
                    // OnPickImageFromLocal.
                    String path = data.get("outputPath");
                    MainActivity.GetInstance().CallUnity("OnPickImageFromLocal", path);
                }
                else{
                    MainActivity.GetInstance().CallUnity("OnPickImageFromLocal", "");
                }
            }
        });
    }
    
    // 图片裁剪
    public static void PickImageFromCrop(String inputPath, String outputPath, String aW, String aH, String oW, String oH){
        SsjjFNParams params = new SsjjFNParams();
        params.add("inputPath", inputPath);
        params.add("outputPath", outputPath);
        params.add("aspectW", aW);
        params.add("aspectH", aH);
        // The aspect values are always added, while output width and height are optional: an empty
        // string leaves the key out. A null argument makes equals throw NullPointerException.
        if(!oW.equals("")){
            params.add("outputW", oW);
        }
        if(!oH.equals("")){
            params.add("outputH", oH);
        }
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "pickImageFromCrop", null, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                if(code == 0){
                    String path = data.get("outputPath");
                    MainActivity.GetInstance().CallUnity("OnPickImageFromCrop", path);
                }
                else{
                    MainActivity.GetInstance().CallUnity("OnPickImageFromCrop", "");
                }
            }
        });
    }
    
    // 注册防沉迷状态回调
    public static void SetAntiAddictionListener(String isUseDefaultDialog, String isUseLogout)
    {
        SsjjFNParams params = new SsjjFNParams();
        params.put("isUseSDKTipDialog", isUseDefaultDialog);
        params.put("isUseSDKLogout", isUseLogout);
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "setAntiAddictionListener", null, new SsjjFNListener(){
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                // Only callbacks that carry data reach Unity, and the int state is sent as a
                // decimal string. The 0 passed to get is the fallback.
                if(data != null)
                {
                    int state = data.get("state", 0);// 防沉迷状态
                    MainActivity.GetInstance().CallUnity("OnAntiAddiction", "" + state);
                }
            }
        });
    }
}
