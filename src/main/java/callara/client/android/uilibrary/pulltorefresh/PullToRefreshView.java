/*
 * Wraps the pull-to-refresh frame with a 64dp header and bridges its callbacks to two simpler
 * kinds of listener. While the view is attached, a PtrHandler decides whether a pull may start and
 * forwards the start of a refresh to the single OnRefreshListener. A PtrUIHandler turns header
 * position changes into deltas for any number of OnRefreshScrollListeners. Callers end a refresh
 * with setRefreshComplete or setRefreshFail, which update the header and finish the refresh one
 * second later. setPullEnable blocks new pulls without removing the handlers.
 */
package callara.client.android.uilibrary.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import callara.client.android.uilibrary.ptr.PtrDefaultHandler;
import callara.client.android.uilibrary.ptr.PtrFrameLayout;
import callara.client.android.uilibrary.ptr.PtrHandler;
import callara.client.android.uilibrary.ptr.PtrUIHandler;
import callara.client.android.uilibrary.ptr.indicator.PtrIndicator;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.ScreenUtils;

import java.util.ArrayList;

public class PullToRefreshView extends PtrFrameLayout {
    private OnRefreshListener mOnRefreshListener;
    private ArrayList<OnRefreshScrollListener> mOnRefreshScrollListenerList;
    private YourPetPullToRefreshHeader mYourPetPullToRefreshHeader;
    /**
     * Holds the indicator position at the last reported scroll. It starts at 0 and only advances
     * while at least one scroll listener is registered.
     */
    private int mLastPosY;
    private boolean isPullEnable = true;

    private PtrHandler mSwipeRefreshLayoutOnRefreshListener = new PtrHandler(){

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // With pulling disabled this returns false without checking the content view;
            // otherwise the default check decides whether the content can be pulled down.
            boolean isHandler = false;
            if(isPullEnable()){
                isHandler =  PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            return isHandler;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // With no listener set the refresh still begins, but nobody is notified.
            if(mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        }
    };
    
    private PtrUIHandler mSwipeRefreshLayoutPtrUIHandler = new PtrUIHandler() {
        @Override
        public void onUIReset(PtrFrameLayout frame) {

        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            LogUtils.e("onUIRefreshPrepare");
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            LogUtils.e("onUIRefreshBegin");
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            LogUtils.e("onUIRefreshComplete");
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            LogUtils.e("onUIPositionChange");
            // dy is the previous position minus the current one, so a move from 0 to 50 reports
            // -50 and a move from 50 to 20 reports 30. mLastPosY is updated once after the loop,
            // so every listener receives the same dy for a given move.
            if(mOnRefreshScrollListenerList != null && !mOnRefreshScrollListenerList.isEmpty()){
                for (OnRefreshScrollListener onRefreshScrollListener : mOnRefreshScrollListenerList) {
                    onRefreshScrollListener.onScrolled(PullToRefreshView.this, mLastPosY - ptrIndicator.getCurrentPosY());
                }
                mLastPosY = ptrIndicator.getCurrentPosY();
            }
        }
    };

    public PullToRefreshView(Context context) {
        this(context,null);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The header height is fixed at 64dp, converted to pixels for this context.
        mYourPetPullToRefreshHeader = new YourPetPullToRefreshHeader(getContext());
        mYourPetPullToRefreshHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(getContext(), 64)));
        setHeaderView(mYourPetPullToRefreshHeader);
        disableWhenHorizontalMove(true);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener){
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * The list is created on first use. Null listeners are ignored, and the same listener may be
     * added more than once; each copy is then called on every move.
     */
    public void addOnRefreshScrollListener(OnRefreshScrollListener onRefreshScrollListener){
        if(onRefreshScrollListener != null){
            if(mOnRefreshScrollListenerList == null){
                mOnRefreshScrollListenerList = new ArrayList<OnRefreshScrollListener>();
            }
            mOnRefreshScrollListenerList.add(onRefreshScrollListener);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice needs two
     * calls.
     */
    public void removeOnRefreshScrollListener(OnRefreshScrollListener onRefreshScrollListener){
        if(onRefreshScrollListener != null && mOnRefreshScrollListenerList != null && !mOnRefreshScrollListenerList.isEmpty()){
            mOnRefreshScrollListenerList.remove(onRefreshScrollListener);
        }
    }

    public void clearOnRefreshScrollListener(){
        if(mOnRefreshScrollListenerList != null){
            mOnRefreshScrollListenerList.clear();
        }
    }

    /**
     * Appends to the list in the same way as addOnRefreshScrollListener; earlier listeners are not
     * replaced.
     */
    public void setOnRefreshScrollListener(OnRefreshScrollListener onRefreshScrollListener){
        if(onRefreshScrollListener != null){
            if(mOnRefreshScrollListenerList == null){
                mOnRefreshScrollListenerList = new ArrayList<OnRefreshScrollListener>();
            }
            mOnRefreshScrollListenerList.add(onRefreshScrollListener);
        }
    }

    public void setRefreshing() {
        autoRefresh();
    }
    /**
     * The header switches to its completed state at once. The inherited refreshComplete() is
     * posted to run 1000 ms later, so that state stays on screen for a second.
     */
    public void setRefreshComplete(){
        mYourPetPullToRefreshHeader.setRefreshComplete();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshComplete();
            }
        },1000);
    }

    /**
     * Uses the same one-second delay as setRefreshComplete, with the header showing the failure
     * state instead.
     */
    public void setRefreshFail(){
        mYourPetPullToRefreshHeader.setRefreshFail();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshComplete();
            }
        },1000);
    }

    public boolean isPullEnable(){
        return isPullEnable;
    }

    public void setPullEnable(boolean pullEnable){
        this.isPullEnable = pullEnable;
    }

    public void setRefreshTextColor(int refreshTextColor){
        if (mYourPetPullToRefreshHeader != null) {
            mYourPetPullToRefreshHeader.setRefreshTextColor(refreshTextColor);
        }
    }

    public void setRefreshSuccessResource(int res){
        if (mYourPetPullToRefreshHeader != null) {
            mYourPetPullToRefreshHeader.setRefreshSuccessResource(res);
        }
    }





    /**
     * Handlers are registered here and removed in onDetachedFromWindow, so pulls and callbacks
     * reach this view's listeners only while it is attached. The header is itself one of the UI
     * handlers, so it also receives position updates.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addPtrUIHandler(mYourPetPullToRefreshHeader);
        addPtrUIHandler(mSwipeRefreshLayoutPtrUIHandler);
        setPtrHandler(mSwipeRefreshLayoutOnRefreshListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removePtrUIHandler(mYourPetPullToRefreshHeader);
        removePtrUIHandler(mSwipeRefreshLayoutPtrUIHandler);
        setPtrHandler(null);
    }

    public interface OnRefreshListener{
        void onRefresh();
    }

    public interface OnRefreshScrollListener {
        void onScrolled(PullToRefreshView pullToRefreshView, int dy);
    }
}
