/*
 * Supplies local media for the camera and prettify screens, each method running its work through
 * runIOController. The bubble and voice methods parse a JSON list from the assets. They then copy
 * every asset file an entry names into the app's files directory and replace the name in the entry
 * with the copy's absolute path. getAllPhoto pages through the device's images in MediaStore,
 * newest-modified first, and fills each Media with path, MIME type and mini thumbnail. The class
 * keeps no state besides the singleton.
 */
package callara.client.android.library.controller;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.google.gson.reflect.TypeToken;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.entity.Bubble;
import callara.client.android.library.entity.Media;
import callara.client.android.library.entity.Sound;
import callara.client.android.library.http.bean.GetImageBean;
import callara.client.android.support.GsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Local media for the camera and prettify screens: the bubbles and funny voices that come with
 * the app (assets/bubbles, assets/sounds, each listed in its JSON file and copied out into files
 * on first use), and the pictures on the device.
 */
public class ResourceController extends BaseControllers {

    /**
     * The holder idiom creates the single instance on first use.
     */
    public static ResourceController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private so that only the holder builds the instance.
     */
    private ResourceController() {
    }

    public Controller getAllBubbles(Account account, Listener<List<Bubble>> listener) {
        return runIOController(account, listener, new ControllerRunnable<List<Bubble>>() {
            @Override
            public List<Bubble> run(Controller controller) {
                // The JSON entries name files relative to the bubbles folder.
                List<Bubble> bubbles = readAssetList("bubbles/bubbles.json", new TypeToken<List<Bubble>>() {
                }.getType());
                for (Bubble bubble : bubbles) {
                    // After this loop, iconName holds an absolute file path instead of the asset
                    // name.
                    bubble.iconName = copyAsset("bubbles/" + bubble.iconName);
                }
                return bubbles;
            }
        });
    }

    public Controller getAllFunnyVoices(Account account, Listener<List<Sound>> listener) {
        return runIOController(account, listener, new ControllerRunnable<List<Sound>>() {
            @Override
            public List<Sound> run(Controller controller) {
                List<Sound> sounds = readAssetList("sounds/sounds.json", new TypeToken<List<Sound>>() {
                }.getType());
                for (Sound sound : sounds) {
                    // Both the icon and the sound file are copied, and both fields end up as
                    // absolute paths.
                    sound.icon = copyAsset("sounds/" + sound.icon);
                    sound.fileName = copyAsset("sounds/" + sound.fileName);
                }
                return sounds;
            }
        });
    }

    /**
     * One page (from 1) of the device's pictures, newest first, with the number of pictures in
     * all.
     */
    public Controller getAllPhoto(Account account, final int page, final int pageSize, Listener<GetImageBean> listener) {
        return runIOController(account, listener, new ControllerRunnable<GetImageBean>() {
            @Override
            public GetImageBean run(Controller controller) {
                GetImageBean result = new GetImageBean();
                result.medias = new ArrayList<Media>();
                ContentResolver resolver = BaseApplication.app.getContentResolver();
                // The projection order fixes the column indexes used below: 0 is _ID, 1 is DATA
                // and 2 is MIME_TYPE.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor gives an empty medias list, with count left as the bean's default.
                if (cursor == null) {
                    return result;
                }
                try {
                    // count is the total number of images, not the size of this page.
                    result.count = cursor.getCount();
                    // The offset is (page - 1) * pageSize; page 2 with size 20 starts at row 20
                    // and reads rows 20 to 39. If the offset is past the end or negative,
                    // moveToPosition fails and medias stays empty.
                    if (cursor.moveToPosition((page - 1) * pageSize)) {
                        // do-while because moveToPosition already placed the cursor on the first
                        // row of the page. The loop stops at pageSize items or at the last row.
                        do {
                            Media media = new Media();
                            media.path = cursor.getString(1);
                            media.mimeType = cursor.getString(2);
                            // Runs one extra thumbnail query for every picture on the page.
                            media.thumb = getThumb(resolver, cursor.getLong(0));
                            result.medias.add(media);
                        } while (result.medias.size() < pageSize && cursor.moveToNext());
                    }
                } finally {
                    // Closed in finally, so a failure while reading rows still releases the
                    // cursor.
                    cursor.close();
                }
                return result;
            }
        });
    }

    /** The file of the picture's small thumbnail, or null when the system made none. */
    private String getThumb(ContentResolver resolver, long imageId) {
        // Asks for the MINI_KIND thumbnail of this image id and reads only its DATA column.
        Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(resolver, imageId,
                MediaStore.Images.Thumbnails.MINI_KIND, new String[]{MediaStore.Images.Thumbnails.DATA});
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the whole asset as a UTF-8 string and parses it with Gson into the given list type. An
     * IOException comes out wrapped as ClientException.
     */
    private <T> List<T> readAssetList(String assetName, Type type) {
        try {
            InputStream in = BaseApplication.app.getAssets().open(assetName);
            try {
                return GsonUtils.getInstance().parse(type, IOUtils.toString(in, "UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new ClientException(e);
        }
    }

    /** The asset as a file of the app, copied out when it is not there yet. */
    private String copyAsset(String assetName) {
        // The copy mirrors the asset path under getFilesDir, so "bubbles/x.png" becomes
        // <filesDir>/bubbles/x.png.
        File file = new File(BaseApplication.app.getFilesDir(), assetName);
        // A file that already exists is returned as is, without comparing it to the asset.
        if (!file.exists()) {
            // Creates the subfolder, such as bubbles or sounds, before the first copy into it.
            file.getParentFile().mkdirs();
            try {
                InputStream in = BaseApplication.app.getAssets().open(assetName);
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        IOUtils.copy(in, out);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // Deletes a partly written copy, so the exists check does not later hand out a
                // truncated file.
                file.delete();
                throw new ClientException(e);
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Holds the lazily created singleton.
     */
    private static class SingletonHolder {
        public static final ResourceController INSTANCE = new ResourceController();
    }
}
