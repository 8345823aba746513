package com.cydezo.biz.spannable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

/**
 * Styled text: highlighted text, and a builder of text and inline images.
 */
public class Spannable {
    private static final int HIGHLIGHT = 0xFFFF4C7C;

    /** The text in the highlight colour. */
    public static CharSequence build(Context context, String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(HIGHLIGHT), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Builds text from pieces; null pieces are skipped. */
    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();

        public Builder(Context context) {
        }

        public Builder append(CharSequence piece) {
            if (piece != null) {
                text.append(piece);
            }
            return this;
        }

        /** The drawable as an inline image, at its own size when it has none set. */
        public Builder append(Drawable drawable) {
            if (drawable != null) {
                if (drawable.getBounds().isEmpty()) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                int start = text.length();
                text.append("\uFFFC");
                text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public CharSequence build() {
            return text;
        }
    }
}
