package in.zallezo.installx.servicelayers;

public class ImageSL {
	
	/**
	 * Log tag for this class.
	 */
	private String TAG = "ImageSL";

}
