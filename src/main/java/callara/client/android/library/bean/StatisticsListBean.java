package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Statistics events kept for upload.
 */
public class StatisticsListBean {
    @Expose
    public List<StatisticsBean> datas;
}
