package callara.client.android.library.bean;

/**
 * A star user on the recommend page.
 */
public class RecommondStarUserBean extends UserBean {

    private static final long serialVersionUID = 1L;
}
