/*
 * Shows an update prompt built from the fragment arguments type, title, msg and data. When OK is
 * pressed, type 1 starts the APK download at once. Type 2 first posts type=check to the "center"
 * endpoint and downloads unless the server asks for a login. Any other type just dismisses. data
 * carries two values separated by "@@@", which become the two arguments of Dy.downloadApk, and
 * Cancel always dismisses.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.utils.DysdkCallbackListener;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDialogFragment extends DialogFragment {

    /**
     * data must contain at least one "@@@" whenever a download starts, or reading apkInfo[1]
     * throws.
     */
    public String title, message, data;
    public Context context;
    /**
     * Stays 0 when no arguments are set, which sends OK straight to dismiss().
     */
    public int type;

    /**
     * These static accessors let the anonymous listeners below reach the fragment's fields.
     */
    public static int getType(UpdateDialogFragment fragment) {
        return fragment.type;
    }

    public static Context getHostContext(UpdateDialogFragment fragment) {
        return fragment.context;
    }

    public static String getData(UpdateDialogFragment fragment) {
        return fragment.data;
    }

    @Override
    public void onAttach(Activity activity) {
        // onCreate and the button handlers use this activity for the orientation check, the toasts
        // and the downloads.
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置样式
        setStyle(DialogFragment.STYLE_NO_TITLE, Dy.isLandscapeLegacy(context) ? android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments are read here, before the builder uses title and message; without
        // arguments both stay null and the dialog shows no title or text.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            title = getArguments().getString("title");
            message = getArguments().getString("msg");
            data = getArguments().getString("data");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getType(UpdateDialogFragment.this) == 1) {
                    Dy.showToast(getHostContext(UpdateDialogFragment.this), "开始下载，稍后开始安装");
                    // For example, data "a@@@b" splits into "a" and "b", which are passed as the
                    // two arguments of downloadApk.
                    String[] apkInfo = getData(UpdateDialogFragment.this).split("@@@");
                    Dy.downloadApk(getHostContext(UpdateDialogFragment.this), apkInfo[0], apkInfo[1]);
                } else if (getType(UpdateDialogFragment.this) == 2) {
                    String params = "&type=check";
                    CookieHttpClient.getInstance().post("center", params, new DysdkHttpCallbackListener() {
                        @Override
                        public void callback(DysdkHttpBean response) {
                            // A non-zero getCode is ignored: there is no toast, no download and no
                            // call to dismiss().
                            if (response.getCode() == 0) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.getReturnData());
                                    int code = jsonObject.getInt("code");
                                    // Code 1 starts the download and returns without calling
                                    // dismiss().
                                    if (code == 1) {
                                        Dy.showToast(getHostContext(UpdateDialogFragment.this), "开始下载，稍后开始安装");
                                        String[] apkInfo = getData(UpdateDialogFragment.this).split("@@@");
                                        Dy.downloadApk(getHostContext(UpdateDialogFragment.this), apkInfo[0], apkInfo[1]);
                                        return;
                                    } else if (code == -23) {
                                        // For -23 only a login starts; nothing is downloaded, and
                                        // dismiss() runs afterwards.
                                        Dy.login(getHostContext(UpdateDialogFragment.this), new DysdkCallbackListener() {
                                            @Override
                                            public void callback(DysdkResBean response) {
                                                if (response.getCode() == 0) {
                                                    Dy.showToast(getHostContext(UpdateDialogFragment.this), "自动登陆成功，请继续操作！");
                                                }
                                            }
                                        });
                                    } else {
                                        // Any other code still starts the download after showing
                                        // the server's "result" message.
                                        Dy.showToast(getHostContext(UpdateDialogFragment.this), jsonObject.getString("result"));
                                        String[] apkInfo = getData(UpdateDialogFragment.this).split("@@@");
                                        Dy.downloadApk(getHostContext(UpdateDialogFragment.this), apkInfo[0], apkInfo[1]);
                                    }
                                    dismiss();
                                } catch (JSONException e) {
                                    // A parse failure is only logged, and dismiss() is skipped.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    dismiss();
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        builder.setTitle(title);
        builder.setMessage(message);

        return builder.create();
    }
}
