/*
 * Dialog fragment for claiming a shared red packet, identified by the share_code argument. Tapping
 * the spinning image posts the code through CookieHttpClient, together with the renderer and
 * vendor strings held in DysdkGLSurfaceView. handlerReceiveResult then branches on the reply's
 * code. A receiving flag blocks a second post while one is in flight. The back key and touches
 * outside the dialog do not close it; the close icon and a successful claim call dismiss.
 */
package unnamed;

import android.animation.ObjectAnimator;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;
import com.galdario.dysdk.widget.DysdkGLSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketDialog extends DialogFragment implements View.OnClickListener{

    public Context context;
    public String shareCode;
    /**
     * True from the moment a request is posted until its callback runs. While it is set,
     * receiveRedPacket returns at once.
     */
    public boolean  receiving= false;

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dysdk_ttf_close) {
            dismiss();
        } else if (id == R.id.dysdk_open_red_packet) {
            receiveRedPacket();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same theme choice as in PhoneRegisterDialog: a true result from Dy.isLandscapeLegacy
        // picks the platform full-screen theme.
        boolean mIsLandscape = Dy.isLandscapeLegacy(context);
        setStyle(DialogFragment.STYLE_NO_TITLE, mIsLandscape ? android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // share_code is read only when the view is created. Without arguments shareCode stays
        // null, and string concatenation then posts the literal text null.
        if(getArguments()!=null){
            shareCode = getArguments().getString("share_code");
        }

        getDialog().setCanceledOnTouchOutside(false);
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
        if (window == null || inflater == null) {
            return null;
        } else {
            //去除阴影和背景
            final WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.dysdk_dialog_right_animation;
            window.setDimAmount(0);
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final Typeface iconfont = Typeface.createFromAsset(getResources().getAssets(), "fonts/iconfont.ttf");

            View view = inflater.inflate(R.layout.dysdk_dialog_red_packet, container);

            TextView closeButton = view.findViewById(R.id.dysdk_ttf_close);
            closeButton.setOnClickListener(this);
            closeButton.setTypeface(iconfont);

            final ImageView image = view.findViewById(R.id.dysdk_open_red_packet);
            image.setOnClickListener(this);

            // A single 1000 ms turn of 360 degrees about the Y axis. It starts once when the view
            // is made and does not repeat.
            ObjectAnimator rotationY = ObjectAnimator.ofFloat(image, "rotationY", 360F);
            rotationY.setDuration(1000);
            rotationY.start();

            return view;
        }
    }


    public final void receiveRedPacket(){
        if(receiving){
            return;
        }
        receiving = true;
        // Renderer and vendor are read from the static fields of DysdkGLSurfaceView at call time
        // and appended as they stand.
        String data = "&type=receive&share_code="+shareCode+"&renderer="+DysdkGLSurfaceView.renderer+"&vendor="+DysdkGLSurfaceView.vendor;

        CookieHttpClient.getInstance().post("share", data, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean bean) {
                    // Cleared before the branch, so after a failed claim the user can tap again to
                    // retry.
                    receiving=false;
                if(bean.getCode()==0){
                    handlerReceiveResult(bean.getReturnData());
                }else{
                    Dy.showToast(context,bean.getMsg());
                }
            }
        });
    }

    public final void handlerReceiveResult(String returnData){
        try{
            JSONObject jsonObject = new JSONObject(returnData);
            int signcode = jsonObject.getInt("code");
            // Code 1 puts false under isShare in Dy.prefs, commits it, and then dismisses the
            // dialog. Code -22 calls Dy.reinit. Any other code shows the result text. A missing
            // code or result field falls through to the parse-failure message.
            if(signcode == 1){
                Dy.showToast(context,"领取成功");
                Dy.prefs.put("isShare",Boolean.valueOf(false));
                Dy.prefs.commit();
                dismiss();
            }else if(signcode == -22){
                Dy.reinit(context);
            }else{
                Dy.showToast(context,jsonObject.getString("result"));
            }
        }catch (JSONException e){
            Dy.showToast(context, "解析数据失败");
            e.printStackTrace();
        }
    }
}
