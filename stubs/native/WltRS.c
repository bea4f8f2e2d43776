/*
 * Stands in for libWltRS, the native decoder of the ID card's WLT photo. It is no decoder: for a
 * readable WLT file of 1024 bytes it writes a grey 24-bit BMP of the photo's size (102 x 126) to
 * the given path, drawn from the file's bytes: byte i sets the grey of block i of a 32 x 32 grid of
 * blocks over the picture, left to right and top to bottom. Built into target/native by the build;
 * found through java.library.path.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define WLT_SIZE 1024
#define WIDTH 102
#define HEIGHT 126
#define ROW ((WIDTH * 3 + 3) & ~3)
#define BLOCKS 32

static void put32(unsigned char *p, unsigned int v)
{
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

static int convert(const char *wltPath, const char *bmpPath)
{
    unsigned char wlt[WLT_SIZE + 1], header[54] = {'B', 'M'}, row[ROW];
    FILE *in = fopen(wltPath, "rb");
    if (in == NULL) {
        return -1;
    }
    size_t n = fread(wlt, 1, sizeof wlt, in);
    fclose(in);
    if (n != WLT_SIZE) {
        return -2;
    }
    put32(header + 2, 54 + ROW * HEIGHT);
    put32(header + 10, 54);
    put32(header + 14, 40);
    put32(header + 18, WIDTH);
    put32(header + 22, HEIGHT);
    header[26] = 1;
    header[28] = 24;
    put32(header + 34, ROW * HEIGHT);
    memset(row, 0, ROW);
    FILE *out = fopen(bmpPath, "wb");
    if (out == NULL) {
        return -3;
    }
    fwrite(header, 1, sizeof header, out);
    for (int y = HEIGHT - 1; y >= 0; y--) {   /* BMP rows run bottom up */
        for (int x = 0; x < WIDTH; x++) {
            memset(row + x * 3, wlt[y * BLOCKS / HEIGHT * BLOCKS + x * BLOCKS / WIDTH], 3);
        }
        fwrite(row, 1, ROW, out);
    }
    return fclose(out) == 0 ? 1 : -3;
}

JNIEXPORT jint JNICALL Java_cn_com_selnorio_idcr_DecodeWlt_Wlt2Bmp(JNIEnv *env, jobject self,
        jstring wltPath, jstring bmpPath)
{
    const char *wlt = (*env)->GetStringUTFChars(env, wltPath, NULL);
    const char *bmp = (*env)->GetStringUTFChars(env, bmpPath, NULL);
    int result = convert(wlt, bmp);
    (*env)->ReleaseStringUTFChars(env, wltPath, wlt);
    (*env)->ReleaseStringUTFChars(env, bmpPath, bmp);
    return result;
}
