package callara.client.android.petstar.ui.pet.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * Another user's pets.
 */
public class OtherPetListActivity extends PetstarActivity {

    public static void launch(Activity activity, long uid, String nickName) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, OtherPetListActivity.class).putExtra("uid", uid).putExtra("nickName", nickName));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
        titleBar.setTitleView(String.format(PetStringUtil.getString(R.string.other_pets_title), getIntent().getStringExtra("nickName")));
    }
}
