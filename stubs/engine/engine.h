/*
 * Stand-in for the game's native engine (C/C++, not in this repository): a small JNI library that
 * implements every `native` method of the Java layer. Each call prints one line with its arguments
 * on stdout (and appends it to the file named by the system property `kd.engine.log`, when set),
 * and gives a plain answer.
 */
#ifndef KD_ENGINE_H
#define KD_ENGINE_H

#include <jni.h>

/* Prints one line, printf-style, to stdout and to the `kd.engine.log` file. */
void emit(JNIEnv *env, const char *fmt, ...);

/* A Java string as UTF-8 for emit(); release it with str_free. "null" for null. */
const char *str_get(JNIEnv *env, jstring s);
void str_free(JNIEnv *env, jstring s, const char *chars);

/* Reads a Java system property into buf; returns buf, or NULL when it isn't set. */
char *system_property(JNIEnv *env, const char *name, char *buf, size_t size);

#endif
