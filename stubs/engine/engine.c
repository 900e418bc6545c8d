/*
 * Stand-in for the game's native engine: the start and the native and web windows (com.g5e).
 * See engine.h. kdfile:// URLs are served from the folder named by the system property `kd.files`.
 */
#include "engine.h"

#include <fcntl.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/mman.h>
#include <sys/stat.h>
#include <unistd.h>

char *system_property(JNIEnv *env, const char *name, char *buf, size_t size) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    if (value == NULL)
        return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return buf;
}

void emit(JNIEnv *env, const char *fmt, ...) {
    char line[4096];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    printf("engine: %s\n", line);
    fflush(stdout);
    char path[1024];
    if (system_property(env, "kd.engine.log", path, sizeof path) != NULL) {
        FILE *log = fopen(path, "a");
        if (log != NULL) {
            fprintf(log, "%s\n", line);
            fclose(log);
        }
    }
}

const char *str_get(JNIEnv *env, jstring s) {
    return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

void str_free(JNIEnv *env, jstring s, const char *chars) {
    if (s != NULL)
        (*env)->ReleaseStringUTFChars(env, s, chars);
}

static jlong next_handle = 0x1000;

/* ---- KDNativeActivity ---- */

JNIEXPORT jlong JNICALL Java_com_g5e_KDNativeActivity_nativeOnCreate(JNIEnv *env, jclass cls, jobject activity) {
    jlong handle = next_handle++;
    emit(env, "KDNativeActivity.nativeOnCreate window=%lld", (long long) handle);
    return handle;
}

/* ---- KDNativeWindow ---- */

static void motion(JNIEnv *env, jobject event, int *action, float *x, float *y) {
    jclass cls = (*env)->GetObjectClass(env, event);
    *action = (*env)->CallIntMethod(env, event, (*env)->GetMethodID(env, cls, "getActionMasked", "()I"));
    *x = (*env)->CallFloatMethod(env, event, (*env)->GetMethodID(env, cls, "getX", "()F"));
    *y = (*env)->CallFloatMethod(env, event, (*env)->GetMethodID(env, cls, "getY", "()F"));
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeWindow_nativeOnSurfaceDestroyed(JNIEnv *env, jclass cls, jlong handle) {
    emit(env, "KDNativeWindow.nativeOnSurfaceDestroyed window=%lld", (long long) handle);
}

JNIEXPORT jboolean JNICALL Java_com_g5e_KDNativeWindow_nativeOnKeyEvent(JNIEnv *env, jclass cls, jlong handle, jint action, jint keyCode, jobject event) {
    emit(env, "KDNativeWindow.nativeOnKeyEvent window=%lld action=%d keyCode=%d", (long long) handle, action, keyCode);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_g5e_KDNativeWindow_nativeOnCharEvent(JNIEnv *env, jclass cls, jlong handle, jint c, jobject event) {
    emit(env, "KDNativeWindow.nativeOnCharEvent window=%lld char=%d", (long long) handle, c);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_g5e_KDNativeWindow_nativeOnPointerEvent(JNIEnv *env, jclass cls, jlong handle, jobject event) {
    int action; float x, y;
    motion(env, event, &action, &x, &y);
    emit(env, "KDNativeWindow.nativeOnPointerEvent window=%lld action=%d x=%g y=%g", (long long) handle, action, x, y);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_g5e_KDNativeWindow_nativeOnJoystickEvent(JNIEnv *env, jclass cls, jlong handle, jobject event) {
    int action; float x, y;
    motion(env, event, &action, &x, &y);
    emit(env, "KDNativeWindow.nativeOnJoystickEvent window=%lld action=%d x=%g y=%g", (long long) handle, action, x, y);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeWindow_nativeOnFocusChanged(JNIEnv *env, jclass cls, jlong handle, jboolean focus) {
    emit(env, "KDNativeWindow.nativeOnFocusChanged window=%lld focus=%d", (long long) handle, focus);
}

JNIEXPORT jboolean JNICALL Java_com_g5e_KDNativeWindow_nativeOnGamepadEvent(JNIEnv *env, jclass cls, jlong handle, jint action, jint keyCode, jobject event) {
    emit(env, "KDNativeWindow.nativeOnGamepadEvent window=%lld action=%d keyCode=%d", (long long) handle, action, keyCode);
    return JNI_FALSE;
}

/* ---- KDNativeWebWindow ---- */

JNIEXPORT jlong JNICALL Java_com_g5e_KDNativeWebWindow_extendSplash(JNIEnv *env, jclass cls) {
    jlong splash = next_handle++;
    emit(env, "KDNativeWebWindow.extendSplash splash=%lld", (long long) splash);
    return splash;
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeWebWindow_dismissSplash(JNIEnv *env, jclass cls, jlong splash) {
    emit(env, "KDNativeWebWindow.dismissSplash splash=%lld", (long long) splash);
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeWebWindow_handleReceivedError(JNIEnv *env, jclass cls, jlong handle, jstring error) {
    const char *e = str_get(env, error);
    emit(env, "KDNativeWebWindow.handleReceivedError window=%lld error=%s", (long long) handle, e);
    str_free(env, error, e);
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeWebWindow_handlePageStarted(JNIEnv *env, jclass cls, jlong handle) {
    emit(env, "KDNativeWebWindow.handlePageStarted window=%lld", (long long) handle);
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeWebWindow_handlePageFinished(JNIEnv *env, jclass cls, jlong handle) {
    emit(env, "KDNativeWebWindow.handlePageFinished window=%lld", (long long) handle);
}

JNIEXPORT jboolean JNICALL Java_com_g5e_KDNativeWebWindow_handleUrlLoad(JNIEnv *env, jclass cls, jlong handle, jstring url) {
    const char *u = str_get(env, url);
    emit(env, "KDNativeWebWindow.handleUrlLoad window=%lld url=%s", (long long) handle, u);
    str_free(env, url, u);
    return JNI_FALSE;
}

JNIEXPORT jlong JNICALL Java_com_g5e_KDNativeWebWindow_fopen(JNIEnv *env, jclass cls, jstring fileName) {
    const char *name = str_get(env, fileName);
    const char *relative = strncmp(name, "kdfile://", 9) == 0 ? name + 9 : name;
    char folder[1024], path[2048];
    if (system_property(env, "kd.files", folder, sizeof folder) == NULL)
        snprintf(folder, sizeof folder, ".");
    snprintf(path, sizeof path, "%s/%s", folder, relative);
    FILE *file = fopen(path, "rb");
    emit(env, "KDNativeWebWindow.fopen name=%s found=%d", name, file != NULL);
    str_free(env, fileName, name);
    return (jlong) (intptr_t) file;
}

JNIEXPORT jobject JNICALL Java_com_g5e_KDNativeWebWindow_fmmap(JNIEnv *env, jclass cls, jlong file) {
    struct stat st;
    int fd = fileno((FILE *) (intptr_t) file);
    void *data = fstat(fd, &st) == 0 && st.st_size > 0
        ? mmap(NULL, st.st_size, PROT_READ, MAP_PRIVATE, fd, 0) : MAP_FAILED;
    emit(env, "KDNativeWebWindow.fmmap size=%lld mapped=%d", (long long) st.st_size, data != MAP_FAILED);
    return data == MAP_FAILED ? NULL : (*env)->NewDirectByteBuffer(env, data, st.st_size);
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeWebWindow_fmunmap(JNIEnv *env, jclass cls, jlong file, jobject buf) {
    emit(env, "KDNativeWebWindow.fmunmap");
    munmap((*env)->GetDirectBufferAddress(env, buf), (size_t) (*env)->GetDirectBufferCapacity(env, buf));
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeWebWindow_fclose(JNIEnv *env, jclass cls, jlong file) {
    emit(env, "KDNativeWebWindow.fclose");
    fclose((FILE *) (intptr_t) file);
}

JNIEXPORT jstring JNICALL Java_com_g5e_KDNativeWebWindow_guessMimeType(JNIEnv *env, jclass cls, jstring fileName) {
    static const char *types[][2] = {
        {".html", "text/html"}, {".htm", "text/html"}, {".css", "text/css"}, {".js", "application/javascript"},
        {".json", "application/json"}, {".txt", "text/plain"}, {".png", "image/png"}, {".jpg", "image/jpeg"},
        {".jpeg", "image/jpeg"}, {".gif", "image/gif"}, {".svg", "image/svg+xml"}, {".webp", "image/webp"},
    };
    const char *name = str_get(env, fileName);
    const char *dot = strrchr(name, '.');
    const char *type = "application/octet-stream";
    for (size_t i = 0; dot != NULL && i < sizeof types / sizeof types[0]; ++i)
        if (strcasecmp(dot, types[i][0]) == 0)
            type = types[i][1];
    emit(env, "KDNativeWebWindow.guessMimeType name=%s type=%s", name, type);
    str_free(env, fileName, name);
    return (*env)->NewStringUTF(env, type);
}

/* The word "Close" in a 5x7 pixel font: one byte a row, bit 4 the leftmost column. */
static const unsigned char close_word[5][7] = {
    {0x0E, 0x11, 0x10, 0x10, 0x10, 0x11, 0x0E}, /* C */
    {0x0C, 0x04, 0x04, 0x04, 0x04, 0x04, 0x0E}, /* l */
    {0x00, 0x00, 0x0E, 0x11, 0x11, 0x11, 0x0E}, /* o */
    {0x00, 0x00, 0x0F, 0x10, 0x0E, 0x01, 0x1E}, /* s */
    {0x00, 0x00, 0x0E, 0x11, 0x1F, 0x10, 0x0E}, /* e */
};

/* The close button: a placeholder, a solid light-grey square of 32 dp with the word "Close" in dark grey. */
JNIEXPORT jobject JNICALL Java_com_g5e_KDNativeWebWindow_getClosePng(JNIEnv *env, jclass cls, jint density) {
    emit(env, "KDNativeWebWindow.getClosePng density=%d", density);
    int d = density, side = 32 * d;
    jint *pixels = malloc(sizeof(jint) * side * side);
    for (int i = 0; i < side * side; ++i)
        pixels[i] = (jint) 0xFFD0D0D0;
    for (int letter = 0; letter < 5; ++letter)
        for (int row = 0; row < 7; ++row)
            for (int col = 0; col < 5; ++col)
                if (close_word[letter][row] & (0x10 >> col))
                    for (int y = (12 + row) * d; y < (13 + row) * d; ++y)
                        for (int x = (2 + letter * 6 + col) * d; x < (3 + letter * 6 + col) * d; ++x)
                            pixels[y * side + x] = (jint) 0xFF202020;
    jintArray colors = (*env)->NewIntArray(env, side * side);
    (*env)->SetIntArrayRegion(env, colors, 0, side * side, pixels);
    free(pixels);
    jclass configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, configClass,
        (*env)->GetStaticFieldID(env, configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    return (*env)->CallStaticObjectMethod(env, bitmapClass,
        (*env)->GetStaticMethodID(env, bitmapClass, "createBitmap", "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"),
        colors, side, side, argb);
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeWebWindow_notify(JNIEnv *env, jobject self, jstring message) {
    const char *m = str_get(env, message);
    emit(env, "KDNativeWebWindow.notify message=%s", m);
    str_free(env, message, m);
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeWebWindow_onScriptResult(JNIEnv *env, jobject self, jlong callback, jstring result) {
    const char *r = str_get(env, result);
    emit(env, "KDNativeWebWindow.onScriptResult callback=%lld result=%s", (long long) callback, r);
    str_free(env, result, r);
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeWebWindow_open__Ljava_lang_String_2(JNIEnv *env, jobject self, jstring url) {
    const char *u = str_get(env, url);
    emit(env, "KDNativeWebWindow.open url=%s", u);
    str_free(env, url, u);
}

JNIEXPORT void JNICALL Java_com_g5e_KDNativeWebWindow_open__Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jobject self, jstring url, jstring callback) {
    const char *u = str_get(env, url), *c = str_get(env, callback);
    emit(env, "KDNativeWebWindow.open url=%s callback=%s", u, c);
    str_free(env, url, u);
    str_free(env, callback, c);
}

JNIEXPORT jboolean JNICALL Java_com_g5e_KDNativeWebWindow_isDevToolsEnabled(JNIEnv *env, jclass cls) {
    emit(env, "KDNativeWebWindow.isDevToolsEnabled");
    return JNI_FALSE;
}
