package callara.client.android.uilibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.uilibrary.adapter.item.AdapterCountItem;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of models: an optional head row, one AdapterItem per model and
 * an optional foot row. Subclasses make the items. Data changes here lay the list out again, since
 * the foot row may come or go with the data count.
 */
public abstract class CommonRcvAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IAdapter<T> {

    private static final int TYPE_HEAD = -1001;
    private static final int TYPE_FOOT = -1002;

    private List<T> mData;
    private AdapterHeadItem mHeadItem;
    private AdapterFootItem mFootItem;

    protected CommonRcvAdapter(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
    }

    public abstract AdapterItem<T> onCreateItem(int itemViewType);

    public boolean hasHeadView() {
        return false;
    }

    public AdapterHeadItem onCreateHeadItem() {
        return null;
    }

    public boolean hasFootView() {
        return false;
    }

    public AdapterFootItem onCreateFootItem() {
        return null;
    }

    public AdapterCountItem onCreateCountItem() {
        return null;
    }

    /** View type of the model at data index position (AdapterItem positions are data indexes too). */
    public int getItemType(int position, T model) {
        return 0;
    }

    private int getHeadCount() {
        return hasHeadView() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return getHeadCount() + mData.size() + (hasFootView() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeadView() && position == 0) {
            return TYPE_HEAD;
        }
        int index = position - getHeadCount();
        if (index >= mData.size()) {
            return TYPE_FOOT;
        }
        return getItemType(index, mData.get(index));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // a screen may hand over a new head item when the list makes its row again
            mHeadItem = onCreateHeadItem();
            mHeadItem.onSetViews();
            return new RcvAdapterItem(mHeadItem.root, null);
        }
        if (viewType == TYPE_FOOT) {
            mFootItem = onCreateFootItem();
            mFootItem.onSetViews();
            return new RcvAdapterItem(mFootItem.root, null);
        }
        final AdapterItem<T> item = onCreateItem(viewType);
        View root = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        item.onBindViews(root);
        item.onSetViews();
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onClickItem(item.model, item.position);
            }
        });
        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                item.onLongClickItem(item.model, item.position);
                return true;
            }
        });
        return new RcvAdapterItem(root, item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEAD) {
            mHeadItem.onUpdateViews();
        } else if (viewType == TYPE_FOOT) {
            mFootItem.onUpdateViews();
        } else {
            int index = position - getHeadCount();
            AdapterItem<T> item = ((RcvAdapterItem) holder).getItem();
            item.model = mData.get(index);
            item.position = index;
            item.onUpdateViews(item.model, index);
        }
    }

    @Override
    public List<T> getData() {
        return mData;
    }

    /** Whether the row at adapter position is a model's row, not the head or foot row. */
    public boolean isDataPosition(int position) {
        int index = position - getHeadCount();
        return index >= 0 && index < mData.size();
    }

    /** The model at adapter position, or null for the head and foot rows. */
    public T getItem(int position) {
        return isDataPosition(position) ? mData.get(position - getHeadCount()) : null;
    }

    @Override
    public int getDataCount() {
        return mData.size();
    }

    @Override
    public boolean isDataEmpty() {
        return mData.isEmpty();
    }

    /** Shows a new list in place of the current one; null shows an empty list. */
    @Override
    public void setData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /** Same as setData: the list is shown anew. */
    public void replaceDatas(List<T> data) {
        setData(data);
    }

    @Override
    public void addDatas(List<T> data) {
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void insertData(int position, T data) {
        mData.add(position, data);
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        mData.clear();
        notifyDataSetChanged();
    }

    /** Shows the model at data index position again. */
    public void updateItem(int position) {
        notifyItemChanged(getHeadCount() + position);
    }

    /**
     * Head and foot rows may come and go with hasHeadView and hasFootView, so the whole list is
     * laid out again.
     */
    public void updateHeaderAndFooter() {
        notifyDataSetChanged();
    }

    public void updateFooter() {
        notifyDataSetChanged();
    }

    /**
     * Drops the models when the screen goes or its list is emptied for reuse (a pooled page); the
     * head and foot rows stay, as the list binds its rows of them again.
     */
    @Override
    public void release() {
        mData = new ArrayList<T>();
        notifyDataSetChanged();
    }

    /** A row's holder; getItem() is its AdapterItem, null for the head and foot rows. */
    public static class RcvAdapterItem extends RecyclerView.ViewHolder {
        private final AdapterItem mItem;

        RcvAdapterItem(View itemView, AdapterItem item) {
            super(itemView);
            mItem = item;
        }

        public AdapterItem getItem() {
            return mItem;
        }
    }
}
