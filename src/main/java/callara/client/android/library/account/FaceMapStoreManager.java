package callara.client.android.library.account;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.FaceBean;

import java.io.File;

/**
 * The faces the account downloaded: one file each, under the app's files, named by the face's id.
 */
public class FaceMapStoreManager {

    private final File mFacesDir;

    FaceMapStoreManager(long uid) {
        mFacesDir = new File(BaseApplication.app.getFilesDir(), "faces_" + uid);
    }

    /** Where the face's file is (or goes when it is downloaded). */
    public File getFaceFile(FaceBean face) {
        mFacesDir.mkdirs();
        return new File(mFacesDir, String.valueOf(face.id));
    }

    public boolean isLocalSourceExist(FaceBean face) {
        return getFaceFile(face).isFile();
    }
}
