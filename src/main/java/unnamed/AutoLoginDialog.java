/*
 * Shows an undimmed, top-anchored banner that cannot be closed with Back or an outside tap, and
 * that posts an automatic login request after a three-second countdown. Tapping the banner's
 * button cancels the countdown, closes the dialog and opens the regular login screen instead. The
 * timer is created in onCreateView and cancelled both on the button path and in onDismiss, so the
 * countdown only triggers requestAutoLogin if the dialog stays up for the full countdown. The
 * response is parsed into the shared Dy.infoBean and reported through LoginCallbacks.listener.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.modle.DysdkResultBean;
import com.galdario.dysdk.modle.DysdkTokenInfoBean;
import com.galdario.dysdk.modle.DysdkUserInfoBean;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;

import org.json.JSONObject;

public class AutoLoginDialog extends DialogFragment implements View.OnClickListener {
    //定时器
    public CountDownTimer countDownTimer;
    /**
     * Set in onAttach, which runs before onCreate, so the landscape check there and the later
     * toasts and reinit can use it.
     */
    public Context context;

    @Override
    public void onAttach(Activity activity) {
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dysdk_sdk_autologin){
            // Null when onCreateView returned before building the timer because there was no
            // window or inflater.
            if (countDownTimer != null){
                countDownTimer.cancel();
            }
            dismiss();
            // The timer was cancelled first so its pending onFinish cannot also send an auto-login
            // after the manual login screen opens.
            Dy.showLogin(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape uses the full-screen platform theme; every other orientation uses the SDK's
        // own fragment style.
        setStyle(DialogFragment.STYLE_NO_TITLE, Dy.isLandscapeLegacy(context) ?
                android.R.style.Theme_NoTitleBar_Fullscreen :
                R.style.dysdk_fragment);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the Back key is consumed, so Back cannot close the banner; every other key
                // returns false and is handled normally.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        View view = null;
        //无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置位置 顶部显示
        Window window = getDialog().getWindow();
        if (window != null) {
            // Returning here leaves the dialog empty and the countdown is never started.
            if (inflater == null) {
                return null;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.dysdk_dialog_top_animation;
            // A dim amount of zero leaves the screen behind the banner fully visible.
            window.setDimAmount(0.0f);
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP);
            view = inflater.inflate(R.layout.dysdk_auto_login_view, container);
            // 3000 ms total with a 1000 ms tick; onTick does nothing, so only onFinish matters,
            // firing about three seconds after start.
            int time = 3000;
            //开启定时器
            countDownTimer = new CountDownTimer(time,1000) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    requestAutoLogin();
                }
            };
            countDownTimer.start();
            Button btn = view.findViewById(R.id.dysdk_sdk_autologin);
            btn.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Covers every way of closing, including the dismiss in the login callback, so a live
        // timer cannot fire later.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDismiss(dialog);
    }

    /**
     * 用户自动登录
     */
    public final void requestAutoLogin() {
        // Sent as the form data of the "login" post; it carries only the auto type.
        String data = "&type=auto";
        CookieHttpClient.getInstance().post("login", data, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean dysdkHttpBean) {
                // The dialog closes first, whatever the outcome.
                dismiss();
                DysdkResBean resBean = new DysdkResBean();
                // Zero here is the transport result; the JSON "code" then decides: 1 is success,
                // -22 reinitialises, -23 opens manual login, anything else is a failure whose
                // message is in "result".
                if (dysdkHttpBean.getCode() == 0){
                    try {
                        JSONObject dataObject = new JSONObject(dysdkHttpBean.getReturnData());
                        int code = dataObject.getInt("code");
                        // A missing key throws a JSONException that lands in the catch below, even
                        // if earlier setters already wrote into Dy.infoBean, for example result
                        // set but userInfo absent.
                        if (code == 1){
                            DysdkResultBean result = new DysdkResultBean();
                            JSONObject res = dataObject.getJSONObject("result");
                            result.setUrl(res.getString("url"));
                            Dy.infoBean.setResult(result);
                            DysdkUserInfoBean userInfo = new DysdkUserInfoBean();
                            JSONObject ui = dataObject.getJSONObject("userInfo");
                            userInfo.setUid(ui.getInt("uid"));
                            userInfo.setUname(ui.getString("uname"));
                            userInfo.setGameId(ui.getInt("gid"));
                            userInfo.setBindPhone(ui.getString("bind_phone"));
                            userInfo.setFcm(ui.getInt("fcm"));
                            Dy.infoBean.setUserInfo(userInfo);
                            DysdkTokenInfoBean tokenInfo = new DysdkTokenInfoBean();
                            JSONObject ti = dataObject.getJSONObject("tokenInfo");
                            tokenInfo.setToken(ti.getString("token"));
                            tokenInfo.setTime(ti.getInt("time"));
                            tokenInfo.setUid(ti.getInt("uid"));
                            tokenInfo.setOutTime(ti.getInt("out_time"));
                            Dy.infoBean.setTokenInfo(tokenInfo);
                            resBean.setCode(0);
                            resBean.setMsg("登陆成功");
                            LoginCallbacks.listener.callback(resBean);
                        }else if (code == -22){
                            // Neither this branch nor the -23 one calls LoginCallbacks.listener.
                            Dy.reinit(context);
                        }else if (code == -23){
                            Dy.showLogin(0);
                        }else {
                            // In this branch "result" is read as a string message, whereas on
                            // success it is an object holding the url.
                            Dy.showToast(context,dataObject.getString("result"));
                            resBean.setCode(1);
                            resBean.setMsg(dataObject.getString("result"));
                            LoginCallbacks.listener.callback(resBean);
                        }
                    } catch (Exception e) {
                        Dy.showToast(context,"解析数据失败");
                        resBean.setCode(1);
                        resBean.setMsg("解析数据失败");
                        LoginCallbacks.listener.callback(resBean);
                        e.printStackTrace();
                    }
                }else {
                    // The transport layer's own message is both shown and passed on with code 1.
                    Dy.showToast(context,dysdkHttpBean.getMsg());
                    resBean.setCode(1);
                    resBean.setMsg(dysdkHttpBean.getMsg());
                    LoginCallbacks.listener.callback(resBean);
                }
            }
        });
    }
}
