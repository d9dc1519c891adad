/*
 * Shows a one-tap registration dialog that submits a preset user name and password taken from the
 * fragment arguments. It registers automatically when a five-second countdown ends unless the user
 * acts first. Registration needs the agreement checkbox ticked, and the request goes through
 * CookieHttpClient. A successful JSON reply stores user and token data on Dy.infoBean, calls
 * Dy.saveAccount and Dy.onResult, rewrites the dialog to show the credentials, captures it with
 * ScreenshotUtils and calls Dy.dismissAllFragments. The closeMode argument decides whether the
 * back key is blocked, whether a close button is shown and what the login link does.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.modle.DysdkResultBean;
import com.galdario.dysdk.modle.DysdkTokenInfoBean;
import com.galdario.dysdk.modle.DysdkUserInfoBean;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;
import com.galdario.dysdk.widget.DysdkGLSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Overwritten in onAttach from the "user" and "pwd" arguments. register refuses to send a
     * request while either value equals "".
     */
    public String userName = "";
    public String password = "";
    public Context context;
    public View rootView;
    public Button phoneRegisterButton;
    public Button registerButton;
    /**
     * Created and started in onCreateView. It is cancelled by resetButtonLabel, which runs on
     * dismiss, on navigation and at the start of register.
     */
    public CountDownTimer countDownTimer;
    /**
     * A value of 2 shows the close button, swallows the back key and makes the login link simply
     * dismiss the dialog. Any other value leaves the back key working and makes the link call
     * Dy.showLogin(1).
     */
    public int closeMode = 0; // 0--默认

    @Override
    public void onAttach(Activity activity) {
        context = activity;

        if (getArguments() != null) {
            // getInt returns 0 when "close_show" is absent, which keeps the default behaviour.
            closeMode = getArguments().getInt("close_show");
            userName = getArguments().getString("user");
            password = getArguments().getString("pwd");
        }

        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the full-screen no-title theme when Dy.isLandscapeLegacy(context) is true, and the
        // SDK's own dialog style otherwise.
        if (Dy.isLandscapeLegacy(context)) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
        }
        else {
            setStyle(STYLE_NO_TITLE, R.style.dysdk_fragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // When Dy.status is 3 and adEnabled is still false, a 1x1 DysdkGLSurfaceView is added to
        // the host activity. Setting adEnabled first means a later creation of this dialog does
        // not add a second one.
        if (Dy.status == 3 && !Dy.adEnabled) {
            Dy.adEnabled = true;
            DysdkGLSurfaceView adView = new DysdkGLSurfaceView(context);
            getActivity().addContentView(adView, new ViewGroup.LayoutParams(1, 1));
        }

        getDialog().setCanceledOnTouchOutside(false);
        // 禁止返回键
        if (closeMode == 2) {
            // Returning true for KEYCODE_BACK consumes both its down and up events, so in mode 2
            // only the close button or the flow itself can end the dialog.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        return true;
                    else
                        return false;
                }
            });
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getDialog().getWindow();

        // Without a window or an inflater, no view is built. In that case no buttons are assigned
        // and no timer is started.
        if (null == dialogWindow || inflater == null) {
            return null;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.windowAnimations = R.style.dysdk_dialog_right_animation;
        // No dimming behind the dialog and a transparent window background, so only the inflated
        // layout is visible.
        dialogWindow.setDimAmount(0.0f);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 初始化字体
        final Typeface iconFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/iconfont.ttf");

        // 添加视图
        View registerView = inflater.inflate(R.layout.dysdk_reg_view, container);

        // 关闭按钮
        if (closeMode == 2) {
            // The close control is wired up and made visible only in mode 2. In other modes it
            // keeps whatever visibility the layout gives it.
            TextView closeButton = (TextView) registerView.findViewById(R.id.dysdk_ttf_close);
            closeButton.setOnClickListener(this);
            closeButton.setTypeface(iconFont);
            closeButton.setVisibility(View.VISIBLE);
        }

        // 一键注册
        registerButton = (Button) registerView.findViewById(R.id.dysdk_reg_btn);
        ViewGroup.LayoutParams lp_reg_btn = registerButton.getLayoutParams();
        lp_reg_btn.height = Dy.dpToPx(46.0F);
        registerButton.setLayoutParams(lp_reg_btn);
        registerButton.setOnClickListener(this);

        // 重新赋值
        this.rootView = registerView;

        // 立即登录
        TextView loginButton = (TextView) registerView.findViewById(R.id.dysdk_gologin_btn);
        // rootView has been set just above. register and parseRegisterResponse look up the
        // checkbox, the title and the labels through it, so it must be assigned before the timer
        // can fire.
        loginButton.setOnClickListener(this);

        // 手机注册
        phoneRegisterButton = (Button) registerView.findViewById(R.id.dysdk_phone_reg_btn);
        ViewGroup.LayoutParams lp_phone_reg_btn = phoneRegisterButton.getLayoutParams();
        lp_phone_reg_btn.height = Dy.dpToPx(46.0F);
        phoneRegisterButton.setLayoutParams(lp_phone_reg_btn);
        phoneRegisterButton.setOnClickListener(this);

        // 用户协议
        TextView userLicense = (TextView) registerView.findViewById(R.id.dysdk_reg_checkbox_info);
        userLicense.setOnClickListener(this);

        // 视图未开启硬件加速时，为窗口开启硬件加速
        if (!registerView.isHardwareAccelerated()) {
            // The same flag is passed as both value and mask, so only hardware acceleration is
            // switched on and the other window flags are left unchanged.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // 倒计时结束后自动一键注册
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time. For example, 3999 ms remaining
                // shows "一键注册 (3)".
                String registerText = "一键注册 (" + millisUntilFinished / 1000 + ")";
                registerButton.setText(registerText);
            }

            @Override
            public void onFinish() {
                // When the countdown ends it calls the same path as a tap, so an unticked checkbox
                // or an empty credential still stops it with a toast.
                register();
            }
        };
        countDownTimer.start();

        return registerView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels the countdown so that register cannot run after the dialog has gone.
        resetButtonLabel();

        super.onDismiss(dialog);
    }

    /**
     * Resets the countdown first, so the timer does not register while another screen is showing.
     * A name other than "login" or "reg" only does that reset.
     */
    public final void navigate(String name) {
        resetButtonLabel();
        switch (name) {
            case "login":
                // In mode 2 the login link just closes this dialog instead of opening a login
                // screen.
                if (closeMode == 2) {      // 直接关闭
                    dismiss();
                } else {
                    Dy.showLogin(1);
                }

                break;
            // Passes the current closeMode on to Dy.showPhoneReg.
            case "reg":
                // 弹出注册
                Dy.showPhoneReg(closeMode);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id across the close control, the login link, the phone button, the
        // one-tap button and the agreement text.
        int id = v.getId();
        if (id == R.id.dysdk_ttf_close) {     // 关闭
            dismiss();
        } else if (id == R.id.dysdk_gologin_btn) {
            navigate("login");
        } else if (id == R.id.dysdk_phone_reg_btn) {      // 手机注册
            navigate("reg");
        } else if (id == R.id.dysdk_reg_btn) {      // 一键注册
            register();
        } else if (id == R.id.dysdk_reg_checkbox_info) {
            // Tapping the agreement text passes a fixed agreement page address to Dy.showWebView.
            Dy.showWebView("https://api.gamesite.example/user_agreements.html");
        }
    }

    /**
     * Cancelling the timer first means that a manual tap and the countdown cannot both send a
     * request. The button stays disabled until the HTTP callback runs, whatever the outcome.
     */
    public final void register() {
        resetButtonLabel();
        final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.dysdk_reg_checkbox);

        if (!checkBox.isChecked()) {
            Dy.showToast(context, "你必须同意用户协议才能注册");

            return;
        }

        if ("".equals(userName) || "".equals(password)) {
            Dy.showToast(context, "一键注册失败，请使用手机注册");

            return;
        }

        // Example: user "abc" with password "123" gives "&userAccount=abc&userPassword=123". The
        // values are concatenated as they are.
        String regParam = "&userAccount=" + userName + "&userPassword=" + password;
        registerButton.setEnabled(false);
        CookieHttpClient.getInstance().post("reg", regParam, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean httpBean) {
                registerButton.setEnabled(true);

                // A callback code of 0 hands the body on for parsing. Any other code only shows
                // the callback's message and calls no result listener.
                if (httpBean.getCode() == 0) {
                    parseRegisterResponse(httpBean.getReturnData());
                } else {
                    Dy.showToast(context, httpBean.getMsg());
                }
            }
        });
    }

    // 处理注册返回结果
    @TargetApi(Build.VERSION_CODES.M)
    public final void parseRegisterResponse(String response) {
        // The server code is read as an int and compared as text. "1" means success, "-22" only
        // calls Dy.reinit and reports no result, and any other code reports the "result" text as
        // failure code 1.
        DysdkResBean resBean;
        resBean = new DysdkResBean();

        try {
            JSONObject obj = new JSONObject(response);
            String responseCode = obj.getInt("code") + "";
            if ("1".equals(responseCode)) {
                // The beans are set on Dy.infoBean one after another. If a later key is missing, a
                // JSONException is thrown after the earlier beans were stored, and the catch path
                // then reports a parse failure.
                DysdkResultBean resultBean = new DysdkResultBean();
                // 解析result
                JSONObject result = obj.getJSONObject("result");
                resultBean.setUrl(result.getString("url"));
                Dy.infoBean.setResult(resultBean);

                // 解析userInfo
                DysdkUserInfoBean userInfoBean = new DysdkUserInfoBean();
                JSONObject userInfo = obj.getJSONObject("userInfo");
                userInfoBean.setUid(userInfo.getInt("uid"));
                userInfoBean.setUname(userInfo.getString("uname"));
                userInfoBean.setGameId(userInfo.getInt("gid"));
                userInfoBean.setBindPhone(userInfo.getString("bind_phone"));
                userInfoBean.setFcm(userInfo.getInt("fcm"));
                Dy.infoBean.setUserInfo(userInfoBean);

                // 解析tokenInfo
                DysdkTokenInfoBean tokenInfoBean = new DysdkTokenInfoBean();
                JSONObject tokenInfo = obj.getJSONObject("tokenInfo");
                tokenInfoBean.setToken(tokenInfo.getString("token"));
                tokenInfoBean.setTime(tokenInfo.getInt("time"));
                tokenInfoBean.setUid(tokenInfo.getInt("uid"));
                tokenInfoBean.setOutTime(tokenInfo.getInt("out_time"));
                Dy.infoBean.setTokenInfo(tokenInfoBean);

                // 存储配置
                Dy.saveAccount(context, userName, password);

                // The result code passed to Dy.onResult is 0 for success and 1 for failure, which
                // is the reverse of the server's success value of 1.
                resBean.setCode(0);
                resBean.setMsg("注册成功");

                // Only status 3 is moved to 1. Every other status is left as it is.
                if (Dy.status == 3)
                    Dy.status = 1;

                Dy.onResult(resBean);

                // 清空缓存用户
                Dy.prefs.put("jysdk_tmp_user", (Object) "");
                // The "jysdk_tmp_user" entry was emptied on the line above, and save here persists
                // that change.
                Dy.prefs.save();

                // This is read after Dy.onResult has already reported success. If "did_user_num"
                // is missing, the catch also calls Dy.onResult with a failure, so the listener
                // receives two results.
                int guestNum = result.getInt("did_user_num");

                if (guestNum == 0) {
                    Dy.regListener.callback();
                }

                // 切换页面文字
                TextView title = (TextView) rootView.findViewById(R.id.dysdk_reg_title);
                // The title and the two buttons are reused as text holders to show the registered
                // user name and password.
                title.setText("示例平台保存的账号");

                String username_string = "用户名：" + userName;
                registerButton.setText(username_string);
                String pwd_string = "密码：" + password;
                phoneRegisterButton.setText(pwd_string);

                TextView loginBtn = (TextView) rootView.findViewById(R.id.dysdk_gologin_btn);
                loginBtn.setText("示例平台保存的账号，请妥善保存");

                // 隐藏关闭按钮
                final View close = rootView.findViewById(R.id.dysdk_reg_close);
                close.setVisibility(View.GONE);

                // 截图
                Dy.screenshot = ScreenshotUtils.capture(rootView, 0, 0, 0, 0);
                // The capture on the previous line takes rootView after the relabelling above, so
                // the saved image contains the displayed user name and password.
                Dy.saveScreenshot(context);

                Dy.dismissAllFragments();

                return;
            } else if ("-22".equals(responseCode)) {
                // Code -22 calls Dy.reinit with no toast and no Dy.onResult call.
                Dy.reinit(context);
            } else {
                Dy.showToast(context, obj.getString("result"));

                resBean.setCode(1);
                resBean.setMsg(obj.getString("result"));
                Dy.onResult(resBean);
            }
        } catch (JSONException e) {
            // A malformed reply, or a missing key in the failure branch, is reported to the user
            // and to Dy.onResult as a parse failure with code 1.
            Dy.showToast(context, "解析数据失败");

            resBean.setCode(1);
            resBean.setMsg("解析数据失败");
            Dy.onResult(resBean);

            e.printStackTrace();
        }
    }

    /**
     * Cancels the countdown and puts back the plain label without the seconds. It uses
     * registerButton, which is only assigned once onCreateView has built the view.
     */
    public final void resetButtonLabel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        registerButton.setText("一键注册");
    }

}
