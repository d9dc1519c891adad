/*
 * Shows a payment dialog with three methods (WeChat, Alipay and an SDK wallet) and posts an order
 * to the "pay" endpoint through CookieHttpClient. Each success hands off in its own way: WeChat
 * loads a checkout URL in the embedded WebView, app Alipay runs AlipayAuthTask on a worker thread
 * and reports back through PayResultHandler, and H5 Alipay and the wallet open further dialog
 * fragments. Every successful order response stores payOrderId. PayWebViewClient sets
 * pendingPayQuery when it meets the redirect scheme, and onResume then queries the result for that
 * order. onAttach must run first, because onCreate already reads context.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.utils.DysdkCallbackListener;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;
import com.galdario.dysdk.widget.DysdkWebView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method button is disabled while its order request is in flight and re-enabled on the
 * response, or for WeChat when a WebView page finishes loading.
 */
public class PayDialogFragment extends DialogFragment implements View.OnClickListener {

    public Context context;
    public Activity activity;
    public PayResultHandler handler;
    public String authInfo;
    public DysdkWebView webView;
    /**
     * Order id from the latest successful order response, whatever the method; onResume and the
     * child dialogs read it.
     */
    public String payOrderId;
    /**
     * While true, a tenpay URL on Android 4.4.3/4.4.4 is reloaded through a script page instead of
     * directly; it is cleared after one use.
     */
    public boolean waitingWechatReturn = false;
    /**
     * Set when the WebView meets the redirect scheme, so the result is queried once the user comes
     * back to this screen.
     */
    public boolean pendingPayQuery = false;
    /**
     * Referer header sent with every http(s) load that PayWebViewClient starts itself.
     */
    public HashMap<String,String> headers;
    public ImageView weixinPayView;
    public ImageView alipayView;
    public ImageView dypayView;

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so the fields are ready when onCreate runs later in the lifecycle.
        this.context = activity;
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        // WeChat needs its app, otherwise it shows a not-installed toast; Alipay falls back to the
        // H5 flow when its app is missing; the wallet has no app check.
        final int viewId = view.getId();
        if( viewId == R.id.dysdk_ttf_close ){
            dismiss();
        }else if( viewId == R.id.dysdk_weixinpay ){
            if( isWeixinInstalled(context) ){
                payWechat();
            }else{
                Dy.showToast(context,"没有安装微信");
            }
        }else if( viewId == R.id.dysdk_alipay ){
            if( isAlipayInstalled(context) ){
                payAlipay();
            }else{
                payH5Alipay();
            }

        }else if( viewId == R.id.dysdk_dypay ){
            payDypay();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape-legacy mode gets a full-screen theme, every other case the SDK's own dialog
        // style.
        setStyle(DialogFragment.STYLE_NO_TITLE, Dy.isLandscapeLegacy(context)? android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Handler() binds to the looper of the thread that creates it, so building it here makes
        // payment results arrive on the UI thread.
        handler = new PayResultHandler(context);
        headers = new HashMap<>(1);
        headers.put("Referer",Dy.infoBean.getSdkUrl());

        getDialog().setCanceledOnTouchOutside(false);
        // Back is consumed (true) so the dialog can't be left that way; all other keys pass
        // through (false).
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if( keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });

        // 去掉标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // With no window or inflater no view is built, and the button and webView fields stay
        // null.
        if( window == null ) return null;
        if( inflater == null ) return null;
        WindowManager.LayoutParams lay = window.getAttributes();
// 动画
        lay.windowAnimations = R.style.dysdk_dialog_right_animation;
// 灰度
        window.setDimAmount(0.0f);
        // The dim amount of 0 leaves the content behind the dialog undarkened.
        window.setAttributes(lay);
// 背景透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The icon font draws the close button's glyph.
        Typeface iconfont = Typeface.createFromAsset(getResources().getAssets(),"fonts/iconfont.ttf");

        View root = inflater.inflate(R.layout.dysdk_pay_view,container);
        TextView closeBtn = root.findViewById(R.id.dysdk_ttf_close);
        closeBtn.setOnClickListener(this);
        closeBtn.setTypeface(iconfont);


        TextView payNameView = root.findViewById(R.id.pay_name_txt);
        payNameView.setText(Dy.payInfo.getPayName());

        TextView payAmountView = root.findViewById(R.id.pay_amount_txt);
        // The int amount becomes a two-decimal double; Locale.CHINA keeps '.' as the separator, so
        // 6 shows as "6.00元".
        payAmountView.setText(String.format(Locale.CHINA,"%.2f元",roundAmount(Dy.payInfo.getAmount())));

        weixinPayView = root.findViewById(R.id.dysdk_weixinpay);
        weixinPayView.setOnClickListener(this);

        alipayView = root.findViewById(R.id.dysdk_alipay);
        alipayView.setOnClickListener(this);

        dypayView = root.findViewById(R.id.dysdk_dypay);
        dypayView.setOnClickListener(this);


        webView = root.findViewById(R.id.dysdk_webview);
        webView.setWebViewClient(new PayWebViewClient());

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the query, so later resumes don't query the same order again.
        if(pendingPayQuery){
            pendingPayQuery = false;
            Dy.queryPayResult(context, payOrderId);
        }
    }

    /**
     * The wallet needs a bound phone, and an empty value stops it here. Response codes: 1 gives
     * the order id and opens the password dialog with it, 2 opens the set-password dialog, -23
     * runs Dy.login and only toasts on success without retrying, and any other code toasts the
     * result text.
     */
    public final void payDypay(){
        if( "".equals(Dy.infoBean.getUserInfo().getBindPhone()) ){
            Dy.showToast(context,"你还未绑定手机");
            return;
        }
        final LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
        // The loading dialog is shown only if no fragment already uses that tag.
        if( Dy.isFragmentAbsent("dysdk_loading_fragment") ) {
            loadingDialog.show(Dy.fragmentManager, "dysdk_loading_fragment");
        }
        // All four pay methods send the same fields and differ only in "type". The string starts
        // with '&' and the text values are form-encoded.
        String pdata = "&type=dypay"+"&amount="+Dy.payInfo.getAmount()+"&goodsid="+Uri.encode(Dy.payInfo.getGoodsId())+"&payname="+Uri.encode(Dy.payInfo.getPayName());
        pdata+="&uid="+Dy.infoBean.getUserInfo().getUid()+"&server_id="+Dy.payInfo.getServerId();
        pdata+="&player_id="+Uri.encode(Dy.payInfo.getPlayerId())+"&player_name="+Uri.encode(Dy.payInfo.getPlayerName());
        pdata+="&callback="+Uri.encode(Dy.payInfo.getCallback());
        dypayView.setEnabled(false);
        CookieHttpClient.getInstance().post("pay", pdata, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean dysdkHttpBean) {
                loadingDialog.dismiss();
                // The button comes back on every response, whatever its code.
                dypayView.setEnabled(true);
                if( dysdkHttpBean.getCode() == 0 ){
                    try {
                        JSONObject jo = new JSONObject(dysdkHttpBean.getReturnData());
                        if(jo.getInt("code") == 1) {
                            payOrderId = jo.getString("result");
                            final DialogFragment passwordDialog = new PayPasswordDialog();
                            if (Dy.isFragmentAbsent("dysdk_pay_pwd_fragment")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", payOrderId);
                                passwordDialog.setArguments(bundle);
                                passwordDialog.show(Dy.fragmentManager, "dysdk_pay_pwd_fragment");
                            }
                        }else if( jo.getInt("code")==2){
                            DialogFragment setPayPwdDialog = new SetPayPwdDialog();
                            if (Dy.isFragmentAbsent("dysdk_pay_setpwd_fragment") ) {
                                setPayPwdDialog.show(Dy.fragmentManager, "dysdk_pay_setpwd_fragment");
                            }
                        }else if( jo.getInt("code")==-23){
                            Dy.login(context, new DysdkCallbackListener() {
                                @Override
                                public void callback(DysdkResBean bean) {
                                    if (bean.getCode() == 0) {
                                        Dy.showToast(context, "自动登陆成功，请继续操作！");
                                    }
                                }
                            });
                        } else{
                            Dy.showToast(context,jo.getString("result"));
                        }
                    } catch (JSONException e) {
                        Dy.showToast(context,"解析数据失败");
                        e.printStackTrace();
                    }
                }else{
                    Dy.showToast(context,dysdkHttpBean.getMsg());
                }
            }
        });
    }

    /**
     * On code 1 the order id comes from reyun.orderId and result.mweb_url is loaded with
     * redirect_url set to the SDK scheme, so PayWebViewClient can spot the return. On success the
     * button stays disabled until onPageFinished; on failure it is re-enabled here.
     */
    public final void payWechat(){
        final LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
        if( Dy.isFragmentAbsent("dysdk_loading_fragment") ) {
            loadingDialog.show(Dy.fragmentManager, "dysdk_loading_fragment");
        }
        String pdata = "&type=wxpay"+"&amount="+Dy.payInfo.getAmount()+"&goodsid="+Uri.encode(Dy.payInfo.getGoodsId())+"&payname="+Uri.encode(Dy.payInfo.getPayName());
        pdata+="&uid="+Dy.infoBean.getUserInfo().getUid()+"&server_id="+Dy.payInfo.getServerId();
        pdata+="&player_id="+Uri.encode(Dy.payInfo.getPlayerId())+"&player_name="+Uri.encode(Dy.payInfo.getPlayerName());
        pdata+="&callback="+Uri.encode(Dy.payInfo.getCallback());
        weixinPayView.setEnabled(false);
        CookieHttpClient.getInstance().post("pay", pdata, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean dysdkHttpBean) {
                loadingDialog.dismiss();
                if( dysdkHttpBean.getCode() == 0 ){
                    try {
                        JSONObject jo = new JSONObject(dysdkHttpBean.getReturnData());
                        if(jo.getInt("code") == 1) {
                            JSONObject result = jo.getJSONObject("result");
                            JSONObject reyun = jo.getJSONObject("reyun");
                            payOrderId = reyun.getString("orderId");
                            Map<String,String> headers = new HashMap<>(1);
                            headers.put("Referer",Dy.infoBean.getSdkUrl());
                            // The redirect value is encoded so it survives as one query parameter.
                            webView.loadUrl(result.getString("mweb_url")+"&redirect_url="+ Uri.encode("sdk.paygate.example://"), headers);
                        }else{
                            Dy.showToast(context,jo.getString("result"));
                            weixinPayView.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        Dy.showToast(context,"解析数据失败");
                        weixinPayView.setEnabled(true);
                        e.printStackTrace();
                    }
                }else{
                    Dy.showToast(context,dysdkHttpBean.getMsg());
                    weixinPayView.setEnabled(true);
                }
            }
        });
    }

    /**
     * True when some installed activity handles a VIEW intent for the weixin scheme.
     */
    public static boolean isWeixinInstalled(Context context){
        Uri uri = Uri.parse("weixin://");
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        ComponentName cn = intent.resolveActivity(context.getPackageManager());
        return cn != null;
    }

    /**
     * Goes through Double.toString and BigDecimal with scale 2, HALF_UP; an int has no fraction,
     * so 100 → "100.0" → 100.00 → 100.0.
     */
    public final double roundAmount(int amount){
        BigDecimal b = new BigDecimal(Double.toString(amount));
        return b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Decides URL by URL whether to open an external app, set the return flag or reload with the
     * Referer header.
     */
    public class PayWebViewClient extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            // Re-enables the WeChat button once any page has loaded, which ends its disabled state
            // from payWechat.
            weixinPayView.setEnabled(true);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A missing handler throws when starting the activity, and that turns into a
            // not-installed toast.
            if( url.startsWith("weixin://") ){
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                }catch (Exception e){
                    Dy.showToast(context,"没有安装微信");
                }
            } else if( url.startsWith("alipays://") || url.startsWith("alipay")){
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                    dismiss();
                }catch (Exception e){ }
            }else if( url.startsWith("sdk.paygate.example://") ){
                // The redirect scheme is not loaded; the result is queried in onResume once the
                // user returns.
                pendingPayQuery = true;
            }else if( url.startsWith("http") || url.startsWith("https") ) {
                // http(s) URLs are reloaded by hand so each request carries the Referer header.
                if( url.contains("wx.tenpay.com") ){
                    // On Android 4.4.3/4.4.4 the WebView handles the payment page itself
                    if( "4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE) ) {
                        // When the flag is set, a tiny HTML page based at the SDK URL redirects to
                        // url by script, and the flag is then cleared.
                        if( waitingWechatReturn ) {
                            view.loadDataWithBaseURL(Dy.infoBean.getSdkUrl(), "<script>window.location.href=\""+url+"\";</script>", "text/html", "utf-8", null);
                            waitingWechatReturn = false;
                        }
                        // false lets the WebView load the tenpay URL itself on these versions.
                        return false;
                    }else{
                        view.loadUrl(url, headers);
                    }

                }else{
                    view.loadUrl(url, headers);
                }
            }
            // true stops the WebView's own load in every branch, so any unmatched scheme is simply
            // dropped.
            return true;
        }
    }



    /**
     * Same check as isWeixinInstalled, using the alipays scheme.
     */
    public static boolean isAlipayInstalled(Context context){
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        ComponentName cn = intent.resolveActivity(context.getPackageManager());
        return cn != null;
    }

    /**
     * Also called from PayResultHandler when the app payment returns "4000", which creates a new
     * order. On code 1 it opens a WebViewDialogFragment with the result URL, close_show set to 1
     * and the order id.
     */
    public final void payH5Alipay(){
        final LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
        if( Dy.isFragmentAbsent("dysdk_loading_fragment") ) {
            loadingDialog.show(Dy.fragmentManager, "dysdk_loading_fragment");
        }
        String pdata = "&type=alih5pay"+"&amount="+Dy.payInfo.getAmount()+"&goodsid="+Uri.encode(Dy.payInfo.getGoodsId())+"&payname="+Uri.encode(Dy.payInfo.getPayName());
        pdata+="&uid="+Dy.infoBean.getUserInfo().getUid()+"&server_id="+Dy.payInfo.getServerId();
        pdata+="&player_id="+Uri.encode(Dy.payInfo.getPlayerId())+"&player_name="+Uri.encode(Dy.payInfo.getPlayerName());
        pdata+="&callback="+Uri.encode(Dy.payInfo.getCallback());
        alipayView.setEnabled(false);
        CookieHttpClient.getInstance().post("pay", pdata, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean dysdkHttpBean) {
                loadingDialog.dismiss();
                // Re-enabled on every response, before the result is checked.
                alipayView.setEnabled(true);
                if( dysdkHttpBean.getCode() == 0 ){
                    try {
                        JSONObject jo = new JSONObject(dysdkHttpBean.getReturnData());
                        if(jo.getInt("code") == 1) {
                            JSONObject reyun = jo.getJSONObject("reyun");
                            payOrderId = reyun.getString("orderId");
                            final DialogFragment payH5WaitingDialog = new WebViewDialogFragment();
                            if (Dy.isFragmentAbsent("dysdk_webview_fragment") ) {
                                Bundle bundle = new Bundle();
                                bundle.putString("webUrl",jo.getString("result"));
                                bundle.putInt("close_show",1);
                                bundle.putString("payOrderId",payOrderId);
                                payH5WaitingDialog.setArguments(bundle);
                                payH5WaitingDialog.show(Dy.fragmentManager, "dysdk_webview_fragment");
                            }
                        }else{
                            Dy.showToast(context,jo.getString("result"));
                        }
                    } catch (JSONException e) {
                        Dy.showToast(context,"解析数据失败");
                        e.printStackTrace();
                    }
                }else{
                    Dy.showToast(context,dysdkHttpBean.getMsg());
                }
            }
        });
    }

    /**
     * On code 1 the result string goes to AlipayAuthTask.pay on a new thread, not on the
     * callback's thread. Its result map is posted to handler with what = 1. The button is
     * re-enabled once the thread starts, not when the payment ends.
     */
    public final void payAlipay(){
        final LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
        if( Dy.isFragmentAbsent("dysdk_loading_fragment") ) {
            loadingDialog.show(Dy.fragmentManager, "dysdk_loading_fragment");
        }
        String pdata = "&type=alipay"+"&amount="+Dy.payInfo.getAmount()+"&goodsid="+Uri.encode(Dy.payInfo.getGoodsId())+"&payname="+Uri.encode(Dy.payInfo.getPayName());
        pdata+="&uid="+Dy.infoBean.getUserInfo().getUid()+"&server_id="+Dy.payInfo.getServerId();
        pdata+="&player_id="+Uri.encode(Dy.payInfo.getPlayerId())+"&player_name="+Uri.encode(Dy.payInfo.getPlayerName());
        pdata+="&callback="+Uri.encode(Dy.payInfo.getCallback());
        alipayView.setEnabled(false);
        CookieHttpClient.getInstance().post("pay", pdata, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean dysdkHttpBean) {
                loadingDialog.dismiss();
                if( dysdkHttpBean.getCode() == 0 ){
                    try {
                        JSONObject jo = new JSONObject(dysdkHttpBean.getReturnData());
                        if(jo.getInt("code") == 1) {
                            // Kept in a field because the Runnable below reads it.
                            authInfo = jo.getString("result");
                            JSONObject reyun = jo.getJSONObject("reyun");
                            payOrderId = reyun.getString("orderId");
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    AlipayAuthTask task = new AlipayAuthTask(activity);
                                    Map<String, String> aliPayResult = task.pay(authInfo, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = aliPayResult;
                                    handler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            alipayView.setEnabled(true);
                        }else{
                            Dy.showToast(context,jo.getString("result"));
                            alipayView.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        Dy.showToast(context,"解析数据失败");
                        alipayView.setEnabled(true);
                        e.printStackTrace();
                    }
                }else{
                    Dy.showToast(context,dysdkHttpBean.getMsg());
                    alipayView.setEnabled(true);
                }
            }
        });
    }


    /**
     * An inner class, so it can dismiss the enclosing fragment.
     */
    @SuppressLint("HandlerLeak")
    public class PayResultHandler extends Handler{
        public Context context;
        public PayResultHandler(Context context){
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what = 1 from payAlipay is handled; other messages are ignored.
            if(msg.what == 1) {
                AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                // "4000" retries through the H5 flow, "9000" shows success and closes the dialog,
                // and any other status toasts the result's message.
                if ("4000".equals(payResult.getResultStatus())) {
                    payH5Alipay();
                } else if ("9000".equals(payResult.getResultStatus())) { // 支付成功
                    Dy.showToast(context, "支付成功");
                    PayDialogFragment.this.dismiss();
                }else{
                    Dy.showToast(context, payResult.getMessage());
                }
            }
        }
    }

}
