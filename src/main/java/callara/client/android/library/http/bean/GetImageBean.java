package callara.client.android.library.http.bean;

import callara.client.android.library.entity.Media;

import java.util.List;

/**
 * One page of the device's pictures and the number of pictures in all.
 */
public class GetImageBean {
    public int count;
    public List<Media> medias;
}
