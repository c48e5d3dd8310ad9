/*
 * Holds a special part's text, its colour and an optional tap handler. The setters return this, so
 * a unit can be built in one chained expression.
 */
package callara.client.android.uilibrary.simplifyspan.unit;

/**
 * A special part of a text: its colour and, optionally, what a tap on it does.
 */
public class SpecialTextUnit {

    private final String mText;
    private int mTextColor;
    private SpecialClickableUnit mSpecialClickableUnit;

    /**
     * The colour stays 0, which is fully transparent, until setSpecialTextColor is called.
     */
    public SpecialTextUnit(String text) {
        mText = text;
    }

    public SpecialTextUnit(String text, int textColor) {
        mText = text;
        mTextColor = textColor;
    }

    public SpecialTextUnit setSpecialClickableUnit(SpecialClickableUnit unit) {
        mSpecialClickableUnit = unit;
        return this;
    }

    public SpecialTextUnit setSpecialTextColor(int color) {
        mTextColor = color;
        return this;
    }

    public String getText() {
        return mText;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public SpecialClickableUnit getSpecialClickableUnit() {
        return mSpecialClickableUnit;
    }
}
