/*
 * Stand-in for the Cocos2d-x engine's native library libcocos2dlua.so (the engine is not served).
 * Implements SdkBridge's native...Result methods: each prints one line and hands the call to
 * org.cocos2dx.lib.Cocos2dxActivity.onNativeCall, which keeps what the Lua side would have got.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *method, jint code, jstring msg) {
    const char *s = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : NULL;
    printf("[engine] %s(%d, %s)\n", method, (int) code, s ? s : "null");
    fflush(stdout);
    if (s) (*env)->ReleaseStringUTFChars(env, msg, s);
    jclass cls = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxActivity");
    if (!cls) return;
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "onNativeCall", "(Ljava/lang/String;ILjava/lang/String;)V");
    if (mid) (*env)->CallStaticVoidMethod(env, cls, mid, (*env)->NewStringUTF(env, method), code, msg);
    (*env)->DeleteLocalRef(env, cls);
}

#define ENTRY(name) JNIEXPORT void JNICALL Java_org_cocos2dx_lua_SdkBridge_##name(JNIEnv *env, jclass c, jint code, jstring msg)

ENTRY(nativeSdkInitResult) { report(env, "nativeSdkInitResult", code, msg); }
ENTRY(nativeSdkLoginResult) { report(env, "nativeSdkLoginResult", code, msg); }
ENTRY(nativeSdkLogoutResult) { report(env, "nativeSdkLogoutResult", code, msg); }
ENTRY(nativeSdkRechargeResult) { report(env, "nativeSdkRechargeResult", code, msg); }
ENTRY(nativeSdkGetProductResult) { report(env, "nativeSdkGetProductResult", code, msg); }
ENTRY(nativeSdkExitResult) { report(env, "nativeSdkExitResult", code, msg); }
ENTRY(nativeSdkSwitchAccountResutl) { report(env, "nativeSdkSwitchAccountResutl", code, msg); }
