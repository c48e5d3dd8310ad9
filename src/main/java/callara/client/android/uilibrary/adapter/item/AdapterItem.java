package callara.client.android.uilibrary.adapter.item;

import android.view.View;

/**
 * One row of a list. The adapter inflates getLayoutResId(), then calls onBindViews and onSetViews
 * once, and onUpdateViews each time the row shows a model.
 */
public abstract class AdapterItem<T> {

    public View root;
    public T model;
    public int position;

    public abstract int getLayoutResId();

    /** Looks up the row's views. */
    public void onBindViews(View root) {
        this.root = root;
    }

    /** Sets what does not change with the model, such as listeners and sizes. */
    public void onSetViews() {
    }

    /** Shows the model; position is its index in the adapter's data. */
    public void onUpdateViews(T model, int position) {
        this.model = model;
        this.position = position;
    }

    public void onClickItem(T model, int position) {
    }

    public void onLongClickItem(T model, int position) {
    }

    public T getModel() {
        return model;
    }

    public int getPosition() {
        return position;
    }
}
