/*
 * Timeline entry whose post arrives as an untyped object together with an int type. Each getter
 * turns post into one concrete bean by a JSON round trip through GsonUtils and caches the result
 * in its own field.
 */
package callara.client.android.library.bean;

import callara.client.android.support.GsonUtils;

public class PosterBean {
    public int type;
    /**
     * Raw payload, reshaped lazily by whichever getter is called. Nothing here checks type against
     * the getter used.
     */
    public Object post;
    public boolean isDisplayYear;

    private ShareBean shareBean;
    private ExpertHelpBean expertHelpBean;
    private MomentsPostBean momentsPostBean;
    private AdoptDetailBean adoptDetailBean;
    private MateDetailBean mateDetailBean;

    /**
     * Serializes post to JSON, then parses that JSON as ShareBean, and caches it. If the parse
     * yields null, the round trip runs again on the next call.
     */
    public ShareBean getShareBean() {
        if (shareBean == null) {
            String shareBeanJson = GsonUtils.getInstance().parseIfNull(post);
            shareBean = GsonUtils.getInstance().parseIfNull(ShareBean.class, shareBeanJson);
        }
        return shareBean;
    }

    /**
     * Same round trip and caching, into ExpertHelpBean. Its cache is separate from the other
     * getters, so one post can be viewed as several bean types.
     */
    public ExpertHelpBean getExpertHelpBean() {
        if (expertHelpBean == null) {
            String expertHelpBeanJson = GsonUtils.getInstance().parseIfNull(post);
            expertHelpBean = GsonUtils.getInstance().parseIfNull(ExpertHelpBean.class, expertHelpBeanJson);
        }
        return expertHelpBean;
    }

    /**
     * Same lazy round trip, targeting MomentsPostBean.
     */
    public MomentsPostBean getMomentsPostBean() {
        if (momentsPostBean == null) {
            String momentsJson = GsonUtils.getInstance().parseIfNull(post);
            momentsPostBean = GsonUtils.getInstance().parseIfNull(MomentsPostBean.class, momentsJson);
        }
        return momentsPostBean;
    }

    /**
     * Same lazy round trip, targeting AdoptDetailBean.
     */
    public AdoptDetailBean getAdoptDetailBean() {
        if (adoptDetailBean == null) {
            String adoptJson = GsonUtils.getInstance().parseIfNull(post);
            adoptDetailBean = GsonUtils.getInstance().parseIfNull(AdoptDetailBean.class, adoptJson);
        }
        return adoptDetailBean;
    }

    /**
     * Same lazy round trip, targeting MateDetailBean.
     */
    public MateDetailBean getMateDetailBean() {
        if (mateDetailBean == null) {
            String mateJson = GsonUtils.getInstance().parseIfNull(post);
            mateDetailBean = GsonUtils.getInstance().parseIfNull(MateDetailBean.class, mateJson);
        }
        return mateDetailBean;
    }

    public boolean isDisplayYear() {
        return isDisplayYear;
    }
}
