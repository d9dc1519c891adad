/*
 * Shows a captcha image in a transparent, undimmed dialog that neither back presses nor outside
 * touches can close, and sends a tap on the image to the server for checking. The image is fetched
 * on a background thread and handed to the UI thread through handler and refreshTask. The fetch
 * sends the cookie that CookieHttpClient holds and stores any new one returned, and submitClick
 * posts through that same client. The parsed reply decides which listener is told and whether the
 * dialog dismisses. onAttach must run before onCreate, which reads hostContext.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.utils.DysdkCallbackListener;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaDialogFragment extends DialogFragment implements View.OnTouchListener {
    /**
     * Set in onAttach and used for the theme choice, the toast and Dy.reinit.
     */
    public Context hostContext;
    /**
     * Must be set through setCallback before a success, a transport failure or the close arrives;
     * it is used without a null check.
     */
    public DysdkCallbackListener callback;
    /**
     * A new object is made on each attach and reused for every report this dialog sends, so a
     * message set by one report stays on it for later reports that set only the code.
     */
    public DysdkResBean result;

    @Override
    public void onAttach(Activity activity) {
        hostContext = activity;
        result = new DysdkResBean();

        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dy.isLandscapeLegacy picks between the platform full-screen theme and the SDK's own
        // dialog style.
        setStyle(STYLE_NO_TITLE, Dy.isLandscapeLegacy(hostContext)
                ? android.R.style.Theme_NoTitleBar_Fullscreen
                : R.style.dysdk_fragment);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // With the back key consumed below, only the close button or an accepted tap can end the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

                // Returns true for both the down and the up event of the back key, so neither
                // reaches the dialog; other keys return false and keep their default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        View view = null;

        if (window != null) {

            // With no inflater, nothing is inflated and no captcha is fetched; a null window skips
            // all of this too and also returns null.
            if (inflater == null) return null;

            WindowManager.LayoutParams lp = window.getAttributes();

            lp.windowAnimations = R.style.dysdk_dialog_right_animation;
            // A dim of zero, together with the transparent background below, leaves the host
            // screen fully visible around the layout.
            window.setDimAmount(0f);
            window.setAttributes(lp);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            view = inflater.inflate(R.layout.dysdk_verification_code_view, container);

            Button verificationRef = view.findViewById(R.id.dysdk_verification_ref);
            verificationRef.setOnTouchListener(this);

            captchaImage = view.findViewById(R.id.dysdk_verification_img);
            captchaImage.setOnTouchListener(this);

            view.findViewById(R.id.dysdk_ttf_close).setOnTouchListener(this);

            // Created on the thread running onCreateView, so refreshTask posted from the fetch
            // thread runs there; it must exist before loadCaptcha, whose thread posts to it.
            handler = new Handler();

            loadCaptcha();
        }
        return view;
    }

    /******************************************** 验证码组件 *****************************************/

    public ImageView captchaImage;
    public Handler handler = null;
    public Bitmap captchaBitmap = null;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        int action = motionEvent.getAction();
        int id = view.getId();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // On press, performClick runs for accessibility; the real handling waits for
                // ACTION_UP.
                view.performClick();
                break;
            case MotionEvent.ACTION_UP:
                if (id == R.id.dysdk_ttf_close) {
                    // Closing without passing reports code 1, so the caller can ask again.
                    result.setCode(1);
                    callback.callback(result);
                    dismiss();
                    break;
                } else if (id == R.id.dysdk_verification_ref) {
                    loadCaptcha();
                    break;
                } else if (id == R.id.dysdk_verification_img) {
                    // 触摸点相对 view 的坐标
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();

                    float ix, iy;
                    float[] arrayOfFloat = new float[2];
                    // 获取图片的矩阵
                    Matrix imgMatrix = captchaImage.getImageMatrix();
                    Matrix localMatrix = new Matrix();
                    // Maps the touch from view space into bitmap pixels. For an image drawn at
                    // twice its size with no offset, a touch at (100, 60) maps to (50, 30). If the
                    // matrix cannot be inverted, invert leaves localMatrix as the identity, and
                    // the view coordinates are sent unchanged.
                    imgMatrix.invert(localMatrix);
                    localMatrix.mapPoints(arrayOfFloat, new float[]{x, y});

                    // 点击位置在图片坐标系中的坐标
                    ix = arrayOfFloat[0];
                    iy = arrayOfFloat[1];

                    // The cast truncates toward zero, so 50.7 becomes 50.
                    submitClick((int) ix, (int) iy);
                    break;
                }
            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the views still run their own handling.
        return false;
    }

    public final void submitClick(int x,int y) {

        // For a tap at (50, 30) this gives "&x=50&y=30".
        String url = "&x=" + x + "&y=" + y;

        CookieHttpClient.getInstance().post("captcha", url, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean result) {

                // Code 0 means the request succeeded, and its body goes to handleResponse. Any
                // other code reports code 1 to callback and keeps the dialog open.
                if (result.getCode() == 0) {
                    handleResponse(result.getReturnData());
                } else {

                    getResult().setCode(1);

                    getCallback().callback(getResult());
                }
            }
        });
    }

    /**
     * Reads the "code" field. A value of 1 reports code 0 and dismisses. A value of -22 calls
     * Dy.reinit and reports nothing. Any other value, say 2 with "result": "wrong", reports code 1
     * with that message to LoginCallbacks.listener, not to callback. The dialog stays open in
     * every case except 1.
     */
    public final void handleResponse(String dataString) {

        try {
            final JSONObject jsonObject = new JSONObject(dataString);

            int code = jsonObject.getInt("code");

            switch (code) {
                case 1: {
                    result.setCode(0);

                    callback.callback(result);

                    dismiss();

                    break;
                }
                case -22: {

                    Dy.reinit(hostContext);

                    break;

                }
                default: {
                    result.setCode(1);
                    // getString throws if "result" is missing, which sends the flow to the catch
                    // below.
                    result.setMsg(jsonObject.getString("result"));

                    LoginCallbacks.listener.callback(result);

                    break;
                }
            }

        } catch (JSONException e) {

            // Unparsable data, or data missing a field, is reported as code 1 to
            // LoginCallbacks.listener, and the dialog stays open.
            Dy.showToast(hostContext, "解析数据失败");

            result.setCode(1);
            result.setMsg("解析数据失败");

            LoginCallbacks.listener.callback(result);

            e.printStackTrace();
        }
    }

    public void setCallback(DysdkCallbackListener callback) {
        this.callback = callback;
    }

    private DysdkResBean getResult() {
        return result;
    }

    private DysdkCallbackListener getCallback() {
        return callback;
    }

    public final void loadCaptcha() {
        // Each call starts its own thread, so a refresh tap during a slow fetch runs two fetches,
        // and whichever finishes last sets the image.
        new Thread() {
            @Override
            public void run() {

                try {
                    String oldCookie = CookieHttpClient.getInstance().getCookie();
                    HttpURLConnection conn = (HttpURLConnection) new URL(Dy.infoBean.getSdkUrl() + "captcha?type=get").openConnection();
                    conn.setDoInput(true);

                    if (oldCookie != null) {
                        // Only the part before the first ';' is sent, so a stored "id=7; Path=/"
                        // goes out as "id=7".
                        conn.setRequestProperty("Cookie", oldCookie.split(";")[0]);
                    }

                    conn.connect();
                    // 从服务器获得一个输入流
                    InputStream is = conn.getInputStream();
                    captchaBitmap = BitmapFactory.decodeStream(is);

                    is.close();

                    // Stored as returned, and kept when the header is absent.
                    String h = conn.getHeaderField("Set-Cookie");

                    if (h != null) {
                        CookieHttpClient.getInstance().setCookie(h);
                    }

                    conn.disconnect();

                    // If decodeStream could not decode a bitmap, captchaBitmap is null and
                    // refreshTask clears the image. On a failure in the catches below, nothing is
                    // posted and the old image stays.
                    handler.post(refreshTask);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    }

    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler's thread, where the view may be touched safely.
            captchaImage.setImageBitmap(captchaBitmap);
        }
    };

}
