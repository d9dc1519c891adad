/*
 * Shows a web page from the fragment's arguments in a dialog with a transparent, undimmed window
 * that a touch outside does not cancel. onCreateView reads the arguments and styles the window. It
 * also wires an optional close view and a WebViewClient that keeps http and https links in the
 * page but hands every other scheme to an ACTION_VIEW intent. It then loads the page with a
 * Referer header taken from Dy.infoBean. onStart sizes the window afterwards, and onDismiss uses
 * the payOrderId that onCreateView stored, so that field is the state carried from creation to
 * dismissal.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.widget.DysdkWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page in a dialog ("webUrl"), optionally sized by "webWidth"/"webHeight" in dp. With a
 * "payOrderId" the page is a payment, whose result is asked for when the dialog closes.
 */
public class WebViewDialogFragment extends DialogFragment {
    /**
     * Set in onAttach, before onCreate reads it to pick the theme, and later passed to
     * Dy.queryPayResult when the dialog is dismissed.
     */
    public Context context;
    public String payOrderId;

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dy.isLandscapeLegacy(context) picks the platform's full-screen no-title theme, otherwise
        // the SDK's own style; this only works because onAttach has already stored context.
        setStyle(DialogFragment.STYLE_NO_TITLE, Dy.isLandscapeLegacy(context) ? android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // Returning null here means no view is built and payOrderId is never read, so a later
        // dismissal queries no payment result.
        if (window == null || inflater == null || args == null) {
            return null;
        }
        // Stays null when the argument is absent, which is how onDismiss tells a plain page from a
        // payment page.
        payOrderId = args.getString("payOrderId");
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.dysdk_dialog_right_animation;
        window.setDimAmount(0);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.dysdk_web_view, container);
        TextView close = view.findViewById(R.id.dysdk_ttf_close);
        // The close view is wired only when close_show is exactly 1; a missing key reads as 0 and
        // leaves the layout's own visibility.
        if (args.getInt("close_show") == 1) {
            close.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/iconfont.ttf"));
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() leads to onDismiss, so closing a payment page by this view also
                    // starts the payment-result query.
                    dismiss();
                }
            });
        }
        DysdkWebView webView = view.findViewById(R.id.dysdk_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https itself; any other scheme
                // falls through to an ACTION_VIEW intent.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // 支付宝、微信等应用的链接交给应用打开
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // When no activity can handle the link, the exception is only printed and true
                    // is still returned, so the WebView never tries to load that scheme and the
                    // page stays as it was.
                    e.printStackTrace();
                }
                return true;
            }
        });
        Map<String, String> headers = new HashMap<>();
        // Headers passed to loadUrl go with this first load only; pages reached later through
        // links are loaded without this Referer.
        headers.put("Referer", Dy.infoBean.getSdkUrl());
        webView.loadUrl(args.getString("webUrl"), headers);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 对话框设置内容后窗口会恢复为包裹内容，因此在此设定大小
        Bundle args = getArguments();
        Window window = getDialog().getWindow();
        if (window == null || args == null) {
            return;
        }
        // Both sizes must be positive to be used, e.g. webWidth 360 with webHeight 0 falls back to
        // MATCH_PARENT in both directions.
        if (args.getInt("webWidth") > 0 && args.getInt("webHeight") > 0) {
            window.setLayout(Dy.dpToPx(args.getInt("webWidth")), Dy.dpToPx(args.getInt("webHeight")));
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whatever closed the dialog, so a payment page always asks Dy
        // for the result of its order once it closes.
        if (payOrderId != null) {
            Dy.queryPayResult(context, payOrderId);
        }
    }
}
