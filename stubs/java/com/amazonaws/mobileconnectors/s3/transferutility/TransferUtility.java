// Stand-in for the AWS SDK's TransferUtility: S3 can't be reached and the SDK's transfer service
// does not run here, so an upload copies the file under filesDir/s3/<bucket>/<key>.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final AmazonS3 s3;
    private final Context context;

    public TransferUtility(AmazonS3 s3, Context context) {
        this.s3 = s3;
        this.context = context;
    }

    /**
     * Starts copying file on a background thread; progress, then COMPLETED (or the error and
     * FAILED), reach the observer's listener on the main thread.
     */
    public TransferObserver upload(String bucket, String key, final File file) {
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement(), file);
        final File target = new File(context.getFilesDir(), "s3/" + bucket + "/" + key);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    observer.postState(TransferState.IN_PROGRESS);
                    copy(file, target, observer);
                    observer.postState(TransferState.COMPLETED);
                } catch (IOException e) {
                    observer.postError(e);
                    observer.postState(TransferState.FAILED);
                }
            }
        }).start();
        return observer;
    }

    private static void copy(File from, File to, TransferObserver observer) throws IOException {
        File folder = to.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("can't make " + folder);
        }
        long total = from.length();
        long done = 0;
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    observer.postProgress(done, total);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
