/*
 * Stand-in for the device's libijkplayer: a host build of the JNI functions that
 * tv.danmaku.ijk.media.player.URLMd5Encoder and AudioFFmpegUtils call. URLs are signed with an MD5
 * of key + path + hex time; audio is read from WAV files and, through libmpg123, from MP3 files,
 * and kept as interleaved PCM behind AudioFFmpegUtils.nativeAudioBufferInJava.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <mpg123.h>

/* ---- MD5 (RFC 1321) ---- */
static const uint32_t K[64] = {
    0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
    0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
    0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
    0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
    0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
    0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
    0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
    0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391};
static const int R[64] = {7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
                          5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
                          4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
                          6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21};

static void md5_hex(const unsigned char *msg, size_t len, char out[33]) {
    uint32_t h[4] = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
    size_t total = ((len + 8) / 64 + 1) * 64;
    unsigned char *buf = calloc(total, 1);
    memcpy(buf, msg, len);
    buf[len] = 0x80;
    uint64_t bits = (uint64_t) len * 8;
    for (int i = 0; i < 8; i++) buf[total - 8 + i] = (unsigned char) (bits >> (8 * i));
    for (size_t off = 0; off < total; off += 64) {
        uint32_t w[16], a = h[0], b = h[1], c = h[2], d = h[3];
        for (int i = 0; i < 16; i++)
            w[i] = buf[off + 4 * i] | buf[off + 4 * i + 1] << 8 | buf[off + 4 * i + 2] << 16 | (uint32_t) buf[off + 4 * i + 3] << 24;
        for (int i = 0; i < 64; i++) {
            uint32_t f; int g;
            if (i < 16) { f = (b & c) | (~b & d); g = i; }
            else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) % 16; }
            else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) % 16; }
            else { f = c ^ (b | ~d); g = (7 * i) % 16; }
            uint32_t t = d; d = c; c = b;
            uint32_t x = a + f + K[i] + w[g];
            b = b + (x << R[i] | x >> (32 - R[i]));
            a = t;
        }
        h[0] += a; h[1] += b; h[2] += c; h[3] += d;
    }
    free(buf);
    for (int i = 0; i < 16; i++) sprintf(out + 2 * i, "%02x", (h[i / 4] >> (8 * (i % 4))) & 0xff);
}

/*
 * Returns url + (? or &) + "wsSecret=" + md5hex(key + path + T) + "&wsTime=" + T, where T is the
 * time in seconds as uppercase hex and path is the URL's path (no scheme, host or query). A null
 * or empty key returns the URL unchanged; a null URL returns null.
 */
JNIEXPORT jstring JNICALL Java_tv_danmaku_ijk_media_player_URLMd5Encoder_native_1EncodeUrl(
        JNIEnv *env, jclass cls, jstring jurl, jstring jkey, jstring jts) {
    if (jurl == NULL) return NULL;
    if (jkey == NULL || (*env)->GetStringUTFLength(env, jkey) == 0) return jurl;
    const char *url = (*env)->GetStringUTFChars(env, jurl, NULL);
    const char *key = (*env)->GetStringUTFChars(env, jkey, NULL);
    const char *ts = jts ? (*env)->GetStringUTFChars(env, jts, NULL) : NULL;
    char hex[20];
    snprintf(hex, sizeof hex, "%llX", ts ? strtoull(ts, NULL, 10) : 0ULL);

    const char *path = strstr(url, "://");
    path = path ? strchr(path + 3, '/') : url;
    size_t plen = path ? strcspn(path, "?#") : 0;
    size_t klen = strlen(key), hlen = strlen(hex);
    char *plain = malloc(klen + plen + hlen + 1);
    memcpy(plain, key, klen);
    if (plen) memcpy(plain + klen, path, plen);
    memcpy(plain + klen + plen, hex, hlen + 1);
    char secret[33];
    md5_hex((unsigned char *) plain, klen + plen + hlen, secret);
    free(plain);

    size_t ulen = strlen(url);
    char *out = malloc(ulen + 80);
    snprintf(out, ulen + 80, "%s%swsSecret=%s&wsTime=%s", url, strchr(url, '?') ? "&" : "?", secret, hex);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    (*env)->ReleaseStringUTFChars(env, jurl, url);
    (*env)->ReleaseStringUTFChars(env, jkey, key);
    if (ts) (*env)->ReleaseStringUTFChars(env, jts, ts);
    return result;
}

/* ---- Audio ---- */
typedef struct {
    int rate, bits, channels, frames;
    unsigned char *pcm;
    size_t size;
} Audio;

static jfieldID handle_field(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    return (*env)->GetFieldID(env, cls, "nativeAudioBufferInJava", "J");
}

static Audio *get_audio(JNIEnv *env, jobject thiz) {
    return (Audio *) (intptr_t) (*env)->GetLongField(env, thiz, handle_field(env, thiz));
}

static void free_audio(Audio *a) {
    if (a) { free(a->pcm); free(a); }
}

/* Replaces the current buffer with a; on failure (a == NULL) the old one stays. */
static jboolean set_audio(JNIEnv *env, jobject thiz, Audio *a) {
    if (a == NULL) return JNI_FALSE;
    free_audio(get_audio(env, thiz));
    (*env)->SetLongField(env, thiz, handle_field(env, thiz), (jlong) (intptr_t) a);
    return JNI_TRUE;
}

static uint32_t le32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24; }
static uint16_t le16(const unsigned char *p) { return p[0] | p[1] << 8; }

static Audio *read_wav(const char *name) {
    FILE *f = fopen(name, "rb");
    if (!f) return NULL;
    unsigned char hdr[12], ch[8], fmt[16];
    Audio *a = NULL;
    int have_fmt = 0;
    if (fread(hdr, 1, 12, f) != 12 || memcmp(hdr, "RIFF", 4) || memcmp(hdr + 8, "WAVE", 4)) goto done;
    while (fread(ch, 1, 8, f) == 8) {
        uint32_t len = le32(ch + 4);
        if (!memcmp(ch, "fmt ", 4) && len >= 16) {
            if (fread(fmt, 1, 16, f) != 16) goto done;
            fseek(f, len - 16 + (len & 1), SEEK_CUR);
            have_fmt = 1;
        } else if (!memcmp(ch, "data", 4) && have_fmt) {
            int channels = le16(fmt + 2), bits = le16(fmt + 14), block = channels * bits / 8;
            if (le16(fmt) != 1 || channels <= 0 || bits <= 0 || bits % 8 || block <= 0) goto done;
            unsigned char *pcm = malloc(len ? len : 1);
            size_t n = fread(pcm, 1, len, f);
            n -= n % block;
            if (n == 0) { free(pcm); goto done; }
            a = calloc(1, sizeof *a);
            a->rate = (int) le32(fmt + 4); a->bits = bits; a->channels = channels;
            a->frames = (int) (n / block); a->pcm = pcm; a->size = n;
            goto done;
        } else {
            fseek(f, len + (len & 1), SEEK_CUR);
        }
    }
done:
    fclose(f);
    return a;
}

static Audio *read_mp3(const char *name) {
    static int inited;
    if (!inited) { mpg123_init(); inited = 1; }
    int err;
    mpg123_handle *mh = mpg123_new(NULL, &err);
    if (!mh) return NULL;
    mpg123_param(mh, MPG123_ADD_FLAGS, MPG123_QUIET, 0);
    Audio *a = NULL;
    long rate; int channels, enc;
    if (mpg123_open(mh, name) != MPG123_OK || mpg123_getformat(mh, &rate, &channels, &enc) != MPG123_OK) goto done;
    mpg123_format_none(mh);
    mpg123_format(mh, rate, channels, MPG123_ENC_SIGNED_16);
    size_t cap = 1 << 16, size = 0, got;
    unsigned char *pcm = malloc(cap);
    for (;;) {
        if (cap - size < 16384) pcm = realloc(pcm, cap *= 2);
        err = mpg123_read(mh, pcm + size, cap - size, &got);
        size += got;
        if (err == MPG123_NEW_FORMAT) continue;
        if (err != MPG123_OK) break;
    }
    size -= size % (2 * channels);
    if (err != MPG123_DONE || size == 0) { free(pcm); goto done; }
    a = calloc(1, sizeof *a);
    a->rate = (int) rate; a->bits = 16; a->channels = channels;
    a->frames = (int) (size / (2 * channels)); a->pcm = pcm; a->size = size;
done:
    mpg123_close(mh);
    mpg123_delete(mh);
    return a;
}

static jboolean read_with(JNIEnv *env, jobject thiz, jstring jname, Audio *(*reader)(const char *)) {
    if (jname == NULL) return JNI_FALSE;
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    Audio *a = reader(name);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return set_audio(env, thiz, a);
}

JNIEXPORT jboolean JNICALL Java_tv_danmaku_ijk_media_player_AudioFFmpegUtils_native_1readMP3(JNIEnv *env, jobject thiz, jstring name) {
    return read_with(env, thiz, name, read_mp3);
}

JNIEXPORT jboolean JNICALL Java_tv_danmaku_ijk_media_player_AudioFFmpegUtils_native_1readwavfile(JNIEnv *env, jobject thiz, jstring name) {
    return read_with(env, thiz, name, read_wav);
}

static void put32(unsigned char *p, uint32_t v) { for (int i = 0; i < 4; i++) p[i] = (unsigned char) (v >> (8 * i)); }

/* Writes the buffer as a canonical 44-byte-header PCM WAV. */
JNIEXPORT jboolean JNICALL Java_tv_danmaku_ijk_media_player_AudioFFmpegUtils_native_1savewavfile(JNIEnv *env, jobject thiz, jstring jname) {
    Audio *a = get_audio(env, thiz);
    if (a == NULL || jname == NULL) return JNI_FALSE;
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    FILE *f = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, jname, name);
    if (!f) return JNI_FALSE;
    unsigned char h[44];
    int block = a->channels * a->bits / 8;
    memcpy(h, "RIFF", 4); put32(h + 4, (uint32_t) (36 + a->size)); memcpy(h + 8, "WAVEfmt ", 8);
    put32(h + 16, 16); h[20] = 1; h[21] = 0; h[22] = (unsigned char) a->channels; h[23] = 0;
    put32(h + 24, (uint32_t) a->rate); put32(h + 28, (uint32_t) (a->rate * block));
    h[32] = (unsigned char) block; h[33] = 0; h[34] = (unsigned char) a->bits; h[35] = 0;
    memcpy(h + 36, "data", 4); put32(h + 40, (uint32_t) a->size);
    int ok = fwrite(h, 1, 44, f) == 44 && fwrite(a->pcm, 1, a->size, f) == a->size;
    return fclose(f) == 0 && ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_tv_danmaku_ijk_media_player_AudioFFmpegUtils_native_1getSampleRate(JNIEnv *env, jobject thiz) {
    Audio *a = get_audio(env, thiz);
    return a ? a->rate : 0;
}

JNIEXPORT jint JNICALL Java_tv_danmaku_ijk_media_player_AudioFFmpegUtils_native_1getSampleBits(JNIEnv *env, jobject thiz) {
    Audio *a = get_audio(env, thiz);
    return a ? a->bits : 0;
}

JNIEXPORT jint JNICALL Java_tv_danmaku_ijk_media_player_AudioFFmpegUtils_native_1getChannel(JNIEnv *env, jobject thiz) {
    Audio *a = get_audio(env, thiz);
    return a ? a->channels : 0;
}

JNIEXPORT jint JNICALL Java_tv_danmaku_ijk_media_player_AudioFFmpegUtils_native_1getAudioFrames(JNIEnv *env, jobject thiz) {
    Audio *a = get_audio(env, thiz);
    return a ? a->frames : 0;
}

/*
 * Copies up to length PCM bytes from byte offset start into array[0..]; returns the count, 0 at
 * the end, -1 when nothing is loaded or the arguments are bad.
 */
JNIEXPORT jint JNICALL Java_tv_danmaku_ijk_media_player_AudioFFmpegUtils_native_1copyAudioData(
        JNIEnv *env, jobject thiz, jbyteArray array, jint start, jint length) {
    Audio *a = get_audio(env, thiz);
    if (a == NULL || array == NULL || start < 0 || length < 0) return -1;
    if ((size_t) start >= a->size) return 0;
    size_t n = a->size - start;
    if (n > (size_t) length) n = length;
    jsize cap = (*env)->GetArrayLength(env, array);
    if (n > (size_t) cap) n = cap;
    (*env)->SetByteArrayRegion(env, array, 0, (jsize) n, (const jbyte *) (a->pcm + start));
    return (jint) n;
}

JNIEXPORT void JNICALL Java_tv_danmaku_ijk_media_player_AudioFFmpegUtils_native_1finalize(JNIEnv *env, jobject thiz) {
    free_audio(get_audio(env, thiz));
    (*env)->SetLongField(env, thiz, handle_field(env, thiz), 0);
}
