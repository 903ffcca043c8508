/*
 * native-lib: applies an update patch in the bsdiff 4 format (header "BSDIFF40", then the
 * control, diff and extra blocks, each compressed with bzip2) to the installed APK.
 * Diffutils.mergeDiffApk(oldApk, patch, newApk) returns 0 on success, non-zero on failure.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long long offtin(const unsigned char *buf) {
    long long y = buf[7] & 0x7F;
    for (int i = 6; i >= 0; i--) y = y * 256 + buf[i];
    return (buf[7] & 0x80) ? -y : y;
}

static unsigned char *read_file(const char *path, long long *size) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    *size = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *buf = malloc(*size + 1);
    if (buf && fread(buf, 1, *size, f) != (size_t) *size) {
        free(buf);
        buf = NULL;
    }
    fclose(f);
    return buf;
}

/* Decompresses one bzip2 block of the patch into out (exactly len bytes wanted in all). */
static int bz_read(bz_stream *s, unsigned char *out, long long len) {
    s->next_out = (char *) out;
    s->avail_out = (unsigned int) len;
    while (s->avail_out > 0) {
        int r = BZ2_bzDecompress(s);
        if (r == BZ_STREAM_END && s->avail_out > 0) return -1;
        if (r != BZ_OK && r != BZ_STREAM_END) return -1;
    }
    return 0;
}

static int bz_open(bz_stream *s, unsigned char *data, long long len) {
    memset(s, 0, sizeof(*s));
    if (BZ2_bzDecompressInit(s, 0, 0) != BZ_OK) return -1;
    s->next_in = (char *) data;
    s->avail_in = (unsigned int) len;
    return 0;
}

static int bspatch(const char *old_path, const char *patch_path, const char *new_path) {
    long long old_size, patch_size;
    int rc = 1;
    unsigned char *old = read_file(old_path, &old_size);
    unsigned char *patch = read_file(patch_path, &patch_size);
    unsigned char *out = NULL;
    bz_stream ctrl, diff, extra;
    if (!old || !patch || patch_size < 32 || memcmp(patch, "BSDIFF40", 8) != 0) goto done;
    long long ctrl_len = offtin(patch + 8), diff_len = offtin(patch + 16), new_size = offtin(patch + 24);
    if (ctrl_len < 0 || diff_len < 0 || new_size < 0 || 32 + ctrl_len + diff_len > patch_size) goto done;
    out = malloc(new_size + 1);
    if (!out
        || bz_open(&ctrl, patch + 32, ctrl_len)
        || bz_open(&diff, patch + 32 + ctrl_len, diff_len)
        || bz_open(&extra, patch + 32 + ctrl_len + diff_len, patch_size - 32 - ctrl_len - diff_len))
        goto done;
    long long old_pos = 0, new_pos = 0;
    while (new_pos < new_size) {
        unsigned char buf[24];
        if (bz_read(&ctrl, buf, 24)) goto fail;
        long long add = offtin(buf), copy = offtin(buf + 8), seek = offtin(buf + 16);
        if (add < 0 || copy < 0 || new_pos + add + copy > new_size) goto fail;
        if (add && bz_read(&diff, out + new_pos, add)) goto fail;
        for (long long i = 0; i < add; i++)
            if (old_pos + i >= 0 && old_pos + i < old_size) out[new_pos + i] += old[old_pos + i];
        new_pos += add;
        old_pos += add;
        if (copy && bz_read(&extra, out + new_pos, copy)) goto fail;
        new_pos += copy;
        old_pos += seek;
    }
    FILE *f = fopen(new_path, "wb");
    if (f) {
        rc = fwrite(out, 1, new_size, f) == (size_t) new_size ? 0 : 1;
        fclose(f);
    }
fail:
    BZ2_bzDecompressEnd(&ctrl);
    BZ2_bzDecompressEnd(&diff);
    BZ2_bzDecompressEnd(&extra);
done:
    free(old);
    free(patch);
    free(out);
    return rc;
}

JNIEXPORT jint JNICALL
Java_com_vallavel_apsp_tools_bsdiff_Diffutils_mergeDiffApk(JNIEnv *env, jclass cls, jstring old_apk,
                                                           jstring patch, jstring new_apk) {
    const char *o = (*env)->GetStringUTFChars(env, old_apk, NULL);
    const char *p = (*env)->GetStringUTFChars(env, patch, NULL);
    const char *n = (*env)->GetStringUTFChars(env, new_apk, NULL);
    int rc = bspatch(o, p, n);
    (*env)->ReleaseStringUTFChars(env, old_apk, o);
    (*env)->ReleaseStringUTFChars(env, patch, p);
    (*env)->ReleaseStringUTFChars(env, new_apk, n);
    return rc;
}
