/*
 * Stands for: libftauth, the app's native library (System.loadLibrary("ftauth")). Its one
 * function is com.jalvabex.baselib.utils.JNIUtils.getAuthKey(Context): the API signing key.
 * Here the key is the stand-ins' setting: JVM property stubs.authKey, else AUTH_KEY, which the
 * build passes from stubs/servers/data/settings.properties (authKey).
 */
#include <jni.h>

#ifndef AUTH_KEY
#define AUTH_KEY "stub-auth-key"
#endif

JNIEXPORT jstring JNICALL
Java_com_jalvabex_baselib_utils_JNIUtils_getAuthKey(JNIEnv *env, jobject self, jobject context) {
    (void) self;
    (void) context;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, "stubs.authKey");
    jstring fallback = (*env)->NewStringUTF(env, AUTH_KEY);
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, name, fallback);
}
