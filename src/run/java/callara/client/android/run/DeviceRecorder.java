package callara.client.android.run;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The device's video encoder, for the host: Robolectric's MediaRecorder, which writes nothing,
 * here writes a recorded clip (the album's video, DevicePhotos.getVideo()) into the output file
 * descriptor when it stops. Registered for MediaRecorder in robolectric.properties.
 */
@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {

    private FileDescriptor mOutput;

    @Implementation
    @Override
    protected void setOutputFile(FileDescriptor fd) {
        super.setOutputFile(fd);
        mOutput = fd;
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (mOutput != null) {
            try {
                new FileOutputStream(mOutput).write(Files.readAllBytes(DevicePhotos.getVideo().toPath()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
