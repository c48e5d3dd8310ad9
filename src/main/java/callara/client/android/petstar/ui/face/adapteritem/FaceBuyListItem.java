/*
 * Shows one bought face with its download button. onUpdateViews sets the button from whether the
 * face's files already exist locally. The owner then calls faceProgress while a download runs and
 * faceDownload when it ends. A tap is passed to onClickDownloadButton.
 */
package callara.client.android.petstar.ui.face.adapteritem;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.FaceBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;

/**
 * A bought face: its picture and name, and a button that downloads it, shows the download's
 * progress and then that it is downloaded.
 */
public abstract class FaceBuyListItem extends AdapterItem<FaceBean> {

    private FrescoImageView mIconView;
    private TextView mNameView;
    private TextView mDownloadView;

    public abstract void onClickDownloadButton(FaceBean model);

    @Override
    public int getLayoutResId() {
        return R.layout.item_face_buy;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mIconView = (FrescoImageView) root.findViewById(R.id.icon);
        mNameView = (TextView) root.findViewById(R.id.name);
        mDownloadView = (TextView) root.findViewById(R.id.download);
    }

    @Override
    public void onSetViews() {
        // The listener is set once and reads model when tapped, rather than holding on to one
        // face. OnNotFastClickListener drops taps that come too quickly after one another.
        mDownloadView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onClickDownloadButton(model);
            }
        });
    }

    @Override
    public void onUpdateViews(FaceBean model, int position) {
        super.onUpdateViews(model, position);
        // An empty or null icon becomes Uri.EMPTY instead of being parsed.
        mIconView.setImageURI(TextUtils.isEmpty(model.icon) ? Uri.EMPTY : Uri.parse(model.icon));
        mNameView.setText(model.name);
        // Each rebind takes the button state from the local store, so a progress text is replaced
        // by "downloaded" or "download".
        faceDownload(AccountManager.getInstance().getLoginAccount().getFaceMapStoreManager().isLocalSourceExist(model));
    }

    /** The download's progress in percent. */
    public void faceProgress(int progress) {
        // While a download runs the button is disabled, so a second tap cannot start it again.
        mDownloadView.setEnabled(false);
        mDownloadView.setText(progress + "%");
    }

    /** Downloaded, or (false) to be downloaded again. */
    public void faceDownload(boolean isDownloaded) {
        // The button is only enabled when the face is not stored locally.
        mDownloadView.setEnabled(!isDownloaded);
        mDownloadView.setText(PetStringUtil.getString(isDownloaded ? R.string.face_downloaded : R.string.face_download));
    }
}
