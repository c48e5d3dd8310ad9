package callara.client.android.library.http.bean;

import com.google.gson.annotations.Expose;

import callara.client.android.library.bean.FaceBean;

import java.util.List;

/**
 * A page of the faces the user bought, newest first.
 */
public class FaceBuyListBean extends BasePageBean {
    @Expose
    public List<FaceBean> buyRecords;
}
