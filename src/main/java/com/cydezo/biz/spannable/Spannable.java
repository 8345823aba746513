package com.cydezo.biz.spannable;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Highlighted text.
 */
public class Spannable {
    private static final int HIGHLIGHT = 0xFFFF4C7C;

    /** The text in the highlight colour. */
    public static CharSequence build(Context context, String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(HIGHLIGHT), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
