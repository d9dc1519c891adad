/*
 * Shows a full-window dialog with two close controls, two action buttons and a checkbox, and only
 * these controls can close it, because the back key and outside touches are blocked. onAttach
 * stores the context, onCreate picks the theme from an orientation check, onCreateView inflates
 * the layout and wires the click handlers, and onClick routes each tap and then dismisses. The hz
 * button opens a share deep link, or starts an APK download if no app handles the link. Closing
 * with the checkbox ticked saves "isAdShow" as false.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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

import java.util.List;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;

public class AdDialogFragment extends DialogFragment implements View.OnClickListener {
    public View rootView;
    /**
     * Set in onAttach, then read by onCreate for the orientation check and by
     * launchShareOrDownload for the package manager and for starting the activity.
     */
    public Context activity;

    @Override
    public void onAttach(Activity activity) {
        // Must be set before onCreate runs, since the style choice reads it.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A landscape result uses the platform fullscreen theme; otherwise the fragment uses the
        // SDK's own style.
        int style = Dy.isLandscapeLegacy(activity) ? android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment;
        setStyle(DialogFragment.STYLE_NO_TITLE, style);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //监听返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the back key so the dialog stays open; all other
                    // keys pass through.
                    return true;
                }
                return false;
            }
        });
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = null;
        Window window = getDialog().getWindow();
        // Without a window, view stays null and no content is inflated.
        if (window != null) {
            if (inflater == null)
                return null;
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.dysdk_dialog_right_animation;
            // Zero dim plus a transparent background leaves the screen behind visible around the
            // layout.
            window.setDimAmount(0.0f);
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            AssetManager assets = getResources().getAssets();
            // The first close text view draws its glyph from this icon font.
            Typeface typeface = Typeface.createFromAsset(assets, "fonts/iconfont.ttf");
            view = inflater.inflate(R.layout.dysdk_dialog_ad, container);
            TextView dysdk_ttf_close = (TextView) view.findViewById(R.id.dysdk_ttf_close);
            dysdk_ttf_close.setOnClickListener(this);
            dysdk_ttf_close.setTypeface(typeface);
            TextView dysdk_ttf_close2 = (TextView) view.findViewById(R.id.dysdk_ttf_close2);
            dysdk_ttf_close2.setOnClickListener(this);
            Button dysdk_ad_hz = (Button) view.findViewById(R.id.dysdk_ad_hz);
            Button dysdk_ad_fx = (Button) view.findViewById(R.id.dysdk_ad_fx);
            dysdk_ad_hz.setOnClickListener(this);
            dysdk_ad_fx.setOnClickListener(this);
            // Kept so onClick can find the checkbox after inflation.
            rootView = view;
        }

        return view;
    }

    public final void launchShareOrDownload() {
        // The deep link carries the target game id as gid and the current game id as tgid.
        Uri uri = Uri.parse("com.example.center://start/share?gid=" + Dy.targetGameId + "&tgid=" + Dy.gameId);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // 查询是否存在此app
        List resolved = activity.getPackageManager().queryIntentActivities(i, 0);
        // An empty list means no installed app can open the link, so the APK download path runs
        // instead.
        if (!resolved.isEmpty()) {
            activity.startActivity(i);
        } else {
            Dy.showToast(activity, "开始下载，稍后开始安装");
            String publicUrl = "https://down.example/dygame.apk";
            String apkName = "dygame.apk";
            Dy.downloadApk(activity, publicUrl, apkName);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.dysdk_ttf_close || viewId == R.id.dysdk_ttf_close2) {
            CheckBox dysdk_ad_dot = (CheckBox) rootView.findViewById(R.id.dysdk_ad_dot);
            boolean checked = dysdk_ad_dot.isChecked();
            // The opt-out is saved only when the box is ticked, and commit runs before the dialog
            // is dismissed.
            if (checked) {
                Dy.prefs.put("isAdShow", false);
                Dy.prefs.commit();
            }
            dismiss();
        } else if (viewId == R.id.dysdk_ad_hz) {
            launchShareOrDownload();
            dismiss();
        } else if (viewId == R.id.dysdk_ad_fx) {
            Dy.showDefaultWebView();
            dismiss();
        }
    }
}
