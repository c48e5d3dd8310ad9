/*
 * A reusable list row for a recommended video, showing the video's picture, its title and its play
 * count. Unlike the article row in the news list, it always uses bigImage rather than the first
 * entry in the images list.
 */
package callara.client.android.petstar.ui.news.adapteritem;

import android.view.View;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.NewsBean;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

/**
 * A row of recommended videos: the video's picture, its title and plays.
 */
public class NewsVideoRecommendItem extends AdapterItem<NewsBean> {

    protected FrescoImageView mImage;
    protected TextView mTvTitle;
    protected TextView mTvInfo;

    @Override
    public int getLayoutResId() {
        return R.layout.news_video_recommend_item;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mImage = (FrescoImageView) root.findViewById(R.id.news_image);
        mTvTitle = (TextView) root.findViewById(R.id.news_title);
        mTvInfo = (TextView) root.findViewById(R.id.news_info);
    }

    @Override
    public void onUpdateViews(NewsBean model, int position) {
        super.onUpdateViews(model, position);
        mImage.setImageURI(UriUtils.parseUri(model.bigImage));
        mTvTitle.setText(model.title);
        // The play-count text is read through the application object rather than an activity.
        mTvInfo.setText(BaseApplication.app.getString(R.string.news_plays, model.viewsNum));
    }
}
