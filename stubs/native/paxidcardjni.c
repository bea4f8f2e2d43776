/*
 * Stands in for libpaxidcardjni, the native ID-card library of PAX terminals: a contactless reader
 * for type B cards whose card (set from com.pax.idcard.PaxReaderDevice) answers the commands it
 * was given. Built into target/native by the build; found through java.library.path.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ANSWERS 16
#define ERR_NO_CARD 2
#define ERR_NO_ANSWER 3
#define ERR_TOO_LONG 4

static struct answer { jbyte *cmd, *rsp; jsize cmdLen, rspLen; } answers[MAX_ANSWERS];
static int count;

static jbyte *copy(JNIEnv *env, jbyteArray a, jsize *len)
{
    *len = (*env)->GetArrayLength(env, a);
    jbyte *b = malloc(*len > 0 ? *len : 1);
    (*env)->GetByteArrayRegion(env, a, 0, *len, b);
    return b;
}

JNIEXPORT jint JNICALL Java_com_pax_idcard_IdCardReader_nativePiccCmd(JNIEnv *env, jobject self,
        jint inputLen, jbyteArray input, jintArray outputLen, jbyteArray output)
{
    if (count == 0) {
        return ERR_NO_CARD;
    }
    jsize len;
    jbyte *cmd = copy(env, input, &len);
    struct answer *found = NULL;
    for (int i = 0; i < count && !found; i++) {
        if (answers[i].cmdLen == inputLen && inputLen <= len && memcmp(answers[i].cmd, cmd, inputLen) == 0) {
            found = &answers[i];
        }
    }
    free(cmd);
    if (!found) {
        return ERR_NO_ANSWER;
    }
    jint capacity;
    (*env)->GetIntArrayRegion(env, outputLen, 0, 1, &capacity);
    if (found->rspLen > capacity) {
        return ERR_TOO_LONG;
    }
    (*env)->SetByteArrayRegion(env, output, 0, found->rspLen, found->rsp);
    (*env)->SetIntArrayRegion(env, outputLen, 0, 1, &found->rspLen);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pax_idcard_IdCardReader_nativeIsPaxDevice(JNIEnv *env, jobject self)
{
    return 1;
}

JNIEXPORT jbyte JNICALL Java_com_pax_idcard_IdCardReader_nativeGetDetectMode(JNIEnv *env, jobject self)
{
    return 'B';
}

JNIEXPORT void JNICALL Java_com_pax_idcard_PaxReaderDevice_answer(JNIEnv *env, jclass cls,
        jbyteArray cmd, jbyteArray rsp)
{
    if (count < MAX_ANSWERS) {
        answers[count].cmd = copy(env, cmd, &answers[count].cmdLen);
        answers[count].rsp = copy(env, rsp, &answers[count].rspLen);
        count++;
    }
}

JNIEXPORT void JNICALL Java_com_pax_idcard_PaxReaderDevice_remove(JNIEnv *env, jclass cls)
{
    while (count > 0) {
        count--;
        free(answers[count].cmd);
        free(answers[count].rsp);
    }
}
