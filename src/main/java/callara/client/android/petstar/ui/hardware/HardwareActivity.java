/*
 * Lists smart products in a RecyclerView under an ad header, with pull-to-refresh and a loading or
 * failure view. onSafeCreate builds the views and an adapter with no data; onSafeCheckData then
 * calls loadData while the adapter is empty, and pull-to-refresh calls it again. loadData replaces
 * any earlier product-list request, and its listener fills the adapter from cached or fresh
 * results and drives the loading and refresh states. The header's ad scrolling follows
 * onSafeResume and onSafeStop, and tapping a product opens either its installed app or its web
 * page.
 */
package callara.client.android.petstar.ui.hardware;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.SmartProductBean;
import callara.client.android.library.controller.HardwareController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.SmartProductListBean;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.hardware.beibei.HardwareMainActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

import java.util.List;

public class HardwareActivity extends PetstarActivity {

    private LoadingView mLoadingView;
    private CommonRcvAdapter<SmartProductBean> mSmartProductAdapter;
    private RecyclerView mRecyclerView;
    private SmartProductHeadItem mHeadItem;
    private PullToRefreshView mPullToRefreshView;
    /**
     * The current product-list request, kept so the next loadData can cancel it before starting
     * another.
     */
    private Controller mGetSmartProductListController;

    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, HardwareActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        View backBtn = findViewById(R.id.img_back);
        backBtn.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerDecoration(getContext(), ContextCompat.getColor(BaseApplication.app,R.color.divider)));
        // The header is abstract over getActivity; this subclass hands it the activity, and the
        // adapter returns this same instance as its head view.
        mHeadItem = new SmartProductHeadItem(getActivity(),mRecyclerView) {
            @Override
            public Activity getActivity() {
                return HardwareActivity.this.getActivity();
            }
        };
        mPullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Starts with null data; rows arrive through setData in the loadData callbacks.
        mSmartProductAdapter = new Adapter(null);
        mRecyclerView.setAdapter(mSmartProductAdapter);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
    }

    @Override
    protected void onSafeResume() {
        super.onSafeResume();
        // Resumes the header's ad auto-scroll while the screen is visible; onSafeStop pauses it.
        mHeadItem.onResume();
    }

    @Override
    protected void onSafeStop() {
        super.onSafeStop();
        mHeadItem.onStop();
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Loads only when no rows are held, so a check with rows already present sends no request.
        if(mSmartProductAdapter.isDataEmpty()) {
            loadData();
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        releaseCommonAdapter(mSmartProductAdapter);
    }

    private void loadData() {
        // Cancels the earlier request, if any, before starting a new one; the new controller is
        // then handed to registController.
        cancelController(mGetSmartProductListController);
        mGetSmartProductListController = HardwareController.getInstance().smartProductList(getLoginAccount(), true , new Listener<SmartProductListBean>() {
            @Override
            public void onCacheComplete(Controller controller, SmartProductListBean result) {
                super.onCacheComplete(controller, result);
                // Cached data is shown at once; a cache miss instead keeps the loading view
                // spinning until the network answer arrives.
                mLoadingView.setLoading(false);
                mSmartProductAdapter.setData(result.productList);
            }

            @Override
            public void onCacheFail(Controller controller) {
                super.onCacheFail(controller);
                mLoadingView.setLoading(true);
            }

            @Override
            public void onNext(Controller controller, SmartProductListBean result) {
                super.onNext(controller, result);
                // A fresh result ends the pull-to-refresh and replaces whatever the cache had
                // shown.
                mPullToRefreshView.setRefreshComplete();
                mLoadingView.setLoading(false);
                mSmartProductAdapter.setData(result.productList);
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                super.onError(controller, error);
                mPullToRefreshView.setRefreshFail();
                // The full failure view with the error detail appears only when no rows are shown;
                // if cached or earlier rows exist, they stay and only the spinner is hidden.
                if (mSmartProductAdapter.getData().isEmpty()) {
                    mLoadingView.setLoadFailVisible(error.getDetail());
                } else {
                    mLoadingView.setLoading(false);
                }
            }
        });
        registController(mGetSmartProductListController);
    }

    /**
     * Always supplies a head view, the shared mHeadItem, followed by one SmartProductItem per
     * product, whatever the view type.
     */
    private class Adapter extends CommonRcvAdapter<SmartProductBean> {


        protected Adapter(List<SmartProductBean> data) {
            super(data);
        }

        @Override
        public boolean hasHeadView() {
            return true;
        }

        @Override
        public AdapterHeadItem onCreateHeadItem() {
            return mHeadItem;
        }

        @Override
        public AdapterItem<SmartProductBean> onCreateItem(int type) {
            return new SmartProductItem() {
                @Override
                public void onComeInOnclick(SmartProductBean smartProductBean) {
                    // Stops here whenever InterceptUtils.interceptVistor() returns true.
                    if(InterceptUtils.interceptVistor()) {
                        return;
                    }
                    PackageManager packageManager = getPackageManager();
                    // getLaunchIntentForPackage returns null when the product's app is not
                    // installed or has no launch entry. That case, and a failing startActivity,
                    // both fall back to the product's url in PublicWebViewActivity.
                    Intent intent = packageManager.getLaunchIntentForPackage(smartProductBean.packageName);
                    if(intent != null) {
                        try{
                            startActivity(intent);
                        }catch (Exception e){
                            PublicWebViewActivity.launch(getActivity(), smartProductBean.url, null);
                        }
                    } else {
                        PublicWebViewActivity.launch(getActivity(), smartProductBean.url, null);
                    }
                }

                @Override
                public void onClickItem(SmartProductBean smartProductBean) {
                    // Tapping the row itself opens HardwareMainActivity, whichever product was
                    // tapped.
                    HardwareMainActivity.launch(getActivity());
                }
            };
        }
    }

}
