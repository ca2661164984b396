/*
 * Stand-in for the game's native engine library (libEnvRelay), the engine behind com.tq.impt.RelayNative.
 * There is no engine here: each native method logs its name and arguments through android.util.Log.i
 * with tag "EnvRelay" (as "<Name> <arg> <arg> ...": floats %g, booleans true/false, null strings (null))
 * and answers as an engine that handled the call: InitEngine 1, touch events true, a 33 ms frame
 * interval and a 30 fps maximum frame rate.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void log_i(JNIEnv *env, const char *fmt, ...)
{
    va_list ap, ap2;
    va_start(ap, fmt);
    va_copy(ap2, ap);
    int n = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    char *msg = malloc((size_t)n + 1);
    if (msg == NULL) {
        va_end(ap2);
        return;
    }
    vsnprintf(msg, (size_t)n + 1, fmt, ap2);
    va_end(ap2);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log != NULL) {
        jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
        if (i != NULL) {
            jstring tag = (*env)->NewStringUTF(env, "EnvRelay");
            jstring text = (*env)->NewStringUTF(env, msg);
            (*env)->CallStaticIntMethod(env, log, i, tag, text);
            (*env)->DeleteLocalRef(env, tag);
            (*env)->DeleteLocalRef(env, text);
        }
        (*env)->DeleteLocalRef(env, log);
    }
    free(msg);
}

static const char *utf(JNIEnv *env, jstring s)
{
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c)
{
    if (c != NULL)
        (*env)->ReleaseStringUTFChars(env, s, c);
}

#define S(c) ((c) != NULL ? (c) : "(null)")
#define B(b) ((b) ? "true" : "false")
#define L(l) ((long long)(l))
#define FN(name) Java_com_tq_impt_RelayNative_##name

JNIEXPORT jint JNICALL FN(InitEngine)(JNIEnv *env, jclass cls, jint nWidth, jint nHeight, jint nDepth,
        jboolean bAllScreen, jstring szPackagePath, jstring szTexturePath, jstring szWritePath,
        jstring szGameData, jint nLanguage, jstring szGameLibPath, jstring szPackagePath2)
{
    const char *pkg = utf(env, szPackagePath), *tex = utf(env, szTexturePath), *wr = utf(env, szWritePath),
               *data = utf(env, szGameData), *lib = utf(env, szGameLibPath), *pkg2 = utf(env, szPackagePath2);
    log_i(env, "InitEngine %d %d %d %s %s %s %s %s %d %s %s", nWidth, nHeight, nDepth, B(bAllScreen),
          S(pkg), S(tex), S(wr), S(data), nLanguage, S(lib), S(pkg2));
    release(env, szPackagePath, pkg);
    release(env, szTexturePath, tex);
    release(env, szWritePath, wr);
    release(env, szGameData, data);
    release(env, szGameLibPath, lib);
    release(env, szPackagePath2, pkg2);
    return 1;
}

JNIEXPORT void JNICALL FN(Process)(JNIEnv *env, jclass cls) { log_i(env, "Process"); }

JNIEXPORT void JNICALL FN(Render)(JNIEnv *env, jclass cls) { log_i(env, "Render"); }

JNIEXPORT void JNICALL FN(Resize)(JNIEnv *env, jclass cls, jint nWidth, jint nHeight)
{
    log_i(env, "Resize %d %d", nWidth, nHeight);
}

JNIEXPORT void JNICALL FN(DestroyEngine)(JNIEnv *env, jclass cls) { log_i(env, "DestroyEngine"); }

JNIEXPORT jint JNICALL FN(GetFrameInterval)(JNIEnv *env, jclass cls)
{
    log_i(env, "GetFrameInterval");
    return 33;
}

JNIEXPORT jint JNICALL FN(GetMaxFrameRate)(JNIEnv *env, jclass cls)
{
    log_i(env, "GetMaxFrameRate");
    return 30;
}

JNIEXPORT jboolean JNICALL FN(OnTouchEvent)(JNIEnv *env, jclass cls, jint sEvent, jfloat nX, jfloat nY,
        jlong nDownTime, jlong nEventTime, jint nPointerCount)
{
    log_i(env, "OnTouchEvent %d %g %g %lld %lld %d", sEvent, nX, nY, L(nDownTime), L(nEventTime), nPointerCount);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(OnSingleTap)(JNIEnv *env, jclass cls, jint sEvent, jfloat nX, jfloat nY,
        jlong nDownTime, jlong nEventTime)
{
    log_i(env, "OnSingleTap %d %g %g %lld %lld", sEvent, nX, nY, L(nDownTime), L(nEventTime));
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(OnDoubleTap)(JNIEnv *env, jclass cls, jint sEvent, jfloat nX, jfloat nY,
        jlong nDownTime, jlong nEventTime)
{
    log_i(env, "OnDoubleTap %d %g %g %lld %lld", sEvent, nX, nY, L(nDownTime), L(nEventTime));
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(OnLongPress)(JNIEnv *env, jclass cls, jint sEvent, jfloat nX, jfloat nY,
        jlong nDownTime, jlong nEventTime)
{
    log_i(env, "OnLongPress %d %g %g %lld %lld", sEvent, nX, nY, L(nDownTime), L(nEventTime));
}

JNIEXPORT jboolean JNICALL FN(OnFling)(JNIEnv *env, jclass cls, jint sEvent1, jfloat nX1, jfloat nY1,
        jlong dwDownTime1, jlong dwEventTime1, jint nPointerCount, jfloat nVectorX, jfloat nVectorY,
        jlong dwDownTime2, jlong dwEventTime2, jfloat nOffsetX, jfloat nOffsetY)
{
    log_i(env, "OnFling %d %g %g %lld %lld %d %g %g %lld %lld %g %g", sEvent1, nX1, nY1, L(dwDownTime1),
          L(dwEventTime1), nPointerCount, nVectorX, nVectorY, L(dwDownTime2), L(dwEventTime2), nOffsetX, nOffsetY);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(OnScale)(JNIEnv *env, jclass cls, jfloat nCenterX, jfloat nCenterY,
        jlong nDownTime, jlong nEventTime, jfloat nScale)
{
    log_i(env, "OnScale %g %g %lld %lld %g", nCenterX, nCenterY, L(nDownTime), L(nEventTime), nScale);
}

JNIEXPORT jboolean JNICALL FN(OnStick)(JNIEnv *env, jclass cls, jint sEvent, jint nStickId, jint nAction,
        jfloat nX, jfloat nY)
{
    log_i(env, "OnStick %d %d %d %g %g", sEvent, nStickId, nAction, nX, nY);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(OnInit)(JNIEnv *env, jclass cls, jint nCode) { log_i(env, "OnInit %d", nCode); }

JNIEXPORT void JNICALL FN(OnPlatformReady)(JNIEnv *env, jclass cls, jint nCode)
{
    log_i(env, "OnPlatformReady %d", nCode);
}

JNIEXPORT void JNICALL FN(OnExit)(JNIEnv *env, jclass cls, jint nCode) { log_i(env, "OnExit %d", nCode); }

JNIEXPORT void JNICALL FN(OnWebClose)(JNIEnv *env, jclass cls, jint nCode) { log_i(env, "OnWebClose %d", nCode); }

JNIEXPORT void JNICALL FN(OnAutoPatch)(JNIEnv *env, jclass cls, jint nCode) { log_i(env, "OnAutoPatch %d", nCode); }

JNIEXPORT void JNICALL FN(OnLogin)(JNIEnv *env, jclass cls, jint nCode, jstring strInfo)
{
    const char *info = utf(env, strInfo);
    log_i(env, "OnLogin %d %s", nCode, S(info));
    release(env, strInfo, info);
}

JNIEXPORT void JNICALL FN(OnLogout)(JNIEnv *env, jclass cls, jint nCode) { log_i(env, "OnLogout %d", nCode); }

JNIEXPORT void JNICALL FN(OnRecharge)(JNIEnv *env, jclass cls, jint nCode, jstring strResult)
{
    const char *result = utf(env, strResult);
    log_i(env, "OnRecharge %d %s", nCode, S(result));
    release(env, strResult, result);
}

JNIEXPORT void JNICALL FN(OnInputString)(JNIEnv *env, jclass cls, jstring strInput, jboolean bConfirmed)
{
    const char *input = utf(env, strInput);
    log_i(env, "OnInputString %s %s", S(input), B(bConfirmed));
    release(env, strInput, input);
}

JNIEXPORT void JNICALL FN(GameDataSetProcess)(JNIEnv *env, jclass cls) { log_i(env, "GameDataSetProcess"); }

JNIEXPORT void JNICALL FN(OnSDKTestMsg)(JNIEnv *env, jclass cls, jint nCode, jstring strMsg)
{
    const char *msg = utf(env, strMsg);
    log_i(env, "OnSDKTestMsg %d %s", nCode, S(msg));
    release(env, strMsg, msg);
}

JNIEXPORT void JNICALL FN(OnUDID)(JNIEnv *env, jclass cls, jstring strUDID)
{
    const char *udid = utf(env, strUDID);
    log_i(env, "OnUDID %s", S(udid));
    release(env, strUDID, udid);
}
