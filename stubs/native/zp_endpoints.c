/* Stand-in for the maker's native library zp_endpoints: it hands ZPEndPoints the key for its endpoint
 * settings. The settings asset is plain JSON here (see README.md), so the key only has to exist. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_in_zallezo_installx_common_ZPEndPoints_getZallezoToken(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "installx-local");
}
