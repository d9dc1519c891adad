/*
 * Dialog fragment that carries a password reset through three server calls. sendSmsCode asks for a
 * code for the typed phone. checkPhoneCode sends the phone and code and, on success, swaps layout1
 * for layout2 with the returned account name. submitPassword sends everything again with the new
 * password. All three go through post, which sends the form via CookieHttpClient and gives the
 * parsed code and JSON to an Answer. The state they share is userName, set in step one and needed
 * by step two, and codeButton, kept disabled while a code request is pending.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
 * 找回密码：第一步用绑定手机的验证码找到账号，第二步设置新密码，成功后通过 SdkHolder.helper
 * 把账号和新密码交给登陆界面。
 */
public class PasswordResetFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach before super, so onCreate can read it for the theme; every toast and reinit
     * call also uses it.
     */
    public Context context;
    /**
     * Found in onCreateView; the click handlers read them, so they must not run before the view
     * exists.
     */
    public EditText phoneInput, phoneCodeInput, passwordInput;
    public TextView codeButton, userNameView;
    public View layout1, layout2;
    /**
     * Empty until checkPhoneCode succeeds; submitPassword sends it as userAccount, so step two
     * depends on step one having run.
     */
    public String userName = "";
    /**
     * The current resend count-down; only one is kept, and onDestroyView cancels it so no tick
     * touches a view that is gone.
     */
    public CountDownTimer mCountDownTimer;

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all six ids registered in onCreateView, and both contact ids lead to
        // Dy.showKefu.
        int id = v.getId();
        if (id == R.id.dysdk_ttf_close) {
            dismiss();
        } else if (id == R.id.dysdk_ttf_get_phone_code) {
            sendSmsCode();
        } else if (id == R.id.dysdk_get_pwd_btn) {
            checkPhoneCode();
        } else if (id == R.id.dysdk_edit_pwd_btn) {
            submitPassword();
        } else if (id == R.id.dysdk_kefu || id == R.id.dysdk_kefu_2) {
            Dy.showKefu();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, Dy.isLandscapeLegacy(context) ? android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside taps are ignored, so the dialog ends through the close glyph, the back key or a
        // finished reset.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // With no window or inflater no view is built and the fields below stay null.
        if (window == null || inflater == null) {
            return null;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.dysdk_dialog_right_animation;
        window.setDimAmount(0);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Typeface iconfont = Typeface.createFromAsset(getResources().getAssets(), "fonts/iconfont.ttf");

        View view = inflater.inflate(R.layout.dysdk_get_pwd_view, container);
        // Every id here must exist in the inflated layout, because a null from findViewById would
        // fail at setOnClickListener.
        int[] buttons = {R.id.dysdk_ttf_close, R.id.dysdk_ttf_get_phone_code, R.id.dysdk_get_pwd_btn,
                R.id.dysdk_edit_pwd_btn, R.id.dysdk_kefu, R.id.dysdk_kefu_2};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }
        ((TextView) view.findViewById(R.id.dysdk_ttf_close)).setTypeface(iconfont);
        // The first visibility of both layouts comes from the XML; checkPhoneCode only hides
        // layout1 and shows layout2, and nothing here switches back.
        layout1 = view.findViewById(R.id.dysdk_get_pwd_layout_1);
        layout2 = view.findViewById(R.id.dysdk_get_pwd_layout_2);
        phoneInput = view.findViewById(R.id.dysdk_getpwd_phone);
        phoneCodeInput = view.findViewById(R.id.dysdk_getpwd_phonecode);
        passwordInput = view.findViewById(R.id.dysdk_get_pwd_password);
        userNameView = view.findViewById(R.id.dysdk_get_pwd_userName);
        codeButton = view.findViewById(R.id.dysdk_ttf_get_phone_code);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps onTick and onFinish from touching codeButton after its view is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroyView();
    }

    public final void sendSmsCode() {
        String phone = phoneInput.getText().toString().trim();
        // The phone is only checked for emptiness; any further check is left to the server.
        if (phone.equals("")) {
            Dy.showToast(context, "手机号不能为空");
            return;
        }
        // Disabled before the request so repeated taps cannot send a second one. Every path below
        // that starts no count-down, and every failure in post, turns it back on.
        codeButton.setEnabled(false);
        post("get", "&type=smscode&phoneAccount=" + phone, new Answer() {
            @Override
            void onAnswer(int code, JSONObject json) throws JSONException {
                // Closed before the answer came: no count-down for a fragment that is gone.
                if (!isAdded()) {
                    return;
                }
                // 0 and -44 both start the count-down, and with either code result holds the
                // seconds to wait; a result of 60 gives a 60000 ms timer that ticks once a second.
                if (code == 0 || code == -44) {
                    mCountDownTimer = new CountDownTimer(json.getInt("result") * 1000, 1000) {
                        @Override
                        public void onTick(long m) {
                            codeButton.setTextColor(getResources().getColor(R.color.dysdkGray));
                            // The integer division truncates, so 42999 ms left shows "42s".
                            codeButton.setText(m / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            // On the count-down path, this is the only place the button is enabled
                            // again.
                            codeButton.setEnabled(true);
                            codeButton.setTextColor(getResources().getColor(R.color.dysdkBlue));
                            codeButton.setText("获取验证码");
                        }
                    };
                    mCountDownTimer.start();
                    return;
                }
                // A -100 answer opens the captcha dialog and leaves the button disabled until that
                // dialog calls back.
                if (code == -100) {
                    showVerifyDialog();
                    return;
                }
                codeButton.setEnabled(true);
                // -22 goes to Dy.reinit instead of a toast, the same as in other.
                if (code == -22) {
                    Dy.reinit(context);
                } else {
                    // Any other code shows the server's result text.
                    Dy.showToast(context, json.getString("result"));
                }
            }
        });
    }

    public final void showVerifyDialog() {
        // A captcha dialog is created only when Dy.isFragmentAbsent is true for the same tag that
        // show uses below, so at most one is opened from here.
        if (Dy.isFragmentAbsent("dysdk_verigication_code_fragment")) {
            CaptchaDialogFragment captcha = new CaptchaDialogFragment();
            captcha.setCallback(new DysdkCallbackListener() {
                @Override
                public void callback(DysdkResBean bean) {
                    // Code 0 sends the request again, which rereads the phone field and disables
                    // the button once more; any other code only re-enables it.
                    if (bean.getCode() == 0) {
                        sendSmsCode();
                    } else {
                        codeButton.setEnabled(true);
                    }
                }
            });
            // Shown through Dy.fragmentManager rather than this fragment's own manager.
            captcha.show(Dy.fragmentManager, "dysdk_verigication_code_fragment");
        }
    }

    /**
     * 第一步：手机验证码正确时服务器返回该手机绑定的账号
     */
    public final void checkPhoneCode() {
        String phone = phoneInput.getText().toString().trim();
        String phoneCode = phoneCodeInput.getText().toString().trim();
        // Both fields must be non-empty before anything is sent.
        if (phone.equals("") || phoneCode.equals("")) {
            Dy.showToast(context, "手机号和验证码均不能为空");
            return;
        }
        // The SMS code travels in the phonePassword field, and stup=1 names the first step.
        post("edit", "&phoneAccount=" + phone + "&phonePassword=" + phoneCode + "&type=getpwd&stup=1", new Answer() {
            @Override
            void onAnswer(int code, JSONObject json) throws JSONException {
                // Unlike the code request, success here is code 1, and result holds the account
                // name.
                if (code == 1) {
                    userName = json.getString("result");
                    userNameView.setText(userName);
                    // The layout swap moves the user to the password step, while the phone and
                    // code inputs keep their text for step two.
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                } else {
                    other(code, json);
                }
            }
        });
    }

    /**
     * 第二步：设置新密码
     */
    public final void submitPassword() {
        // Final so the answer callback can save and pass on this same password.
        final String password = passwordInput.getText().toString().trim();
        if (password.equals("")) {
            Dy.showToast(context, "密码不能为空");
            return;
        }
        // Step two repeats the phone and code, read again from the still-filled inputs, together
        // with the account name step one returned.
        String data = "&phoneAccount=" + phoneInput.getText().toString().trim() + "&phonePassword="
                + phoneCodeInput.getText().toString().trim() + "&userAccount=" + userName
                + "&userPassword=" + password + "&type=getpwd&stup=2";
        post("edit", data, new Answer() {
            @Override
            void onAnswer(int code, JSONObject json) throws JSONException {
                // On code 1 the account is saved, passed to SdkHolder.helper with result 1, and
                // only then is the dialog dismissed.
                if (code == 1) {
                    Dy.showToast(context, "密码修改成功");
                    Dy.saveAccount(context, userName, password);
                    SdkHolder.helper.onResult(1, userName, password);
                    dismiss();
                } else {
                    other(code, json);
                }
            }
        });
    }

    /**
     * Shared failure handling for both steps: -22 calls Dy.reinit(context), and every other code
     * shows the server's result text. Neither path touches codeButton.
     */
    private void other(int code, JSONObject json) throws JSONException {
        if (code == -22) {
            Dy.reinit(context);
        } else {
            Dy.showToast(context, json.getString("result"));
        }
    }

    /**
     * Sends the path and form data through the CookieHttpClient singleton and turns the reply into
     * one call on the given Answer.
     */
    private void post(String path, String data, final Answer answer) {
        CookieHttpClient.getInstance().post(path, data, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean bean) {
                // A non-zero transport code means there is no usable reply: the button comes back,
                // the client's message is shown, and the Answer is never called.
                if (bean.getCode() != 0) {
                    codeButton.setEnabled(true);
                    Dy.showToast(context, bean.getMsg());
                    return;
                }
                try {
                    // The body must be a JSON object with an int "code"; bad JSON or a missing key
                    // lands in the catch below.
                    JSONObject json = new JSONObject(bean.getReturnData());
                    // The Answer may throw JSONException as well, for example when "result" is
                    // missing, and the same catch handles it.
                    answer.onAnswer(json.getInt("code"), json);
                } catch (JSONException e) {
                    codeButton.setEnabled(true);
                    Dy.showToast(context, "解析数据失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lets each step's handler throw JSONException, so post catches all parse errors in one place.
     */
    private abstract static class Answer {
        abstract void onAnswer(int code, JSONObject json) throws JSONException;
    }
}
