/*
 * Stands in for libserialPortReader, the native protocol library of the built-in serial ID-card
 * module (com.renletro.reader.serialport.SerialPortReader): it writes a command frame (55 AA,
 * length LE, cmd, flag, body, check byte) to the SerialPort's output stream and reads the module's
 * answer frame from its input stream, or gives null when none comes within 3 s. Open-ID (0x90),
 * power on (0x11) and power off (0x13) are framed here; authId, readInfo and transmitAPDU send the
 * frame they are given. Built into target/native by the build; found through java.library.path.
 */
#include <jni.h>
#include <time.h>
#include <unistd.h>

#define TIMEOUT_MS 3000

static long now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000L + t.tv_nsec / 1000000L;
}

static jobject stream(JNIEnv *env, jobject port, const char *getter, const char *type)
{
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, port), getter, type);
    return (*env)->CallObjectMethod(env, port, m);
}

/* reads len bytes into buf from off; 0 when done, -1 on timeout, end of stream or exception */
static int read_fully(JNIEnv *env, jobject in, jbyteArray buf, jint off, jint len)
{
    jclass cls = (*env)->GetObjectClass(env, in);
    jmethodID available = (*env)->GetMethodID(env, cls, "available", "()I");
    jmethodID read = (*env)->GetMethodID(env, cls, "read", "([BII)I");
    long deadline = now_ms() + TIMEOUT_MS;
    while (len > 0) {
        jint n = (*env)->CallIntMethod(env, in, available);
        if ((*env)->ExceptionCheck(env)) {
            return -1;
        }
        if (n <= 0) {
            if (now_ms() > deadline) {
                return -1;
            }
            usleep(5000);
            continue;
        }
        n = (*env)->CallIntMethod(env, in, read, buf, off, n < len ? n : len);
        if ((*env)->ExceptionCheck(env) || n < 0) {
            return -1;
        }
        off += n;
        len -= n;
    }
    return 0;
}

static jbyteArray exchange(JNIEnv *env, jobject port, jbyteArray frame)
{
    if (port == NULL || frame == NULL) {
        return NULL;
    }
    jobject out = stream(env, port, "getOutputStream", "()Ljava/io/OutputStream;");
    jobject in = stream(env, port, "getInputStream", "()Ljava/io/InputStream;");
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jclass cls = (*env)->GetObjectClass(env, out);
    jmethodID flush = (*env)->GetMethodID(env, cls, "flush", "()V");
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, cls, "write", "([B)V"), frame);
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->CallVoidMethod(env, out, flush);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jbyteArray head = (*env)->NewByteArray(env, 4);
    jbyte h[4];
    if (read_fully(env, in, head, 0, 4) != 0) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, head, 0, 4, h);
    if ((h[0] & 0xFF) != 0x55 || (h[1] & 0xFF) != 0xAA) {
        return NULL;
    }
    jint len = (h[2] & 0xFF) | ((h[3] & 0xFF) << 8);
    jbyteArray answer = (*env)->NewByteArray(env, len + 5);
    (*env)->SetByteArrayRegion(env, answer, 0, 4, h);
    if (read_fully(env, in, answer, 4, len + 1) != 0) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return answer;
}

static jbyteArray command(JNIEnv *env, jobject port, jbyte cmd)
{
    jbyte f[7] = {0x55, (jbyte) 0xAA, 0x02, 0x00, cmd, 0x00, 0};
    for (int i = 2; i < 6; i++) {
        f[6] ^= f[i];
    }
    jbyteArray frame = (*env)->NewByteArray(env, 7);
    (*env)->SetByteArrayRegion(env, frame, 0, 7, f);
    return exchange(env, port, frame);
}

JNIEXPORT jbyteArray JNICALL Java_com_renletro_reader_serialport_SerialPortReader_openId(JNIEnv *env,
        jobject self, jobject port)
{
    return command(env, port, (jbyte) 0x90);
}

JNIEXPORT jbyteArray JNICALL Java_com_renletro_reader_serialport_SerialPortReader_authId(JNIEnv *env,
        jobject self, jobject port, jbyteArray data)
{
    return exchange(env, port, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_renletro_reader_serialport_SerialPortReader_readInfo(JNIEnv *env,
        jobject self, jobject port, jbyteArray data)
{
    return exchange(env, port, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_renletro_reader_serialport_SerialPortReader_cardPowerOn(JNIEnv *env,
        jobject self, jobject port)
{
    return command(env, port, 0x11);
}

JNIEXPORT jbyteArray JNICALL Java_com_renletro_reader_serialport_SerialPortReader_transmitAPDU(JNIEnv *env,
        jobject self, jobject port, jbyteArray data)
{
    return exchange(env, port, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_renletro_reader_serialport_SerialPortReader_cardPowerOff(JNIEnv *env,
        jobject self, jobject port)
{
    return command(env, port, 0x13);
}
