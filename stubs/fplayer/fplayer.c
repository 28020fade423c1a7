/*
 * Stand-in for the video decoder library "fplayer" (the natives of
 * com.velvonex.myffmpeglibrary.PoePlayer). It opens network stream urls (rtsp, rtmp, http,
 * https, udp, tcp with a host) as a 640x480 stream without touching the network, and reports
 * onError for any other url. native_start runs a decoder thread that hands each frame, a moving
 * RGBA test pattern of width*height*4 bytes, to PoePlayer.onPreview as a direct ByteBuffer;
 * native_pause holds the frames and native_close stops the stream.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "com_velvonex_myffmpeglibrary_PoePlayer.h"

#define VIDEO_W 640
#define VIDEO_H 480
#define FRAME_MS 40
#define ERR_OPEN (-1)

typedef struct player {
    struct player *next;
    jobject obj;          /* global ref to the PoePlayer */
    jobject surface;      /* global ref to the Surface, if set */
    int width, height;
    volatile int running, paused, detached;
    pthread_t thread;
    unsigned char *frame;
} player_t;

static JavaVM *g_vm;
static player_t *g_players;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static player_t *find(JNIEnv *env, jobject thiz, int create) {
    player_t *p;
    pthread_mutex_lock(&g_lock);
    for (p = g_players; p != NULL && !(*env)->IsSameObject(env, p->obj, thiz); p = p->next) {}
    if (p == NULL && create && (p = calloc(1, sizeof *p)) != NULL) {
        p->obj = (*env)->NewGlobalRef(env, thiz);
        p->next = g_players;
        g_players = p;
    }
    pthread_mutex_unlock(&g_lock);
    return p;
}

static void unlink_player(player_t *p) {
    player_t **pp;
    pthread_mutex_lock(&g_lock);
    for (pp = &g_players; *pp != NULL; pp = &(*pp)->next) {
        if (*pp == p) { *pp = p->next; break; }
    }
    pthread_mutex_unlock(&g_lock);
}

static void free_player(JNIEnv *env, player_t *p) {
    if (p->surface != NULL) (*env)->DeleteGlobalRef(env, p->surface);
    (*env)->DeleteGlobalRef(env, p->obj);
    free(p->frame);
    free(p);
}

static void callback(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    va_list ap;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (m == NULL) return;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, obj, m, ap);
    va_end(ap);
}

/* Accepts scheme://host... for the stream schemes the decoder knows. */
static int can_open(const char *url) {
    static const char *schemes[] = { "rtsp://", "rtmp://", "http://", "https://", "udp://", "tcp://" };
    size_t i;
    for (i = 0; i < sizeof schemes / sizeof schemes[0]; i++) {
        size_t n = strlen(schemes[i]);
        if (strncmp(url, schemes[i], n) == 0) {
            return url[n] != '\0' && url[n] != '/' && url[n] != ':';
        }
    }
    return 0;
}

/* A diagonal colour ramp that moves one step per frame. */
static void decode_frame(player_t *p, unsigned int n) {
    int x, y;
    unsigned char *px = p->frame;
    for (y = 0; y < p->height; y++) {
        for (x = 0; x < p->width; x++) {
            *px++ = (unsigned char) (x + n);
            *px++ = (unsigned char) (y + n);
            *px++ = (unsigned char) (x + y);
            *px++ = 0xff;
        }
    }
}

static void *decode_loop(void *arg) {
    player_t *p = arg;
    JNIEnv *env;
    unsigned int n = 0;
    if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) != JNI_OK) return NULL;
    while (p->running) {
        if (!p->paused) {
            decode_frame(p, n++);
            jobject bb = (*env)->NewDirectByteBuffer(env, p->frame, (jlong) p->width * p->height * 4);
            if (bb != NULL) {
                callback(env, p->obj, "onPreview", "(Ljava/nio/ByteBuffer;)V", bb);
                (*env)->DeleteLocalRef(env, bb);
            }
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionDescribe(env);
                (*env)->ExceptionClear(env);
            }
        }
        usleep(FRAME_MS * 1000);
    }
    /* closed from inside a frame callback: nobody joins this thread, so it frees the player */
    if (p->detached) free_player(env, p);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_velvonex_myffmpeglibrary_PoePlayer_native_1prepare(JNIEnv *env, jobject thiz, jstring url) {
    const char *s;
    int ok;
    player_t *p;
    (*env)->GetJavaVM(env, &g_vm);
    s = url != NULL ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
    ok = s != NULL && can_open(s);
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, url, s);
    p = ok ? find(env, thiz, 1) : NULL;
    if (p == NULL) {
        callback(env, thiz, "onError", "(I)V", ERR_OPEN);
        return;
    }
    p->width = VIDEO_W;
    p->height = VIDEO_H;
    callback(env, thiz, "onPrepare", "(II)V", p->width, p->height);
}

JNIEXPORT void JNICALL Java_com_velvonex_myffmpeglibrary_PoePlayer_native_1start(JNIEnv *env, jobject thiz) {
    player_t *p = find(env, thiz, 0);
    if (p == NULL || p->width <= 0) return;
    p->paused = 0;
    if (p->running) return;
    if (p->frame == NULL && (p->frame = malloc((size_t) p->width * p->height * 4)) == NULL) return;
    p->running = 1;
    if (pthread_create(&p->thread, NULL, decode_loop, p) != 0) p->running = 0;
}

JNIEXPORT void JNICALL Java_com_velvonex_myffmpeglibrary_PoePlayer_native_1pause(JNIEnv *env, jobject thiz) {
    player_t *p = find(env, thiz, 0);
    if (p != NULL) p->paused = 1;
}

JNIEXPORT void JNICALL Java_com_velvonex_myffmpeglibrary_PoePlayer_native_1close(JNIEnv *env, jobject thiz) {
    player_t *p = find(env, thiz, 0);
    if (p == NULL) return;
    unlink_player(p);
    if (p->running) {
        p->running = 0;
        if (pthread_equal(pthread_self(), p->thread)) {
            p->detached = 1;
            pthread_detach(p->thread);
            return;
        }
        pthread_join(p->thread, NULL);
    }
    free_player(env, p);
}

/* The decoder would draw into this surface; the stand-in keeps it for the player's lifetime. */
JNIEXPORT void JNICALL Java_com_velvonex_myffmpeglibrary_PoePlayer_native_1set_1surface(JNIEnv *env, jobject thiz, jobject surface, jobject context) {
    player_t *p = find(env, thiz, 1);
    (void) context;
    if (p == NULL) return;
    if (p->surface != NULL) (*env)->DeleteGlobalRef(env, p->surface);
    p->surface = surface != NULL ? (*env)->NewGlobalRef(env, surface) : NULL;
}
