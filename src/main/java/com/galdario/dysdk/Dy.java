/*
 * Acts as a static entry point for a game SDK. init() gathers device ids, display and network
 * details into a DysdkInfoBean and a form-encoded post string, then posts to the "init" endpoint
 * and applies the reply's customer-service info, flags, channel ids and default credentials before
 * reporting to callbackListener. Every method reads and writes the same public static fields, so
 * initInfo (through init) must run before anything that touches infoBean, prefs or accountStore,
 * and the caller must assign fragmentManager before any dialog helper runs. Login replays the
 * first saved account against the "login" endpoint, parses user and token data into infoBean and
 * saves the account. If there is no usable account, or the request fails at the transport level,
 * it shows the login dialog. Accounts live either in AccountLoader storage or in accountStore,
 * chosen by useLocalAccounts, and every save or removal reloads accounts and accountNames.
 */
package com.galdario.dysdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkInfoBean;
import com.galdario.dysdk.modle.DysdkPayInfoBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.modle.DysdkResultBean;
import com.galdario.dysdk.modle.DysdkTokenInfoBean;
import com.galdario.dysdk.modle.DysdkUserInfoBean;
import com.galdario.dysdk.utils.DysdkCallbackListener;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;
import com.galdario.dysdk.utils.DysdkLogoutListener;
import com.galdario.dysdk.utils.DysdkRegListener;
import com.galdario.dysdk.widget.DysdkGLSurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountLoader;
import unnamed.AccountStore;
import unnamed.AdDialogFragment;
import unnamed.AutoLoginDialog;
import unnamed.CookieHttpClient;
import unnamed.FloatingMenu;
import unnamed.KefuFragment;
import unnamed.KefuInfo;
import unnamed.LoadingDialogFragment;
import unnamed.LoginAccount;
import unnamed.LoginCallbacks;
import unnamed.LoginFragment;
import unnamed.NetworkUtils;
import unnamed.PhoneRegisterDialog;
import unnamed.PrefsStore;
import unnamed.RedPacketDialog;
import unnamed.RegisterDialogFragment;
import unnamed.ToastUtils;
import unnamed.UpdateDialogFragment;
import unnamed.UserCenterFragment;
import unnamed.WebViewDialogFragment;

public class Dy {
    /**
     * Sent with the share check in reportShare; nothing in this class assigns it, so it stays
     * empty unless set from outside.
     */
    public static String shareCode = "";
    /**
     * gameId and targetGameId go into the post data and the gamebox deep link; status comes from
     * the init reply, where 3 and 2 select which default-credential fields are read, and
     * checkShareTask does nothing unless it is 3.
     */
    public static int gameId, targetGameId, status;
    /**
     * Holds device ids, post data, agent string, kefu info and user and token info; initInfo
     * replaces it with a fresh instance each time it runs.
     */
    public static DysdkInfoBean infoBean;
    /**
     * An empty adUrl makes both showAd and showDefaultWebView return without showing anything.
     */
    public static String adUrl = "";
    /**
     * Must be assigned before any show or dismiss helper runs, since isFragmentAbsent and the
     * dismiss helpers call it directly.
     */
    public static FragmentManager fragmentManager;
    public static DysdkRegListener regListener;
    public static DysdkLogoutListener logoutListener;
    /**
     * Filled from the init reply's tmppwd field, only on a first launch whose status is 2.
     */
    public static String tempPassword = "";
    /**
     * checkUpdate strips the dots before comparing, so "2.1.1" compares as the integer 211.
     */
    public static String sdkVersion = "2.1.1";
    /**
     * initialized is set at the start of init and reset by each failure branch, and login refuses
     * to run while it is false; hasShareReward stays true once checkShareTask sets it.
     */
    public static boolean hasShareReward, initialized;
    /**
     * Receives the init result with code 0 or 1; it must be set before the init reply arrives.
     */
    public static DysdkCallbackListener callbackListener;
    public static PrefsStore prefs;
    public static AccountStore accountStore;
    /**
     * Computed once at class load from the external storage root; createStorageDir creates it when
     * useLocalAccounts is true.
     */
    public static String storageDir = Environment.getExternalStorageDirectory() + File.separator + "Dygame" + File.separator;
    /**
     * isFirstLaunch mirrors the stored "isFrist" flag read in init; useLocalAccounts true selects
     * AccountLoader storage over accountStore.
     */
    public static boolean isFirstLaunch, adEnabled, useLocalAccounts = true;
    /**
     * accountNames and accounts are rebuilt together by loadAccounts, so index i of accountNames
     * names accounts.get(i).
     */
    public static List<String> accountNames = new ArrayList<>();
    public static List<LoginAccount> accounts = new ArrayList<>();
    /**
     * Channel ids; getChannelInfo uses them only when all three are above zero.
     */
    public static int cid, tcid, aid;
    /**
     * Consumed by saveScreenshot, which clears it on every path that gets past the null check.
     */
    public static Bitmap screenshot;
    public static DysdkPayInfoBean payInfo;
    /**
     * When false, initImei skips the telephony lookup and leaves the id empty.
     */
    public static boolean imeiAllowed = true;
    /**
     * apkPath is set by downloadApk and read by the download receiver; oaid is sent in the post
     * data and stays empty unless assigned from outside.
     */
    public static String apkPath, gameName, oaid = "";
    public static FloatingMenu floatingMenu;

    public static boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    /**
     * Returns the value it stored; init uses these setters to apply the channel ids from the
     * reply.
     */
    public static int setCid(int cid) {
        Dy.cid = cid;
        return cid;
    }

    public static int getCid() {
        return cid;
    }

    public static int setTcid(int tcid) {
        Dy.tcid = tcid;
        return tcid;
    }

    public static int getTcid() {
        return tcid;
    }

    public static int setAid(int aid) {
        Dy.aid = aid;
        return aid;
    }

    public static int getAid() {
        return aid;
    }

    /**
     * Alias for showRedPacket; the reportShare callback goes through it.
     */
    public static void showRedPacketDialog(String code) {
        showRedPacket(code);
    }

    public static void checkShareReward() {
        checkShareTask();
    }

    /**
     * Called from init's success path with the reply's ver field.
     */
    public static void checkVersionUpdate(String version) {
        checkUpdate(version);
    }

    /**
     * init calls this after a first launch so the post data picks up the device id and channel ids
     * that the reply may have changed.
     */
    public static void refreshPostData(Context c) {
        buildPostData(c);
    }

    public static String getApkPath() {
        return apkPath;
    }

    /**
     * Called from the login callback with the raw reply and the credentials that were sent.
     */
    public static void onLoginResponse(Context c, String response, String username, String password) {
        parseLoginResponse(c, response, username, password);
    }

    /**
     * Each show helper checks this before showing, so a call made while a dialog with the same tag
     * is present does nothing.
     */
    public static boolean isFragmentAbsent(String fragmentName) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentName);
        return fragment == null;
    }

    /**
     * On Android M and later, a missing storage permission triggers a request and a return without
     * saving, so the caller has to call again once the permission is granted; the context must be
     * an Activity for the casts.
     */
    public static void saveScreenshot(Context c) {
        String needPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int permissionCheck, requestCode = 0x56;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = ContextCompat.checkSelfPermission((Activity) c, needPermission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) c, new String[]{needPermission}, requestCode);
                return;
            }
        }

        // Nothing to save without a bitmap; from here on every exit clears screenshot, so each
        // bitmap is written at most once.
        if (screenshot == null)
            return;

        // 路径
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Dygame" + File.separator;
        // 创建路径
        File folderFile = new File(path);
        // A failed mkdir is only logged; the FileOutputStream below then cannot open the file and
        // the FileNotFoundException branch clears the bitmap and returns.
        if (!folderFile.exists()) {
            if (!folderFile.mkdir()) {
                System.out.println("创建目录失败");
            }
        }

        // 保存在本地
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(folderFile, fileName);

        // try-with-resources closes the stream after the JPEG is written at quality 100, the
        // highest setting.
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            screenshot = null;
            e.printStackTrace();
            return;
        } catch (IOException e) {
            screenshot = null;
            e.printStackTrace();
            return;
        }

        // Also registers a copy in MediaStore; a failure here is only logged, and the broadcast
        // and toast still run.
        try {
            MediaStore.Images.Media.insertImage(c.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            screenshot = null;
            e.printStackTrace();
        }

        // 最后通知图库更新
        c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
        // The toast text tells the user the account and password were saved to the album.
        showToast(c, "账号密码已保存到相册中");

        screenshot = null;
    }

    /**
     * Runs only after checkShareTask has stored isShare as true; a reply whose code is 1 opens the
     * red packet dialog with the reply's result as the share code, while transport failures and
     * JSON errors end silently.
     */
    public static void reportShare() {
        boolean isShare = prefs.getBoolean("isShare", false);
        if (!isShare)
            return;

        // The payload carries the GL renderer and vendor strings read from DysdkGLSurfaceView's
        // static fields.
        String data = "&type=check&share_code=" + shareCode + "&renderer=" + DysdkGLSurfaceView.renderer + "&vendor=" + DysdkGLSurfaceView.vendor;
        CookieHttpClient.getInstance().post("share", data, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean bean) {
                if (bean.getCode() == 0) {
                    try {
                        JSONObject obj = new JSONObject(bean.getReturnData());
                        if (obj.getInt("code") == 1) {
                            showRedPacketDialog(obj.getString("result"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * On Android M and later, a missing call permission triggers a request and a return, so the
     * caller must call again after the grant; ACTION_CALL dials directly instead of opening the
     * dialer.
     */
    public static void callKefu(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String needPermission = Manifest.permission.CALL_PHONE;
            int requestCode = 0x57, permissionCheck;
            permissionCheck = ContextCompat.checkSelfPermission((Activity)c, needPermission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{needPermission};
                ActivityCompat.requestPermissions((Activity)c, permissions, requestCode);
                return;
            }
        }

        // Kefu info exists only after a successful init reply has set it on infoBean.
        String phone = infoBean.getKefuInfo().getTel();
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        c.startActivity(intent);
    }

    /**
     * Opens the gamebox through its deep link when any activity resolves it; otherwise offers the
     * download in an UpdateDialogFragment with type 2.
     */
    public static void openGameBox(Context c) {
        Uri uri = Uri.parse("com.galdario.center://start/share?gid=" + targetGameId + "&tgid=" + gameId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> list = c.getPackageManager().queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            c.startActivity(intent);
        } else {
            DialogFragment updateFragment = new UpdateDialogFragment();
            if (isFragmentAbsent("dysdk_dialog_fragment")) {
                Bundle downBundle = new Bundle();
                downBundle.putString("title", "温馨提示");
                downBundle.putString("msg", "您还没有安装游戏盒，首次安装完成并打开盒子会奖励5平台币，更有精品游戏等待您发现，是否立即安装?");
                downBundle.putInt("type", 2);
                // The data value packs the URL and file name separated by @@@, the same format
                // checkUpdate passes with type 1.
                downBundle.putString("data", "https://down.gamebox.example/gamebox.apk@@@gamebox.apk");
                updateFragment.setArguments(downBundle);
                updateFragment.show(fragmentManager, "dysdk_dialog_fragment");
            }
        }
    }

    /**
     * close_show is passed through to the dialog's arguments; login always passes 0.
     */
    public static void showLogin(int close_show) {
        DialogFragment loginFragment = new LoginFragment();
        if (isFragmentAbsent("dysdk_login_fragment")) {
            Bundle bundle = new Bundle();
            bundle.putInt("close_show", close_show);
            loginFragment.setArguments(bundle);
            loginFragment.show(fragmentManager, "dysdk_login_fragment");
        }
    }

    public static void showRegOrLogin(int close_show) {
        String user, pwd, defaultUser;
        defaultUser = prefs.getString("jysdk_tmp_user", "");
        user = pwd = "";
        if (!"".equals(defaultUser)) {
            String[] tmpArr = defaultUser.split("@@@@");
            user = tmpArr[0];
            if (tmpArr.length > 1) {
                pwd = tmpArr[1];
            }
        }

        // A missing value, or one without the separator, leaves pwd empty, which sends the user to
        // phone registration instead of the prefilled registration dialog.
        if ("".equals(user) || "".equals(pwd)) {
            showPhoneReg(close_show);
        } else {
            DialogFragment regFragment = new RegisterDialogFragment();
            if (isFragmentAbsent("dysdk_reg_fragment")) {
                Bundle bundle = new Bundle();
                bundle.putInt("close_show", close_show);
                bundle.putString("user", user);
                bundle.putString("pwd", pwd);
                regFragment.setArguments(bundle);
                regFragment.show(fragmentManager, "dysdk_reg_fragment");
            }
        }
    }

    public static void showPhoneReg(int close_show) {
        DialogFragment prDialog = new PhoneRegisterDialog();
        if (isFragmentAbsent("dysdk_phone_reg_fragment")) {
            Bundle bundle = new Bundle();
            bundle.putInt("close_show", close_show);
            prDialog.setArguments(bundle);
            prDialog.show(fragmentManager, "dysdk_phone_reg_fragment");
        }
    }

    public static void showAutoLogin() {
        DialogFragment alDialog = new AutoLoginDialog();
        if (isFragmentAbsent("dysdk_auto_login_fragment")) {
            alDialog.show(fragmentManager, "dysdk_auto_login_fragment");
        }
    }

    public static void showUserCenter() {
        DialogFragment uDialog = new UserCenterFragment();
        if (isFragmentAbsent("dysdk_user_fragment")) {
            uDialog.show(fragmentManager, "dysdk_user_fragment");
        }
    }

    /**
     * mkdirs also creates missing parent folders; a failure is only logged.
     */
    public static void createStorageDir() {
        File filePath = new File(storageDir);
        if (!filePath.exists()) {
            if (!filePath.mkdirs()) System.out.println("创建目录失败");
        }
    }

    /**
     * Order matters: initInfo creates infoBean, prefs and accountStore, which loadAccounts and the
     * rest of this method read.
     */
    public static void init(Context context) {
        // Set before the request so login works while the reply is pending; each failure branch in
        // the callback sets it back to false.
        initialized = true;

        if (useLocalAccounts) {
            createStorageDir();
        }

        initInfo(context);
        loadAccounts(context);

        // The key is spelled "isFrist" as stored; the default of true makes a fresh install send
        // first=1.
        final boolean firstLaunch = prefs.getBoolean("isFrist", true);
        isFirstLaunch = firstLaunch;
        String data = "";

        if (firstLaunch) {
            data += "&first=1";
        }

        CookieHttpClient.getInstance().post("init", data, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean bean) {
                DysdkResBean resBean = new DysdkResBean();
                if (bean.getCode() == 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(bean.getReturnData());
                        if (jsonObj.getInt("code") == 1) {
                            // The first-launch flag is cleared only when the reply's code is 1,
                            // and the put is only written by the commit at the end of this branch,
                            // so a failed init sends first=1 again next time.
                            if (isFirstLaunch()) {
                                prefs.put("isFrist", false);
                            }

                            JSONObject resObj = jsonObj.getJSONObject("result");

                            KefuInfo kefuInfo = new KefuInfo();
                            // A missing kefu object throws, landing in the JSONException branch,
                            // which marks init as failed.
                            JSONObject kefuObj = resObj.getJSONObject("kefu");
                            kefuInfo.setQq(kefuObj.getString("qq"));
                            kefuInfo.setTel(kefuObj.getString("tel"));
                            infoBean.setKefuInfo(kefuInfo);

                            // 判断是否有xzs
                            if (resObj.optJSONArray("xzs") != null) {
                                JSONArray xzsArray = resObj.getJSONArray("xzs");
                                infoBean.setXzs(xzsArray);
                            }

                            // need_bind, need_fcm, status and ver are read with throwing getters,
                            // so a reply missing any of them fails the whole init.
                            infoBean.setNeedBind(resObj.getInt("need_bind"));
                            infoBean.setNeedFcm(resObj.getInt("need_fcm"));

                            status = resObj.getInt("status");

                            if (firstLaunch) {
                                // The server's did is adopted only when no device id was stored
                                // earlier, for example when the telephony lookup was skipped or
                                // denied.
                                String appImeiCode = prefs.getString("my_imei_data", "");
                                if ("".equals(appImeiCode)) { //首次启动，没有获取到存储的IMEI
                                    String did = resObj.optString("did", "");
                                    if (!"".equals(did)) {
                                        prefs.put("my_imei_data", did);
                                        infoBean.setImeiId(did);
                                    }
                                }

                                // optInt defaults to 0, and the ids are saved only when all three
                                // are positive; cid 5, tcid 2 and aid 9 are stored as "5_2_9", the
                                // format getChannelInfo reads back.
                                setCid(resObj.optInt("cid", 0));
                                setTcid(resObj.optInt("tcid", 0));
                                setAid(resObj.optInt("aid", 0));

                                if (getCid() > 0 && getTcid() > 0 && getAid() > 0) {
                                    prefs.put("my_channel_data", getCid() + "_" + getTcid() + "_" + getAid());
                                }

                                // Status 3 stores the default credentials joined by @@@@ for
                                // showRedPacket's sibling showRegOrLogin, then checks the xzs
                                // array set above for a share task.
                                if (status == 3) {
                                    String defaultUser = resObj.optString("user", "");
                                    String defaultPwd = resObj.optString("pwd", "");

                                    if (!"".equals(defaultUser) && !"".equals(defaultPwd)) {
                                        prefs.put("jysdk_tmp_user", defaultUser + "@@@@" + defaultPwd);
                                    }

                                    checkShareReward();
                                } else if (status == 2) {
                                    String defaultUser = resObj.optString("user", "");
                                    if (!"".equals(defaultUser)) {
                                        prefs.put("dygdtsdk_tmp_user", defaultUser);
                                    }

                                    String defaultTmpPwd = resObj.optString("tmppwd", "");
                                    if (!"".equals(defaultTmpPwd)) {
                                        tempPassword = defaultTmpPwd;
                                    }
                                }

                                // Rebuilds the post data so later requests carry the device id and
                                // channel ids just applied.
                                refreshPostData(context);
                            }

                            resBean.setCode(0);
                            resBean.setMsg("初始化成功");

                            // 调用版本更新
                            checkVersionUpdate(resObj.getString("ver"));

                            // Writes every put made in this branch, including the first-launch
                            // flag and the stored ids.
                            prefs.commit();
                        } else {
                            initialized = false;
                            resBean.setCode(1);
                            resBean.setMsg("初始化失败");
                        }

                        callbackListener.callback(resBean);
                    } catch (JSONException e) {
                        initialized = false;

                        resBean.setCode(1);
                        resBean.setMsg("初始化失败");
                        callbackListener.callback(resBean);

                        e.printStackTrace();
                    }
                } else {
                    initialized = false;

                    resBean.setCode(1);
                    resBean.setMsg(bean.getMsg());
                    callbackListener.callback(resBean);
                }
            }
        });
    }

    /**
     * Three gates apply in order: a non-empty adUrl, the isAdShow preference (default true) and
     * not being the first launch.
     */
    public static void showAd() {
        if ("".equals(adUrl)) {
            return;
        }

        boolean isAdShow = prefs.getBoolean("isAdShow", true);
        if (!isAdShow) {
            return;
        }

        if (isFirstLaunch) {
            return;
        }

        DialogFragment adFragment = new AdDialogFragment();
        if (isFragmentAbsent("dysdk_ad_fragment")) {
            adFragment.show(fragmentManager, "dysdk_ad_fragment");
        }
    }

    public static void showKefu() {
        DialogFragment kefuFragment = new KefuFragment();
        if (isFragmentAbsent("dysdk_kefu_fragment")) {
            kefuFragment.show(fragmentManager, "dysdk_kefu_fragment");
        }
    }

    /**
     * Only regular files are deleted; directories and missing paths are left alone, and the result
     * is only logged.
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            if (file.delete()) {
                System.out.println("删除单个文件" + filePath + "成功！");
            } else {
                System.out.println("删除单个文件" + filePath + "失败！");
            }
        }
    }

    /**
     * Uses the same tag as showWebView, so at most one of the two web dialogs is shown at a time;
     * the size is fixed at 320 by 340.
     */
    public static void showDefaultWebView() {
        if ("".equals(adUrl)) {
            return;
        }

        DialogFragment adFragment = new WebViewDialogFragment();
        if (isFragmentAbsent("dysdk_webview_fragment")) {
            Bundle bundle = new Bundle();
            bundle.putString("webUrl", adUrl);
            bundle.putInt("close_show", 1);
            bundle.putInt("webWidth", 320);
            bundle.putInt("webHeight", 340);
            adFragment.setArguments(bundle);
            adFragment.show(fragmentManager, "dysdk_webview_fragment");
        }
    }

    /**
     * @param url webview网址
     * @return void
     * @Title: showWebView
     * @Description: 网页展示窗口
     */
    public static void showWebView(String url) {
        DialogFragment webFragment = new WebViewDialogFragment();
        if (isFragmentAbsent("dysdk_webview_fragment")) {
            Bundle bundle = new Bundle();
            bundle.putString("webUrl", url);
            bundle.putInt("close_show", 1);
            webFragment.setArguments(bundle);
            webFragment.show(fragmentManager, "dysdk_webview_fragment");
        }
    }

    /**
     * prefs must exist before the id readers, and the ids must be read before buildPostData embeds
     * them; calling this again replaces infoBean, so the ids come back from preferences.
     */
    public static void initInfo(Context context) {
        infoBean = new DysdkInfoBean();
        prefs = new PrefsStore(context);
        accountStore = new AccountStore(context);
        initImei(context);
        initMac(context);
        initAndroidId(context);
        buildPostData(context);
        initAgent(context);
        initOrientation(context);
        initMetrics(context);
    }

    @SuppressLint("HardwareIds")
    public static void initImei(Context context) {
        if (infoBean.getImeiId().equals("")) { //还没有赋值过imei
            String imei = "", prefsData = prefs.getString("my_imei_data", "");
            if (null == prefsData || prefsData.equals("")) { //没有存储
                if (imeiAllowed) { //imei可用
                    @SuppressLint("MissingPermission") TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // getImei exists from Android O on; older releases use getDeviceId. A
                            // SecurityException from a missing permission is caught and leaves the
                            // id as it was.
                            imei = tm.getImei();
                        } else {
                            imei = tm.getDeviceId();
                        }

                        if (null != imei) {
                            // The trimmed value is both stored and used, so later runs read it
                            // back from preferences without querying telephony again.
                            prefs.put("my_imei_data", imei.trim());
                            prefs.commit();
                            infoBean.setImeiId(imei.trim());
                        } else {
                            infoBean.setImeiId("");
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                } else { //imei不可用
                    infoBean.setImeiId("");
                }
            } else { //有存储，直接赋值
                infoBean.setImeiId(prefsData);
            }
        }
    }

    @SuppressLint("HardwareIds")
    public static void initMac(Context context) {
        if (infoBean.getMacAddr().equals("")) { //还没有赋值过mac
            String macAddr = "";
            String prefsData = prefs.getString("my_mac_addr_data", "");
            if (null == prefsData || prefsData.equals("")) {
                try {
                    NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
                    if (networkInterface != null) {
                        byte[] addr = networkInterface.getHardwareAddress();
                        StringBuilder buf = new StringBuilder();
                        for (byte b : addr) {
                            // Each byte becomes two uppercase hex digits and a colon; %02X formats
                            // a negative byte as unsigned, so 0x0A and -1 give "0A:FF:", and the
                            // trailing colon is then removed.
                            buf.append(String.format("%02X:", b));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        macAddr = buf.toString();
                    } else {
                        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        try {
                            macAddr = wifi.getConnectionInfo().getMacAddress();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    if (null != macAddr && !macAddr.equals("")) {
                        prefs.put("my_mac_addr_data", macAddr.trim());
                        prefs.commit();
                        infoBean.setMacAddr(macAddr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                infoBean.setMacAddr(prefsData);
            }
        }
    }

    @SuppressLint("HardwareIds")
    public static void initAndroidId(Context context) {
        if (infoBean.getAndroidId().equals("")) { //还没有赋值过
            String androidId = "";
            String prefsData = prefs.getString("my_android_id_data", "");
            if (null == prefsData || prefsData.equals("")) {
                try {
                    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (null != androidId) {
                        prefs.put("my_android_id_data", androidId.trim());
                        prefs.commit();
                        infoBean.setAndroidId(androidId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                infoBean.setAndroidId(prefsData);
            }
        }
    }

    /**
     * Builds a query string such as
     * device_id=…&phone_type=1&…&game_id=7&channel_id=5&aid=9&tgid=3&tcid=2; it reads the ids from
     * infoBean, so the init readers must run first.
     */
    public static void buildPostData(Context c) {
        String data = "device_id=" + infoBean.getImeiId();
        // phone_type is the group number from getOperatorType, or -1 when the SIM matches none of
        // the lists.
        data += "&phone_type=" + getOperatorType(c);
        data += "&mac_addr=" + infoBean.getMacAddr();
        data += "&android_id=" + infoBean.getAndroidId();
        data += "&device_type=1";
        data += "&sdk_type=1";
        data += "&oaid=" + oaid;
        String channelInfo = getChannelInfo(c);
        String cid, aid, tcid;
        // With no channel info all three ids are sent as 1; otherwise "5_2_9" gives cid 5, tcid 2
        // and aid 9, in that order.
        if ("".equals(channelInfo)) {
            cid = "1";
            tcid = "1";
            aid = "1";
        } else {
            String[] temp = channelInfo.split("_");
            cid = temp[0];
            tcid = temp[1];
            aid = temp[2];
        }
        data += "&game_id=" + gameId;
        data += "&channel_id=" + cid;
        data += "&aid=" + aid;
        data += "&tgid=" + targetGameId;
        data += "&tcid=" + tcid;

        infoBean.setPostData(data);
    }

    /**
     * Built once per infoBean, since a non-null agent is kept; an unset gameName is concatenated
     * as the text "null".
     */
    public static void initAgent(Context c) {
        if (infoBean.getAgent() == null) {
            String networkType;
            int networkTypeId = NetworkUtils.getNetworkType(c);
            // Ids 0 to 5 and 10 map to fixed labels, and any other id from NetworkUtils gets the
            // unknown label.
            switch (networkTypeId) {
                case 10:
                    networkType = "有线";
                    break;
                case 1:
                    networkType = "WIFI";
                    break;
                case 2:
                    networkType = "2G";
                    break;
                case 3:
                    networkType = "3G";
                    break;
                case 4:
                    networkType = "4G";
                    break;
                case 5:
                    networkType = "5G";
                    break;
                case 0:
                    networkType = "未连接";
                    break;
                default:
                    networkType = "未知";
                    break;
            }

            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            // The agent string looks like dyAndroidSdk/2.1.1 gName/… gVersion/<versionCode>
            // (android/…; network/WIFI; resolution/1080*1920; ABI/…), with the width first.
            String agent = "dyAndroidSdk/" + sdkVersion + " gName/" + gameName + " gVersion/" + getVersionCode(c) + " (android/" + Build.VERSION.RELEASE + "; manufacturer/" + Build.MANUFACTURER + "; model/" + Build.MODEL + "; network/" + networkType + "; resolution/" + outMetrics.widthPixels + "*" + outMetrics.heightPixels + "; ABI/" + Build.CPU_ABI + ")";
            infoBean.setAgent(agent);
        }
    }

    /**
     * Stores 1 for landscape, 2 for portrait and 0 for any other configuration value.
     */
    public static void initOrientation(Context context) {
        int ori = context.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            infoBean.setOri(1);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            infoBean.setOri(2);
        } else {
            infoBean.setOri(0);
        }
    }

    /**
     * Must run before dpToPx or spToPx, which read these metrics from infoBean.
     */
    public static void initMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        infoBean.setMetrics(metrics);
    }

    /**
     * Only status 3 counts; it scans the xzs array for an entry whose title is the share label,
     * and once found stores isShare so reportShare will run.
     */
    public static void checkShareTask() {
        if (status != 3) {
            return;
        }

        if (!hasShareReward) {
            if (infoBean.getXzs() != null) {
                if (infoBean.getXzs().length() > 0) {
                    JSONArray xzsArray = infoBean.getXzs();
                    try {
                        for (int i = 0; i < xzsArray.length(); i++) {
                            // Each element is turned back into text and parsed again; an element
                            // without a title throws and ends the scan, leaving the flag as it
                            // was.
                            JSONObject obj = new JSONObject(xzsArray.get(i).toString());
                            String title = obj.getString("title");
                            if (title.equals("分享")) {
                                hasShareReward = true;
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        if (!hasShareReward) {
            return;
        }

        prefs.put("isShare", true);
        prefs.commit();
    }

    /**
     * True only for landscape when targetSdkVersion is below N; the default of 100000 makes a
     * failed package lookup return false.
     */
    public static boolean isLandscapeLegacy(Context context) {
        int targetSdkVersion = 100 * 1000;
        try {
            targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }

        int ori = context.getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_LANDSCAPE && targetSdkVersion < Build.VERSION_CODES.N;
    }

    /**
     * 计算字符串的MD5
     *
     * @param text 要计算的字符串
     * @return 小写十六进制的MD5，输入为空或计算失败时返回空字符串
     */
    @NonNull
    public static String md5(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                // getBytes uses the platform default charset, which is UTF-8 on Android; a missing
                // MD5 algorithm falls through to the empty result.
                final byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes());
                final StringBuilder md5builder = new StringBuilder();
                for (byte b : bytes) {
                    // Masking with 0xFF turns the signed byte into 0–255, and single digits get a
                    // leading zero, so 0x0A becomes "0a" and each byte gives exactly two
                    // characters.
                    final String temp = Integer.toHexString(b & 0xFF);
                    if (temp.length() == 1) {
                        md5builder.append("0");
                    }
                    md5builder.append(temp);
                }

                return md5builder.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
     * plus 0.5 gives 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * infoBean.getMetrics().density + 0.5f);
    }

    /**
     * Same rounding as dpToPx, using scaledDensity, which also reflects the user's font size
     * setting.
     */
    public static int spToPx(float sp) {
        return (int) (sp * infoBean.getMetrics().scaledDensity + 0.5F);
    }

    public static void showRedPacket(String share_code) {
        DialogFragment rpDialog = new RedPacketDialog();
        if (isFragmentAbsent("dysdk_red_packet_fragment")) {
            Bundle bundle = new Bundle();
            bundle.putString("share_code", share_code);
            rpDialog.setArguments(bundle);
            rpDialog.show(fragmentManager, "dysdk_red_packet_fragment");
        }
    }

    /**
     * Compares versions with the dots removed: "2.1.2" gives 212, greater than the current 211, so
     * the update request is sent; equal or lower returns at once.
     */
    public static void checkUpdate(String sdkNewVersion) {
        int updateSDKVersion = Integer.parseInt(sdkNewVersion.replace(".", ""));
        int currentSDKVersion = Integer.parseInt(sdkVersion.replace(".", ""));
        if (currentSDKVersion >= updateSDKVersion) {
            return;
        }

        // A reply whose code is 1 carries down_url and file_name, which are packed as url@@@name
        // for the update dialog with type 1.
        String data = "&type=update";
        CookieHttpClient.getInstance().post("get", data, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean bean) {
                if (bean.getCode() == 0) {
                    try {
                        JSONObject obj = new JSONObject(bean.getReturnData());
                        if (obj.getInt("code") == 1) { //有更新内容
                            JSONObject rs = obj.getJSONObject("result");

                            String down_url = rs.getString("down_url");
                            String fileName = rs.getString("file_name");

                            DialogFragment updateFragment = new UpdateDialogFragment();
                            if (isFragmentAbsent("dysdk_dialog_fragment")) {
                                Bundle downBundle = new Bundle();
                                downBundle.putString("title", "升级提示");
                                downBundle.putString("msg", "检测到新版本，为了更好的游戏体验建议升级，是否进行升级?");
                                downBundle.putInt("type", 1);
                                downBundle.putString("data", down_url + "@@@" + fileName);
                                updateFragment.setArguments(downBundle);
                                updateFragment.show(fragmentManager, "dysdk_dialog_fragment");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Requires a finished or pending init; stores the listener in LoginCallbacks, where
     * parseLoginResponse and onResult report to it.
     */
    public static void login(Context context, DysdkCallbackListener listener) {
        if (!initialized) {
            showToast(context, "还没有初始化SDK");
            return;
        }

        LoginCallbacks.listener = listener;

        // Only the first stored account is tried; with none, an empty name or password, or a
        // transport failure, the login dialog opens instead.
        if (accounts.size() > 0) {
            String username = accounts.get(0).getUserName();
            String password = accounts.get(0).getPassword();
            // Uri.encode percent-encodes both values so an & or = in a password cannot split the
            // form string.
            String data = "&userAccount=" + Uri.encode(username) + "&userPassword=" + Uri.encode(password) + "&type=account";

            if (username.isEmpty() || password.isEmpty()) {
                showLogin(0);
                return;
            }

            CookieHttpClient.getInstance().post("login", data, new DysdkHttpCallbackListener() {
                @Override
                public void callback(DysdkHttpBean bean) {
                    if (bean.getCode() == 0) {
                        onLoginResponse(context, bean.getReturnData(), username, password);
                    } else {
                        showLogin(0);
                    }
                }
            });
        } else {
            showLogin(0);
        }
    }

    /**
     * Code 1 requires result.url, userInfo and tokenInfo; any missing key throws, and the listener
     * then gets code 1 with the parse-failure message.
     */
    public static void parseLoginResponse(Context c, String loginResponse, String username, String password) {
        DysdkResBean resultBean = new DysdkResBean();
        JSONObject userInfo;
        JSONObject tokenInfo;
        JSONObject loginResponseJSON;
        int loginType;
        try {
            loginResponseJSON = new JSONObject(loginResponse);
            loginType = loginResponseJSON.getInt("code");

            if (loginType == 1) {
                DysdkResultBean result = new DysdkResultBean();
                JSONObject resultObj = loginResponseJSON.getJSONObject("result");
                String url = resultObj.getString("url");
                result.setUrl(url);
                infoBean.setResult(result);

                DysdkUserInfoBean userInfoBean = new DysdkUserInfoBean();
                userInfo = loginResponseJSON.getJSONObject("userInfo");
                userInfoBean.setUid(userInfo.getInt("uid"));
                userInfoBean.setUname(userInfo.getString("uname"));
                userInfoBean.setGameId(userInfo.getInt("gid"));
                userInfoBean.setBindPhone(userInfo.getString("bind_phone"));
                userInfoBean.setFcm(userInfo.getInt("fcm"));
                infoBean.setUserInfo(userInfoBean);

                DysdkTokenInfoBean tokenInfoBean = new DysdkTokenInfoBean();
                tokenInfo = loginResponseJSON.getJSONObject("tokenInfo");
                tokenInfoBean.setToken(tokenInfo.getString("token"));
                tokenInfoBean.setTime(tokenInfo.getInt("time"));
                tokenInfoBean.setUid(tokenInfo.getInt("uid"));
                tokenInfoBean.setOutTime(tokenInfo.getInt("out_time"));
                infoBean.setTokenInfo(tokenInfoBean);

                // 请求成功后保存账号密码
                saveAccount(c, username, password);

                resultBean.setCode(0);
                resultBean.setMsg("登陆成功");
                LoginCallbacks.listener.callback(resultBean);
            } else {
                // For any other code the reply's result string becomes the message shown to the
                // listener.
                resultBean.setCode(1);
                resultBean.setMsg(loginResponseJSON.getString("result"));
                LoginCallbacks.listener.callback(resultBean);
            }
        } catch (JSONException e) {
            resultBean.setCode(1);
            resultBean.setMsg("解析数据失败");
            LoginCallbacks.listener.callback(resultBean);
            e.printStackTrace();
        }
    }

    /**
     * A code of 0 first triggers the share report, then the result goes to the listener that login
     * stored.
     */
    public static void onResult(DysdkResBean resBean) {
        // 回调业务处理
        if (resBean.getCode() == 0) {
            reportShare();
        }

        // 回调用户处理
        LoginCallbacks.listener.callback(resBean);
    }

    /**
     * Compares the SIM operator string against three fixed lists and returns 0, 1 or 2 for a
     * match; no SIM or an unlisted value gives -1.
     */
    public static int getOperatorType(Context context) {
        String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if ("46000".equals(simOperator) || "46002".equals(simOperator) || "46007".equals(simOperator) || "46008".equals(simOperator) || "45412".equals(simOperator)) {
            return 0;
        } else if ("46001".equals(simOperator) || "46006".equals(simOperator) || "46009".equals(simOperator)) {
            return 1;
        } else if ("46003".equals(simOperator) || "46005".equals(simOperator) || "46011".equals(simOperator) || "45502".equals(simOperator)) {
            return 2;
        } else if ("45507".equals(simOperator)) {
            return 2;
        }
        return -1;
    }

    /**
     * Looks in three places in order: the in-memory ids, the saved my_channel_data value, and the
     * first asset whose name starts with channel_.
     */
    public static String getChannelInfo(Context context) {
        //1、如果已设置了渠道值则直接返回
        if (cid > 0 && tcid > 0 && aid > 0) {
            return cid + "_" + tcid + "_" + aid;
        }

        //2、否则读取之前保存的渠道信息，没有则从assets中的channel_文件获取
        String channel = prefs.getString("my_channel_data", "");
        if ("".equals(channel)) {
            String channel_temp = "";
            String[] fileNames;
            try {
                fileNames = context.getAssets().list("");
                if (null == fileNames)
                    return channel;
            } catch (IOException e1) {
                return channel;
            }

            for (String fileName : fileNames) {
                if (fileName.startsWith("channel_")) {
                    channel_temp = fileName;
                    break;
                }
            }

            if (!channel_temp.equals("")) {
                // An asset named channel_5_2_9 splits into four parts and yields "5_2_9", which is
                // saved; a name with fewer than four parts is ignored and the empty result makes
                // buildPostData send 1s.
                String[] channelArr = channel_temp.split("_");
                if (channelArr.length > 3) {
                    channel = channelArr[1] + "_" + channelArr[2] + "_" + channelArr[3];
                    prefs.put("my_channel_data", channel);
                    prefs.commit();
                }
            }
        }

        return channel;
    }

    /**
     * Sends a fresh init with no extra data and only reports the outcome by toast; unlike init it
     * changes no stored state.
     */
    public static void reinit(Context context) {
        final LoadingDialogFragment loadingFragment = new LoadingDialogFragment();

        if (isFragmentAbsent("dysdk_loading_fragment")) {
            loadingFragment.show(fragmentManager, "dysdk_loading_fragment");
        }

        CookieHttpClient.getInstance().post("init", "", new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean bean) {
                // The loading dialog is dismissed on every reply, before the outcome is checked.
                loadingFragment.dismiss();

                if (bean.getCode() == 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(bean.getReturnData());
                        if (jsonObj.getInt("code") == 1) {
                            showToast(context, "重新初始化成功，请继续操作");
                        } else {
                            showToast(context, "重新初始化失败，无法继续操作");
                        }
                    } catch (JSONException e) {
                        showToast(context, "重新初始化失败，无法继续操作");
                        e.printStackTrace();
                    }
                } else {
                    showToast(context, "重新初始化失败，无法继续操作");
                }
            }
        });
    }

    /**
     * An empty URL is ignored; when external storage is not mounted nothing is enqueued, and any
     * exception, including one from the path check, opens the URL in a browser instead.
     */
    public static void downloadApk(Context c, String downUrl, String fileName) {
        if (TextUtils.isEmpty(downUrl)) {
            return;
        }

        try {
            Uri uri = Uri.parse(downUrl);
            DownloadManager manager = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setVisibleInDownloadsUi(true);
            request.setTitle(fileName);
            request.setDescription(fileName);
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File downloadDir = Environment.getExternalStorageDirectory();
                String targetPath = downloadDir.getAbsolutePath() + File.separator + fileName;
                // Rejects a file name that resolves outside the storage root, such as ../x.apk,
                // before anything is deleted or written.
                if (!isInsideDir(downloadDir, new File(targetPath))) {
                    return;
                }
                apkPath = targetPath;
                // Any earlier file at the target path is removed before the new download is
                // enqueued.
                deleteFile(apkPath);
                request.setDestinationUri(Uri.fromFile(new File(apkPath)));

                manager.enqueue(request);
                // The receiver acts on the first download-complete broadcast it gets and
                // unregisters itself there.
                c.registerReceiver(new DysdkDownloadReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        } catch (Exception e) {
            e.printStackTrace();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(downUrl));
            c.startActivity(intent);
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links; the added separator stops a sibling such as
     * /storage/a2/x from matching the base /storage/a.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Installs the APK named by apkPath once a download completes; it is registered at runtime by
     * downloadApk.
     */
    public static class DysdkDownloadReceiver extends BroadcastReceiver {
        /**
         * 安装apk
         *
         * @param context android的上下文
         * @param filePath 文件地址
         * @return void
         * @Title: installApk
         */
        public final void installApk(Context context, String filePath) {
            File file = new File(filePath);

            if (!file.exists())
                return;

            // NEW_TASK is required because the context here comes from a receiver, not an
            // Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri fileUri;
            // Android 7.0 起需通过FileProvider共享文件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The FileProvider authority is the package name, so the manifest must declare a
                // provider with that authority; the read grant lets the installer open the content
                // URI.
                fileUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileUri = Uri.fromFile(file);
            }

            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means each registration triggers at most one install.
            context.unregisterReceiver(this);
            if (!TextUtils.isEmpty(getApkPath())) {
                installApk(context, getApkPath());
            }
        }
    }

    /**
     * The pay dialog is dismissed before the reply is checked; code 1 with a positive result means
     * success, zero or less shows the failure text, and any other code shows the reply's result
     * string.
     */
    public static void queryPayResult(Context context, String outTradeNo) {
        CookieHttpClient.getInstance().post("get", "&type=payinfo&orderid=" + outTradeNo, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean bean) {
                dismissPayFragment();

                if (bean.getCode() == 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(bean.getReturnData());
                        String msg;
                        if (jsonObj.getInt("code") == 1) {
                            int result = jsonObj.getInt("result");
                            if (result > 0) {
                                msg = "支付成功";
                            } else {
                                msg = "支付失败，有可能为网络延迟";
                            }
                        } else {
                            msg = jsonObj.getString("result");
                        }

                        showToast(context, msg);
                    } catch (JSONException e) {
                        showToast(context, "解析数据失败");
                        e.printStackTrace();
                    }
                } else {
                    showToast(context, bean.getMsg());
                }
            }
        });
    }

    public static void showToast(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }

    /**
     * Only the tags in this list are dismissed; user center, ad, kefu and web view dialogs stay
     * open.
     */
    public static void dismissAllFragments() {
        String[] fragmentNames = {"dysdk_login_fragment", "dysdk_reg_fragment", "dysdk_phone_reg_fragment", "dysdk_pay_fragment", "dysdk_bind_phone_fragment", "dysdk_pay_setpwd_fragment", "dysdk_fcm_fragment", "dysdk_getpwd_fragment", "dysdk_verigication_code_fragment"};
        Fragment fragment;
        for (String fragmentName : fragmentNames) {
            fragment = fragmentManager.findFragmentByTag(fragmentName);
            if (fragment != null) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    /**
     * Called from the pay-result callback so the pay dialog closes whatever the outcome.
     */
    public static void dismissPayFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag("dysdk_pay_fragment");
        if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    /**
     * Replaces accounts with a new list, so a reference to the old list does not see later
     * changes.
     */
    public static void loadAccounts(Context context) {
        if (accountNames.size() > 0) {
            accountNames.clear();
        }

        if (useLocalAccounts) {
            accounts = new AccountLoader().load();
            for (int i = 0; i < accounts.size(); i++) {
                accountNames.add(accounts.get(i).getUserName());
            }

            // In local mode each remaining accountStore record is moved into AccountLoader
            // storage; the record is removed before saveAccount runs, and saveAccount calls this
            // method again, so the nested reload never finds that record.
            List<LoginAccount> tempAccounts = accountStore.getAll();
            if (tempAccounts.size() > 0) {
                for (int temp_i = 0; temp_i < tempAccounts.size(); temp_i++) {
                    String tempUserName = tempAccounts.get(temp_i).getUserName();
                    String tempPassword = tempAccounts.get(temp_i).getPassword();
                    int tempId = tempAccounts.get(temp_i).getId();
                    accountStore.remove(tempId, "LzsdkLoginInfo");
                    saveAccount(context, tempUserName, tempPassword);
                }
            }
        } else {
            accounts = accountStore.getAll();
            for (int i = 0; i < accounts.size(); i++) {
                accountNames.add(accounts.get(i).getUserName());
            }
        }
    }

    /**
     * In local mode AccountLoader handles storage; otherwise a row with the same user name is
     * deleted before the insert, so each name keeps one row. Both paths end by reloading the
     * lists.
     */
    public static void saveAccount(Context context, String username, String password) {
        if (useLocalAccounts) {
            new AccountLoader().save(username, password);
        } else {
            ContentValues values = new ContentValues();
            values.put("UserName", username);
            values.put("PassWord", password);

            if (accountNames.size() != 0) {
                // 已存在同名账号时先删除旧记录
                for (int i = 0; i < accounts.size(); i++) {
                    if (username.equals(accounts.get(i).getUserName())) {
                        int id = accounts.get(i).getId();
                        accountStore.remove(id, "LzsdkLoginInfo");
                        break;
                    }
                }
            }

            accountStore.insert(values, "LzsdkLoginInfo");
        }

        loadAccounts(context);
    }

    /**
     * The index refers to accounts as last loaded, and an out-of-range index throws. The removed
     * user name is returned; local mode deletes by name, the other mode by row id.
     */
    public static String removeAccount(Context context, int index) {
        AccountLoader loader = new AccountLoader();
        String username = accounts.get(index).getUserName();
        if (useLocalAccounts) {
            loader.delete(username);
            loadAccounts(context);
            return username;
        }

        int id = accounts.get(index).getId();
        accountStore.remove(id, "LzsdkLoginInfo");
        loadAccounts(context);
        return username;
    }
}
