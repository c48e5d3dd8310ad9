/*
 * Serializable holder for a business's details. Coordinates are kept as longs scaled by one
 * million and the collect flag as an int, and the accessors turn them into doubles, a map LatLng
 * and a boolean.
 */
package callara.client.android.library.http.bean;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class BusinessInfoBean implements Serializable {

    private static final long serialVersionUID = 4118688900189576462L;

    public long id;
    public String name;
    public String icon;
    public String address; //地址
    public String tel; //电话
    public String introduce; //简介
    public String openTime; //开放时间
    public List<String> images; //图片列表
    /**
     * Stored in millionths, so 31230000 reads back as 31.23 through getLat; lng uses the same
     * scale.
     */
    public long lat;
    public long lng;
    /**
     * Only 1 counts as collected, and setCollect writes only 1 or 0.
     */
    public int isCollect;


    public BusinessInfoBean() {

    }

    public boolean isCollect(){
        return isCollect == 1;
    }

    /**
     * Goes through isCollect, so any stored value other than 1, such as 0 or 2, becomes 1.
     */
    public void toggleCollect(){
        if(isCollect()){
            setCollect(false);
        }else{
            setCollect(true);
        }
    }

    public void setCollect(boolean collect){
        if(collect){
            isCollect = 1;
        }else{
            isCollect = 0;
        }
    }

    public double getLat(){
        return (double)lat / 1000000;
    }

    public double getLng(){
        return (double)lng / 1000000;
    }

    /**
     * Uses the same division as getLat and getLng, with latitude passed first.
     */
    public LatLng getLatLng(){
        return new LatLng((double)lat / 1000000, (double)lng / 1000000);
    }
}
