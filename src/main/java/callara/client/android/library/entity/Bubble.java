package callara.client.android.library.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A speech bubble for photos: the local file of its picture, how its text is drawn ("#rrggbb"
 * colours), and the text area's insets in picture pixels, in the order top, left, bottom, right.
 */
public class Bubble {
    @Expose
    public String iconName;
    @Expose
    public String textColor;
    @Expose
    public int strokeWidth;
    @Expose
    public String strokeColor;
    @Expose
    public List<Integer> edgeInsets;
}
