/*
 * Shows a dialog that binds a phone number to the current account or, when one is already bound,
 * first verifies that number and then shows the bind form. onCreateView picks which of the two
 * layouts is visible from the cached user info. Clicks go through onClick to methods that post to
 * CookieHttpClient and handle the JSON answer in callbacks. Both send-code methods share one
 * countDownTimer field that counts the resend delay on the matching code view, and the response
 * handlers and onDismiss stop it. On dismissal, and on a successful bind, the caller's closeType
 * decides whether a login result or a bind result is reported.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.utils.DysdkCallbackListener;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; the views its send and submit methods read are only looked up in
 * onCreateView, so those methods need the view to have been created.
 */
public class BindPhoneDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for toasts and Dy calls, including inside asynchronous HTTP
     * callbacks.
     */
    public Context context; //当前Activity的上下文
    public EditText phoneEdit;         //手机号输入框
    public EditText phoneCodeEdit;     //验证码输入框
    public EditText phonePasswordEdit;     //验证码输入框
    public TextView getPhoneCodeView;        //获取验证码

    public TextView getPhoneCodeView2;        //获取验证码
    public Button bindPhoneButton;  //绑定
    public Button bindPhoneButton2;  //步骤2绑定
    /**
     * Kept so handleVerifyCodeResponse can switch the two layouts after onCreateView has returned.
     */
    public View rootView;

    public int closeType = 0;    //0无操作 1回调登陆成功 2通知游戏绑定结果

    /**
     * Holds only the most recently started resend countdown, from either send method; stopping it
     * and calling its onFinish restores the code view that timer belongs to.
     */
    public CountDownTimer countDownTimer = null;

    @Override
    public void onAttach(Activity activity) {
        // getInt returns 0 when "close_show" is missing, so a dialog opened with arguments but no
        // such key reports nothing on close.
        context = activity;
        if (getArguments() != null) {
            closeType = getArguments().getInt("close_show");
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Each of the five ids given this listener in onCreateView maps to one action; any other
        // id does nothing.
        int id = v.getId();
        if (id == R.id.dysdk_ttf_close) {
            dismiss();
        } else if (id == R.id.dysdk_bind_phone_btn) { //绑定
            submitBindPhone();
        } else if (id == R.id.dysdk_ttf_get_phone_code) { //发送手机验证码
            sendPhoneCode();
        } else if (id == R.id.dysdk_ttf_get_phone_code_2) { //步骤2发送短信验证码
            sendMysmsCode();
        } else if (id == R.id.dysdk_bind_phone_btn_2) { //步骤2绑定
            submitPasswordCode();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set here, before the dialog is built; a landscape host gets the
        // full-screen no-title theme, others the SDK dialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE, Dy.isLandscapeLegacy(context) ?
                android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment);

    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for every back-key event consumes it, and outside touches are disabled
        // above, so the user closes the dialog through the close icon.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // Without a window or inflater no view is returned, and the fragment has no content.
        if (window == null || inflater == null) {
            return null;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.dysdk_dialog_right_animation;//动画效果
        // No dimming and a transparent background, so only the inflated layout is drawn over the
        // game.
        window.setDimAmount(0);
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //透明

        // createFromAsset throws if this asset is missing; the same typeface is applied to every
        // icon label below.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/iconfont.ttf");

        View view = inflater.inflate(R.layout.dysdk_bind_phone_view,container);

        TextView closeText = (TextView) view.findViewById(R.id.dysdk_ttf_close);
        closeText.setOnClickListener(this);
        closeText.setTypeface(typeface);

        TextView phone = (TextView) view.findViewById(R.id.dysdk_ttf_phone);
        phone.setTypeface(typeface);
        TextView code = (TextView) view.findViewById(R.id.dysdk_ttf_phonecode);
        code.setTypeface(typeface);

        getPhoneCodeView = (TextView) view.findViewById(R.id.dysdk_ttf_get_phone_code);
        getPhoneCodeView.setOnClickListener(this);

        phoneCodeEdit = (EditText) view.findViewById(R.id.dysdk_edit_bind_phonecode);
        phoneEdit = (EditText) view.findViewById(R.id.dysdk_edit_bind_phone);
        bindPhoneButton = (Button) view.findViewById(R.id.dysdk_bind_phone_btn);
        bindPhoneButton.setOnClickListener(this);
        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) bindPhoneButton.getLayoutParams(); //取按钮当前的布局参数
        params.height = Dy.spToPx(46);  // 按钮的高设成46
        bindPhoneButton.setLayoutParams(params);

        if (!view.isHardwareAccelerated()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // Dy.infoBean must already hold the user info when the view is built; the bound phone
        // decides which layout opens.
        final String bindPhone = Dy.infoBean.getUserInfo().getBindPhone();
        LinearLayout bindPhoneLayout1 = (LinearLayout) view.findViewById(R.id.dysdk_bind_phone_layout_1);
        LinearLayout bindPhoneLayout2 = (LinearLayout) view.findViewById(R.id.dysdk_bind_phone_layout_2);

        TextView phone2 = (TextView) view.findViewById(R.id.dysdk_ttf_phone_2);
        phone2.setTypeface(typeface);
        TextView code2 = (TextView) view.findViewById(R.id.dysdk_ttf_phonecode_2);
        code2.setTypeface(typeface);

        getPhoneCodeView2 = (TextView) view.findViewById(R.id.dysdk_ttf_get_phone_code_2);
        getPhoneCodeView2.setOnClickListener(this);
        bindPhoneButton2 = (Button) view.findViewById(R.id.dysdk_bind_phone_btn_2);
        bindPhoneButton2.setOnClickListener(this);
        phonePasswordEdit = (EditText) view.findViewById(R.id.dysdk_edit_bind_phonecode_2);

        // A non-empty bound phone opens layout 1 with that number filled in and a toast asking to
        // verify it; otherwise layout 2 opens directly. handleVerifyCodeResponse makes the same
        // switch to layout 2 once verification succeeds.
        if (bindPhone != null && !"".equals(bindPhone)) {
            bindPhoneLayout1.setVisibility(View.VISIBLE);
            EditText bindEdit = (EditText) view.findViewById(R.id.dysdk_bind_bind_phone);
            bindEdit.setText(bindPhone);
            bindPhoneLayout2.setVisibility(View.GONE);
            Dy.showToast(context, "需要验证已绑定的手机");
        } else {
            bindPhoneLayout2.setVisibility(View.VISIBLE);
            bindPhoneLayout1.setVisibility(View.GONE);
        }
        rootView = view;
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on each dismissal, including the dismiss() after a successful bind, so the timer
        // stops and the closeType 1 result is sent however the dialog closes.
        cancelTimerAndNotifyLogin();
        super.onDismiss(dialog);
    }

    public final void cancelTimerAndNotifyLogin() {
        // Cancelling stops further ticks, which would otherwise call getResources() on a fragment
        // that is going away.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With closeType 1 a code 0 result goes to LoginCallbacks.listener, which must already be
        // set.
        if (closeType == 1) {
            DysdkResBean resBean = new DysdkResBean();
            resBean.setCode(0);
            resBean.setMsg("登陆成功");
            LoginCallbacks.listener.callback(resBean);
        }
    }

    /**
     * 发送短信验证码
     */
    public final void sendPhoneCode() {

        // The number is only checked for being non-empty after trimming; any format check is left
        // to the server.
        String phone = phoneEdit.getText().toString().trim();
        if (phone.equals("")) {
            Dy.showToast(context, "手机号不能为空");
            return;
        }
        String param = "&type=smscode&phoneAccount=" + phone;
        // Every response path re-enables this except two. A started countdown re-enables it in
        // onFinish, and code -100 leaves it disabled until the captcha reports.
        getPhoneCodeView.setEnabled(false);
        CookieHttpClient.getInstance().post("get", param, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean responseBean) {
                // Closed before the answer came: no count-down for a fragment that is gone.
                if (!isAdded()) {
                    return;
                }
                // A non-zero outer code is a transport failure shown from getMsg; otherwise the
                // returned data is parsed as JSON carrying its own code.
                if (responseBean.getCode() == 0) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(responseBean.getReturnData());
                        int code = object.getInt("code");
                        // Codes 0 and -44 both carry the wait in seconds in "result"; for example,
                        // 60 makes a 60000 ms timer that ticks once a second.
                        if (code == 0 || code == -44) {
                            final int countTime = object.getInt("result");
                            countDownTimer = new CountDownTimer(countTime * 1000, 1000) {
                                @Override
                                public void onFinish() {
                                    getPhoneCodeView.setEnabled(true);
                                    getPhoneCodeView.setTextColor(getResources().getColor(R.color.dysdkBlue));
                                    getPhoneCodeView.setText("获取验证码");
                                }

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    getPhoneCodeView.setTextColor(getResources().getColor(R.color.dysdkGray));
                                    // Integer division truncates, so 59400 ms left is shown as
                                    // "59s".
                                    String left = millisUntilFinished / 1000 + "s";
                                    getPhoneCodeView.setText(left);
                                }
                            };
                            countDownTimer.start();
                        } else if (code == -100) {  //弹出验证框
                            showVerificationDialog();
                            return;
                        } else if (code == -22) {
                            // After Dy.reinit the view is given back so the user can try again.
                            Dy.reinit(context);
                            getPhoneCodeView.setEnabled(true);
                        } else {
                            Dy.showToast(context, object.getString("result"));
                            getPhoneCodeView.setEnabled(true);
                        }

                    } catch (JSONException e) {
                        // A missing "code" or "result" key also lands here and re-enables the
                        // view.
                        Dy.showToast(context, "解析数据失败");
                        getPhoneCodeView.setEnabled(true);
                        e.printStackTrace();
                    }
                } else {
                    Dy.showToast(context, responseBean.getMsg());
                    getPhoneCodeView.setEnabled(true);
                }
            }
        });
    }

    //步骤2 发送mysms码
    public final void sendMysmsCode() {
        // The request carries no phone number, only the type; the countdown and error handling
        // mirror sendPhoneCode, but there is no captcha path.
        getPhoneCodeView2.setEnabled(false);
        String param = "&type=mysmscode";
        CookieHttpClient.getInstance().post("get", param, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean responseBean) {
                // Closed before the answer came: no count-down for a fragment that is gone.
                if (!isAdded()) {
                    return;
                }
                if (responseBean.getCode() == 0) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(responseBean.getReturnData());
                        int code = object.getInt("code");
                        if (code == 0 || code == -44) {
                            final int countTime = object.getInt("result");
                            countDownTimer = new CountDownTimer(countTime * 1000, 1000) {
                                @Override
                                public void onFinish() {
                                    getPhoneCodeView2.setEnabled(true);
                                    getPhoneCodeView2.setTextColor(getResources().getColor(R.color.dysdkBlue));
                                    getPhoneCodeView2.setText("获取验证码");
                                }

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    getPhoneCodeView2.setTextColor(getResources().getColor(R.color.dysdkGray));
                                    String left = millisUntilFinished / 1000 + "s";
                                    getPhoneCodeView2.setText(left);
                                }
                            };
                            countDownTimer.start();
                        } else if (code == -23) { //未登陆的，自动登陆，进行后续操作
                            // Dy.login is started and the view is re-enabled at once, without
                            // waiting for the login; after the success toast the user has to tap
                            // again.
                            Dy.login(context, new DysdkCallbackListener() {
                                @Override
                                public void callback(DysdkResBean responseBean) {
                                    if (responseBean.getCode() == 0) {
                                        Dy.showToast(context, "自动登陆成功，请继续操作！");
                                    }
                                }
                            });
                            getPhoneCodeView2.setEnabled(true);
                        } else {
                            Dy.showToast(context, object.getString("result"));
                            getPhoneCodeView2.setEnabled(true);
                        }

                    } catch (JSONException e) {
                        Dy.showToast(context, "解析数据失败");
                        getPhoneCodeView2.setEnabled(true);
                        e.printStackTrace();
                    }
                } else {
                    Dy.showToast(context, responseBean.getMsg());
                    getPhoneCodeView2.setEnabled(true);
                }
            }
        });
    }

    public final void showVerificationDialog() {
        // The tag checked by isFragmentAbsent and the tag passed to show are the same string and
        // must stay equal, or repeated -100 answers could stack captcha dialogs.
        CaptchaDialogFragment dialog = new CaptchaDialogFragment();
        if (Dy.isFragmentAbsent("dysdk_verigication_code_fragment")) {
            dialog.setCallback(new DysdkCallbackListener() {
                @Override
                public void callback(DysdkResBean responseBean) {
                    // A code 0 captcha result runs sendPhoneCode again, which re-reads the phone
                    // field; any other result only gives the send view back.
                    if (responseBean.getCode() == 0) {
                        sendPhoneCode();
                    } else {
                        getPhoneCodeView.setEnabled(true);
                    }
                }
            });
            dialog.show(Dy.fragmentManager, "dysdk_verigication_code_fragment");
        }
    }

    //第二步提交验证码
    public final void submitPasswordCode() {
        // Only the entered code is sent, with stup=1, to the "edit" action; unlike sendPhoneCode,
        // an empty check here uses isEmpty after trimming.
        String passwordCode = phonePasswordEdit.getText().toString().trim();
        if (passwordCode.isEmpty()) {
            Dy.showToast(context, "验证码不能为空");
            return;
        }
        bindPhoneButton2.setEnabled(false);
        String param = "&phonePassword=" + passwordCode + "&type=bindphoneplus&stup=1";
        CookieHttpClient.getInstance().post("edit", param, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean responseBean) {
                // The button comes back as soon as any answer arrives, before the answer is
                // parsed.
                bindPhoneButton2.setEnabled(true);
                if (responseBean.getCode() == 0) {
                    handleVerifyCodeResponse(responseBean.getReturnData());
                } else {
                    Dy.showToast(context, responseBean.getMsg());
                }
            }
        });

    }

    public final void handleVerifyCodeResponse(String result) {
        // cancel() does not call onFinish, so onFinish is called to give the code view back.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            if (isAdded()) {
                // onFinish calls getResources(), which needs an attached fragment, hence the
                // isAdded guard.
                countDownTimer.onFinish();
            }
        }
        try {
            JSONObject object = new JSONObject(result);
            // Code 1 swaps layout 1 for layout 2 through rootView; -23 starts an automatic login,
            // and any other code shows "result" as a toast.
            int code = object.getInt("code");
            if (code == 1) {
                rootView.findViewById(R.id.dysdk_bind_phone_layout_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.dysdk_bind_phone_layout_1).setVisibility(View.GONE);
            } else if (code == -23) { //未登陆的，自动登陆，进行后续操作
                Dy.login(context, new DysdkCallbackListener() {
                    @Override
                    public void callback(DysdkResBean responseBean) {
                        if (responseBean.getCode() == 0) {
                            Dy.showToast(context, "自动登陆成功，请继续操作！");
                        }
                    }
                });
            } else {
                Dy.showToast(context, object.getString("result"));
            }

        } catch (JSONException e) {
            Dy.showToast(context, "解析数据失败");
            e.printStackTrace();
        }
    }


    /**
     * 提交绑定手机
     */
    public final void submitBindPhone() {
        // Both fields must be non-empty after trimming; the send step is not required first, so a
        // typed code is posted as is.
        String phone = phoneEdit.getText().toString().trim();
        String code = phoneCodeEdit.getText().toString().trim();
        if (phone.isEmpty() || code.isEmpty()) {
            Dy.showToast(context, "手机号和验证码均不能为空");
            return;
        }
        bindPhoneButton.setEnabled(false);

        String param = "&phoneAccount=" + phone + "&phonePassword=" + code + "&type=bindphoneplus";
        CookieHttpClient.getInstance().post("edit", param, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean responseBean) {
                // Re-enabled before parsing, so a failed or rejected bind lets the user submit
                // again at once.
                bindPhoneButton.setEnabled(true);
                if (responseBean.getCode() == 0) {
                    handleBindPhoneResponse(responseBean.getReturnData());
                } else {
                    Dy.showToast(context, responseBean.getMsg());
                }
            }
        });


    }

    /**
     * 处理返回结果
     *
     * @param result 结果数据
     */
    public final void handleBindPhoneResponse(String result) {
        // Stopped on every answer, not only on success, and the code view is given back.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            if (isAdded()) {
                countDownTimer.onFinish();
            }
        }
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("code");
            if (code == 1) {
                // The phone is read again from phoneEdit when the answer arrives, so the cached
                // value and the reported number are whatever the field holds at that moment.
                Dy.infoBean.getUserInfo().setBindPhone(phoneEdit.getText().toString().trim());  //绑定成功后，更新用户绑定信息
                if (closeType == 2) {  //通知游戏绑定结果
                    SdkHolder.helper.onResult(1, phoneEdit.getText().toString().trim(), "");
                }
                // dismiss() comes after the cache and the game are updated; it triggers onDismiss,
                // which also sends the closeType 1 login result.
                dismiss();
            }else if (code == -22) {
                // Only Dy.reinit runs here; the bind has to be submitted again afterwards.
                Dy.reinit(context);
            }else if (code == -23) { //未登陆的，自动登陆，进行后续操作
                Dy.login(context, new DysdkCallbackListener() {
                    @Override
                    public void callback(DysdkResBean responseBean) {
                        if (responseBean.getCode() == 0) {
                            Dy.showToast(context, "自动登陆成功，请继续操作！");
                        }
                    }
                });
            } else {
                Dy.showToast(context, object.getString("result"));
            }
        } catch (
                JSONException e) {
            Dy.showToast(context, "解析数据失败");
            e.printStackTrace();
        }

    }
}
