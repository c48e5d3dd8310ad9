package callara.client.android.petstar;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The application the manifest names: Tinker's application, which loads installed patches and
 * hands everything else to the app's real code, ProxyApplication.
 */
public class PetstarApplication extends TinkerApplication {

    public PetstarApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "callara.client.android.petstar.ProxyApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
