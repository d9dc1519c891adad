/*
 * Toast and dialog helpers. toastClear keeps one cached Toast in static fields tied to the last
 * context used, so rapid calls replace the text of the visible toast instead of queueing new ones.
 * The other methods build alert dialogs and a custom toast-style view on their own.
 */
package com.lanvelor.fn.common.realname.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.fn.common.realname.core.ui.Config;

public class MsgUtil {

    private static Toast mToast;
    private static Context mContext;

    public static void toastClear(Context context, String msg) {
        toastClear(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Posts to the UI thread only when the context is an Activity and msg is non-null; for any
     * other context nothing is shown. It always uses the long duration.
     */
    public static void toastMianThread(final Context context, final String msg) {
        if (msg != null) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toastClear(context, msg, Toast.LENGTH_LONG);
                    }
                });
            }
        }
    }

    /**
     * A different context instance drops the cached toast so a new one is made for it. Center
     * gravity is set only when the toast is created; later calls update just the duration and text
     * before showing again.
     */
    public static void toastClear(Context context, String msg, int duration) {
        if (mContext != context) {
            mContext = context;
            mToast = null;
        }

        if (mToast == null) {
            mToast = Toast.makeText(context, msg, duration);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.setDuration(duration);
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * Cancels only the cached toast; the cache is kept, so the next toastClear reuses it.
     */
    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    private static int ID_TEXT = 0x01000001;

    /**
     * Builds a frame holding a horizontal, centered row with a rounded translucent dark background
     * and a single text view tagged with ID_TEXT.
     */
    private static View getToastView(Context context, String msg) {
        final FrameLayout frameLayout = new FrameLayout(context);
        final LinearLayout ll = new LinearLayout(context);
        FrameLayout.LayoutParams lllp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lllp.leftMargin = Config.dpiToPx(10);
        lllp.rightMargin = Config.dpiToPx(10);
        // The width is set from the screen width minus 25 dp on each side and overrides
        // MATCH_PARENT.
        lllp.width = Config.screenWidth - Config.dpiToPx(25) * 2;
        ll.setLayoutParams(lllp);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);
        int padding = Config.dpiToPx(10);
        ll.setPadding(padding, padding, padding, padding);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x9f111111, 0x9f111111});
        gd.setCornerRadius(Config.dpiToPx(5));
        ll.setBackgroundDrawable(gd);

        TextView tv = new TextView(context);
        tv.setId(ID_TEXT);
        LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(tvlp);
        tv.setTextColor(0xdff9f9f9);
        tv.setText(msg);
        ll.addView(tv);
        frameLayout.addView(ll);

        return frameLayout;
    }

    /**
     * The title is added only when it is non-empty; the single button just closes the dialog.
     */
    public static void showDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(!TextUtils.isEmpty(title)){
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Looks up the nested class whose name ends in "Builder" via reflection and calls its
     * (Context, int) constructor with 5. If no class matches or reflection throws, ad stays null
     * and a plain AlertDialog.Builder is returned.
     */
    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        AlertDialog.Builder ad = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                for (Class<?> clas : AlertDialog.class.getDeclaredClasses()) {
                    if (clas.getName().endsWith("Builder")) {
                        final Class<?> finalClas = clas;
                        ad = (AlertDialog.Builder) finalClas.getConstructor(new Class[]{
                                android.content.Context.class, int.class
                        }).newInstance(new Object[]{
                                context,
                                5
                        });
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        if (ad == null) {
            ad = new AlertDialog.Builder(context);
        }
        return ad;
    }

}
