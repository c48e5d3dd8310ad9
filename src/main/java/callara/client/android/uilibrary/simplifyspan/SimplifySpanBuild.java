/*
 * Appends text to one SpannableStringBuilder. Each special unit gets a colour span and, when it
 * has a clickable unit, a ClickableSpan that passes taps on with the unit's text. Appending a
 * clickable part also gives the TextView LinkMovementMethod and the unit's highlight colour, so
 * the caller only has to set the result of build as the text.
 */
package callara.client.android.uilibrary.simplifyspan;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import callara.client.android.uilibrary.simplifyspan.unit.SpecialClickableUnit;
import callara.client.android.uilibrary.simplifyspan.unit.SpecialTextUnit;

/**
 * Builds a text for a TextView from plain parts and special parts (coloured, and tappable when
 * they have a clickable unit).
 */
public class SimplifySpanBuild {

    private final TextView mTextView;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public SimplifySpanBuild(Context context, TextView textView) {
        mTextView = textView;
    }

    public SimplifySpanBuild appendSpecialUnit(final SpecialTextUnit unit) {
        int start = mBuilder.length();
        mBuilder.append(unit.getText());
        int end = mBuilder.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on this span's colour or
        // click.
        mBuilder.setSpan(new ForegroundColorSpan(unit.getTextColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpecialClickableUnit clickableUnit = unit.getSpecialClickableUnit();
        if (clickableUnit != null) {
            mBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    clickableUnit.onClick(mTextView, unit.getText());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super is not called, so the part keeps its own colour in place of the link
                    // colour and gets no underline.
                    ds.setColor(unit.getTextColor());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mTextView.setHighlightColor(clickableUnit.getPressBgColor());
        }
        return this;
    }

    public SimplifySpanBuild appendNormalText(String text) {
        if (text != null) {
            mBuilder.append(text);
        }
        return this;
    }

    public SpannableStringBuilder build() {
        // This returns the live builder rather than a copy, so later appends also change a text
        // already handed out.
        return mBuilder;
    }
}
