/*
 * Stands in for libbw_verify, the native library that com.renletro.verify.VerifyService hands its
 * verify records to ("type##field##field..."): it keeps the last records it was given, which
 * com.renletro.verify.VerifyRecords reads back. Built into target/native by the build; found
 * through java.library.path.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAX_RECORDS 16

static char *records[MAX_RECORDS];
static int count;

JNIEXPORT void JNICALL Java_com_renletro_verify_VerifyService_b(JNIEnv *env, jobject self, jstring data)
{
    if (data == NULL) {
        return;
    }
    const char *text = (*env)->GetStringUTFChars(env, data, NULL);
    if (count == MAX_RECORDS) {
        free(records[0]);
        memmove(records, records + 1, sizeof(records[0]) * (MAX_RECORDS - 1));
        count--;
    }
    records[count++] = strdup(text);
    (*env)->ReleaseStringUTFChars(env, data, text);
}

JNIEXPORT jobjectArray JNICALL Java_com_renletro_verify_VerifyRecords_records(JNIEnv *env, jclass cls)
{
    jobjectArray out = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, out, i, (*env)->NewStringUTF(env, records[i]));
    }
    return out;
}
