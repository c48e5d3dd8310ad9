/*
 * Header row that forwards taps on its four entries to the abstract callbacks through one shared
 * listener, which picks the callback by the tapped view's id.
 */
package callara.client.android.petstar.ui.users.adapteritem;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * The head of the add-friends list: search, scan a QR code, users nearby, invite friends.
 */
public abstract class AddFriendHeadItem extends AdapterHeadItem {

    public AddFriendHeadItem(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.head_add_friend;
    }

    @Override
    public void onSetViews() {
        OnNotFastClickListener listener = new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // The listener is only set on the four ids below, so the final else is reached by
                // invite_friend alone.
                if (v.getId() == R.id.search_user) {
                    onClickSearch();
                } else if (v.getId() == R.id.scan_qrcode) {
                    onClickScanQrcode();
                } else if (v.getId() == R.id.near_users) {
                    onClickNearUsers();
                } else {
                    onClickInviteFriend();
                }
            }
        };
        // Each of the four ids is looked up in the header layout and gets the same listener; all
        // four must exist in head_add_friend, or findViewById returns null here.
        for (int id : new int[]{R.id.search_user, R.id.scan_qrcode, R.id.near_users, R.id.invite_friend}) {
            root.findViewById(id).setOnClickListener(listener);
        }
    }

    public abstract void onClickSearch();

    public abstract void onClickScanQrcode();

    public abstract void onClickNearUsers();

    public abstract void onClickInviteFriend();
}
