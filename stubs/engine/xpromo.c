/*
 * Stand-in for the game's native engine: the xpromo natives (com.g5e.xpromo, see engine.h).
 */
#include "engine.h"

JNIEXPORT void JNICALL Java_com_g5e_xpromo_PushNotificationService_gotPushMessage(JNIEnv *env, jclass cls,
        jstring g5msg, jboolean fromIntent) {
    const char *m = str_get(env, g5msg);
    emit(env, "PushNotificationService.gotPushMessage g5msg=%s fromIntent=%d", m, fromIntent);
    str_free(env, g5msg, m);
}

JNIEXPORT void JNICALL Java_com_g5e_xpromo_PushNotificationService_gotRegistrationToken(JNIEnv *env, jclass cls,
        jstring token) {
    const char *t = str_get(env, token);
    emit(env, "PushNotificationService.gotRegistrationToken token=%s", t);
    str_free(env, token, t);
}

JNIEXPORT void JNICALL Java_com_g5e_xpromo_PushwooshBloatware_gotHardwareID(JNIEnv *env, jobject self, jstring hwid) {
    const char *h = str_get(env, hwid);
    emit(env, "PushwooshBloatware.gotHardwareID hwid=%s", h);
    str_free(env, hwid, h);
}

JNIEXPORT void JNICALL Java_com_g5e_xpromo_URLHandler_handleOpenURL(JNIEnv *env, jclass cls, jstring url) {
    const char *u = str_get(env, url);
    emit(env, "URLHandler.handleOpenURL url=%s", u);
    str_free(env, url, u);
}
