/*
 * Keeps two copies of a help-screen filter bar in step (an inline one inside a scrolling list and
 * a floating one shown above it) and opens dropdown popups for picking a category or a pet race.
 * After construction, attach() wires clicks on each bar's classify and type views to the
 * OnMenuClickListener and builds a scroll listener, which the caller gets from getScrollListener()
 * and adds to the RecyclerView. Each popup method builds a DroppyMenuPopup, restyles it and shows
 * it. Picking an entry writes its name into both bars, and showing or dismissing the popup
 * switches both bars' highlight. onBackPressed closes an open popup before default back handling.
 */
package callara.client.android.petstar.ui.services.help;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.HelpCategoryBean;
import callara.client.android.library.bean.PetRaceBean;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.droppy.DroppyClickCallbackInterface;
import callara.client.android.uilibrary.droppy.DroppyMenuItem;
import callara.client.android.uilibrary.droppy.DroppyMenuPopup;
import callara.client.android.uilibrary.droppy.DroppyMenuSeparatorView;
import callara.client.android.uilibrary.publicview.OnNotFastCommonClickListener;
import callara.client.android.uilibrary.utils.ViewUtils;
import callara.client.android.utils.ScreenUtils;

import java.util.List;

public class HelpMenuManager {
    /**
     * Lists with more than this many entries get a fixed popup height, so only then does the popup
     * scroll.
     */
    public static final int MAX_ITEM_SHOW = 5;
    /**
     * CATEGORY is reported for the classify view; a click on any other view with these listeners,
     * which in practice is the type view, is reported as TYPE.
     */
    public enum TYPE{
        TYPE, CATEGORY
    }

    public interface OnMenuClickListener{
        void onClickMenu(TYPE type, View v);
    }

    /**
     * Text color for the entry matching the current selection; popTextColor below is used for
     * every other entry.
     */
    private String popTextColorChose = "#507daf";
    private String popTextColor = "#464646";
    private View mInnerView;
    private View mOuterView;
    private RecyclerView.OnScrollListener mListener;
    private OnMenuClickListener mOnMenuClickListener;
    /**
     * Only the most recently built popup is kept, whichever kind it was, so onBackPressed can only
     * dismiss that one.
     */
    private DroppyMenuPopup mDroppyMenuPopup;

    public HelpMenuManager(View menuInner, View menuOuter){
        mInnerView = menuInner;
        mOuterView = menuOuter;
    }

    /**
     * Both bars must contain views with ids classify and type, otherwise findViewById returns null
     * and setting the click listener throws.
     */
    public void attach(){
        initScrollListener();
        initClickListener();
    }

    /**
     * Null until attach() has run.
     */
    public RecyclerView.OnScrollListener getScrollListener(){
        return mListener;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener){
        mOnMenuClickListener = listener;
    }

    private void initClickListener() {
        // The callback receives the whole bar that was touched, not the clicked child, along with
        // which selector it was.
        View.OnClickListener InnerListener = new OnNotFastCommonClickListener() {
            @Override
            public void onClickNotFast(View v) {
                if (mOnMenuClickListener != null){
                    if (v.getId() == R.id.classify){
                        mOnMenuClickListener.onClickMenu(TYPE.CATEGORY, mInnerView);
                    } else {
                        mOnMenuClickListener.onClickMenu(TYPE.TYPE, mInnerView);
                    }
                }
            }
        };

        // Identical to the inner listener except that the floating bar is passed to the callback.
        View.OnClickListener OuterListener = new OnNotFastCommonClickListener() {
            @Override
            public void onClickNotFast(View v) {
                if (mOnMenuClickListener != null){
                    if (v.getId() == R.id.classify){
                        mOnMenuClickListener.onClickMenu(TYPE.CATEGORY, mOuterView);
                    } else {
                        mOnMenuClickListener.onClickMenu(TYPE.TYPE, mOuterView);
                    }
                }
            }
        };

        View view;
        view = mInnerView.findViewById(R.id.classify);
        view.setOnClickListener(InnerListener);
        view = mInnerView.findViewById(R.id.type);
        view.setOnClickListener(InnerListener);

        view = mOuterView.findViewById(R.id.classify);
        view.setOnClickListener(OuterListener);
        view = mOuterView.findViewById(R.id.type);
        view.setOnClickListener(OuterListener);
    }

    private void initScrollListener() {
        mListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mInnerView != null){
                    // The cast requires the RecyclerView to use a LinearLayoutManager or a
                    // subclass.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Once item 0 is no longer the first visible item, the inline bar has scrolled
                    // away, so the floating bar is always shown.
                    if (firstVisibleItemPosition == 0){
                        // Show the floating menu once the inline menu has scrolled past the top
                        View firstView = layoutManager.findViewByPosition(0);
                        // findViewByPosition(0) is non-null here because position 0 was just found
                        // to be visible.
                        int topMargin = firstView.getTop();
                        // Example: the inline bar sits 120 px from the top of its parent; after
                        // scrolling 130 px the first view's top is -130, and -130 < -120 shows the
                        // floating bar; at -100 it is hidden again.
                        if (topMargin < -mInnerView.getTop()){
                            showOuterMenu();
                        } else {
                            hideOuterMenu();
                        }
                    } else {
                        showOuterMenu();
                    }
                }
            }
        };
    }

    public void showOuterMenu(){
        if (mOuterView != null){
            mOuterView.setVisibility(View.VISIBLE);
        }
    }

    public void hideOuterMenu(){
        if (mOuterView != null){
            mOuterView.setVisibility(View.GONE);
        }
    }

    /**
     * The current entry is matched by comparing category type, so mCurrentCategory must not be
     * null; every entry except the last is followed by a separator.
     */
    public void showcategoryPopWindow(final View typeLayout, final DroppyClickCallbackInterface callbackInterface, final List<HelpCategoryBean> mHelpCategoryList, HelpCategoryBean mCurrentCategory) {
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(typeLayout.getContext(), typeLayout);
        droppyBuilder.triggerOnAnchorClick(false);

        final int size = mHelpCategoryList.size();
        for (int i = 0; i < size; i++) {
            HelpCategoryBean bean = mHelpCategoryList.get(i);
            if (i == size-1){
                droppyBuilder.addMenuItem(new DroppyMenuItem(bean.name, bean.type == mCurrentCategory.type ? popTextColorChose : popTextColor, 14));
            } else {
                droppyBuilder.addMenuItem(new DroppyMenuItem(bean.name, bean.type == mCurrentCategory.type ? popTextColorChose : popTextColor, 14)).addSeparator(ScreenUtils.dp2px(typeLayout.getContext(),10), 0, ScreenUtils.dp2px(typeLayout.getContext(), 10), 0);
            }
        }

        // Entries were added in list order, so the popup index i indexes mHelpCategoryList
        // directly; both bars are relabelled before the caller's callback runs.
        droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View view, int i) {
                updateClassifyViewText(mHelpCategoryList.get(i).name);
                if (callbackInterface != null){
                    callbackInterface.call(view, i);
                }
            }
        });
        // Replaces any previously stored popup reference.
        mDroppyMenuPopup = droppyBuilder.build();
        final ViewGroup popupView = (ViewGroup) mDroppyMenuPopup.getMenuView();
        // A list with exactly five entries keeps its natural height; a list with six or more gets
        // the capped height.
        hackTheMenuUI(popupView, mHelpCategoryList.size() > MAX_ITEM_SHOW);
        mDroppyMenuPopup.show();
        // Both bars are highlighted while the popup is open; the dismiss listener below restores
        // the normal look.
        updateClassifyViewSelect(true);
        mDroppyMenuPopup.setDismissListener(new DroppyMenuPopup.DismissListener() {
            @Override
            public void onDismiss() {
                updateClassifyViewSelect(false);
            }
        });
    }

    /**
     * Assumes the menu view's first child is a ViewGroup holding both the items and the
     * separators. It stretches that ViewGroup to the full screen width, gives it a white
     * background and recolors every separator, leaving the items untouched.
     */
    private void hackTheMenuUI(ViewGroup parent, boolean scroll) {
        parent.setPadding(0, 0, 0, ScreenUtils.dp2px(parent.getContext(), 9));
        parent.setBackgroundResource(R.drawable.help_menu_background);
        ViewGroup rootView = (ViewGroup) parent.getChildAt(0);
        rootView.setBackgroundResource(R.color.white);
        rootView.getLayoutParams().width = ScreenUtils.getScreenWidth(parent.getContext());
        int childCount = rootView.getChildCount();
        View child;
        for (int i=0; i<childCount; i++){
            child = rootView.getChildAt(i);
            if (child instanceof DroppyMenuSeparatorView){
                child.setBackgroundColor(rootView.getContext().getResources().getColor(R.color.divider));
            }
        }
        // Worked example at 2x density: 72 dp is 144 px and 9 dp is 18 px, so the height becomes
        // 144 * 4 + 3 + 18 = 597 px. That is four 72 dp rows, 3 px and the 9 dp bottom padding set
        // above.
        if (scroll){
            // Cap the popup height so that long lists scroll
            parent.getLayoutParams().height = ScreenUtils.dp2px(parent.getContext(), 72) * 4 + 3 + ScreenUtils.dp2px(parent.getContext(), 9);
        }
    }

    /**
     * Mirrors showcategoryPopWindow, but the current entry is found by comparing race id with
     * mRaceId, and the type views are updated instead of the classify views.
     */
    public void showTypePopWindow(final View typeLayout, final DroppyClickCallbackInterface callbackInterface, final List<PetRaceBean> mRacesList, long mRaceId) {
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(typeLayout.getContext(), typeLayout);
        droppyBuilder.triggerOnAnchorClick(false);
        final int size = mRacesList.size();
        for (int i = 0; i < size; i++) {
            PetRaceBean bean = mRacesList.get(i);
            if (i == size-1){
                droppyBuilder.addMenuItem(new DroppyMenuItem(bean.name, mRaceId == bean.id ? popTextColorChose : popTextColor, 14));
            } else {
                droppyBuilder.addMenuItem(new DroppyMenuItem(bean.name, mRaceId == bean.id ? popTextColorChose : popTextColor, 14)).addSeparator(ScreenUtils.dp2px(typeLayout.getContext(),10), 0, ScreenUtils.dp2px(typeLayout.getContext(), 10), 0);
            }
        }

        droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View view, int i) {
                // Index i maps straight into mRacesList because entries were added in list order.
                updateTypeViewText(mRacesList.get(i).name);
                if (callbackInterface != null){
                    callbackInterface.call(view, i);
                }
            }
        });
        mDroppyMenuPopup = droppyBuilder.build();
        final ViewGroup popupView = (ViewGroup) mDroppyMenuPopup.getMenuView();
        hackTheMenuUI(popupView, mRacesList.size() > MAX_ITEM_SHOW);
        mDroppyMenuPopup.show();
        updateTypeViewSelect(true);
        mDroppyMenuPopup.setDismissListener(new DroppyMenuPopup.DismissListener() {
            @Override
            public void onDismiss() {
                updateTypeViewSelect(false);
            }
        });
    }

    /**
     * Both bars are updated so they look the same whichever one is visible.
     */
    private void updateClassifyViewSelect(boolean isShow) {
        TextView classifyView = (TextView) mInnerView.findViewById(R.id.classify);
        setPopClick(classifyView, isShow);
        classifyView = (TextView) mOuterView.findViewById(R.id.classify);
        setPopClick(classifyView, isShow);
    }

    /**
     * Public so the caller can also set the label without opening a popup.
     */
    public void updateClassifyViewText(String name) {
        TextView classifyView = (TextView) mInnerView.findViewById(R.id.classify);
        setPopText(classifyView, name);
        classifyView = (TextView) mOuterView.findViewById(R.id.classify);
        setPopText(classifyView, name);
    }

    private void updateTypeViewSelect(boolean isShow) {
        TextView typeView = (TextView) mInnerView.findViewById(R.id.type);
        setPopClick(typeView, isShow);
        typeView = (TextView) mOuterView.findViewById(R.id.type);
        setPopClick(typeView, isShow);
    }

    public void updateTypeViewText(String name) {
        TextView typeView = (TextView) mInnerView.findViewById(R.id.type);
        setPopText(typeView, name);
        typeView = (TextView) mOuterView.findViewById(R.id.type);
        setPopText(typeView, name);
    }

    private void setPopText(TextView view, String text) {
        view.setText(text);
    }

    /**
     * Open state uses the vi color with an upward arrow; closed state uses gray text with a
     * downward arrow. Colors are resolved through the application context.
     */
    private void setPopClick(TextView view, boolean isShowing) {
        if (isShowing) {
            view.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.vi));
            ViewUtils.setRightDrawable(view, R.drawable.red_point_up);
        } else {
            view.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c464646));
            ViewUtils.setRightDrawable(view, R.drawable.gray_point_down);
        }
    }

    public void release() {

    }

    /**
     * Returns false after dismissing an open popup, and true when no popup is showing so that
     * normal back handling can proceed.
     */
    public boolean onBackPressed() {
        if (mDroppyMenuPopup != null && mDroppyMenuPopup.isShowing()) {
            mDroppyMenuPopup.dismiss();
            return false;
        }
        return true;
    }
}
