package com.cydezo.biz.spannable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Highlighted and styled text, with inline images. Clickable parts need the TextView's
 * LinkMovementMethod, which the callers set.
 */
public class Spannable {
    private static final int HIGHLIGHT = 0xFFFF4C7C;

    /** The text in the highlight colour. */
    public static CharSequence build(Context context, String text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(HIGHLIGHT), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Builds text from parts; null parts are skipped. */
    public static class Builder {
        private final Context context;
        private final SpannableStringBuilder text = new SpannableStringBuilder();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder append(CharSequence part) {
            if (part != null) {
                text.append(part);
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

        /** Appends a part drawn in the colour, without underline, that calls the listener when tapped. */
        public Builder appendClickable(CharSequence part, @ColorRes int color, final View.OnClickListener listener) {
            final int textColor = ContextCompat.getColor(context, color);
            int start = text.length();
            text.append(part);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(textColor);
                    ds.setUnderlineText(false);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public CharSequence build() {
            return text;
        }
    }
}
