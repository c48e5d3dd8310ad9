/*
 * Shows a three-column grid of tools loaded through a controller and marks the ones already in the
 * caller's selection. It lets the user toggle that selection in an edit mode and returns the
 * checked tools as the result. A launching fragment passes the current selection as a parcelable
 * list extra. onSafeCreate builds the views, onSafePostCreate starts the first load, and every
 * loaded list goes through initState before it reaches the adapter. The isEdit flag is read by the
 * refresh listener, the load callback, the back handler and item clicks. While it is set, refresh
 * is skipped, a later network list does not replace one already held, and taps toggle selection
 * instead of opening a tool.
 */
package callara.client.android.petstar.ui.services.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.KnowledgeBean;
import callara.client.android.library.controller.ServicesController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.KnowledgeListBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.commandhandler.YourPetCommandHandlers;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.uilibrary.widget.decoration.ToolsGridItemDecoration;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.java.UriUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolsTypeActivity extends PetstarActivity {
    /**
     * Result code given to setResult when edit mode is confirmed; this is the only place the
     * activity sets a result.
     */
    public static final int RESULT_CODE_SWITCH = 0X10;
    /**
     * The same key is used to read the caller's selection and to write the edited selection back
     * onto that intent.
     */
    public static final String USER_CENTER_TOOL = "userCenterTool";
    /**
     * List from the latest applied load, with isChecked set by initState; it stays null until a
     * list arrives.
     */
    private ArrayList<KnowledgeBean> mKnowledgeBeanList;
    /**
     * Selection handed in by the caller. It is never null after intiView and is refilled with the
     * checked items on confirm.
     */
    private ArrayList<KnowledgeBean> mKnowledgeBeanSelectedList ;
    /**
     * Only one load is pending at a time: each new load and onSafeRelease cancel this one first.
     */
    private Controller mLastController;
    /**
     * Edit mode is entered and confirmed through the title bar's right view.
     */
    private boolean isEdit = false;
    private LoadingView mLoadingView;
    private PullToRefreshView mPullToRefreshView;
    private TypeAdapter mAdpter;

    /**
     * Starts for a result so the fragment gets the edited selection back. A null fragment does
     * nothing, and a null list makes intiView start with an empty selection.
     */
    public static void launch(Fragment fragment,ArrayList<KnowledgeBean> KnowledgeBean, int requestCode){
        if(fragment != null)
        {
            Intent intent = new Intent(fragment.getActivity(),ToolsTypeActivity.class);
            intent.putParcelableArrayListExtra(USER_CENTER_TOOL, KnowledgeBean);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Starts with no selection extra and no result, so no tool is pre-checked unless the loaded
     * data already carries isChecked.
     */
    public static void launch(Activity activity){
        if(activity != null)
        {
            Intent intent = new Intent(activity,ToolsTypeActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState){
        // The layout must be set before initTitleBar and intiView look up their views; loading
        // waits until onSafePostCreate.
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_type);
        initTitleBar();
        intiView();
    }

    private void intiView(){
        // Yields null when launched through launch(Activity), which the next line replaces with an
        // empty list.
        mKnowledgeBeanSelectedList = getIntent().getParcelableArrayListExtra(USER_CENTER_TOOL);
        if (mKnowledgeBeanSelectedList == null) mKnowledgeBeanSelectedList = new ArrayList<>();
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        mPullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh in edit mode is ended at once so a fresh list cannot overwrite checks
                // the user has not confirmed yet.
                if(!isEdit){
                    initData(false);
                }else{
                    mPullToRefreshView.setRefreshComplete();
                }
            }
        });

        // The column count 3 matches the span of the GridLayoutManager below.
        ToolsGridItemDecoration mDividerDecoration = new ToolsGridItemDecoration(3,1, ScreenUtils.dp2px(getContext(),48));
        RecyclerView gridRecyclerView = (RecyclerView) findViewById(R.id.gridview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        gridRecyclerView.addItemDecoration(mDividerDecoration);
        gridRecyclerView.setLayoutManager(gridLayoutManager);
        // With no item animator, the full redraw after each toggle happens without change
        // animations.
        gridRecyclerView.setItemAnimator(null);
        // The adapter starts empty; setData fills it once a cached or network list arrives.
        mAdpter = new TypeAdapter(null,mKnowledgeBeanSelectedList);
        gridRecyclerView.setAdapter(mAdpter);
    }

    private void initState(ArrayList<KnowledgeBean> knowledgeList){
        // Each selected tool marks the first loaded item with the same id. For example, selected
        // ids {4, 7} against loaded ids {2, 4, 9} check only id 4, and id 7 is dropped on confirm.
        // Loaded items with no match keep the isChecked value they arrived with.
        if(mKnowledgeBeanSelectedList != null && mKnowledgeBeanSelectedList.size() >=0){
            for(KnowledgeBean knowledageBean:mKnowledgeBeanSelectedList){
                for(KnowledgeBean knowledgeListItem:knowledgeList){
                    if(knowledageBean.id == knowledgeListItem.id){
                        knowledgeListItem.isChecked = true;
                        break;
                    }
                }
            }
        }
        mKnowledgeBeanList = knowledgeList;
    }

    @Override
    protected void onSafePostCreate(){
        super.onSafePostCreate();
        // The first load allows the cache, so a cached list can fill the grid before the network
        // answers.
        initData(true);
    }

    private void initData(final boolean needCache) {
        // needCache is true on first load and on fail-view retry, and false on pull-to-refresh.
        // The new controller is registered with the activity after it is created.
        cancelController(mLastController);
        mLastController = ServicesController.getInstance().getKnowledgeList(
                getLoginAccount(), needCache, new Listener<KnowledgeListBean>() {
                    @Override
                    public void onCacheComplete(Controller controller, KnowledgeListBean result) {
                        // A cached list is applied whatever the edit state, because the cache
                        // answers before the user can act.
                        if(result != null){
                            initState(result.knowledgeList);
                            mAdpter.setData(result.knowledgeList);
                        }

                    }

                    @Override
                    public void onCacheFail(Controller controller) {
                        // With no cache, the loading indicator stays until onNext or onError.
                        mLoadingView.setLoading(PetStringUtil.getString(R.string.loading));
                    }

                    @Override
                    public void onNext(Controller controller, KnowledgeListBean result) {
                        // A network list replaces the grid only outside edit mode, or when nothing
                        // is loaded yet, so toggles made during edit survive a late response.
                        if(result != null && (!isEdit || mKnowledgeBeanList == null)){
                            initState(result.knowledgeList);
                            mAdpter.setData(result.knowledgeList);
                        }
                        // The empty state follows the adapter's contents, not the result, so a
                        // null result keeps earlier data on screen.
                        mPullToRefreshView.setRefreshComplete();
                        if(!mAdpter.isDataEmpty()){
                            mLoadingView.setLoading(false);
                        }else{
                            mLoadingView.setNoDataVisible(PetStringUtil.getString(R.string.pet_text_333));
                        }
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        // If data is already shown, the error is only toasted. Otherwise the fail
                        // view appears, and tapping it reloads with the cache allowed.
                        mPullToRefreshView.setRefreshFail();
                        if(!mAdpter.isDataEmpty()){
                            ToastUtils.show(getContext(), error.getDetail());
                        }else{
                            mLoadingView.setLoadFailVisible(error.getDetail());
                            mLoadingView.setOnLoadFailListener(new LoadingView.OnLoadingViewClickFailListener() {
                                @Override
                                public void onClickFailView() {
                                    initData(true);
                                }
                            });
                        }
                    }
                });

        registController(mLastController);
    }

    @Override
    protected void onSafeRelease(){
        super.onSafeRelease();
        // Cancelling here stops the callbacks from touching views after the activity is released.
        cancelController(mLastController);
    }

    @Override
    protected void onSafeDestroy(){
        super.onSafeDestroy();
        releaseCommonAdapter(mAdpter);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back shows a confirmation only when isDataChanged reports a change. Its
        // positive button finishes without setting a result, so the caller keeps the selection it
        // launched with. Outside edit mode, the default back handling runs.
        if(isEdit){
            if(isDataChanged()){
                getDialogModule().showTwoButtonDialog(
                        PetStringUtil.getString(R.string.confirm_cancel_edit_tools),
                        PetStringUtil.getString(R.string.pet_text_1141),
                        PetStringUtil.getString(R.string.pet_text_732),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        }, null);
            }
        }else{
            super.onBackPressed();
        }
    }

    // Compares the initially selected tools with the loaded tool list
    private boolean isDataChanged(){
        // A null selection counts as unchanged.
        if(mKnowledgeBeanSelectedList == null){
            return false;
        }else if(!mKnowledgeBeanSelectedList.isEmpty()) {
            // A non-empty selection with no loaded list counts as a change.
            if(mKnowledgeBeanList == null || mKnowledgeBeanList.isEmpty()) {
                return true;
            }
            // Compared against the whole loaded list, not just the checked items. Different sizes
            // mean a change: 2 selected against 10 loaded returns true.
            if(mKnowledgeBeanSelectedList.size() == mKnowledgeBeanList.size()){
                Collections.sort(mKnowledgeBeanSelectedList, new Comparator<KnowledgeBean>() {
                    @Override
                    public int compare(KnowledgeBean o1, KnowledgeBean o2) {
                        return o1.id == o2.id ? 1 : 0;
                    }
                });
                int listSize = mKnowledgeBeanList.size();
                boolean isEquals = false;
                for (int i = 0; i < listSize; i++) {
                    // Lists count as equal only if every index holds the very same object in both;
                    // the first mismatch ends the loop.
                    if (mKnowledgeBeanSelectedList.get(i) == mKnowledgeBeanList.get(i)) {
                        isEquals = true;
                    } else {
                        isEquals = false;
                        break;
                    }
                }

                if (isEquals) {
                    return false;
                } else {
                    return true;
                }
            }else{
                return true;
            }
        }else if(mKnowledgeBeanList == null || mKnowledgeBeanList.isEmpty()) {
            return false;
        }else{
            return true;
        }
    }

    private void initTitleBar(){
        final TitleBar mTitleBar = (TitleBar)findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.custom_tools));
        // The left view goes through onBackPressed, so the edit-mode confirmation also applies to
        // the title bar's back button.
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setRightView(PetStringUtil.getString(R.string.custom));
        mTitleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // The first press enters edit mode. It logs an event, relabels the right view,
                // sets isEditing on every adapter item so cells show the add badge, and redraws
                // the grid.
                if(!isEdit){
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(35008008));
                    mTitleBar.setRightView(PetStringUtil.getString(R.string.pet_text_136));
                    isEdit = true;
                    // This local name shadows the field, so the loop marks the adapter's data and
                    // leaves the stored selection untouched.
                    List<KnowledgeBean> mKnowledgeBeanSelectedList = mAdpter.getData();
                    for(KnowledgeBean knowledgeBean:mKnowledgeBeanSelectedList){
                        knowledgeBean.isEditing = true;
                    }

                    mAdpter.notifyDataSetChanged();
                }else{
                    // The second press confirms. It rebuilds the selection from the checked items
                    // of the loaded list, logging one event per checked tool. If no list has
                    // loaded, the received selection is returned unchanged.
                    isEdit = false;
                    Intent intent = getIntent();
                    if(mKnowledgeBeanList != null){
                        if(mKnowledgeBeanSelectedList == null) mKnowledgeBeanSelectedList = new ArrayList<>();
                        else{
                            mKnowledgeBeanSelectedList.clear();
                        }
                        for(KnowledgeBean knowledgeBean:mKnowledgeBeanList){
                            if(knowledgeBean.isChecked){
                                mKnowledgeBeanSelectedList.add(knowledgeBean);
                                CommonStatistics.addStatisticEvent(35008009,"type",knowledgeBean.id);
                            }
                        }
                    }

                    // Reusing the launching intent means the returned extra overwrites the
                    // selection that came in under the same key.
                    intent.putParcelableArrayListExtra(USER_CENTER_TOOL,mKnowledgeBeanSelectedList);
                    setResult(RESULT_CODE_SWITCH, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Binds loaded tools into grid cells. What a tap does depends on the outer activity's isEdit
     * flag.
     */
    private class TypeAdapter extends CommonRcvAdapter<KnowledgeBean> {
        private ArrayList<KnowledgeBean> mKnowledgeBeanSelectedList;
        /**
         * Created on the first type 2 tap and reused for later taps.
         */
        private YourPetCommandHandlers mYourPetCommandHandlers;

        protected TypeAdapter(List<KnowledgeBean> data,ArrayList<KnowledgeBean> mKnowledgeBeanList) {
            super(data);
            mKnowledgeBeanSelectedList = mKnowledgeBeanList;
        }

        @Override
        public AdapterItem<KnowledgeBean> onCreateItem(int itemViewType) {
            // Each item finds its views once in onBindViews and then refreshes them from the model
            // in onUpdateViews.
            return new AdapterItem<KnowledgeBean>() {
                public FrescoImageView icon;
                public ImageView iconSelected;
                public TextView name;
                public RelativeLayout toolsItemLayout;
                @Override
                public int getLayoutResId() {
                    return R.layout.activity_tools_type_list_item;
                }

                @Override
                public void onBindViews(View root) {
                    super.onBindViews(root);
                    icon = (FrescoImageView) root.findViewById(R.id.icon);
                    iconSelected = (ImageView) root.findViewById(R.id.iconSelect);
                    name = (TextView) root.findViewById(R.id.name);
                    toolsItemLayout = (RelativeLayout) root.findViewById(R.id.toolsItemLayout);
                }

                @Override
                public void onSetViews() {
                    super.onSetViews();
                    // An aspect ratio of 1 keeps the icon square inside its cell.
                    icon.setAspectRatio(1);
                }

                @Override
                public void onUpdateViews(KnowledgeBean model, int position) {
                    super.onUpdateViews(model, position);

                    // The icon is loaded from a WebP URL derived from model.icon through
                    // ImageDisplayer.
                    icon.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP320PicUrl(model.icon)));
                    name.setText(model.name);
                    // The badge drawable follows isChecked but is visible only while isEditing. In
                    // edit mode, checked cells also get the light background and unchecked ones
                    // get white.
                    if(model.isChecked){
                        iconSelected.setBackgroundResource(R.drawable.ic_tool_added);
                    }else{
                        iconSelected.setBackgroundResource(R.drawable.ic_tool_add);
                    }
                    if(model.isEditing){
                        iconSelected.setVisibility(View.VISIBLE);
                        if(model.isChecked){
                            toolsItemLayout.setBackgroundResource(R.color.f9f9f9);
                        }else{
                            toolsItemLayout.setBackgroundResource(R.color.white);
                        }
                    }else{
                        iconSelected.setVisibility(View.GONE);
                    }
                    GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams)toolsItemLayout.getLayoutParams();
                    // Row height is a third of the screen width using integer division, matching
                    // the three columns. For example, a 1080 px wide screen gives 360 px rows.
                    params.height = ScreenUtils.getScreenWidth(getContext())/3;
                    toolsItemLayout.setLayoutParams(params);
                }

                @Override
                public void onClickItem(KnowledgeBean model, int position) {
                    // In edit mode a tap flips isChecked on the model and redraws. The confirm
                    // step later reads isChecked from mKnowledgeBeanList.
                    if(isEdit){
                        model.isChecked = !model.isChecked;
                        notifyDataSetChanged();
                    }else{
                        // Type 1 opens redirectUrl in the web view, titled with the tool name, and
                        // type 2 runs redirectUrl as a command. Any other type opens nothing, but
                        // every tap outside edit mode logs an event with the tool id.
                        if(model.type == 1){
                            PublicWebViewActivity.launch(getActivity(), model.redirectUrl, model.name);
                        }else if(model.type == 2){
                            if(mYourPetCommandHandlers == null){
                                mYourPetCommandHandlers = new YourPetCommandHandlers(getActivity());
                            }
                            mYourPetCommandHandlers.executeCommand(model.redirectUrl);
                        }
                        Map<String, Object> statisticsParamsMap = new HashMap<String, Object>();
                        statisticsParamsMap.put("type", model.id);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(10090,statisticsParamsMap));
                    }
                }

                // Long presses are ignored.
                @Override
                public void onLongClickItem(KnowledgeBean model, int position) {
                }
            };
        }
    }

}
