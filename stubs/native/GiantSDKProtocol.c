/*
 * Stand-in for the game's native library libGiantSDKProtocol (JNI).
 * The real library belongs to the game; this one only keeps what GiantSDKWrapper hands it:
 * nativeSetContext(Context) stores a global reference to the context and logs its package name.
 */
#include <jni.h>
#include <stdio.h>

static jobject g_context = NULL;

JNIEXPORT void JNICALL
Java_com_galbevel_sdk_GiantSDKWrapper_nativeSetContext(JNIEnv *env, jclass clazz, jobject context)
{
    if (g_context != NULL) {
        (*env)->DeleteGlobalRef(env, g_context);
        g_context = NULL;
    }
    if (context == NULL) {
        return;
    }
    g_context = (*env)->NewGlobalRef(env, context);
    jclass cls = (*env)->GetObjectClass(env, context);
    jmethodID mid = (*env)->GetMethodID(env, cls, "getPackageName", "()Ljava/lang/String;");
    jstring pkg = (jstring) (*env)->CallObjectMethod(env, context, mid);
    if (pkg != NULL) {
        const char *name = (*env)->GetStringUTFChars(env, pkg, NULL);
        printf("GiantSDKProtocol: context set for %s\n", name);
        fflush(stdout);
        (*env)->ReleaseStringUTFChars(env, pkg, name);
    }
}
