/* Stand-in for the app's native-lib: FireBaseInitializeApp.StringADMobCode() returns the seven "::"-separated ad
 * fields (publisher, app, banner, banner rectangle, interstitial, native, app open), here plain placeholders. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_jalmevan_shortcut_creator_dp_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "placeholder-pub-id::placeholder-app-id::placeholder-banner-id::placeholder-banner-rectangle-id"
            "::placeholder-interstitial-id::placeholder-native-id::placeholder-app-open-id");
}
