/*
 * Puts a horizontal row holding a logo and a DysdkFloatingMenuView on top of an activity.
 * FloatingMenuBuilder gathers every setting through chained calls; setListener hands the builder
 * to the private constructor, which creates the views and adds the row to the decor view at once,
 * so any setter called after it has no effect. The menu starts hidden and the logo's click toggles
 * it, while dismiss removes the row with both views.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.floating.DysdkFloatingMenuView;

import java.util.List;

/**
 * The floating logo over the activity's content: a tap opens or closes the menu of items beside
 * it. The builder's last call, setListener, builds and shows it.
 */
public class FloatingMenu {
    /**
     * The decor view of the builder's activity; dismiss must remove the container from this same
     * parent.
     */
    private final ViewGroup root;
    private final LinearLayout container;

    private FloatingMenu(FloatingMenuBuilder b, DysdkFloatingMenuView.OnMenuItemClickListener listener) {
        // The decor view is cast to a ViewGroup so the row can be added above the whole activity
        // layout, not only inside its content.
        root = (ViewGroup) b.activity.getWindow().getDecorView();
        container = new LinearLayout(b.activity);
        container.setGravity(Gravity.CENTER_VERTICAL);
        final DysdkFloatingMenuView menu = new DysdkFloatingMenuView(b.activity, b.items, listener);
        // The colour is applied first, so a Drawable given through setBackground replaces it as
        // the menu's background.
        menu.setBackgroundColor(b.backgroundColor);
        if (b.background != null) {
            menu.setBackground(b.background);
        }
        // The menu starts hidden, so it appears only after a logo tap.
        menu.setVisibility(View.GONE);
        ImageView logo = new ImageView(b.activity);
        logo.setImageBitmap(b.logo);
        // With showLogo false the logo is gone, and nothing else in this class makes the menu
        // visible.
        logo.setVisibility(b.showLogo ? View.VISIBLE : View.GONE);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the menu between VISIBLE and GONE, so GONE also frees its space
                // in the row.
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // The logo is a square that is Dy.dpToPx(48) on each side.
        int size = Dy.dpToPx(48);
        // 1: 停靠在右侧，菜单在标志左边；其他：停靠在左侧
        if (b.position == 1) {
            container.addView(menu);
            container.addView(logo, size, size);
        } else {
            container.addView(logo, size, size);
            container.addView(menu);
        }
        // The gravity follows the same rule as the order of views: position 1 pins the row to the
        // right edge, and any other value, including the default 0, pins it to the left. Both are
        // centred vertically.
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (b.position == 1 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL));
    }

    public void dismiss() {
        // Removing the container takes the logo and the menu away together.
        root.removeView(container);
    }

    public static class FloatingMenuBuilder {
        private Activity activity;
        private Bitmap logo;
        /**
         * Defaults to false, so a builder that never calls setShowLogo(true) hides the logo.
         */
        private boolean showLogo;
        /**
         * Defaults to 0, a fully transparent colour.
         */
        private int backgroundColor;
        private Drawable background;
        /**
         * Passed to the menu view as this same list, not copied.
         */
        private List<MenuItem> items;
        /**
         * Defaults to 0, which places the row on the left.
         */
        private int position;

        public FloatingMenuBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public FloatingMenuBuilder setLogo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public FloatingMenuBuilder setShowLogo(boolean showLogo) {
            this.showLogo = showLogo;
            return this;
        }

        public FloatingMenuBuilder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public FloatingMenuBuilder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public FloatingMenuBuilder setItems(List<MenuItem> items) {
            this.items = items;
            return this;
        }

        /** 1: right side, otherwise left. */
        public FloatingMenuBuilder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** The menu closes only through the logo or an item, so an outside touch never cancels it. */
        public FloatingMenuBuilder setCancelable(boolean cancelable) {
            return this;
        }

        /**
         * Returns a menu that is already on screen; keep the reference to call dismiss later.
         */
        public FloatingMenu setListener(DysdkFloatingMenuView.OnMenuItemClickListener listener) {
            return new FloatingMenu(this, listener);
        }
    }
}
