/*
 * Builds a full-screen drop-down popup that offers two shop filters: a two-column city and county
 * picker, and a one-column category picker. A caller opens it with showFilterPopwindow or
 * showClassifyPopwindow, passing the anchor TextView, the items, the current selection and a
 * listener. While the popup is open, the anchor shows an up arrow in a highlight colour; on
 * dismissal it gets a down arrow in grey. The three inner adapters read the lists and selection
 * fields held here, so changing a field and calling notifyDataSetChanged repaints the rows.
 * Picking a county or a category reports to the listener and dismisses, and dismissal empties
 * every list.
 */
package callara.client.android.petstar.ui.services.cityshop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.CityBean;
import callara.client.android.library.bean.CountyBean;
import callara.client.android.library.controller.core.ControllerUtils;
import callara.client.android.library.http.bean.CityCategoryBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each show call copies items into the shared lists, and each dismissal path empties them, so one
 * instance can be shown repeatedly with fresh data.
 */
public class ShopFiltersPopwindow {
    private Context mContext;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private View mParentView;
    private ControllerUtils mControllerUtils;

    private List<CityBean> mCityItems = new ArrayList<>();
    private List<CountyBean> mCountyItems = new ArrayList<>();
    private List<CityCategoryBean> mTypeList = new ArrayList<>();

    private ShopFilterAdapter1 mCityAdapter = new ShopFilterAdapter1();
    private ShopFilterAdapter2 mCountyAdapter = new ShopFilterAdapter2();
    private ShopClassifyFilterAdapter mClassifyFilterAdapter = new ShopClassifyFilterAdapter();

    private OnClickAreaItemListener onClickAreaItemListener;
    private OnClickClassifyItemListener onClickClassifyItemListener;

    /**
     * The city selection is kept both as a list position and as an id. The adapters highlight rows
     * by id, while the position is only passed on to the area listener.
     */
    private int mChoiceCityPosition;
    private int mChoiceCityId;
    private int mChoiceCountyId;
    private long mChoiceClassifyId;
    private CityBean mChoiceCityBean;

    public ShopFiltersPopwindow(Context context) {
        super();
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflated without a parent because the PopupWindow, not a view hierarchy, owns this
        // content view.
        mContentView = inflater.inflate(R.layout.shop_filter_window, null);

        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        // A non-null background lets a focusable PopupWindow receive the back key and dismiss
        // itself on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.Popup_Windowanimation);

        // Runs on every dismissal, including the back key, so the anchor is restored and the lists
        // are emptied even when dismiss() below is bypassed.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                // When a controller helper is set, its listeners are released and the reference
                // dropped, so it does not outlive the popup.
                if (mControllerUtils != null) {
                    mControllerUtils.clearAllControllerListener();
                    mControllerUtils = null;
                }
                if (mParentView != null) {
                    setDismissState(mParentView);

                    mTypeList.clear();
                    mCityItems.clear();
                    mCountyItems.clear();
                }
            }
        });
    }

    /**
     * The parent must be a TextView, because setShowState and setDismissState cast it. The city
     * and county ids select the initial highlight.
     */
    public void showFilterPopwindow(View parent, List<CityBean> cityItems, int choiceCitytId, int choiceCountyId, OnClickAreaItemListener onClickListener) {
        this.mParentView = parent;
        mCityItems.addAll(cityItems);
        this.mChoiceCityId = choiceCitytId;
        this.mChoiceCountyId = choiceCountyId;
        this.onClickAreaItemListener = onClickListener;

        // Rebuilds the county column from the city whose id matches. If several entries share that
        // id, the last one wins as the chosen bean. If none match, the county column stays empty
        // and mChoiceCityBean keeps its earlier value.
        mCountyItems.clear();
        for (CityBean bean : mCityItems) {
            if (bean != null && bean.cityID == choiceCitytId) {
                this.mChoiceCityBean = bean;
                this.mChoiceCityPosition = mCityItems.indexOf(bean);
                if (bean.counties != null && !bean.counties.isEmpty()) {
                    mCountyItems.addAll(bean.counties);
                }
            }
        }

        // The left column may have been hidden by a previous category show on this same content
        // view, so it is made visible again.
        mContentView.findViewById(R.id.recycler_view_layout_1).setVisibility(View.VISIBLE);
        ListView cityListView = (ListView) mContentView.findViewById(R.id.recycler_view_1);
        cityListView.setAdapter(mCityAdapter);

        ListView countyListView = (ListView) mContentView.findViewById(R.id.recycler_view_2);
        countyListView.setAdapter(mCountyAdapter);

        // Choosing a city only refills the county column and repaints both lists. Nothing is
        // reported until a county is picked.
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityBean cityBean = (CityBean) parent.getAdapter().getItem(position);
                if (cityBean != null) {
                    // mChoiceCityPosition is set here and by the id match in show.
                    mChoiceCityPosition = position;
                    mChoiceCityBean = cityBean;
                    mChoiceCityId = cityBean.cityID;
                    mCityAdapter.notifyDataSetChanged();
                    mCountyItems.clear();
                    if (cityBean.counties != null && !cityBean.counties.isEmpty()) {
                        mCountyItems.addAll(cityBean.counties);
                    }
                    mCountyAdapter.notifyDataSetChanged();
                }
            }
        });

        countyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountyBean countyBean = (CountyBean) parent.getAdapter().getItem(position);
                if (countyBean != null) {
                    mChoiceCountyId = countyBean.countyID;
                    mCountyAdapter.notifyDataSetChanged();

                    // Builds the label shown for the choice. An empty name, or the placeholder
                    // literal compared here, falls back to the city name. A name containing "KM"
                    // gets the localized "near" prefix, so "5KM" becomes "<near> 5KM". Any other
                    // name is used as is.
                    String tag;
                    if (StringUtils.isEmpty(countyBean.name) || countyBean.name.equals("无")) {
                        tag = mChoiceCityBean.name;
                    } else if (countyBean.name.contains("KM")) {
                        tag = PetStringUtil.getString(R.string.near) + " " + countyBean.name;
                    } else {
                        tag = countyBean.name;
                    }
                    onClickAreaItemListener.onClick(ShopFiltersPopwindow.this, mChoiceCityPosition, mChoiceCityId, mChoiceCityBean.name, mChoiceCountyId, tag);
                    dismiss();
                }
            }
        });

        // Marks the anchor as open before showing, so the arrow flips even if showing fails.
        setShowState(parent);

        // The content view fills the screen, so a click that lands on its root rather than on a
        // list row closes the popup.
        mContentView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                dismiss();
            }
        });
        // Any exception from showing is swallowed. The window then simply does not appear, while
        // the anchor keeps its open state.
        try {
            mPopupWindow.showAsDropDown(parent);
        } catch (Exception e) {}
    }

    /**
     * Reuses the right-hand list for categories and hides the left column. Row clicks are handled
     * inside ShopClassifyFilterAdapter, not through an item listener.
     */
    public void showClassifyPopwindow(View parent, List<CityCategoryBean> classifyItems, long choiceTypeId, OnClickClassifyItemListener onClickListener) {
        this.mParentView = parent;
        mTypeList.addAll(classifyItems);
        this.mChoiceClassifyId = choiceTypeId;
        this.onClickClassifyItemListener = onClickListener;

        mContentView.findViewById(R.id.recycler_view_layout_1).setVisibility(View.GONE);
        ListView classifyListView = (ListView) mContentView.findViewById(R.id.recycler_view_2);
        classifyListView.setAdapter(mClassifyFilterAdapter);

        setShowState(parent);

        mContentView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                dismiss();
            }
        });
        try {
            mPopupWindow.showAsDropDown(parent);
        } catch (Exception e) {}
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * The anchor is reset only if the window is showing, but the lists are cleared in finally on
     * every call, even when the window is already closed.
     */
    public void dismiss() {
        try {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                setDismissState(mParentView);
                mPopupWindow.dismiss();
            }
        } catch (Exception e) {} finally {
            mTypeList.clear();
            mCityItems.clear();
            mCountyItems.clear();
        }
    }

    /**
     * Left column of cities. The row whose cityID equals mChoiceCityId gets the accent text on a
     * white background; all others get dark text on a light grey background.
     */
    private class ShopFilterAdapter1 extends BaseAdapter {
        @Override
        public int getCount() {
            return mCityItems.size();
        }

        @Override
        public CityBean getItem(int position) {
            return mCityItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Rows are inflated once and then recycled. The ViewHolder stored as the tag
                // avoids repeated findViewById calls.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_window_left_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CityBean city = getItem(position);
            holder.name.setText(city.name);
            if (mChoiceCityId == city.cityID) {
                holder.name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c507daf));
                holder.layout.setBackgroundColor(ContextCompat.getColor(BaseApplication.app, R.color.white));
            } else {
                holder.name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c464646));
                holder.layout.setBackgroundColor(ContextCompat.getColor(BaseApplication.app, R.color.f9f9f9));
            }
            return convertView;
        }
    }

    /**
     * Right column of counties. The row matching mChoiceCountyId shows the check icon and accent
     * text colour.
     */
    private class ShopFilterAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            return mCountyItems.size();
        }

        @Override
        public CountyBean getItem(int position) {
            return mCountyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_window_right_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CountyBean bean = getItem(position);
            holder.name.setText(bean.name);
            if (bean.countyID == mChoiceCountyId) {
                holder.chooseIcon.setVisibility(View.VISIBLE);
                holder.name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c507daf));
            } else {
                holder.chooseIcon.setVisibility(View.GONE);
                holder.name.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c464646));
            }
            return convertView;
        }
    }

    /**
     * Category list, drawn with the left-column row layout. Only the check icon marks the selected
     * category.
     */
    private class ShopClassifyFilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTypeList.size();
        }

        @Override
        public CityCategoryBean getItem(int position) {
            return mTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_window_left_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CityCategoryBean cityCategoryBean = getItem(position);
            holder.name.setText(cityCategoryBean.name);

            if (mChoiceClassifyId == cityCategoryBean.id) {
                holder.chooseIcon.setVisibility(View.VISIBLE);
            } else {
                holder.chooseIcon.setVisibility(View.GONE);
            }
            // The click listener is rebound on every getView call, because a recycled row must
            // capture the bean for its current position.
            holder.layout.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    // The selection is stored before the listener runs, so a repaint made during
                    // the callback already shows the new choice.
                    mChoiceClassifyId = cityCategoryBean.id;
                    onClickClassifyItemListener.onClick(ShopFiltersPopwindow.this, mChoiceClassifyId, cityCategoryBean.name);
                    ShopClassifyFilterAdapter.this.notifyDataSetChanged();
                    dismiss();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row layout, label and check icon of one list row. Any of them is null if the
     * inflated layout lacks that id.
     */
    private class ViewHolder {
        public RelativeLayout layout;
        public TextView name;
        public ImageView chooseIcon;

        public ViewHolder(View view) {
            this.layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
            this.name = (TextView) view.findViewById(R.id.name);
            this.chooseIcon = (ImageView) view.findViewById(R.id.choose_icon);
        }
    }

    /**
     * cityPosition is the index within the list passed to showFilterPopwindow, and tag is the
     * label built from the county choice.
     */
    public interface OnClickAreaItemListener {
        void onClick(ShopFiltersPopwindow popwindow, int cityPosition, int cityId, String cityName, int choiceCountyId, String tag);
    }

    public interface OnClickClassifyItemListener {
        void onClick(ShopFiltersPopwindow popwindow, long typeId, String typeName);
    }

    /**
     * setCompoundDrawables uses the drawable's existing bounds, so these are set explicitly from
     * its minimum size; otherwise the arrow would be drawn with empty bounds.
     */
    private void setShowState(View view) {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.red_point_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView)view).setCompoundDrawables(null, null, drawable, null);
        ((TextView)view).setTextColor(ContextCompat.getColor(mContext, R.color.f2473d));
    }

    private void setDismissState(View view) {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.gray_point_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView)view).setCompoundDrawables(null, null, drawable, null);
        ((TextView)view).setTextColor(ContextCompat.getColor(mContext, R.color.c666666));
    }
}
