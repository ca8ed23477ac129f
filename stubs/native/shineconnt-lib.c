/*
 * Stand-in for the app's native library libshineconnt-lib.so (loaded by util/SoUtil).
 * The real library hides the app id and secret; this one hands back what the settings
 * SHINECONNT_APP_ID and SHINECONNT_APP_SECRET hold in the environment, and "" when unset.
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL
Java_com_lorvovel_community_util_ShiconntHelper_getAppId(JNIEnv *env, jclass clazz) {
    return setting(env, "SHINECONNT_APP_ID");
}

JNIEXPORT jstring JNICALL
Java_com_lorvovel_community_util_ShiconntHelper_getAppSecretan(JNIEnv *env, jclass clazz) {
    return setting(env, "SHINECONNT_APP_SECRET");
}
