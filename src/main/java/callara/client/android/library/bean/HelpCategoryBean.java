package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * A category of help posts; smallIcon marks its posts in the list.
 */
public class HelpCategoryBean implements Serializable {
    private static final long serialVersionUID = 5171926253016383640L;

    public int type;
    public String name;
    public String smallIcon;
}
