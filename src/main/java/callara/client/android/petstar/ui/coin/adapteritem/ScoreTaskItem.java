/*
 * Binds one ScoreTaskBean to a row. onBindViews looks up the four views once, and onUpdateViews
 * fills them for each model, so a recycled row always shows the latest task.
 */
package callara.client.android.petstar.ui.coin.adapteritem;

import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.ScoreTaskBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

/**
 * A coin task: icon, name, the coins it pays and how often the user did it of its limit; a task
 * done as often as it pays shows as done.
 */
public abstract class ScoreTaskItem extends AdapterItem<ScoreTaskBean> {

    private FrescoImageView mIconView;
    private TextView mNameView;
    private TextView mCoinView;
    private TextView mProgressView;

    @Override
    public int getLayoutResId() {
        return R.layout.item_score_task;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mIconView = (FrescoImageView) root.findViewById(R.id.icon);
        mNameView = (TextView) root.findViewById(R.id.name);
        mCoinView = (TextView) root.findViewById(R.id.coin);
        mProgressView = (TextView) root.findViewById(R.id.progress);
    }

    @Override
    public void onUpdateViews(ScoreTaskBean model, int position) {
        super.onUpdateViews(model, position);
        // UriUtils.parseUri turns the icon string into the image URI for Fresco.
        mIconView.setImageURI(UriUtils.parseUri(model.icon));
        mNameView.setText(model.name);
        mCoinView.setText("+" + model.coinCount);
        // A task counts as done once finishCount reaches limit. With limit 3, a finishCount of 2
        // shows "2/3", while 3 or more shows the done text. A limit of 0 shows as done from the
        // start.
        boolean isDone = model.finishCount >= model.limit;
        mProgressView.setText(isDone ? PetStringUtil.getString(R.string.already_completed) : model.finishCount + "/" + model.limit);
        // The selected state lets the layout style the done label differently from a count.
        mProgressView.setSelected(isDone);
    }
}
