/*
 * Stand-in for the device's audio engine libaudio_player: the natives of NativeWrapper,
 * NativeAudioPlayer and NativeAudio. initMp3 decodes the file with libmpg123 and reports its real
 * duration. The latency measurements answer with the stand-in device's loopback latency, taken
 * from the system property "miramusic.loopbackLatencyMs" (-1, a failure, when it is not set).
 * Everything else keeps plain state.
 */
#include <jni.h>
#include <stdlib.h>
#include <mpg123.h>

static jobject latency_listener;   /* NativeWrapper.LatencyCallback */
static jobject latency_callback;   /* LatencyCallback */
static jobject model_manager;
static jboolean headset_in;
static jint native_latency_ms;
static int stream_count;
static float *stream_volumes;
static int *stream_playing;
static int player_started;

static jint loopback_latency(JNIEnv *env) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "miramusic.loopbackLatencyMs"));
    if (value == NULL) return -1;
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    jint latency = atoi(text);
    (*env)->ReleaseStringUTFChars(env, value, text);
    return latency;
}

static void set_global(JNIEnv *env, jobject *slot, jobject value) {
    if (*slot != NULL) (*env)->DeleteGlobalRef(env, *slot);
    *slot = value != NULL ? (*env)->NewGlobalRef(env, value) : NULL;
}

static void call_int(JNIEnv *env, jobject target, const char *method, jint value) {
    jclass cls = (*env)->GetObjectClass(env, target);
    (*env)->CallVoidMethod(env, target, (*env)->GetMethodID(env, cls, method, "(I)V"), value);
}

/* NativeWrapper */

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeWrapper_initModelManager(JNIEnv *env, jclass c, jobject mger, jstring model) {
    set_global(env, &model_manager, mger);
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeWrapper_postProcModel(JNIEnv *env, jclass c, jfloatArray vec) {
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeWrapper_closeModel(JNIEnv *env, jclass c) {
    set_global(env, &model_manager, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_elbevel_miramusic_NativeWrapper_latencyMeasureSetup(JNIEnv *env, jclass c, jobject listener) {
    set_global(env, &latency_listener, listener);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeWrapper_latencyMeasureStart(JNIEnv *env, jclass c) {
    if (latency_listener == NULL) return;
    call_int(env, latency_listener, "onLatencyMeasureProgress", 100);
    call_int(env, latency_listener, "onLatencyMeasureDone", loopback_latency(env));
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeWrapper_latencyMeasureQuit(JNIEnv *env, jclass c) {
    set_global(env, &latency_listener, NULL);
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeWrapper_setHeadSetStatus(JNIEnv *env, jclass c, jboolean in) {
    headset_in = in;
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeWrapper_setNativeLatency(JNIEnv *env, jclass c, jint ms) {
    native_latency_ms = ms;
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeWrapper_playerDestroy(JNIEnv *env, jclass c) {
    player_started = 0;
}

/* NativeAudioPlayer */

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeAudioPlayer_setHeadSetStatus(JNIEnv *env, jclass c, jboolean in) {
    headset_in = in;
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeAudioPlayer_playerDestroy(JNIEnv *env, jclass c) {
    player_started = 0;
}

JNIEXPORT jboolean JNICALL Java_com_elbevel_miramusic_NativeAudioPlayer_latencyMeasureSetup(JNIEnv *env, jclass c, jobject am, jstring file, jobject callback) {
    set_global(env, &latency_callback, callback);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_elbevel_miramusic_NativeAudioPlayer_latencyMeasureStart(JNIEnv *env, jclass c) {
    if (latency_callback == NULL) return JNI_FALSE;
    call_int(env, latency_callback, "getLatency", loopback_latency(env));
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_elbevel_miramusic_NativeAudioPlayer_latencyMeasureQuit(JNIEnv *env, jclass c) {
    set_global(env, &latency_callback, NULL);
    return JNI_TRUE;
}

/* NativeAudio */

JNIEXPORT jint JNICALL Java_com_elbevel_miramusic_NativeAudio_initSize(JNIEnv *env, jobject thiz, jint count) {
    free(stream_volumes);
    free(stream_playing);
    stream_count = count;
    stream_volumes = calloc(count, sizeof(float));
    stream_playing = calloc(count, sizeof(int));
    for (int i = 0; i < count; i++) stream_volumes[i] = 1.0f;
    return count;
}

JNIEXPORT jint JNICALL Java_com_elbevel_miramusic_NativeAudio_initMp3(JNIEnv *env, jobject thiz, jobject am, jstring path, jint id) {
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    mpg123_init();
    mpg123_handle *mh = mpg123_new(NULL, NULL);
    long rate = 0;
    int channels, encoding;
    off_t samples = MPG123_ERR;
    if (mh != NULL && mpg123_open(mh, file) == MPG123_OK && mpg123_scan(mh) == MPG123_OK
            && mpg123_getformat(mh, &rate, &channels, &encoding) == MPG123_OK) {
        samples = mpg123_length(mh);
    }
    if (mh != NULL) mpg123_delete(mh);
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (samples < 0 || rate <= 0) return -1;
    jclass cls = (*env)->GetObjectClass(env, thiz);
    (*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, cls, "onPrepareCallback", "(IF)V"), id, (jfloat) samples / rate);
    return 0;
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeAudio_setMidiVolume(JNIEnv *env, jobject thiz, jint id, jfloat volume) {
    if (id >= 0 && id < stream_count) stream_volumes[id] = volume;
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeAudio_midiStartPlayer(JNIEnv *env, jobject thiz) {
    player_started = 1;
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeAudio_playMidi(JNIEnv *env, jobject thiz, jint id) {
    if (id >= 0 && id < stream_count) stream_playing[id] = 1;
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeAudio_stopMidi(JNIEnv *env, jobject thiz, jint id) {
    if (id >= 0 && id < stream_count) stream_playing[id] = 0;
}

JNIEXPORT void JNICALL Java_com_elbevel_miramusic_NativeAudio_releaseMemory(JNIEnv *env, jobject thiz) {
    Java_com_elbevel_miramusic_NativeAudio_initSize(env, thiz, 0);
    player_started = 0;
}
