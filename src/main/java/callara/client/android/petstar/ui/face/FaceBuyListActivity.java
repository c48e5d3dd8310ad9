/*
 * Shows the faces the logged-in account has bought as a paged list and lets each row be bought and
 * downloaded. onSafeCreate builds the views, the PageDataLoader and the adapter, and the loader's
 * delegate listener feeds each page's buyRecords into the adapter. onSafePostCreate registers the
 * adapter with DownloadController so that download callbacks update progress on matching visible
 * rows, and onSafeRelease removes it again. Tapping a row's download button buys the face if it is
 * not stored locally and, on success, starts its download. Tapping the row itself opens
 * FaceDetailActivity, whose result may close this screen too.
 */
package callara.client.android.petstar.ui.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.FaceBean;
import callara.client.android.library.controller.DownloadController;
import callara.client.android.library.controller.FaceController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.FaceDownloadEvent;
import callara.client.android.library.http.bean.FaceBuyListBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.CommonPageDataListener;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.face.adapteritem.FaceBuyListItem;
import callara.client.android.uilibrary.adapter.CommonAdapterUtils;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.IAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.NetworkUtils;

import java.util.List;

public class FaceBuyListActivity extends PetstarActivity {
    private PageDataLoader<FaceBuyListBean> mFacesPageDataLoader;
    private LoadingView mLoadingView;
    private RecyclerView mFaceRecyclerView;
    private FaceBuyListAdapter mFaceListAdapter;
    private Controller mLastController;
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, FaceBuyListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_face_buy_list);
        initTitleBar();
        initView();
        initPageLoader();
        // initView must run before initPageLoader because the loader is built with
        // mFaceRecyclerView. The delegate listener reads mFaceListAdapter only when it is called,
        // so the adapter can be created last.
        initFaceBuyAdapter();
    }

    private void initFaceBuyAdapter() {
        // No initial list is passed; rows arrive later through the loader's delegate listener,
        // which hands pages to this adapter.
        mFaceListAdapter = new FaceBuyListAdapter(null);
        mFaceRecyclerView.setAdapter(mFaceListAdapter);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Registration makes DownloadController call the adapter's
        // pending/progress/completed/error methods. It is paired with removeListener in
        // onSafeRelease so that no callbacks reach this screen after release.
        DownloadController.getInstance().addListener(mFaceListAdapter);

    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // The first page is requested only when the list is empty and nothing is loading, so
        // repeated data checks do not start duplicate requests.
        if (mFaceListAdapter.isDataEmpty() && !mFacesPageDataLoader.isLoadingData()) {
            mFacesPageDataLoader.loadFirstPageData(true);
        }
    }


    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        DownloadController.getInstance().removeListener(mFaceListAdapter);

        if (mFacesPageDataLoader != null) {
            mFacesPageDataLoader.release();
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        if(mFaceListAdapter != null){
            mFaceListAdapter.release();
        }
    }

    private void initView() {
        mFaceRecyclerView = (RecyclerView) findViewById(R.id.face_list);
        mFaceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFaceRecyclerView.addItemDecoration(new DividerDecoration(getContext(), ContextCompat.getColor(BaseApplication.app, R.color.cccccc)));
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
    }

    private void initPageLoader(){
        // The last constructor argument depends on the connection: 5 on Wi-Fi, otherwise 2.
        mFacesPageDataLoader = new PageDataLoader<FaceBuyListBean>(mFaceRecyclerView, true, 20, NetworkUtils.isWifiConnected(getContext())? 5 : 2) {
            @Override
            protected void onLoadFirstPageData(Listener<FaceBuyListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                // mLastController holds the single request in flight; cancelling it before
                // registering the new one means a refresh abandons an earlier, unfinished page
                // request.
                cancelController(mLastController);
                mLastController = registController(FaceController.getInstance().getFaceBuyList(
                        getLoginAccount(), needCache, pageNum,pageSize,listener
                ));

            }

            @Override
            protected void onLoadNextPageData(Listener<FaceBuyListBean> listener, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastController);
                // Later pages always pass false for the cache flag, unlike the first page, which
                // forwards needCache.
                mLastController = registController(FaceController.getInstance().getFaceBuyList(
                        getLoginAccount(), false, pageNum,pageSize,listener
                ));
            }
        };
        mFacesPageDataLoader.setDepositLoadingView(mLoadingView);
        mFacesPageDataLoader.setDelegateLoadListener(new CommonPageDataListener<FaceBuyListBean, FaceBean>() {
            @Override
            public PageDataLoader<FaceBuyListBean> getPageDataLoader() {
                return mFacesPageDataLoader;
            }

            @Override
            public IAdapter<FaceBean> getAdapter() {
                return mFaceListAdapter;
            }

            @Override
            public List<FaceBean> getListData(FaceBuyListBean data) {
                // Each page's rows come from buyRecords of the response.
                return data.buyRecords;
            }

            @Override
            public int getNoDataTipRes() {
                return R.string.pet_text_1293;
            }
        });
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_95));
        titleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        // A result code of 2 from a launched screen is passed back to whoever opened this one, and
        // this screen finishes. Any other result rebinds all rows so they show the current model
        // state.
        if (resultCode == 2) {
            setResult(resultCode, data);
            finish();
        } else {
            mFaceListAdapter.notifyDataSetChanged();
        }
    }

    private class FaceBuyListAdapter extends CommonRcvAdapter<FaceBean> implements DownloadController.DownloadListener {

        protected FaceBuyListAdapter(List<FaceBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<FaceBean> onCreateItem(int itemViewType) {
            return new FaceBuyListItem() {
                @Override
                public void onClickDownloadButton(FaceBean model) {
                    // Without a network the tap only shows a toast; nothing is bought or
                    // downloaded.
                    if (!NetworkUtils.isNetworkAvailable(FaceBuyListActivity.this.getContext())) {
                        ToastUtils.show(FaceBuyListActivity.this.getContext(), PetStringUtil.getString(R.string.pet_text_1459));
                        return;
                    }
                    // Buying is attempted only when the face is not already stored locally; a face
                    // that already exists locally does nothing here.
                    if (!getLoginAccount().getFaceMapStoreManager().isLocalSourceExist(model)) {
                        buyFace();
                    }
                }

                @Override
                public void onClickItem(FaceBean model, int position) {
                    // The model is marked as bought (buyStatus 1) before the detail screen opens;
                    // the detail screen is given only the face id.
                    model.buyStatus = 1;
                    FaceDetailActivity.launch(FaceBuyListActivity.this, model.id);
                }

                // Uses the row's bound model. On success it marks the face as bought and chains
                // straight into downloadFace. On failure it shows the exception detail in a toast
                // and does not download.
                private void buyFace() {
                    registController(FaceController.getInstance().buyFace(
                            getLoginAccount(), model, new Listener<Boolean>() {
                                @Override
                                public void onNext(Controller controller, Boolean object) {
                                    model.buyStatus = 1;
                                    downloadFace();
                                }

                                @Override
                                public void onError(Controller controller, ClientException exception) {
                                    Toast.makeText(FaceBuyListActivity.this, exception.getDetail(), Toast.LENGTH_SHORT).show();
                                }
                            }
                    ));
                }

                private void downloadFace() {
                    // The local-store check is repeated here, so a face that became available
                    // locally after purchase is not downloaded again.
                    if (!getLoginAccount().getFaceMapStoreManager().isLocalSourceExist(model)) {
                        registController(FaceController.getInstance().downloadFace(getLoginAccount(), model, new Listener<Boolean>() {

                            @Override
                            public void onStart(Controller controller) {
                                // The row's progress is reset to 0 and a face-download statistics
                                // event is recorded when the download controller starts.
                                faceProgress(0);
                                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.FACE_CENTER_DOWNLOAD));

                            }

                            @Override
                            public void onComplete(Controller controller) {
                                // Completion and error both rebind every row, so getItemType is
                                // evaluated again and a newly stored face can switch to item type
                                // 17.
                                mFaceListAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Controller controller, ClientException exception) {
                                mFaceListAdapter.notifyDataSetChanged();
                            }
                        }));
                    }
                }
            };
        }

        @Override
        public int getItemType(int position, FaceBean faceBean) {

            // faces already downloaded use their own item type
            if (faceBean.download == 1 || getLoginAccount().getFaceMapStoreManager().isLocalSourceExist(faceBean)) {
                // Type 17 is chosen when the bean is flagged download == 1 or its files exist
                // locally. Every other face uses the default type.
                return 17;
            }
            return super.getItemType(position, faceBean);
        }

        @Override
        public boolean hasFootView() {
            // The load-more footer appears only while loading more is enabled, the list has at
            // least one row and a load is under way. An empty list never shows it.
            return mFacesPageDataLoader.isLoadMoreEnabled() && getDataCount() > 0 && mFacesPageDataLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(FaceBuyListActivity.this.getActivity(), mFaceRecyclerView);
        }

        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Only tasks tagged with a FaceDownloadEvent are handled. The row is found by URL
            // among the visible rows, and rows that are off screen are skipped.
            if (task.getTag() != null && task.getTag() instanceof FaceDownloadEvent) {
                FaceBuyListItem faceListItem = getFaceListItem(task.getUrl());
                if (faceListItem != null) {
                    faceListItem.faceProgress(0);
                }
            }
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (task.getTag() != null && task.getTag() instanceof FaceDownloadEvent) {
                FaceBuyListItem faceListItem = getFaceListItem(task.getUrl());
                if (faceListItem != null) {
                    // Progress reports 0 when either count is zero, which also avoids dividing by
                    // a zero total.
                    if (totalBytes == 0 || soFarBytes == 0) {
                        faceListItem.faceProgress(0);
                    } else {
                        // The float ratio is scaled to a percentage and truncated by the cast; for
                        // example, 512 of 2048 bytes gives 25, and 1023 of 2048 gives 49.95, which
                        // becomes 49.
                        int progress = (int) ((Float.valueOf(soFarBytes) / Float.valueOf(totalBytes)) * 100);
                        faceListItem.faceProgress(progress);
                    }
                }
            }
        }

        @Override
        public void completed(BaseDownloadTask task) {
            if (task.getTag() != null && task.getTag() instanceof FaceDownloadEvent) {
                FaceBuyListItem faceListItem = getFaceListItem(task.getUrl());
                if (faceListItem != null) {
                    // A finished download marks the visible row with faceDownload(true); the error
                    // callback below uses false for the same row lookup.
                    faceListItem.faceDownload(true);
                }
            }
        }

        /**
         * Pause, connect, warn, blockComplete and retry events leave the rows unchanged.
         */
        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            if (task.getTag() != null && task.getTag() instanceof FaceDownloadEvent) {
                FaceBuyListItem faceListItem = getFaceListItem(task.getUrl());
                if (faceListItem != null) {
                    faceListItem.faceDownload(false);
                }
            }
        }

        @Override
        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

        }

        @Override
        public void warn(BaseDownloadTask task) {

        }

        @Override
        public void blockComplete(BaseDownloadTask task) {

        }

        @Override
        public void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

        }

        private FaceBuyListItem getFaceListItem(String downloadUrl) {
            // Only rows currently visible in mFaceRecyclerView are searched. The first row whose
            // model's non-null downloadUrl equals the task URL is returned, and null is returned
            // when none match.
            List<FaceBuyListItem> visibleFaceBuyListItems  = CommonAdapterUtils.getVisibleItems(mFaceRecyclerView, mFaceListAdapter, FaceBuyListItem.class);
            FaceBuyListItem item = null;
            for (FaceBuyListItem faceListItem : visibleFaceBuyListItems) {
                FaceBean faceBean = faceListItem.getModel();
                if (faceBean != null && faceBean.downloadUrl != null && faceBean.downloadUrl.equals(downloadUrl)) {
                    item = faceListItem;
                    break;
                }
            }
            return item;
        }
    }


}
