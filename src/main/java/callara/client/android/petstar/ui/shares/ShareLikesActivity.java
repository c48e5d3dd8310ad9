/*
 * Lists the users who liked a share. The two launchers pass either a share id or a whole
 * ShareBean, and the screen closes when neither is usable. The list is a UsersListFragment added
 * under the tag "users" in onSafePostResume, keyed by the bean's id when a bean was passed and by
 * the id extra otherwise.
 */
package callara.client.android.petstar.ui.shares;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.users.UsersListFragment;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

public class ShareLikesActivity extends PetstarActivity {

    private long mShareId;

    private ShareBean mShareBean;

    public static void launch(Activity activity, long shareId) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ShareLikesActivity.class).putExtra("shareId", shareId));
        }
    }

    public static void launch(Activity activity, ShareBean shareBean) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ShareLikesActivity.class).putExtra("share", shareBean));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);

        mShareId = getIntent().getLongExtra("shareId", -1);
        mShareBean = (ShareBean) getIntent().getSerializableExtra("share");
        // Either extra is enough: launch(activity, bean) leaves mShareId at -1 but passes this
        // check because the bean is non-null.
        if(mShareId <= 0 && mShareBean == null){
            finish();
            return;
        }

        setContentView(R.layout.activity_share_likes);

        initTitleBar();
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // Runs on every onSafePostResume; when a bean is present its id is used ahead of mShareId.
        addFragment(R.id.likes_framelayout, UsersListFragment.newLikeShareUsersInstance(mShareBean != null ? mShareBean.id : mShareId), "users");
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_1210));
        titleBar.setRightViewIsGone();

        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {

            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }
}
