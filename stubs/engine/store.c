/*
 * Stand-in for the game's native engine: the store bridge (see engine.h).
 * ValidateBilling accepts only the Play billing bind action: the check stays in force.
 */
#include "engine.h"

#include <string.h>

JNIEXPORT void JNICALL Java_com_g5e_KDNativeStore_nativeOnRequestStateChanged(JNIEnv *env, jclass cls, jlong handle,
        jobject request, jint state, jstring productId, jstring orderId, jstring error) {
    const char *p = str_get(env, productId), *o = str_get(env, orderId), *e = str_get(env, error);
    emit(env, "KDNativeStore.onRequestStateChanged store=%lld state=%d product=%s order=%s error=%s",
        (long long) handle, state, p, o, e);
    str_free(env, productId, p);
    str_free(env, orderId, o);
    str_free(env, error, e);
}

JNIEXPORT jboolean JNICALL Java_com_g5e_google_KDStoreBase_ValidateBilling(JNIEnv *env, jclass cls, jstring intentName) {
    const char *name = str_get(env, intentName);
    jboolean valid = strcmp(name, "com.android.vending.billing.InAppBillingService.BIND") == 0;
    emit(env, "KDStoreBase.ValidateBilling intent=%s valid=%d", name, valid);
    str_free(env, intentName, name);
    return valid;
}
