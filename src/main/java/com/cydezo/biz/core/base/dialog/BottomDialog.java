/*
 * Shows content in a dialog pinned to the bottom edge, at full width and over a transparent window
 * background. The content view is inflated or built before the dialog exists, so callers can wire
 * it up before show(). Builder inflates a menu resource, turns each item into a text row, adds a
 * cancel row at the end and shows the result at once. Tapping an item row dismisses the dialog and
 * then reports the item's id.
 */
package com.cydezo.biz.core.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A dialog at the bottom of the screen, full width. Its content is inflated when it is built, so
 * getContentView() can be wired before show().
 */
public class BottomDialog {
    private final Dialog dialog;
    private final View contentView;

    /**
     * Inflated with no parent, so the layout root's own layout_ attributes are not applied. The
     * window width and height set below govern its size instead.
     */
    public BottomDialog(Context context, int layoutRes) {
        this(context, LayoutInflater.from(context).inflate(layoutRes, null));
    }

    private BottomDialog(Context context, View contentView) {
        this.contentView = contentView;
        dialog = new Dialog(context);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent, so only the content's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Gets the id of the chosen menu item. */
    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    /** Builds a bottom dialog with one row per item of a menu resource and a cancel row. */
    public static class Builder {
        private final Context context;
        private int menuRes;
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMenu(int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomDialog show() {
            // PopupMenu only supplies an empty Menu to inflate into; its anchor view is never
            // shown. menuRes stays 0 unless setMenu was called first.
            Menu menu = new PopupMenu(context, new View(context)).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            // Built before the rows, so each row's listener can capture it and dismiss it.
            BottomDialog bottomDialog = new BottomDialog(context, list);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                list.addView(row(item.getTitle(), v -> {
                    bottomDialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(item.getItemId());
                    }
                }));
            }
            // The cancel row always comes last and only dismisses the dialog, without calling the
            // listener.
            list.addView(row("取消", v -> bottomDialog.dismiss()));
            bottomDialog.show();
            return bottomDialog;
        }

        private TextView row(CharSequence text, View.OnClickListener onClick) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(0xff333333);
            // 50 dp converted to pixels and truncated by the cast: at density 2.625 that is
            // 131.25, so the row is 131 px tall.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            row.setOnClickListener(onClick);
            return row;
        }
    }
}
