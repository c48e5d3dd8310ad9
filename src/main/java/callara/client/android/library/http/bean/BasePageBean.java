package callara.client.android.library.http.bean;

/**
 * The paging part of a list answer: how many items the whole list has, and the number the server
 * wants back to give the page after this one (a time or an id of the list's own kind).
 */
public class BasePageBean {

    public int count;
    public long pageNextNo;
}
