/*
 * Groups items into clusters by distance in screen pixels under the map projection, and draws one
 * marker per cluster. assignClusters clears the map and all clusters, then walks every item in
 * list order. Each item joins the first existing cluster whose center lies within mClusterSize
 * pixels, or else starts a new one, and all clusters are then rendered. A cluster with one item
 * shows that item's picture, downloaded asynchronously; larger clusters show their item count.
 * Tapping a cluster marker notifies the listener, enlarges that marker and shrinks the previously
 * tapped one back.
 */
package callara.client.android.uilibrary.cluster;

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
import callara.client.android.uilibrary.publicview.RoundCornerImageView;
import callara.client.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import yourpet.client.android.R;

public class ClusterOverlay implements AMap.OnMarkerClickListener {
    private AMap mAMap;
    private Context mContext;
    /**
     * The list passed in is kept by reference, so the caller's later additions are clustered on
     * the next assignClusters.
     */
    private List<ClusterItem> mPoints;
    /**
     * Clusters built by the last assignClusters, in creation order; getCluster scans them in this
     * order.
     */
    private List<Cluster> mClusters;
    private Projection mProjection;
    private ClusterClickListener mClusterClickListener;
    /**
     * Radius in screen pixels: an item joins a cluster only if its distance to that cluster's
     * center is strictly below this value.
     */
    private int mClusterSize;
    /**
     * Cluster currently drawn with the large layout, so the next tap on another cluster can
     * restore it.
     */
    private Cluster mLastClickCluster;
    private float level = 0f;

    public ClusterOverlay(AMap amap, List<ClusterItem> points,
            int clusterSize, Context context) {
        if (points != null) {
            mPoints = points;
        } else {
            mPoints = new ArrayList<ClusterItem>();
        }
        mContext = context;
        mClusters = new ArrayList<Cluster>();
        mAMap = amap;
        // Replaces any marker click handler set earlier, so every marker tap on this map reaches
        // onMarkerClick.
        mAMap.setOnMarkerClickListener(this);
        mProjection = amap.getProjection();
        mClusterSize = clusterSize;
    }

    public ClusterOverlay(AMap amap, int clusterSize, Context context) {
        this(amap, null, clusterSize,context);
    }

    /**
     * 销毁方法
     */
    public void release() {
        // AMap.clear removes every overlay on the map, not only the markers added here.
        if (mAMap != null) {
            mAMap.clear();
        }
        if (mClusters != null){
            // Each cluster is released before the list is emptied, so no cluster keeps state into
            // the next assignment.
            for (Cluster cluster : mClusters) {
                cluster.release();
            }
            mClusters.clear();
        }
    }

    /**
     * 点击事件回调接口
     */
    public void setOnClusterClickListener(ClusterClickListener clusterClickListener) {
        mClusterClickListener = clusterClickListener;
    }

    /**
     * 添加一个聚合点
     */
    public void addClusterItem(ClusterItem item) {
        // Only stores the item; nothing is drawn until assignClusters runs.
        mPoints.add(item);
    }

    /**
     * 将聚合元素添加到地图上
     */
    private void addClusterToMap() {
        // Runs only after release has cleared the map, so the old marker references are dropped
        // and a fresh marker is created for each cluster.
        for (Cluster cluster : mClusters) {
            cluster.setMarker(null);
            addSingleClusterToMap(cluster, false);
        }
    }

    private void addSingleClusterToMap(final Cluster cluster, final boolean isChoice) {
        // Clusters with no items, or whose first item's icon URI prints as empty text, are
        // skipped: they get no marker and can never be tapped.
        if (cluster.getClusterItems() != null && !cluster.getClusterItems().isEmpty()
                && !TextUtils.isEmpty(cluster.getClusterItems().get(0).getIcon().toString())) {
            // Releases the controller from an earlier render before a new one is stored on the
            // cluster.
            cluster.releaseController();
            // A single-item cluster shows its own picture, so its marker only appears once the
            // download reports success or failure.
            if (cluster.getClusterItems().size() == 1) {
                cluster.setController(PictureController.getInstance().downloadPicToBitmap(
                        AccountManager.getInstance().getLoginAccount(),
                        cluster.getClusterItems().get(0).getIcon().toString(),
                        new Listener<Bitmap>() {
                            @Override
                            public void onNext(Controller controller, Bitmap result) {
                                LogUtils.d("demo", "111111");
                                BitmapDescriptor bitmapDescriptor = getBitmapDes(
                                        cluster.getClusterCount(), result, isChoice);

                                Marker marker = cluster.getMarker();
                                if (marker != null) {
                                    LogUtils.d("demo", "222222");
                                    marker.setIcon(bitmapDescriptor);
                                } else {
                                    LogUtils.d("demo", "333333");
                                    LatLng latlng = cluster.getCenterLatLng();
                                    MarkerOptions markerOptions = new MarkerOptions();
                                    // Centering the anchor puts the middle of the icon on the
                                    // cluster's position.
                                    markerOptions.anchor(0.5f, 0.5f)
                                            .icon(bitmapDescriptor)
                                            .position(latlng);
                                    marker = mAMap.addMarker(markerOptions);
                                    cluster.setMarker(marker);
                                }
                            }

                            @Override
                            public void onError(Controller controller, ClientException error) {
                                LogUtils.d("demo", "444444");
                                BitmapDescriptor bitmapDescriptor = getBitmapDes(cluster.getClusterCount(), null, isChoice);
                                Marker marker = cluster.getMarker();
                                if (marker != null) {
                                    LogUtils.d("demo", "555555");
                                    marker.setIcon(bitmapDescriptor);
                                } else {
                                    LogUtils.d("demo", "666666");
                                    LatLng latlng = cluster.getCenterLatLng();
                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.anchor(0.5f, 0.5f)
                                            .icon(bitmapDescriptor)
                                            .position(latlng);
                                    marker = mAMap.addMarker(markerOptions);
                                    cluster.setMarker(marker);
                                }
                            }
                        }));
            } else {
                BitmapDescriptor bitmapDescriptor = getBitmapDes(cluster.getClusterCount(), null, isChoice);
                Marker marker = cluster.getMarker();
                LogUtils.d("demo", "777777");
                if (marker != null) {
                    LogUtils.d("demo", "888888");
                    marker.setIcon(bitmapDescriptor);
                } else {
                    LogUtils.d("demo", "999999");
                    LatLng latlng = cluster.getCenterLatLng();
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.anchor(0.5f, 0.5f)
                            .icon(bitmapDescriptor)
                            .position(latlng);
                    marker = mAMap.addMarker(markerOptions);
                    cluster.setMarker(marker);
                }
            }
        }
    }

    /**
     * Inflates a new layout on every call, the large variant when isChoice is set, and converts it
     * into a marker icon. Without a bitmap the icon is filled with a fixed color and the count is
     * shown. With a bitmap the picture fills the icon and the count text is cleared.
     */
    private BitmapDescriptor getBitmapDes(int num, Bitmap bitmap, boolean isChoice) {
        View view;
        if (isChoice) {
            view = LayoutInflater.from(BaseApplication.app).inflate(R.layout.walk_pet_cluster_overlay_big, null);
        }else {
            view = LayoutInflater.from(BaseApplication.app).inflate(R.layout.walk_pet_cluster_overlay, null);
        }
        if (bitmap == null) {
            RoundCornerImageView iconView = (RoundCornerImageView) view.findViewById(R.id.icon);
            iconView.setImageColor(ContextCompat.getColor(BaseApplication.app, R.color.ffbc82));
            TextView numTV = (TextView) view.findViewById(R.id.num);
            numTV.setText(String.valueOf(num));
        }else {
            RoundCornerImageView iconView = (RoundCornerImageView) view.findViewById(R.id.icon);
            iconView.setImageDrawable(new BitmapDrawable(bitmap));
            TextView numTV = (TextView) view.findViewById(R.id.num);
            numTV.setText(null);
        }
        return BitmapDescriptorFactory.fromView(view);
    }


    /**
     * 对点进行聚合
     */
    public void assignClusters() {
        // Clustering starts over on each call: the map and all clusters are cleared, then every
        // item is assigned again.
        release();
        for (ClusterItem clusterItem : mPoints) {
            LatLng latlng = clusterItem.getPosition();
            // Distances are compared in screen pixels, so the same items can group differently
            // under a different projection.
            Point point = mProjection.toScreenLocation(latlng);
            // The item joins the first cluster within range, even if a cluster created later is
            // closer.
            Cluster screenCluster = getCluster(point);
            if (screenCluster != null) {
                LogUtils.d("demo", "旧的Cluster");
                // 如果该聚合元素的点，在聚合范围内
                screenCluster.addClusterItem(clusterItem);
            } else {
                LogUtils.d("demo", "新的Cluster");
                // The new cluster is built from this item's screen point and position, which later
                // items are measured against.
                screenCluster = new Cluster(point, latlng);
                mClusters.add(screenCluster);
                screenCluster.addClusterItem(clusterItem);
            }
        }
        addClusterToMap();
    }

    /**
     * 获取以这个坐标为中心的聚合元素
     */
    private Cluster getCluster(Point point) {
        Cluster cluster = null;
        // Example with mClusterSize 100 and a center at (0,0): a point at (60,80) is exactly 100
        // away and is not joined, while (60,79) is about 99.2 away and is joined.
        for (int i = 0; i < mClusters.size(); i++) {
            cluster = mClusters.get(i);
            Point poi = cluster.getCenterPoint();
            double distance = getDistanceBetweenTwoPoints(point.x, point.y, poi.x, poi.y);
            if (distance < mClusterSize) {
                return cluster;
            }
        }
        return null;
    }

    /**
     * 计算两点之间距离
     */
    private double getDistanceBetweenTwoPoints(double x1, double y1, double x2, double y2) {
        // Plain Euclidean distance in pixels.
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                * (y1 - y2));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mClusterClickListener != null && marker != null) {
            for (Cluster cluster : mClusters) {
                // A cluster whose single-item icon is still downloading has no marker yet, so a
                // tap cannot match it.
                if (marker.equals(cluster.getMarker())) {
                    mClusterClickListener.onClick(marker, cluster.getClusterItems());
                    // The tapped cluster is redrawn large and the previously tapped one normal;
                    // tapping the same cluster twice leaves it large.
                    addSingleClusterToMap(cluster, true);
                    if (mLastClickCluster != null && !mLastClickCluster.equals(cluster)) {
                        addSingleClusterToMap(mLastClickCluster, false);
                    }
                    mLastClickCluster = cluster;
                    break;
                }
            }
            // Both branches return true, telling AMap the tap is handled, so its default
            // marker-click behavior never runs.
            return true;
        }
        return true;
    }
}
