package callara.client.android.library.store.remote;

import com.google.gson.reflect.TypeToken;

import callara.client.android.library.bean.AdBean;
import callara.client.android.library.bean.ApkPatchBean;
import callara.client.android.library.bean.GetUploadTokenBean;
import callara.client.android.library.bean.StickerBean;
import callara.client.android.library.bean.StickerGroupBean;
import callara.client.android.library.exception.HttpExceptionFilter;
import callara.client.android.library.http.bean.ConfigureBean;
import callara.client.android.library.http.protocol.BusinessHttpProtocol;
import callara.client.android.library.store.remote.core.BaseHttpStore;
import callara.client.android.retrofit.http.RestAdapter;

import java.util.List;

/**
 * System calls: launch configuration, hot patches, the user's language, upload tokens, the
 * sticker groups and the ads.
 */
public class HttpBusinessStore extends BaseHttpStore {

    private final BusinessHttpProtocol mProtocol = RestAdapter.create(BusinessHttpProtocol.class);

    public ConfigureBean getConfigure(String tag) {
        return parseAnswer(mProtocol.getConfigure(tag, newParamsRequest()), ConfigureBean.class);
    }

    /**
     * The newest patch of the app version published after lastTime, or null when there is none.
     */
    public ApkPatchBean getAPKPatch(String tag, long lastTime, int version) {
        return parseAnswer(mProtocol.getAPKPatch(tag, newParamsRequest("lastTime", lastTime, "version", version)), ApkPatchBean.class);
    }

    public Boolean languageUpdate(String tag, int language) {
        HttpExceptionFilter.getInstance().filter(mProtocol.languageUpdate(tag, newParamsRequest("language", language)));
        return true;
    }

    /**
     * The protocol call takes no tag, so the tag is not used.
     */
    public GetUploadTokenBean getUploadToken(String tag, int type, int serviceType) {
        return parseAnswer(mProtocol.getUploadToken(newParamsRequest("type", type, "serviceType", serviceType)), GetUploadTokenBean.class);
    }

    public List<StickerGroupBean> getStickerGroups(String tag) {
        return parseAnswer(mProtocol.stickerCategoryList(tag, newParamsRequest()), new TypeToken<List<StickerGroupBean>>() {
        }.getType());
    }

    public List<StickerBean> getStickers(String tag, long groupId) {
        return parseAnswer(mProtocol.stickerCategoryInfo(tag, newParamsRequest("id", groupId)), new TypeToken<List<StickerBean>>() {
        }.getType());
    }

    /** The ads of a place of the app (AdBean.ADS_TYPE_...). */
    public List<AdBean> getAdvertising(String tag, int type) {
        return parseAnswer(mProtocol.getAdvertising(tag, newParamsRequest("type", type)), new TypeToken<List<AdBean>>() {
        }.getType());
    }
}
