/*
 * Dialog fragment for registering with a phone number and an SMS code. sendSmsCode posts the
 * number and then runs a count-down on the code button, or opens CaptchaDialogFragment, whose
 * success calls sendSmsCode again. submitRegister checks the agreement box and both inputs, then
 * posts them through CookieHttpClient. handlerRegisterResult parses the reply into Dy.infoBean,
 * calls Dy.saveAccount and reports the outcome through Dy.onResult. The back key and touches
 * outside the dialog do not close it.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.modle.DysdkResultBean;
import com.galdario.dysdk.modle.DysdkTokenInfoBean;
import com.galdario.dysdk.modle.DysdkUserInfoBean;
import com.galdario.dysdk.utils.DysdkCallbackListener;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;
import com.galdario.dysdk.widget.DysdkGLSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterDialog extends DialogFragment implements View.OnClickListener{


    public Context context;
    /**
     * Kept so that onDismiss can cancel a running count-down. It stays null until the first
     * successful code request.
     */
    public CountDownTimer mCountDownTimer = null;
    public TextView codeButton;
    public Button registerButton;
    public EditText phoneInput;
    public EditText codeInput;
    /**
     * Read from the close_show argument in onAttach. Any value above zero makes the close icon
     * visible and clickable; otherwise the code leaves the icon alone.
     */
    public int closeShow = 0;
    public View rootView;

    public PhoneRegisterDialog() {
    }


    @Override
    public void onAttach(Activity activity) {
        // The context is captured here because onCreate reads it before any view exists. The
        // arguments are read here too, so closeShow is set before onCreateView uses it.
        context = activity;
        if (getArguments() != null) {
            closeShow = getArguments().getInt("close_show");
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dysdk_ttf_close) {
            dismiss();
        } else if (id == R.id.dysdk_ttf_get_phone_code) {
            sendSmsCode();
        } else if (id == R.id.dysdk_reg_phone_btn) {
            submitRegister();
        } else if (id == R.id.dysdk_phone_reg_checkbox_info) {
            Dy.showWebView("https://api.portal.example/user_agreements.html");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When Dy.isLandscapeLegacy returns true, the platform full-screen theme is used;
        // otherwise the dysdk_fragment style is used.
        boolean mIsLandscape = Dy.isLandscapeLegacy(context);
        setStyle(DialogFragment.STYLE_NO_TITLE, mIsLandscape ? android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The flag is set before the 1x1 DysdkGLSurfaceView is added to the host activity. While
        // the flag stays true, later dialogs in status 3 add no further view.
        if(Dy.status == 3 && !Dy.adEnabled){
            Dy.adEnabled = true;
            DysdkGLSurfaceView glSurfaceView = new DysdkGLSurfaceView(context);
            getActivity().addContentView(glSurfaceView, new ViewGroup.LayoutParams(1, 1));
        }

        getDialog().setCanceledOnTouchOutside(false);
        // Consumes the back key so the dialog cannot be closed that way; every other key passes
        // through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Window window = getDialog().getWindow();
        // Without a window or an inflater, no view is built and null is returned.
        if (window == null || inflater == null) {
            return null;
        } else {
            //去除阴影和背景
            final WindowManager.LayoutParams params = window.getAttributes();
            // The animation style is set on the params before setAttributes applies them. Zero dim
            // and a transparent background remove the shade and frame around the layout.
            params.windowAnimations = R.style.dysdk_dialog_right_animation;
            window.setDimAmount(0);
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Loaded from the assets each time a view is created, and shared by the close, phone
            // and phone-code icons.
            final Typeface iconfont = Typeface.createFromAsset(getResources().getAssets(), "fonts/iconfont.ttf");

            View view = inflater.inflate(R.layout.dysdk_phone_reg_view, container);
            if(closeShow>0){
                TextView close = view.findViewById(R.id.dysdk_ttf_close);
                close.setOnClickListener(this);
                close.setTypeface(iconfont);
                close.setVisibility(View.VISIBLE);
            }



            TextView phoneIcon = view.findViewById(R.id.dysdk_ttf_phone);
            phoneIcon.setTypeface(iconfont);

            TextView phoneCodeIcon = view.findViewById(R.id.dysdk_ttf_phonecode);
            phoneCodeIcon.setTypeface(iconfont);

            codeButton = view.findViewById(R.id.dysdk_ttf_get_phone_code);

            codeButton.setOnClickListener(this);

            registerButton = view.findViewById(R.id.dysdk_reg_phone_btn);
            registerButton.setOnClickListener(this);

            ViewGroup.LayoutParams buttonLinearParams = registerButton.getLayoutParams();
            // Fixes the button height in code to Dy.spToPx(46), overriding the height from the
            // layout.
            buttonLinearParams.height = Dy.spToPx(46);
            registerButton.setLayoutParams(buttonLinearParams);

            phoneInput = view.findViewById(R.id.dysdk_edit_phone);

            codeInput= view.findViewById(R.id.dysdk_edit_phonecode);


            TextView checkBoxText = view.findViewById(R.id.dysdk_phone_reg_checkbox_info);

            checkBoxText.setOnClickListener(this);

            // Kept so that submitRegister can find the agreement checkbox when the user submits.
            rootView = view;

            if (!view.isHardwareAccelerated()) {
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }


            return view;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDismiss(dialog);
    }


    /**
     * Disables the code button before posting. Every failure branch re-enables it. A count-down
     * keeps it disabled until onFinish, and code -100 leaves it to the captcha callback.
     */
    public final void sendSmsCode(){
        String phone = phoneInput.getText().toString().trim();
        if(phone.equals("")){
            Dy.showToast(context,"手机号不能为空");
            return;
        }
        // Uri.encode escapes the phone number, so a + in it is sent as %2B rather than being read
        // as a space.
        String data = "&type=smscode&phoneAccount="+Uri.encode(phone);

        codeButton.setEnabled(false);

        CookieHttpClient.getInstance().post("get", data, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean bean) {
                // Closed before the answer came: no count-down for a fragment that is gone.
                if (!isAdded()) {
                    return;
                }
                if(bean.getCode()!=0){
                    Dy.showToast(context,bean.getMsg());
                    codeButton.setEnabled(true);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(bean.getReturnData());
                    int signcode = jsonObject.getInt("code");
                    // Both 0 and -44 start a count-down from the reply's result seconds. For
                    // example, result 60 makes a 60000 ms timer with 1000 ms ticks, each showing
                    // the whole seconds left. onFinish then restores the label and the blue colour
                    // and re-enables the button.
                    if (signcode == 0 || signcode == -44) {
                        int result = jsonObject.getInt("result");
                        mCountDownTimer = new CountDownTimer(result * 1000, 1000) {

                            @Override
                            public void onTick(long m) {
                                // The grey colour is set again on every tick, so it takes effect
                                // from the first tick.
                                codeButton.setTextColor(getResources().getColor(R.color.dysdkGray));
                                codeButton
                                        .setText(m / 1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                codeButton.setEnabled(true);

                                codeButton.setTextColor(getResources().getColor(R.color.dysdkBlue));
                                codeButton.setText("获取验证码");

                            }
                        };
                        mCountDownTimer.start();//开启计时器


                    } else if (signcode == -22){
                        // Code -22 calls Dy.reinit and re-enables the button without retrying the
                        // request.
                        Dy.reinit(context);
                        codeButton.setEnabled(true);
                    } else if (signcode == -100){
                        // The captcha dialog runs sendSmsCode again once it reports code 0. The
                        // button stays disabled until it reports.
                        showVerifyDialog();
                    } else {
                        // Any other code shows the reply's result field. If that field is missing,
                        // getString throws and the catch block below shows the parse-failure
                        // message instead.
                        Dy.showToast(context, jsonObject.getString("result"));
                        codeButton.setEnabled(true);

                    }


                } catch (JSONException e) {
                    Dy.showToast(context, "解析数据失败");
                    codeButton.setEnabled(true);
                    e.printStackTrace();
                }
            }
        });

    }

    public final void showVerifyDialog() {
        DialogFragment verificationCodeDialog = new CaptchaDialogFragment();
        // The captcha dialog is shown only when Dy.isFragmentAbsent returns true for this tag.
        // Otherwise nothing opens, and the code button stays disabled.
        if(Dy.isFragmentAbsent("dysdk_verigication_code_fragment")) {
            ((CaptchaDialogFragment) verificationCodeDialog).setCallback(new DysdkCallbackListener() {
                @Override
                public void callback(DysdkResBean bean) {
                    // Code 0 runs the whole request again, which disables the button once more.
                    // Any other code re-enables it so the user can try by hand.
                    if (bean.getCode() == 0) {
                       sendSmsCode();
                    } else {
                       codeButton.setEnabled(true);
                    }
                }
            });
            ((CaptchaDialogFragment) verificationCodeDialog).show(Dy.fragmentManager, "dysdk_verigication_code_fragment");
        }
    }

    public final void submitRegister(){
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // The SMS code is sent as userPassword with type=mobile. The data string is built before
        // the checks, but it is posted only if they pass.
        String data = "&userAccount="+phone+"&userPassword="+code+"&type=mobile";

        CheckBox checkBox = rootView.findViewById(R.id.dysdk_phone_reg_checkbox);

        // The agreement is checked before the empty-field check, so with both missing only the
        // agreement message appears.
        if(!checkBox.isChecked()){
            Dy.showToast(context,"你必须同意用户协议才能注册");
            return;
        }
        if (phone.isEmpty()||code.isEmpty()){
            Dy.showToast(context,"手机验证码均不能为空");
            return;
        }

        // Disabled so the request cannot be sent twice while it is in flight. The callback
        // re-enables the button first, whatever the outcome.
        registerButton.setEnabled(false);

        CookieHttpClient.getInstance().post("login", data, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean bean) {
                registerButton.setEnabled(true);
                if(bean.getCode()==0){
                    handlerRegisterResult(bean.getReturnData());
                }else{
                    Dy.showToast(context,bean.getMsg());
                }
            }
        });

    }
    /**
     * Code 1 fills Dy.infoBean and reports code 0. Code -22 calls Dy.reinit and reports nothing.
     * Any other code, or a parse failure, reports code 1 with a message. A missing field partway
     * through code 1 leaves the values set before it in Dy.infoBean.
     */
    public final void handlerRegisterResult(String returnData){

        DysdkResBean resultBean = new DysdkResBean();
        try{
            JSONObject jsonObject = new JSONObject(returnData);
            int signcode = jsonObject.getInt("code");
            if(signcode == 1){

                DysdkResultBean dysdkResultBean = new DysdkResultBean();
                JSONObject jsonResult = jsonObject.getJSONObject("result");
                String url = jsonResult.getString("url");
                dysdkResultBean.setUrl(url);
                Dy.infoBean.setResult(dysdkResultBean);

                //用户基本资料
                DysdkUserInfoBean userInfoBean = new DysdkUserInfoBean();
                JSONObject userInfoArray = jsonObject.getJSONObject("userInfo");
                userInfoBean.setUid(userInfoArray.getInt("uid"));
                userInfoBean.setUname(userInfoArray.getString("uname"));
                userInfoBean.setGameId(userInfoArray.getInt("gid"));
                userInfoBean.setBindPhone(userInfoArray.getString("bind_phone"));
                userInfoBean.setFcm(userInfoArray.getInt("fcm"));
                Dy.infoBean.setUserInfo(userInfoBean);

                //保存用户TOKEN信息

                DysdkTokenInfoBean tokenInfoBean = new DysdkTokenInfoBean();

                JSONObject tokenInfo = jsonObject.getJSONObject("tokenInfo");

                tokenInfoBean.setToken(tokenInfo.getString("token"));
                tokenInfoBean.setTime(tokenInfo.getInt("time"));
                tokenInfoBean.setUid(tokenInfo.getInt("uid"));
                tokenInfoBean.setOutTime(tokenInfo.getInt("out_time"));

                Dy.infoBean.setTokenInfo(tokenInfoBean);


                // user and pwd are taken from the reply's result object, not from the input
                // fields, so Dy.saveAccount receives what the server returned.
                String username = jsonResult.getString("user");
                String password = jsonResult.getString("pwd");
                Dy.saveAccount(context,username,password);
                resultBean.setCode(0);
                resultBean.setMsg("注册成功");

                // Status 3 becomes 2 only here, after a successful registration; other values are
                // left as they are.
                if(Dy.status == 3){
                    Dy.status = 2;
                }

                Dy.onResult(resultBean);

                // did_user_num is read after the success report. Only a value of 0 calls
                // Dy.regListener, while Dy.dismissAllFragments runs for every value.
                int ifBindCode = jsonResult.getInt("did_user_num");


                if(ifBindCode==0){
                    Dy.regListener.callback();
                }
                Dy.dismissAllFragments();
            }else if(signcode == -22){
                Dy.reinit(context);
            }else{
                Dy.showToast(context,jsonObject.getString("result"));
                resultBean.setCode(1);
                resultBean.setMsg(jsonObject.getString("result"));
                Dy.onResult(resultBean);
            }
        }catch (JSONException e){
            Dy.showToast(context, "解析数据失败");
            resultBean.setCode(1);
            resultBean.setMsg("解析数据失败");
            Dy.onResult(resultBean);
            e.printStackTrace();
        }
    }

}
