/*
 * Shows a dialog that asks for a real name and an identity number, checks them locally and posts
 * them to the "edit" endpoint with type=fcm. When the server returns code 1, it sets the current
 * user's fcm flag, sets verified and closes itself; codes -22 and -23 start a re-init or a fresh
 * login instead. On every path, onDismiss reports the outcome to SdkHolder.helper as 1 or 0, so
 * verified must be set before dismiss() is called. onAttach stores the host activity in context,
 * which onCreate and every toast depend on.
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
import android.support.annotation.Nullable;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Disabled while a request is in flight, so the form cannot be sent twice.
     */
    public Button submitBtn;
    public Context context;
    /**
     * Stays false unless the server confirms the data; onDismiss reads it once.
     */
    public boolean verified = false;
    /**
     * Kept from onCreateView so that submitInfo can find the two input fields.
     */
    public View rootView;

    public static Button getSubmitButton(RealNameDialogFragment fragment) {
        return fragment.submitBtn;
    }

    public static Context getHostContext(RealNameDialogFragment fragment) {
        return fragment.context;
    }

    public static boolean setVerified(RealNameDialogFragment fragment, boolean verified) {
        fragment.verified = verified;
        return verified;
    }

    @Override
    public void onAttach(Activity activity) {
        // onCreate runs after onAttach, so the landscape check there sees this activity.
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置样式
        setStyle(DialogFragment.STYLE_NO_TITLE, Dy.isLandscapeLegacy(context) ? android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            getArguments().getInt("close_show");
        }

        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        View v = null;

        if (null != window) {
            // Without an inflater no view can be built, so the dialog shows no content.
            if (inflater == null) {
                return null;
            }

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.dysdk_dialog_right_animation;
            window.setDimAmount(0f); // 设置无暗边
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // 启用字体
            Typeface iconFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/iconfont.ttf");

            // The layout must contain the ids looked up below, or those lookups return null.
            v = inflater.inflate(R.layout.dysdk_fcm_view, container);

            TextView closeTv = v.findViewById(R.id.dysdk_ttf_close);
            closeTv.setOnClickListener(this);
            closeTv.setTypeface(iconFont);

            TextView userTv = v.findViewById(R.id.dysdk_ttf_user);
            userTv.setTypeface(iconFont);

            TextView idcardTv = v.findViewById(R.id.dysdk_ttf_idcard);
            idcardTv.setTypeface(iconFont);

            submitBtn = v.findViewById(R.id.dysdk_fcm_btn);
            submitBtn.setOnClickListener(this);
            ViewGroup.LayoutParams lpb = submitBtn.getLayoutParams();
            // Fixes the button height at 46 sp converted to pixels, overriding the value from the
            // layout.
            lpb.height = Dy.spToPx(46.0F);
            submitBtn.setLayoutParams(lpb);

            rootView = v;

            // When the inflated view is not hardware accelerated, the flag is set on the window so
            // that it renders with hardware acceleration.
            if (v != null && !v.isHardwareAccelerated()) {
                window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.dysdk_ttf_close) {
            dismiss();
        } else if (viewId == R.id.dysdk_fcm_btn) {
            submitInfo();
        }
    }

    public final boolean hasChinese(String str) {
        // Matches any single character from U+4E00 to U+9FA5, a range of CJK unified ideographs;
        // find() succeeds if at least one such character appears anywhere.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        // 创建 matcher 对象
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    public final void submitInfo() {
        EditText tvName = rootView.findViewById(R.id.dysdk_fcm_uname);
        EditText tvIdCard = rootView.findViewById(R.id.dysdk_fcm_idcard);

        String uname = tvName.getText().toString().trim();
        String idcard = tvIdCard.getText().toString().trim();

        // A name passes if it contains one such character, so an empty name and a name of only
        // Latin letters get the same toast.
        if (!hasChinese(uname)) {
            Dy.showToast(context, "姓名不能为空");
            return;
        }

        // Only the length is checked: 15 to 18 characters inclusive pass, while 14 or 19 are
        // rejected.
        if (idcard.length() < 15 || idcard.length() > 18) {
            Dy.showToast(context, "请输入正确的身份号");
            return;
        }

        // The trimmed values go straight into the parameter string.
        String params = "&type=fcm&name=" + uname + "&code=" + idcard;
        // The button is re-enabled as the first step of the callback, whatever the outcome.
        submitBtn.setEnabled(false);
        CookieHttpClient.getInstance().post("edit", params, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean response) {
                submitBtn.setEnabled(true);
                // A getCode of 0 means a reply came back; the business result is the "code" field
                // in the JSON body.
                if (response.getCode() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getReturnData());
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            Dy.infoBean.getUserInfo().setFcm(1);
                            verified = true;
                            Dy.showToast(context, "验证成功");
                            dismiss();
                        } else if (code == -22) {
                            // For -22 the SDK is re-initialised and for -23 a login starts;
                            // neither sets verified nor closes the dialog, so the user has to
                            // submit again.
                            Dy.reinit(context);
                        } else if (code == -23) {
                            Dy.login(context, new DysdkCallbackListener() {
                                @Override
                                public void callback(DysdkResBean response) {
                                    if (response.getCode() == 0) {
                                        Dy.showToast(context, "自动登陆成功，请继续操作！");
                                    }
                                }
                            });
                        } else {
                            // Any other code shows the server's "result" text. A body without
                            // "code" or "result" ends up in the JSONException branch.
                            Dy.showToast(context, jsonObject.getString("result"));
                        }
                    } catch (JSONException e) {
                        Dy.showToast(context, "解析数据失败");
                        e.printStackTrace();
                    }
                } else {
                    Dy.showToast(context, response.getMsg());
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs both when the close icon is tapped and after a success; verified decides whether 1
        // or 0 is reported, and the other two arguments are empty strings.
        SdkHolder.helper.onResult(verified ? 1 : 0, "", "");
        super.onDismiss(dialog);
    }
}
