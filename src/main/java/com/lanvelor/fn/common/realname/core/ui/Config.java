/*
 * Static helpers shared by the module's screens; init must run first, since before it density is
 * 1, the screen size is 0 and every image lookup returns the transparent fallback. Images are read
 * from assets and can be wrapped into pressed/normal state lists, and layout params size an image
 * to a dp height or width while keeping its proportion.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen size and density for the module's screens, built in code, and their images, loaded by
 * file name from the app's assets. A missing image is a transparent drawable, never null.
 */
public class Config {
    public static int screenWidth;
    public static int screenHeight;
    private static float density = 1;
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context, not the passed one, so the static field holds no
        // activity.
        appContext = context.getApplicationContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    public static int dpiToPx(float dp) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 gives 15.
        return Math.round(dp * density);
    }

    public static boolean isHorizontal() {
        // A square screen counts as not horizontal; before init both sizes are 0, so this returns
        // false.
        return screenWidth > screenHeight;
    }

    public static Drawable getDrawable(String fileName) {
        if (appContext != null) {
            try {
                InputStream in = appContext.getAssets().open(fileName);
                try {
                    // A stream that does not decode to an image yields null and falls through to
                    // the transparent drawable.
                    Drawable d = Drawable.createFromResourceStream(appContext.getResources(), null, in, fileName);
                    if (d != null) {
                        return d;
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // not shipped: a transparent placeholder below
            }
        }
        return new ColorDrawable(Color.TRANSPARENT);
    }

    public static Drawable getDrawable(String normal, String pressed) {
        return getDrawable(getDrawable(normal), getDrawable(pressed));
    }

    public static Drawable getDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        // Pressed is added first because a state list picks the first matching entry; the empty
        // state set matches every state, so if it came first it would hide the pressed image.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    public static ColorStateList getColorStateList(int normal, int pressed) {
        // Same order rule: the pressed state set comes before the empty catch-all, with the colors
        // listed in matching order.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal});
    }

    /** Height heightDp, width kept in the image's proportion. */
    public static LinearLayout.LayoutParams getLinearLayoutParamsFitHeightDpi(Drawable drawable, int heightDp) {
        int h = dpiToPx(heightDp);
        return new LinearLayout.LayoutParams(scaled(drawable, h, true), h);
    }

    /** Width widthDp, height kept in the image's proportion. */
    public static FrameLayout.LayoutParams getFrameLayoutParamsFitWidthDpi(Drawable drawable, int widthDp) {
        int w = dpiToPx(widthDp);
        return new FrameLayout.LayoutParams(w, scaled(drawable, w, false));
    }

    private static int scaled(Drawable d, int size, boolean widthFromHeight) {
        // A null drawable, or one with no intrinsic size such as a ColorDrawable, gives a square
        // of the given size.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return size;
        }
        // Integer math, multiplying before dividing: a 200x100 image at a height of 60 px gives a
        // width of 60*200/100 = 120.
        return widthFromHeight ? size * d.getIntrinsicWidth() / d.getIntrinsicHeight()
                : size * d.getIntrinsicHeight() / d.getIntrinsicWidth();
    }
}
