/*
 * Groups shop items into clusters by on-screen pixel distance and draws one map marker per
 * cluster: a shop picture for a single item, a count badge for several. Construction registers the
 * overlay as the map's marker click listener and fetches the projection once. Callers then add
 * items and call assignClusters, which clears the map and all clusters and rebuilds them from
 * every item. mClusters ties grouping, drawing and clicks together. A click finds the cluster
 * owning the marker, reports its items to the ClusterClickListener and redraws it with the larger
 * chosen layout, while mLastClickCluster lets the previous choice be redrawn normally.
 */
package callara.client.android.petstar.ui.services.cityshop.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.controller.PictureController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.publicview.RoundCornerImageView;
import callara.client.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClusterOverlay implements AMap.OnMarkerClickListener {

    /**
     * Pixel radius: an item joins a cluster only when its screen point is strictly closer than
     * this to the cluster's center point.
     */
    private int mClusterSize;
    private List<ClusterItem> mPoints;
    private Context mContext;
    private AMap mAMap;
    private List<Cluster> mClusters;
    private float level = 0f;
    private ClusterClickListener mClusterClickListener;
    /**
     * The cluster last drawn as chosen, so a later click on another cluster can redraw it in the
     * normal layout.
     */
    private Cluster mLastClickCluster;
    /**
     * Fetched once in the constructor and reused by every assignClusters call to turn LatLngs into
     * screen points.
     */
    private Projection mProjection;

    /**
     * 根据一个目标的集合和聚合的距离构造一个聚合图层
     *
     * @param amap         高德地图对象
     * @param clusterItems 聚合目标集合
     * @param clusterSize  聚合距离 像素
     * @param context      上下文
     */
    public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        // A null list becomes an empty one, so addClusterItem and assignClusters can use mPoints
        // without checks.
        if (clusterItems != null) {
            mPoints = clusterItems;
        } else {
            mPoints = new ArrayList<ClusterItem>();
        }
        mContext = context;
        mClusters = new ArrayList<Cluster>();
        mAMap = amap;
        amap.setOnMarkerClickListener(this);
        mProjection = amap.getProjection();
        mClusterSize = clusterSize;
    }

    public ClusterOverlay(AMap amap, int clusterSize, Context context) {
        this(amap, null, clusterSize, context);
    }

    public void release() {
        if (mAMap != null) {
            // Clears the map through AMap.clear before each cluster releases its own state and the
            // cluster list is emptied.
            mAMap.clear();
        }
        if (mClusters != null) {
            for (Cluster cluster : mClusters) {
                cluster.release();
            }
            mClusters.clear();
        }
    }

    public void setOnClusterClickListener(ClusterClickListener clusterClickListener) {
        this.mClusterClickListener = clusterClickListener;
    }

    public void addClusterItem(ClusterItem item) {
        mPoints.add(item);
    }

    /**
     * 添加Marker到地图中。
     */

    private void addClusterToMap() {
        for (Cluster cluster : mClusters) {
            // The map was just cleared by release, so old marker references are dropped and
            // addSingleClusterToMap adds a fresh marker instead of updating a removed one.
            cluster.setMarker(null);
            addSingleClusterToMap(cluster, false);
        }
    }

    private void addSingleClusterToMap(Cluster cluster, boolean isChoice) {
        // A cluster with no items, or whose first item's icon Uri string is empty, gets no marker.
        if (cluster.getClusterItems() == null || cluster.getClusterItems().isEmpty() || TextUtils.isEmpty(cluster.getClusterItems().get(0).getIcon().toString())) {
            return;
        }
        // Drops any controller from an earlier draw of this cluster before a new one is set.
        cluster.releaseController();
        // A single-item cluster downloads its icon first, so its marker appears or changes only
        // when the callback runs; on error it falls back to the count badge, which here shows 1.
        if (cluster.getClusterItems().size() == 1) {
            cluster.setController(PictureController.getInstance().downloadPicToBitmap(AccountManager.getInstance().getLoginAccount(), cluster.getClusterItems().get(0).getIcon().toString(), new Listener<Bitmap>() {
                @Override
                public void onNext(Controller controller, Bitmap result) {
                    LogUtils.d("demo", "111111");
                    BitmapDescriptor bitmapDescriptor = getBitmapDes(cluster.getClusterCount(), result,isChoice);
                    Marker marker = cluster.getMarker();
                    if (marker != null) {
                        LogUtils.d("demo", "222222");
                        marker.setIcon(bitmapDescriptor);
                    } else {
                        LogUtils.d("demo", "333333");
                        LatLng latlng = cluster.getCenterLatLng();
                        MarkerOptions markerOptions = new MarkerOptions();
                        // Anchoring at (0.5, 0.5) centers the marker image on the cluster's center
                        // LatLng.
                        markerOptions.anchor(0.5f, 0.5f).icon(bitmapDescriptor).position(latlng);
                        marker = mAMap.addMarker(markerOptions);
                        cluster.setMarker(marker);
                    }
                }

                @Override
                public void onError(Controller controller, ClientException error) {
                    LogUtils.d("demo", "444444");
                    BitmapDescriptor bitmapDescriptor = getBitmapDes(cluster.getClusterCount(), null,isChoice);
                    Marker marker = cluster.getMarker();
                    if (marker != null) {
                        LogUtils.d("demo", "555555");
                        marker.setIcon(bitmapDescriptor);
                    } else {
                        LogUtils.d("demo", "666666");
                        LatLng latlng = cluster.getCenterLatLng();
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.anchor(0.5f, 0.5f).icon(bitmapDescriptor).position(latlng);
                        marker = mAMap.addMarker(markerOptions);
                        cluster.setMarker(marker);
                    }
                }
            }));
        } else {
            // Clusters with several items get the count badge at once, with no download; e.g.
            // three shops show 3.
            BitmapDescriptor bitmapDescriptor = getBitmapDes(cluster.getClusterCount(), null,isChoice);
            Marker marker = cluster.getMarker();
            LogUtils.d("demo", "777777");
            if (marker != null) {
                LogUtils.d("demo", "888888");
                marker.setIcon(bitmapDescriptor);
            } else {
                LogUtils.d("demo", "999999");
                LatLng latlng = cluster.getCenterLatLng();
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.anchor(0.5f, 0.5f).icon(bitmapDescriptor).position(latlng);
                marker = mAMap.addMarker(markerOptions);
                cluster.setMarker(marker);
            }
        }
    }

    private BitmapDescriptor getBitmapDes(int num, Bitmap bitmap, boolean isChoice) {
        View view ;
        // isChoice selects the larger layout used for the clicked cluster.
        if(isChoice){
            view = LayoutInflater.from(BaseApplication.app).inflate(R.layout.walk_pet_cluster_overlay_big, null);
        }else {
            view = LayoutInflater.from(BaseApplication.app).inflate(R.layout.walk_pet_cluster_overlay, null);
        }
        // Without a bitmap the icon view is filled with a plain color and the item count is shown;
        // with one, the picture is shown and the count text is cleared.
        if (bitmap == null) {
            RoundCornerImageView iconImageView = (RoundCornerImageView) view.findViewById(R.id.icon);
            iconImageView.setImageColor(ContextCompat.getColor(BaseApplication.app, R.color.ffbc82));
            TextView markerTextView = (TextView) view.findViewById(R.id.num);
            markerTextView.setText(String.valueOf(num));
        } else {
            RoundCornerImageView markerImageView = (RoundCornerImageView) view.findViewById(R.id.icon);
            markerImageView.setImageDrawable(new BitmapDrawable(bitmap));
            TextView markerTextView = (TextView) view.findViewById(R.id.num);
            markerTextView.setText(null);
        }
        // Renders the inflated view into the marker icon.
        return BitmapDescriptorFactory.fromView(view);
    }

    /**
     * 对marker进行聚合 计算每个聚合点包含的MARKER，如果已经存在则添加进去 没有则新建一个聚合点，
     */
    public void assignClusters() {
        // 重新刷新数据，清除之前的标记和聚合点数据，
        release();
        // Each item joins the first nearby cluster or starts a new one at its own point, so the
        // result depends on item order; e.g. with mClusterSize 100 and a cluster centered at
        // (0,0), an item at (30,40) is 50 pixels away and joins it, while one at (60,80) is
        // exactly 100 away and starts a new cluster.
        for (ClusterItem clusterItem : mPoints) {
            LatLng latlng = clusterItem.getPosition();
            Point point = mProjection.toScreenLocation(latlng);
            Cluster cluster = getCluster(point);
            if (cluster != null) {
                LogUtils.d("demo", "旧的Cluster");
                cluster.addClusterItem(clusterItem);
            } else {
                LogUtils.d("demo", "新的Cluster");
                final Cluster newCluster = new Cluster(point, latlng);
                mClusters.add(newCluster);
                newCluster.addClusterItem(clusterItem);
            }
        }
        addClusterToMap();
    }

    /**
     * 查找与该点距离小于聚合距离的聚合点，没有则返回null
     */
    private Cluster getCluster(Point point) {
        Cluster findCluster = null;
        // Returns the first cluster in list order that is within range, not the nearest one; an
        // empty list gives null.
        for (Cluster cluster : mClusters) {
            Point poi = cluster.getCenterPoint();
            double distance = getDistanceBetweenTwoPoints(point.x, point.y, poi.x, poi.y);
            if (distance < mClusterSize) {
                findCluster = cluster;
                break;
            }
        }
        return findCluster;
    }

    /**
     * 根据两个点算出他们之间的像素距离
     */

    private double getDistanceBetweenTwoPoints(double x1, double y1, double x2, double y2) {
        // Euclidean distance; e.g. (0,0) and (3,4) are 5 pixels apart.
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * 找到被点击marker所在的聚合点，回调点击监听并将其显示为选中状态
     */


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Clicks are matched only when a listener is set, and both paths return true, telling the
        // map the click was handled.
        if (mClusterClickListener != null&&marker!=null) {
            for (Cluster cluster : mClusters) {
                if (marker.equals(cluster.getMarker())) {
                    mClusterClickListener.onClick(marker, cluster.getClusterItems());
                    // The chosen cluster is redrawn with the big layout on its existing marker. A
                    // different earlier choice is redrawn in the normal layout, while clicking the
                    // same cluster again keeps it chosen.
                    addSingleClusterToMap(cluster, true);
                    if(mLastClickCluster!=null&&(!mLastClickCluster.equals(cluster))){
                        addSingleClusterToMap(mLastClickCluster, false);
                    }
                    mLastClickCluster = cluster;
                    break;
                }
            }
            return true;
        }
        return true;
    }
}
