/*
 * Dialog that collects a payment password for one order and posts it to the server. onCreateView
 * reads the order id from the "orderId" argument. When the custom edit text reports a finished
 * entry, the field is cleared and submitPassword sends the order id and password to
 * callback/dypay. handleResult parses the JSON reply, shows a toast, and dismisses this dialog and
 * the pay fragment. The back key and outside touches do not close it; the close view or a parsed
 * result does.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;
import com.galdario.dysdk.widget.DysdkPayPwdEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPasswordDialog extends DialogFragment implements View.OnClickListener {
    public Context context;
    public DysdkPayPwdEditText inputEdit;
    public String orderId;

    @Override
    public void onAttach(Activity activity) {
        // The context is stored here because onCreate runs after onAttach and needs it for the
        // orientation check.
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Each branch matches a view id wired up in onCreateView. The set-password dialog is shown
        // under its fixed tag only when Dy.isFragmentAbsent returns true for that tag.
        if (v.getId() == R.id.dysdk_ttf_close) {
            dismiss();
        } else if (v.getId() == R.id.dysdk_pay_clearpwd) {
            inputEdit.setText("");
        } else if (v.getId() == R.id.dysdk_pay_getpwd) {
            DialogFragment payPwdDialog = new SetPayPwdDialog();
            if (Dy.isFragmentAbsent("dysdk_pay_setpwd_fragment")) {
                payPwdDialog.show(Dy.fragmentManager, "dysdk_pay_setpwd_fragment");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme;
        // When Dy.isLandscapeLegacy returns true, the platform full-screen theme is used;
        // otherwise the library's own fragment style is used.
        if (Dy.isLandscapeLegacy(context)) {
            theme = android.R.style.Theme_NoTitleBar_Fullscreen;
        } else {
            theme = R.style.dysdk_fragment;
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, theme);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, orderId stays null, and string concatenation in submitPassword
            // then sends the text "null" as the order id.
            orderId = bundle.getString("orderId");
        }
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open, and so does the outside-touch
                // setting above, so the user must close it through the close view.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            // With a null inflater, the listeners above are already installed, but no window
            // styling is applied and no view is returned.
            if (inflater == null) {
                return null;
            }
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.windowAnimations = R.style.dysdk_dialog_right_animation;
            // Zero dim and a transparent window background leave only the inflated layout visible
            // over the activity.
            dialogWindow.setDimAmount(0.0f);
            dialogWindow.setAttributes(lp);
            ColorDrawable transparent = new ColorDrawable(Color.TRANSPARENT);
            dialogWindow.setBackgroundDrawable(transparent);
            // The close view's text is drawn in this asset font; if the asset is missing,
            // createFromAsset throws and the view is not built.
            Typeface typeface = Typeface.createFromAsset(
                    getResources().getAssets(), "fonts/iconfont.ttf");
            View view = inflater.inflate(R.layout.dysdk_pay_pwd_view, container);
            TextView closeView = (TextView) view.findViewById(R.id.dysdk_ttf_close);
            closeView.setOnClickListener(this);
            closeView.setTypeface(typeface);
            TextView clearpwdTv = (TextView) view.findViewById(R.id.dysdk_pay_clearpwd);
            clearpwdTv.setOnClickListener(this);
            TextView getPwdTv = (TextView) view.findViewById(R.id.dysdk_pay_getpwd);
            getPwdTv.setOnClickListener(this);
            inputEdit = (DysdkPayPwdEditText) view.findViewById(R.id.dysdk_pay_pwd_edit);
            inputEdit.setOnInputFinishListener(new DysdkPayPwdEditText.InputFinishListener() {
                @Override
                public void onFinish(String inputText) {
                    // The field is cleared before submitting, so a retry starts from an empty
                    // entry whether or not the request succeeds.
                    inputEdit.setText("");
                    submitPassword(inputText);
                }
            });

            final boolean isHardwareAccelerated = view.isHardwareAccelerated();
            // Window flag 16777216 is set, as both value and mask, only when the inflated view
            // reports that it is not hardware accelerated.
            if (!isHardwareAccelerated) {
                dialogWindow.setFlags(16777216, 16777216);
            }
            return view;
        } else {
            return null;
        }
    }

    public final void submitPassword(String pwd) {
        // Values are concatenated as they are into a form-style string with a leading ampersand,
        // e.g. order 42 with password 123456 gives "&order_id=42&paypwd=123456".
        String paramStr = "&order_id=" + orderId + "&paypwd=" + pwd;
        CookieHttpClient.getInstance().post("callback/dypay", paramStr,
                new DysdkHttpCallbackListener() {
                    @Override
                    public void callback(DysdkHttpBean dysdkHttpBean) {
                        // Code 0 means the request itself succeeded, and the payload goes on to
                        // handleResult. Any other code only toasts the server message and leaves
                        // the dialog open for another attempt.
                        if (dysdkHttpBean.getCode() == 0) {
                            handleResult(dysdkHttpBean.getReturnData());
                        } else {
                            Dy.showToast(context, dysdkHttpBean.getMsg());
                        }
                    }
                });
    }

    public final void handleResult(String returnData) {
        try {
            JSONObject jsonObject = new JSONObject(returnData);
            int status = jsonObject.getInt("code");
            String msg;
            // Status 1 shows a fixed success text. Every other status, -10 included, shows the
            // reply's result field; for example, code 2 with result "X" toasts "X". In every case
            // both this dialog and the pay fragment are then dismissed.
            if (status != 1 && status != -10) {
                msg = jsonObject.getString("result");
            } else {
                if (status == 1) {
                    msg = "支付成功";
                } else {
                    msg = jsonObject.getString("result");
                }
            }
            Dy.showToast(context, msg);
            this.dismiss();
            Dy.dismissPayFragment();
        } catch (JSONException e) {
            Dy.showToast(context, "解析数据失败");
            e.printStackTrace();
        }
    }
}
