package in.zallezo.installx.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.arpaul.utilitieslib.CalendarUtils;

import java.io.File;

/**
 * Takes a photo with the device's camera app into a file of the app's own, and scales it for display.
 */
public class PicUtils {

    private Activity activity;
    private String currentPhotoPath;

    public PicUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Makes the file the camera writes to, named by the DDN, the agent's phone and the time, starts the
     * camera for a result with the given request code and returns the file's path.
     */
    public String openCamera(String ddn, String phone, int requestCode) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        File photo = new File(dir, ddn + "_" + phone + "_" + CalendarUtils.getDateinPattern("yyyyMMdd_HHmmss") + ".jpg");
        currentPhotoPath = photo.getAbsolutePath();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return currentPhotoPath;
    }

    /**
     * The path of the photo the camera has just written.
     */
    public String onCameraResult() {
        return currentPhotoPath;
    }

    /**
     * Decodes the photo scaled down to the view's size (whole when the view is not laid out yet).
     */
    public Bitmap setPic(String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int targetW = imageView.getWidth();
        int targetH = imageView.getHeight();
        int scale = 1;
        if (targetW > 0 && targetH > 0) {
            scale = Math.max(1, Math.min(options.outWidth / targetW, options.outHeight / targetH));
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }
}
