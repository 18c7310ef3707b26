/*
 * Uploads a local file to an S3 bucket on a background thread and reports the outcome through the
 * PicUpload callback. Credentials and the bucket name come from top-level ZPEndPoints keys.
 * picType serves as the object key, and the reported URL is built from the bucket and that key.
 * The callback receives a status code (PIC_UPLOADED or PIC_NOT_UPLOADED) together with either the
 * URL or an error message.
 */
package in.zallezo.installx.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;

import in.zallezo.installx.common.ZPEndPoints;

import java.io.File;

public class UploadFileAWS
{
    /**
     * Status codes passed as the first argument of PicUpload.uploadAWS.
     */
    public static final  int PIC_UPLOADED=1019;
    public static final  int PIC_NOT_UPLOADED=1020;
    public  UploadFileAWS()
    {
    }

    public void uploadImageToAmazon(final Context context, final String path, final String picType, final PicUpload listener)
    {
        // All work runs on a new thread, so this method returns at once; the caller learns the
        // result only through the listener.
        new Thread(new Runnable()
        {
            @Override
            public void run() {

                // getAWS throws a RuntimeException when a key is absent; on this thread nothing
                // catches it, so the listener is not called in that case.
                final String accessKey   = ZPEndPoints.getAWS(ZPEndPoints.ACCESS_KEY);
                final String secretKey   = ZPEndPoints.getAWS(ZPEndPoints.SECRET_KEY);
                BasicAWSCredentials credentials = null;
                credentials = new BasicAWSCredentials(accessKey, secretKey);

                AmazonS3Client s3Client = new AmazonS3Client(credentials);
                final TransferUtility transferUtility = new TransferUtility(s3Client, context);

                final File file = new File(path);
                if (!file.exists())
                {
                    // The listener is told on the main thread, as the transfer's reports are; it
                    // shows the message.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.uploadAWS(PIC_NOT_UPLOADED, "File Not Found!");
                        }
                    });
                    return;
                }
                // picType is the object key in the bucket, so uploading twice with the same
                // picType replaces the earlier object.
                final TransferObserver observer = transferUtility.upload( ZPEndPoints.getAWS(ZPEndPoints.BUCKET_NAME), picType, file);

                observer.setTransferListener(new TransferListener()
                {
                    @Override
                    public void onStateChanged(int id, TransferState state)
                    {
                        // Only the COMPLETED state reaches the listener, read from the observer
                        // rather than from the state argument. Other states are ignored here, and
                        // errors arrive through onError.
                        if (TransferState.COMPLETED.equals(observer.getState()))
                        {
                            System.out.println(state);
                            System.out.println(observer.getAbsoluteFilePath());
                            System.out.println(observer.getAbsoluteFilePath());
                            System.out.println(observer);
                            System.out.println(observer);

                            System.out.println("ID " + id + "\nState " + state.name() + "\nImage ID " + picType);

                           // With bucket "b" and picType "p.jpg", the URL ends in "/b/p.jpg".
                           String picUrl = "https://s3-ap-southeast-1.amazonaws.com/" +  ZPEndPoints.getAWS(ZPEndPoints.BUCKET_NAME) + "/" + picType;

                            listener.uploadAWS(PIC_UPLOADED,picUrl);

                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long current, long total)
                    {
                        // Float division gives 25.0 for current 512 and total 2048; a total of 0
                        // yields NaN or Infinity instead of throwing.
                        float percentage = (float) current / (float) total * 100;
                        Log.d("percentage", percentage + "" + "");
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // The localized message may be null; the log line wraps it in
                        // String.valueOf, while the listener receives it unchanged.
                        listener.uploadAWS(PIC_NOT_UPLOADED,ex.getLocalizedMessage());
                        Log.e("EXCEPTION <<>> ", String.valueOf(ex.getLocalizedMessage()));

                    }
                });
            }
        }).start();
    }

    /**
     * Every call made in this class passes a String as obj: either the public URL or an error
     * message.
     */
    public interface PicUpload
    {
        void uploadAWS(int status, Object obj);
    }
}
