package in.zallezo.installx;

import in.zallezo.installx.custom.UploadFileAWS;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class BuildTest extends AppTest {

    @Test
    public void anUploadLandsInTheS3ReplacementAndCallsBackWithItsUrl() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        final Object[] result = new Object[2];

        new UploadFileAWS().uploadImageToAmazon(RuntimeEnvironment.getApplication(), photo.getPath(), "images/board.jpg",
                (status, obj) -> {
                    result[0] = status;
                    result[1] = obj;
                });
        waitUntil(() -> result[0] != null);

        assertEquals(UploadFileAWS.PIC_UPLOADED, result[0]);
        assertEquals("https://s3-ap-southeast-1.amazonaws.com/installx-local/images/board.jpg", result[1]);
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "s3/installx-local/images/board.jpg");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(stored.toPath()));
    }
}
