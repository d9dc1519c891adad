/*
 * Builds a horizontal row of tappable cells from a list of menu items, each cell stacking an icon
 * glyph over a small title. Tapping a cell hides the whole row, tells the listener to dismiss,
 * then reports the cell's position, title and url, in that order.
 */
package com.galdario.dysdk.floating;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdario.dysdk.Dy;

import java.util.List;

import unnamed.MenuItem;

/**
 * 悬浮菜单的按钮列表：每个按钮是一个字体图标加标题，点击后回调并收起。
 */
public class DysdkFloatingMenuView extends LinearLayout {

    public interface OnMenuItemClickListener {
        void dismiss();

        void onItemClick(int position, String title, String url);
    }

    public DysdkFloatingMenuView(Context context, List<MenuItem> items, final OnMenuItemClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        // Loaded once from the assets and shared by every icon in the row.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
        // 6 dp converted to pixels, used as padding on all four sides of each cell.
        int pad = Dy.dpToPx(6);
        for (int i = 0; i < items.size(); i++) {
            // Copied into final locals so each click listener keeps its own cell's index and item.
            final int position = i;
            final MenuItem item = items.get(i);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad, pad, pad);
            TextView icon = new TextView(context);
            icon.setTypeface(font);
            icon.setText(item.getIcon());
            icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // The glyph takes the item's background color as its text color, not as a fill.
            icon.setTextColor(item.getBgColor());
            icon.setGravity(Gravity.CENTER);
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setTextColor(item.getTitleColor());
            title.setGravity(Gravity.CENTER);
            cell.addView(icon);
            cell.addView(title);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row hides itself before the listener runs, so it is already gone when
                    // dismiss and onItemClick are called.
                    setVisibility(GONE);
                    listener.dismiss();
                    listener.onItemClick(position, item.getTitle(), item.getUrl());
                }
            });
            addView(cell);
        }
    }
}
