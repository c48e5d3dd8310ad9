/*
 * getView recycles rows through the view tag. For a new row it asks onCreateItem for an
 * AdapterItem, inflates that item's layout, stores the item as the tag and runs its one-time bind
 * and set-up. A reused row just takes the item back from the tag. Either way the item then gets
 * the current model and position and refreshes. setData keeps the caller's own list, so later
 * edits to it show after the next notify.
 */
package callara.client.android.uilibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import callara.client.android.uilibrary.adapter.item.AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of models, one AdapterItem per row view. Row clicks are left to the
 * list view's own item click listener.
 */
public abstract class CommonAdapter<T> extends BaseAdapter implements IAdapter<T> {

    private List<T> mData;

    protected CommonAdapter(List<T> data) {
        // Null becomes an empty list, so the count, get and add methods never meet null.
        mData = data != null ? data : new ArrayList<T>();
    }

    public abstract AdapterItem<T> onCreateItem(int itemViewType);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is only the position, so ids move with the data.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItem<T> item;
        if (convertView == null) {
            item = onCreateItem(getItemViewType(position));
            convertView = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
            // The tag is how a recycled convertView finds its AdapterItem again; the cast in the
            // else branch relies on it.
            convertView.setTag(item);
            // onBindViews and onSetViews run once per created view, while onUpdateViews runs on
            // every bind.
            item.onBindViews(convertView);
            item.onSetViews();
        } else {
            item = (AdapterItem<T>) convertView.getTag();
        }
        // The model and position must be set on every call, since a recycled item still holds the
        // row it last showed.
        item.model = mData.get(position);
        item.position = position;
        item.onUpdateViews(item.model, position);
        return convertView;
    }

    @Override
    public List<T> getData() {
        return mData;
    }

    @Override
    public int getDataCount() {
        return mData.size();
    }

    @Override
    public boolean isDataEmpty() {
        return mData.isEmpty();
    }

    @Override
    public void setData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public void addDatas(List<T> data) {
        // Null or empty input is ignored and causes no redraw.
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /** Shows the model at position again; a list view redraws its rows together. */
    public void updateItem(int position) {
        // position is not used; every visible row is bound again.
        notifyDataSetChanged();
    }

    @Override
    public void release() {
        // A new list is made rather than clearing, so a list the caller handed in is left
        // untouched.
        mData = new ArrayList<T>();
        notifyDataSetChanged();
    }
}
