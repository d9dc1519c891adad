/*
 * Dialog that sets a payment password in two stages. The user requests an SMS code (post "get"),
 * and submitting that code (post "edit", stup=1) swaps layout_1 for layout_2 on a server code of
 * 1. In layout_2 the password is typed twice into the pay-password field; matching entries go out
 * with stup=2, and a code of 1 dismisses the dialog. The countdown timer and the two password
 * strings are shared by the network callbacks and the lifecycle methods, and a server code of -23
 * calls Dy.login instead of continuing.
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
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.utils.DysdkCallbackListener;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;
import com.galdario.dysdk.widget.DysdkPayPwdEditText;

import org.json.JSONException;
import org.json.JSONObject;

//设置支付密码
public class SetPayPwdDialog extends DialogFragment implements View.OnClickListener
{
    /**
     * Inflated layout, kept so the verify reply can switch between its two sections.
     */
    private View rootView;
    private DysdkPayPwdEditText pwdEditText;
    private EditText phoneCodeEdit;
    private TextView codeButton;
    private Button submitButton;
    /**
     * Created only after a code request is accepted; cancelled on dismiss and when either submit
     * reply arrives.
     */
    private CountDownTimer countDownTimer = null;
    private Context hostContext;
    /**
     * Empty means no first entry yet; both strings are cleared after a mismatch or once the
     * password is sent.
     */
    private String firstPwd = "";
    private String secondPwd = "";

    @Override
    public void onAttach(Activity activity) {
        // Set before onCreate runs, which reads it for the theme; every toast and Dy.login call
        // also uses it.
        hostContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatch by view id; these three views are the only ones given this listener in
        // onCreateView.
        if(id == R.id.dysdk_ttf_close){
            dismiss();
        }
        else if(id == R.id.dysdk_ttf_get_phone_code){
            requestPhoneCode();
        }
        else if(id == R.id.dysdk_pay_setpwd_btn){
            submitPhonePassword();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE; the theme is the full-screen no-title system
        // theme when Dy.isLandscapeLegacy returns true, else dysdk_fragment.
        setStyle(1, Dy.isLandscapeLegacy(hostContext) ? android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Neither an outside touch nor back closes the dialog: the key listener consumes every
        // back key event, leaving the close label as the way out.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without a window or inflater nothing is built and null is returned, so the view fields
        // stay null.
        Window window = this.getDialog().getWindow();
        View loginView = null;
        if(window != null) {
            if (inflater == null) return null;
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.windowAnimations = R.style.dysdk_dialog_right_animation;
            // Zero dim and a transparent background leave only the inflated layout visible, with
            // dysdk_dialog_right_animation as the window animation.
            window.setDimAmount(0f);
            window.setAttributes(windowParams);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //加载字体
            Typeface fontFace = Typeface.createFromAsset(getResources().getAssets() , "fonts/iconfont.ttf");
            loginView = inflater.inflate(R.layout.dysdk_pay_setpwd_view, container);
            TextView closeLbl = (TextView)loginView.findViewById(R.id.dysdk_ttf_close);
            closeLbl.setOnClickListener(this);
            closeLbl.setTypeface(fontFace);
            TextView phoneLbl = (TextView)loginView.findViewById(R.id.dysdk_ttf_phone);
            phoneLbl.setTypeface(fontFace);
            TextView codeLbl = (TextView)loginView.findViewById(R.id.dysdk_ttf_phonecode);
            codeLbl.setTypeface(fontFace);
            codeButton = (TextView)loginView.findViewById(R.id.dysdk_ttf_get_phone_code);
            codeButton.setOnClickListener(this);
            phoneCodeEdit =(EditText)loginView.findViewById(R.id.dysdk_getpwd_phonecode);
            EditText phoneEdit =(EditText)loginView.findViewById(R.id.dysdk_pay_setpwd_phone);
            // Prefilled with getBindPhone() from Dy.infoBean's user info; the code request sends
            // no phone number, only the type.
            phoneEdit.setText(Dy.infoBean.getUserInfo().getBindPhone());
            submitButton = (Button)loginView.findViewById(R.id.dysdk_pay_setpwd_btn);
            submitButton.setOnClickListener(this);
            ViewGroup.LayoutParams btnParams = submitButton.getLayoutParams();
            // Height replaced by Dy.spToPx(46.0F), overriding the layout's value.
            btnParams.height = Dy.spToPx(46.0F);
            submitButton.setLayoutParams(btnParams);
            pwdEditText =(DysdkPayPwdEditText)loginView.findViewById(R.id.dysdk_pay_pwd_edit);
            // Fires once per completed entry; clearing the field lets the same view take the
            // confirmation entry.
            pwdEditText.setOnInputFinishListener(new DysdkPayPwdEditText.InputFinishListener() {
                @Override
                public void onFinish(String inputPassword) {
                    pwdEditText.setText("");
                    // The first entry is stored and the user is asked to type it again; the second
                    // entry is compared with it.
                    if("".equals(firstPwd)){
                        firstPwd = inputPassword;
                        Dy.showToast(hostContext , "请再输一遍");
                    }
                    else {
                        if(!"".equals(secondPwd)){
                            return;
                        }
                        secondPwd = inputPassword;
                        // E.g. 123456 then 123456 is sent; 123456 then 654321 clears both, and the
                        // next entry counts as a first one again.
                        if(firstPwd.equals(secondPwd)){
                            sendPayPwdEdit();
                        }
                        else {
                            // 两次不一致时重新开始输入
                            firstPwd = "";
                            secondPwd = "";
                            Dy.showToast(hostContext , "两次输入的不一致");
                        }
                    }
                }
            });
            rootView = loginView;

            //未开启硬件加速时为窗口开启硬件加速
            if(!loginView.isHardwareAccelerated()){
                // Turns on hardware acceleration for the dialog window when the inflated view
                // reports it off.
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED , WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
        return loginView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the ticks once dismissed; onTick calls getResources, which throws once the
        // fragment is detached.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDismiss(dialog);
    }

    /**
     * Handles the stup=1 reply: code 1 shows the password section, -23 calls Dy.login and leaves
     * the code section for another submit, and any other code shows the server's result text.
     */
    private void handleVerifyResponse(String responseData){
        // cancel() does not call onFinish, so onFinish is called to give the code button back.
        if(countDownTimer != null){
            countDownTimer.cancel();
            // onFinish calls getResources, so it runs only while the fragment is attached.
            if(isAdded()){
                countDownTimer.onFinish();
            }
        }
        try{
            JSONObject responseJson = new JSONObject(responseData);
            int code = responseJson.getInt("code");
            if(code == 1){
                rootView.findViewById(R.id.dysdk_pay_setpws_layout_2).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.dysdk_pay_setpws_layout_1).setVisibility(View.GONE);
            }
            else if(code == -23){
                Dy.login(hostContext, new DysdkCallbackListener() {
                    @Override
                    public void callback(DysdkResBean resBean) {
                        if(resBean.getCode() == 0){
                            Dy.showToast(hostContext,"自动登陆成功，请继续操作！");
                        }
                    }
                });
            }
            else{
                // A missing result field throws JSONException and ends in the parse-failure toast.
                String resultMsg = responseJson.getString("result");
                Dy.showToast(hostContext,resultMsg);
            }
        }
        catch (JSONException e){
            Dy.showToast(hostContext,"解析数据失败");
            e.printStackTrace();
        }
    }

    //获取手机验证码
    private void requestPhoneCode(){
        // Disabled until the reply; every branch below re-enables it except the countdown, whose
        // onFinish does so when the wait ends.
        codeButton.setEnabled(false);
        DysdkHttpCallbackListener phoneListener = new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean httpResult) {
                // Closed before the answer came: no count-down for a fragment that is gone.
                if(!isAdded()){
                    return;
                }
                if (httpResult.getCode() == 0) {
                    try {
                        JSONObject responseJson = new JSONObject(httpResult.getReturnData());
                        int code = responseJson.getInt("code");
                        // Both 0 and -44 start the countdown; result holds the wait in seconds.
                        if(code == 0 || code == -44){
                            int counts = responseJson.getInt("result");
                            // E.g. result 60 runs 60,000 ms with a tick every 1,000 ms; 59,400 ms
                            // left shows 59s because the division floors.
                            countDownTimer = new CountDownTimer(counts * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    codeButton.setTextColor(getResources().getColor(R.color.dysdkGray));
                                    codeButton.setText((millisUntilFinished / 1000) + "s");
                                }
                                @Override
                                public void onFinish() {
                                    // Restores the button when the wait ends, or when
                                    // handleVerifyResponse calls it directly after cancelling.
                                    codeButton.setEnabled(true);
                                    codeButton.setTextColor(getResources().getColor(R.color.dysdkBlue));
                                    codeButton.setText("获取验证码");
                                }
                            };
                            countDownTimer.start();
                        }
                        else if(code == -23){
                            // No code is requested again after Dy.login, so the user must tap once
                            // more; the button is re-enabled right away.
                            Dy.login(hostContext, new DysdkCallbackListener() {
                                @Override
                                public void callback(DysdkResBean resBean) {
                                    if(resBean.getCode() == 0){
                                        Dy.showToast(hostContext,"自动登陆成功，请继续操作！");
                                    }
                                }
                            });
                            codeButton.setEnabled(true);
                        }
                        else{
                            String resultMsg = responseJson.getString("result");
                            Dy.showToast(hostContext,resultMsg);
                            codeButton.setEnabled(true);
                        }
                    }
                    catch (JSONException e){
                        Dy.showToast(hostContext,"解析数据失败");
                        codeButton.setEnabled(true);
                        e.printStackTrace();
                    }
                }
                else {
                    Dy.showToast(hostContext, httpResult.getMsg());
                    codeButton.setEnabled(true);
                }
            }
        };
        //获取手机验证码
        CookieHttpClient.getInstance().post("get", "&type=mysmscode", phoneListener);
    }

    //提交手机验证码
    private void submitPhonePassword(){
        // Trimmed, so a code made only of spaces counts as empty and sends nothing.
        String phoneCode = phoneCodeEdit.getText().toString().trim();
        if(!phoneCode.isEmpty()){
            // Disabled while the request runs so repeated taps send nothing; the callback
            // re-enables it before reading the result.
            submitButton.setEnabled(false);
            // The code is concatenated into the form string as typed.
            String post = "&phonePassword="+phoneCode+"&type=editpaypwd&stup=1";
            CookieHttpClient.getInstance().post("edit" , post, new DysdkHttpCallbackListener() {
                @Override
                public void callback(DysdkHttpBean base) {
                    submitButton.setEnabled(true);
                    if(base.getCode() == 0){
                        handleVerifyResponse(base.getReturnData());
                    }
                    else {
                        Dy.showToast(hostContext,base.getMsg());
                    }
                }
            });
        }
        else {
            Dy.showToast(hostContext, "验证码不能为空");
        }
    }

    //处理设置支付密码的结果
    private void handleSetPwdResponse(String responseData){
        // Cancelled without calling onFinish, so the code button is left in whatever state the
        // countdown had.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        try{
            JSONObject responseJson = new JSONObject(responseData);
            int code = responseJson.getInt("code");
            // Code 1 confirms and closes; any other code shows the result text and keeps the
            // dialog open for a new pair of entries.
            if(code == 1){
                Dy.showToast(hostContext, "设置成功，请继续操作");
                dismiss();
            }
            else{
                String resultMsg = responseJson.getString("result");
                Dy.showToast(hostContext,resultMsg);
            }
        }
        catch (JSONException e){
            Dy.showToast(hostContext,"解析数据失败");
            e.printStackTrace();
        }
    }

    //发送用户最终输入的密码
    private void sendPayPwdEdit(){
        // Built before the fields are cleared below, so the request carries the confirmed entry.
        String post = "&userPassword="+firstPwd+"&type=editpaypwd&stup=2";
        // Both entries start again, so a refused or failed request can be entered anew.
        firstPwd = "";
        secondPwd = "";
        CookieHttpClient.getInstance().post("edit" , post, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean base) {
                // A transport failure shows its message; either way the entries were already
                // cleared, so the next entry starts a new pair.
                if(base.getCode() == 0){
                    handleSetPwdResponse(base.getReturnData());
                }
                else {
                    Dy.showToast(hostContext,base.getMsg());
                }
            }
        });
    }
}
