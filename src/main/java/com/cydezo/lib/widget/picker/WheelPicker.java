/*
 * Base of the pickers. Subclasses call addWheel in their constructors to place equally wide
 * NumberPickers in one row, fill them with setItems and implement onConfirm. show builds a dialog
 * docked at the bottom at full width, with the row of wheels under a bar holding a cancel and a
 * confirm button. Both buttons dismiss the dialog, and only confirm calls onConfirm.
 */
package com.cydezo.lib.widget.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A bottom dialog with a row of wheels under a bar with "取消" and "确定"; confirming calls onConfirm().
 */
abstract class WheelPicker {
    protected final Activity activity;
    private final LinearLayout wheels;

    WheelPicker(Activity activity) {
        this.activity = activity;
        wheels = new LinearLayout(activity);
    }

    protected abstract void onConfirm();

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        // With wrapping off, scrolling stops at the first and last item. Blocking descendant focus
        // keeps the wheel's text field from taking focus.
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows the texts on the wheel and selects the item at index (clamped); an empty list shows nothing. */
    protected static void setItems(NumberPicker wheel, String[] items, int index) {
        // The old texts are cleared first so they are never applied to the new range, where a
        // shorter old array would not cover every value.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(items.length - 1, 0));
        // With no items the range is 0..0, and a single blank text fills it.
        wheel.setDisplayedValues(items.length == 0 ? new String[]{""} : items);
        // For an empty list, min(index, -1) is raised to 0 by the outer max, so the value is
        // always inside the range.
        wheel.setValue(Math.max(0, Math.min(index, items.length - 1)));
    }

    public void show() {
        Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.addView(button("取消", dialog, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", dialog, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(bar);
        content.addView(wheels);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView button(String text, Dialog dialog, boolean confirm) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setPadding(40, 30, 40, 30);
        button.setGravity(confirm ? Gravity.END : Gravity.START);
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (confirm) {
                onConfirm();
            }
        });
        return button;
    }
}
