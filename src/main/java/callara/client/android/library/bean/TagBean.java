package callara.client.android.library.bean;

/**
 * A tag of the choice shares: the list of the tag's id shows the shares it takes.
 */
public class TagBean {

    public int tagId;
    public String tagName;
}
