package callara.client.android.petstar.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * Sending a gift to the user it was handed.
 */
public class GiftSendActivity extends PetstarActivity {

    public static void launch(PetstarActivity activity, long uid) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, GiftSendActivity.class).putExtra("uid", uid));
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
        titleBar.setTitleView(PetStringUtil.getString(R.string.gift_send_title));
    }
}
