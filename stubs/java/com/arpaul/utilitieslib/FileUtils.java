// Stand-in for utilitieslib's FileUtils (not served by any registry).
package com.arpaul.utilitieslib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Writes everything in input to the file name in folder dir, making the folder if needed.
     */
    public static void saveInputStreamAsFile(InputStream input, String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        OutputStream out = new FileOutputStream(new File(folder, name));
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            input.close();
        }
    }
}
