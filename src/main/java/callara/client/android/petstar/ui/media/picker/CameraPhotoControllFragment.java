/*
 * Provides the camera photo control bar: a take-picture button and a sounds button whose events
 * are forwarded to a listener the host sets through setPhotoControllFragmnetListener. While that
 * listener is null, every event is dropped. The sounds button toggles a two-state mode. It reports
 * true when leaving None and false when returning to it, and swaps its icon between the unpress
 * drawable and the last chosen voice icon. Touching the take-picture button also drives voice
 * playback: touch start calls onPlayVoice and touch up calls onStopPlayVoice.
 */
package callara.client.android.petstar.ui.media.picker;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.photo.widget.TouchImageView;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

public class CameraPhotoControllFragment extends PetstarFragment {

    public static CameraPhotoControllFragment newInstance() {
        return new CameraPhotoControllFragment();
    }

    /**
     * Each method is called only while a listener is set; onClickSounds receives true when the
     * mode leaves None and false when it goes back to None.
     */
    public interface CameraPhotoControllFragmentListener {
        public void onClickTakePicture();

        public void onClickSounds(boolean show);

        public void onPlayVoice();

        public void onStopPlayVoice();
    }

    private enum DisplayBarMode {
        FunnyVoices, None
    }

    /**
     * Starts at None, so the first sounds click reports show=true; switchDisplayBarMode flips it
     * after every sounds click.
     */
    private DisplayBarMode mDisplayBarMode = DisplayBarMode.None;

    private TouchImageView mTakePictureImageView;
    private FrescoImageView mSoundsImageView;
    /**
     * Icon restored on the sounds button when the bar closes; null makes the close path use the
     * press drawable instead.
     */
    private Uri mLastChoiceVoiceIconUri;

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picker_camera_photo_controller, null);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);

        initPhotoViews(view);
    }

    private void initPhotoViews(View view) {
        mTakePictureImageView = (TouchImageView) view.findViewById(R.id.take_pic);
        mSoundsImageView = (FrescoImageView) view.findViewById(R.id.sounds);

        mTakePictureImageView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                if (mPhotoControllFragmnetListener != null){
                    mPhotoControllFragmnetListener.onClickTakePicture();
                }
            }
        });

        mSoundsImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The mode is read before the toggle at the end of this handler, so a click in
                // None reports show=true, shows the unpress icon, and then enters FunnyVoices.
                if (mDisplayBarMode == DisplayBarMode.None) {
                    if (mPhotoControllFragmnetListener != null){
                        mPhotoControllFragmnetListener.onClickSounds(true);
                    }
                    mSoundsImageView.setImageURI(UriUtils.newWithResourceId(R.drawable.picker_camera_photo_sound_unpress));
                } else {
                    if (mPhotoControllFragmnetListener != null){
                        mPhotoControllFragmnetListener.onClickSounds(false);
                    }
                    // Null only after setSoundsButtonImage(null) has run; the press drawable then
                    // stands in.
                    if (mLastChoiceVoiceIconUri == null) {
                        mSoundsImageView.setImageURI(UriUtils.newWithResourceId(R.drawable.picker_camera_photo_sound_press));
                    } else {
                        mSoundsImageView.setImageURI(mLastChoiceVoiceIconUri);
                    }
                }
                switchDisplayBarMode();
            }
        });
        mTakePictureImageView.setOnCustomTouchListener(mCustomTouchListener);

        // Records the unpress drawable as the last choice, so the first close of the bar restores
        // it, while the displayed image itself is then set to Uri.EMPTY.
        setSoundsButtonImage(UriUtils.newWithResourceId(R.drawable.picker_camera_photo_sound_unpress));
        mSoundsImageView.setImageURI(Uri.EMPTY);
    }

    /**
     * Public, so a caller toggling it outside the click handler changes which branch the next
     * sounds click takes.
     */
    public void switchDisplayBarMode() {
        if (mDisplayBarMode == DisplayBarMode.None) {
            mDisplayBarMode = DisplayBarMode.FunnyVoices;
        } else {
            mDisplayBarMode = DisplayBarMode.None;
        }
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        // Detaches the view listeners so these views no longer call back into this fragment.
        mTakePictureImageView.setOnClickListener(null);
        mSoundsImageView.setOnClickListener(null);
        mTakePictureImageView.setOnCustomTouchListener(null);
    }

    public void setPhotoControllFragmnetListener(CameraPhotoControllFragmentListener listener) {
        this.mPhotoControllFragmnetListener = listener;
    }

    private CameraPhotoControllFragmentListener mPhotoControllFragmnetListener;

    /**
     * Reads the listener field at touch time, so a listener set after initPhotoViews still
     * receives these calls.
     */
    private TouchImageView.CustomTouchListener mCustomTouchListener = new TouchImageView.CustomTouchListener() {

        @Override
        public void onTouch() {
            if (mPhotoControllFragmnetListener != null) {
                mPhotoControllFragmnetListener.onPlayVoice();
            }
        }

        @Override
        public void onTouchUp() {
            if (mPhotoControllFragmnetListener != null) {
                mPhotoControllFragmnetListener.onStopPlayVoice();
            }
        }
    };

    /**
     * Sets the sounds button image. It does nothing until initPhotoViews
     * has run, so a uri passed earlier is not kept. A null uri falls back to the unpress drawable.
     */
    public void setSoundsButtonImage(Uri iconUri) {
        if (mSoundsImageView != null) {
            // Stored even when null, which makes a later closing sounds click fall back to the
            // press drawable.
            mLastChoiceVoiceIconUri = iconUri;
            if (mLastChoiceVoiceIconUri == null) {
                mSoundsImageView.setImageURI(UriUtils.newWithResourceId(R.drawable.picker_camera_photo_sound_unpress));
            } else {
                mSoundsImageView.setImageURI(mLastChoiceVoiceIconUri);
            }
        }
    }
}
