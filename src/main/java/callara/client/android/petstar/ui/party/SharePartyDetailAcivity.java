/*
 * Opens a party's shares screen, titled with the party it was given; the screen's other code can
 * read the given party id through getPartyId.
 */
package callara.client.android.petstar.ui.party;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.bean.PartyBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * A party's shares: the party it was handed.
 */
public class SharePartyDetailAcivity extends PetstarActivity {

    public static void launch(Activity activity, long partyId, PartyBean party) {
        if (activity != null) {
            // The id and the party are passed separately, so the id is still there when no party
            // object is given.
            activity.startActivity(new Intent(activity, SharePartyDetailAcivity.class).putExtra("partyId", partyId).putExtra("party", party));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        PartyBean party = (PartyBean) getIntent().getSerializableExtra("party");
        // Without a party in the intent, the screen falls back to the general party title.
        setTitleContent(R.layout.activity_title_only, party != null ? party.title : PetStringUtil.getString(R.string.party_title));
    }

    public long getPartyId() {
        // Returns 0 when no id was put in the intent.
        return getIntent().getLongExtra("partyId", 0);
    }
}
