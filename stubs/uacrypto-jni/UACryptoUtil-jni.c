/*
 * Stand-in for the native library UACryptoUtil-jni, which is not available here: the native
 * method of ua.selvarel.Util.
 */
#include <jni.h>
#include <errno.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_ua_selvarel_Util_chdir(JNIEnv *env, jobject self, jstring dir)
{
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    int r = chdir(d) == 0 ? 0 : errno;
    (*env)->ReleaseStringUTFChars(env, dir, d);
    return r;
}
