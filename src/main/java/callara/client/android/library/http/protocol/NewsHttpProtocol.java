package callara.client.android.library.http.protocol;

import callara.client.android.library.http.gpb.FYPB;
import callara.client.android.retrofit.http.Body;
import callara.client.android.retrofit.http.POST;
import callara.client.android.retrofit.http.Tag;

/**
 * News: the categories of the News tab, a category's news, the videos recommended beside a
 * news, and the plays of news videos.
 */
public interface NewsHttpProtocol {

    @POST("/news/category/list")
    FYPB.FY_CLIENT getNewsCates(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/news/category/update")
    FYPB.FY_CLIENT updateNewsCates(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/news/list")
    FYPB.FY_CLIENT getCateNewsList(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/news/recommend")
    FYPB.FY_CLIENT getNewsRecommend(@Tag String tag, @Body FYPB.FY_CLIENT req);

    @POST("/news/video/play")
    FYPB.FY_CLIENT newsVideoPlay(@Tag String tag, @Body FYPB.FY_CLIENT req);
}
