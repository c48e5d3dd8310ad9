package callara.client.android.petstar.ui.party;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callara.client.android.library.bean.PartyBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * A party's shares: the party it was handed.
 */
public class SharePartyDetailAcivity extends PetstarActivity {

    public static void launch(Activity activity, long partyId, PartyBean party) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SharePartyDetailAcivity.class).putExtra("partyId", partyId).putExtra("party", party));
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
        PartyBean party = (PartyBean) getIntent().getSerializableExtra("party");
        titleBar.setTitleView(party != null ? party.title : PetStringUtil.getString(R.string.party_title));
    }

    public long getPartyId() {
        return getIntent().getLongExtra("partyId", 0);
    }
}
