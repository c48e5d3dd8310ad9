package callara.client.android.utils.java;

import java.io.File;

/**
 * File checks.
 */
public class FileUtils {

    /**
     * True when the file (or directory) exists and can be read.
     */
    public static boolean checkFile(File file) {
        return file != null && file.exists() && file.canRead();
    }
}
