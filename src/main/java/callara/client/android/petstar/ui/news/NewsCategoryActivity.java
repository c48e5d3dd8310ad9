/*
 * Builds two tag lists, mine from defaultList and more from moreList, out of the NewsCatesListBean
 * handed in through the intent. Each edit copies defaultList, changes the copy and sends it to
 * NewsController.updateNewsCates. Only the server's reply replaces mCatesListBean, redraws both
 * lists and is posted on the common event bus. chooseCategory sets the result and finishes, so
 * when a category is added it runs only after the save succeeds.
 */
package callara.client.android.petstar.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.NewsCatesBean;
import callara.client.android.library.controller.NewsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.NewsCatesListBean;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.event.NewsCatesUpdateEvent;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the categories of the News tab. A tap on one of the user's categories goes to it; a
 * tap on another adds it and goes to it; holding one of the user's removes it (the recommended
 * one stays). Going to a category answers RESULT_CATEGORY with its "categoryId"; each change is
 * saved and posted as a NewsCatesUpdateEvent.
 */
public class NewsCategoryActivity extends PetstarActivity {

    /**
     * Result code that chooseCategory returns to the caller along with "categoryId".
     */
    public static final int RESULT_CATEGORY = 17;

    private NewsCatesListBean mCatesListBean;
    private int mCurrSelColumnId;
    private ViewGroup mMineLayout;
    private ViewGroup mMoreLayout;

    /**
     * The fragment must be attached, because its activity is used to build the intent and the
     * result comes back to the fragment.
     */
    public static void launch(Fragment fragment, int currSelColumnId, NewsCatesListBean catesListBean, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), NewsCategoryActivity.class);
        intent.putExtra("currSelColumnId", currSelColumnId);
        intent.putExtra("newsCatesListBean", catesListBean);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_news_category);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleView(getString(R.string.news_category_title));
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onBackPressed();
            }
        });
        mMineLayout = (ViewGroup) findViewById(R.id.news_category_mine);
        mMoreLayout = (ViewGroup) findViewById(R.id.news_category_more);
        // Without the extra, 0 is used, and then only a category whose id is 0 starts selected.
        mCurrSelColumnId = getIntent().getIntExtra("currSelColumnId", 0);
        // This bean must be present. showCategories reads defaultList without a null check.
        mCatesListBean = (NewsCatesListBean) getIntent().getSerializableExtra("newsCatesListBean");
        showCategories();
    }

    private void showCategories() {
        // Both layouts are emptied first, because showCategories runs again after every save and
        // would otherwise add duplicate tags.
        mMineLayout.removeAllViews();
        mMoreLayout.removeAllViews();
        for (final NewsCatesBean bean : mCatesListBean.defaultList) {
            TextView tag = addTag(mMineLayout, bean);
            tag.setSelected(bean.categoryId == mCurrSelColumnId);
            tag.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    chooseCategory(bean.categoryId);
                }
            });
            tag.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so releasing the press on
                    // the recommended category can still fire its click and choose it.
                    if (bean.isRecommendCates()) {
                        return false;
                    }
                    // The change is made on a copy, so mCatesListBean stays as the server last
                    // returned it until a save succeeds.
                    List<NewsCatesBean> mine = new ArrayList<NewsCatesBean>(mCatesListBean.defaultList);
                    mine.remove(bean);
                    saveCategories(mine, -1);
                    return true;
                }
            });
        }
        // moreList may be null, and then the more section stays empty.
        if (mCatesListBean.moreList != null) {
            for (final NewsCatesBean bean : mCatesListBean.moreList) {
                addTag(mMoreLayout, bean).setOnClickListener(new OnNotFastClickListener() {
                    @Override
                    public void onSafeClickNotFast(View v) {
                        // The added category is appended at the end of the user's list, and it is
                        // opened once the save succeeds.
                        List<NewsCatesBean> mine = new ArrayList<NewsCatesBean>(mCatesListBean.defaultList);
                        mine.add(bean);
                        saveCategories(mine, bean.categoryId);
                    }
                });
            }
        }
    }

    private TextView addTag(ViewGroup layout, NewsCatesBean bean) {
        TextView tag = (TextView) LayoutInflater.from(this).inflate(R.layout.news_category_tag, layout, false);
        tag.setText(bean.categoryName);
        layout.addView(tag);
        return tag;
    }

    /** Saves the user's categories; then goes to the one given (-1: stays). */
    private void saveCategories(List<NewsCatesBean> mine, final int goToCategoryId) {
        getDialogModule().showProgressDialog(getString(R.string.dialog_waitting_3), false);
        registController(NewsController.getInstance().updateNewsCates(getLoginAccount(), mine, new Listener<NewsCatesListBean>() {
            @Override
            public void onNext(Controller controller, NewsCatesListBean result) {
                getDialogModule().dismissDialog();
                // The server's list replaces the local one, so the tags show whatever the server
                // stored, not the list that was sent.
                mCatesListBean = result;
                showCategories();
                EventBusUtil.getInstance().getCommonEventBus().post(new NewsCatesUpdateEvent(result));
                // -1 from a removal leaves the screen open, while an added category's id is 0 or
                // more and closes the screen with it.
                if (goToCategoryId >= 0) {
                    chooseCategory(goToCategoryId);
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                getDialogModule().dismissDialog();
                // On failure mCatesListBean and the tags stay unchanged, because only the copy was
                // edited.
                ToastUtils.show(getContext(), error.getDetail());
            }
        }));
    }

    private void chooseCategory(int categoryId) {
        // The id is put as a long, so the receiver must read it with getLongExtra. getIntExtra
        // would return its default.
        setResult(RESULT_CATEGORY, new Intent().putExtra("categoryId", (long) categoryId));
        finish();
    }
}
