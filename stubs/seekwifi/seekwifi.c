/*
 * Stand-in for the Wi-Fi thermal camera SDK's native library "seekwifi" (the natives of
 * com.norribex.seek.socket.SEEKWIFI). It plays the camera: it keeps the camera's state (link,
 * palette, image mode, alarm and revise temperatures, measuring points and areas, photos taken)
 * and answers through the IRCallBackInterface object given to setRealTimeCallback, the way the
 * camera would. The scene it "sees" is a fixed temperature ramp over a 256x192 sensor; real-time
 * frames are sent from a thread of its own between startVideo and stopVideo, in the byte layout
 * that SEEKWIFI.IRRealTimeByte parses. No network traffic is made.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include "com_norribex_seek_socket_SEEKWIFI.h"

#define IR_W 256
#define IR_H 192
#define MAX_OBJ 16
#define MAX_PHOTO 64
#define FRAME_MS 100

typedef struct { int id, x1, y1, x2, y2; } area_t;
typedef struct { char name[64]; time_t when; } photo_t;

static JavaVM *g_vm;
static jobject g_cb;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static int g_connected;
static char g_ip[64];
static int g_palette, g_mode;
static float g_alarm, g_revise;
static area_t g_points[MAX_OBJ];
static int g_npoints;
static area_t g_areas[MAX_OBJ];
static int g_nareas;
static area_t g_faces[MAX_OBJ];
static int g_nfaces;
static photo_t g_photos[MAX_PHOTO];
static int g_nphotos, g_photo_no;

static pthread_t g_video;
static volatile int g_video_on;

/* ---- the scene: 20 degC at the top left rising to 45 degC at the bottom right ---- */

static float scene_temp(int x, int y) {
    return 20.0f + 15.0f * x / (IR_W - 1) + 10.0f * y / (IR_H - 1);
}

/* The camera's raw value: unsigned, (temp + 40) * 64. */
static int scene_ad(int x, int y) {
    return (int) ((scene_temp(x, y) + 40.0f) * 64.0f + 0.5f);
}

static int clampi(int v, int lo, int hi) {
    return v < lo ? lo : (v > hi ? hi : v);
}

/* ---- callbacks into the registered IRCallBackInterface ---- */

static void call(JNIEnv *env, const char *name, const char *sig, ...) {
    jobject cb;
    pthread_mutex_lock(&g_lock);
    cb = g_cb ? (*env)->NewLocalRef(env, g_cb) : NULL;
    pthread_mutex_unlock(&g_lock);
    if (cb == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, cb);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    if (m != NULL) {
        va_list ap;
        va_start(ap, sig);
        (*env)->CallVoidMethodV(env, cb, m, ap);
        va_end(ap);
    }
    (*env)->DeleteLocalRef(env, cb);
}

/* ---- measuring tables: an entry per id; flag false removes the id ---- */

static void table_set(area_t *t, int *n, int id, int x1, int y1, int x2, int y2, int on) {
    int i;
    pthread_mutex_lock(&g_lock);
    for (i = 0; i < *n && t[i].id != id; i++) {}
    if (!on) {
        if (i < *n) {
            memmove(&t[i], &t[i + 1], (size_t) (*n - i - 1) * sizeof(area_t));
            (*n)--;
        }
    } else if (i < *n || *n < MAX_OBJ) {
        area_t a = { id, x1, y1, x2, y2 };
        t[i] = a;
        if (i == *n) (*n)++;
    }
    pthread_mutex_unlock(&g_lock);
}

/* ---- real-time frame ---- */

static unsigned char *put16(unsigned char *p, int v) {
    p[0] = (unsigned char) (v & 0xff);
    p[1] = (unsigned char) ((v >> 8) & 0xff);
    return p + 2;
}

/* Max, min and average raw values over a rectangle (clamped to the sensor). */
static unsigned char *put_area(unsigned char *p, const area_t *a, int face) {
    int x1 = clampi(a->x1 < a->x2 ? a->x1 : a->x2, 0, IR_W - 1);
    int x2 = clampi(a->x1 < a->x2 ? a->x2 : a->x1, 0, IR_W - 1);
    int y1 = clampi(a->y1 < a->y2 ? a->y1 : a->y2, 0, IR_H - 1);
    int y2 = clampi(a->y1 < a->y2 ? a->y2 : a->y1, 0, IR_H - 1);
    int mx = x1, my = y1, nx = x1, ny = y1, x, y;
    long sum = 0, cnt = 0;
    for (y = y1; y <= y2; y++) {
        for (x = x1; x <= x2; x++) {
            int v = scene_ad(x, y);
            if (v > scene_ad(mx, my)) { mx = x; my = y; }
            if (v < scene_ad(nx, ny)) { nx = x; ny = y; }
            sum += v;
            cnt++;
        }
    }
    if (face) {
        /* as asked, then as measured on the sensor; hottest value and the face's id */
        p = put16(p, a->x1); p = put16(p, a->y1); p = put16(p, a->x2); p = put16(p, a->y2);
        p = put16(p, x1); p = put16(p, y1); p = put16(p, x2); p = put16(p, y2);
        p = put16(p, scene_ad(mx, my));
        return put16(p, a->id);
    }
    p = put16(p, x1); p = put16(p, y1); p = put16(p, x2); p = put16(p, y2);
    p = put16(p, mx); p = put16(p, my); p = put16(p, scene_ad(mx, my));
    p = put16(p, nx); p = put16(p, ny); p = put16(p, scene_ad(nx, ny));
    return put16(p, (int) (sum / cnt));
}

/* Builds one frame; areas are all reported as rectangles (the camera is not told the kind). */
static size_t build_frame(unsigned char *buf) {
    unsigned char *p = buf;
    int i, lo = scene_ad(0, 0), hi = scene_ad(IR_W - 1, IR_H - 1);
    pthread_mutex_lock(&g_lock);
    *p++ = (unsigned char) g_npoints;
    *p++ = 0;
    *p++ = (unsigned char) g_nareas;
    *p++ = (unsigned char) g_nfaces;
    p = put16(p, lo);
    p = put16(p, hi - lo);
    p = put16(p, IR_W / 2); p = put16(p, IR_H / 2); p = put16(p, scene_ad(IR_W / 2, IR_H / 2));
    p = put16(p, IR_W - 1); p = put16(p, IR_H - 1); p = put16(p, hi);
    p = put16(p, 0); p = put16(p, 0); p = put16(p, lo);
    for (i = 0; i < g_npoints; i++) {
        int x = clampi(g_points[i].x1, 0, IR_W - 1), y = clampi(g_points[i].y1, 0, IR_H - 1);
        p = put16(p, x); p = put16(p, y); p = put16(p, scene_ad(x, y));
    }
    for (i = 0; i < g_nareas; i++) p = put_area(p, &g_areas[i], 0);
    for (i = 0; i < g_nfaces; i++) p = put_area(p, &g_faces[i], 1);
    pthread_mutex_unlock(&g_lock);
    return (size_t) (p - buf);
}

static void *video_loop(void *arg) {
    JNIEnv *env;
    unsigned char buf[26 + MAX_OBJ * (6 + 22 + 20)];
    (void) arg;
    if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) != JNI_OK) return NULL;
    while (g_video_on) {
        size_t n = build_frame(buf);
        jobject bb = (*env)->NewDirectByteBuffer(env, buf, (jlong) n);
        if (bb != NULL) {
            call(env, "IRRealTimeByte", "(Ljava/nio/ByteBuffer;)V", bb);
            (*env)->DeleteLocalRef(env, bb);
        }
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        usleep(FRAME_MS * 1000);
    }
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static void video_stop(void) {
    if (!g_video_on) return;
    g_video_on = 0;
    if (pthread_equal(pthread_self(), g_video)) pthread_detach(g_video);
    else pthread_join(g_video, NULL);
}

/* ---- natives ---- */

JNIEXPORT jboolean JNICALL Java_com_norribex_seek_socket_SEEKWIFI_initDevice(JNIEnv *env, jclass c, jobject ctx) {
    (void) c;
    if ((*env)->GetJavaVM(env, &g_vm) != JNI_OK) return JNI_FALSE;
    return ctx != NULL;
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_setRealTimeCallback(JNIEnv *env, jclass c, jobject obj) {
    (void) c;
    if (g_vm == NULL) (*env)->GetJavaVM(env, &g_vm);
    pthread_mutex_lock(&g_lock);
    if (g_cb != NULL) (*env)->DeleteGlobalRef(env, g_cb);
    g_cb = obj != NULL ? (*env)->NewGlobalRef(env, obj) : NULL;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jint JNICALL Java_com_norribex_seek_socket_SEEKWIFI_ConnectDevice(JNIEnv *env, jclass c, jstring ip) {
    struct in_addr a;
    const char *s;
    int ok;
    (void) c;
    if (ip == NULL) return -1;
    s = (*env)->GetStringUTFChars(env, ip, NULL);
    if (s == NULL) return -1;
    ok = inet_pton(AF_INET, s, &a) == 1;
    if (ok) snprintf(g_ip, sizeof g_ip, "%s", s);
    (*env)->ReleaseStringUTFChars(env, ip, s);
    if (!ok) return -1;
    g_connected = 1;
    call(env, "NetWorkState", "(I)V", 1);
    return 0;
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_CloseDevice(JNIEnv *env, jclass c) {
    (void) c;
    video_stop();
    g_connected = 0;
    call(env, "NetWorkState", "(I)V", -1);
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_getIrWidth(JNIEnv *env, jclass c) {
    (void) c;
    call(env, "IRWidth", "(I)V", IR_W);
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_getIrHeight(JNIEnv *env, jclass c) {
    (void) c;
    call(env, "IRHeight", "(I)V", IR_H);
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_setPalette(JNIEnv *env, jclass c, jint v) {
    (void) env; (void) c;
    g_palette = v;
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_getPalette(JNIEnv *env, jclass c) {
    (void) c;
    call(env, "IRPalette", "(I)V", g_palette);
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_setImageMode(JNIEnv *env, jclass c, jint v) {
    (void) env; (void) c;
    g_mode = v;
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_getImageMode(JNIEnv *env, jclass c) {
    (void) c;
    call(env, "IRImageMode", "(I)V", g_mode);
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_setAlarmTemp(JNIEnv *env, jclass c, jfloat t) {
    (void) env; (void) c;
    g_alarm = t;
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_getAlarmTemp(JNIEnv *env, jclass c) {
    (void) c;
    call(env, "IRAlarmTemp", "(F)V", (jdouble) g_alarm);
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_setReviseTemp(JNIEnv *env, jclass c, jfloat t) {
    (void) env; (void) c;
    g_revise = t;
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_getReviseTemp(JNIEnv *env, jclass c) {
    (void) c;
    call(env, "ReviseTemp", "(F)V", (jdouble) g_revise);
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_pointAnalyse(JNIEnv *env, jclass c, jint id, jint x, jint y, jboolean on) {
    (void) env; (void) c;
    table_set(g_points, &g_npoints, id, x, y, x, y, on);
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_areaAnalyse(JNIEnv *env, jclass c, jint id, jint x1, jint y1, jint x2, jint y2, jboolean on) {
    (void) env; (void) c;
    table_set(g_areas, &g_nareas, id, x1, y1, x2, y2, on);
}

/* Replaces the face list with the given IRFaceIn rectangles. */
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_areaAnalyseAI(JNIEnv *env, jclass c, jobjectArray faces) {
    area_t in[MAX_OBJ];
    int n = 0, i, len;
    (void) c;
    len = faces != NULL ? (*env)->GetArrayLength(env, faces) : 0;
    for (i = 0; i < len && n < MAX_OBJ; i++) {
        jobject f = (*env)->GetObjectArrayElement(env, faces, i);
        if (f == NULL) continue;
        jclass fc = (*env)->GetObjectClass(env, f);
        area_t a;
        a.id = (*env)->GetIntField(env, f, (*env)->GetFieldID(env, fc, "ID", "I"));
        a.x1 = (*env)->GetIntField(env, f, (*env)->GetFieldID(env, fc, "StartX", "I"));
        a.y1 = (*env)->GetIntField(env, f, (*env)->GetFieldID(env, fc, "StartY", "I"));
        a.x2 = (*env)->GetIntField(env, f, (*env)->GetFieldID(env, fc, "EndX", "I"));
        a.y2 = (*env)->GetIntField(env, f, (*env)->GetFieldID(env, fc, "EndY", "I"));
        (*env)->DeleteLocalRef(env, fc);
        (*env)->DeleteLocalRef(env, f);
        if ((*env)->ExceptionCheck(env)) return;
        in[n++] = a;
    }
    pthread_mutex_lock(&g_lock);
    memcpy(g_faces, in, (size_t) n * sizeof(area_t));
    g_nfaces = n;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_startVideo(JNIEnv *env, jclass c) {
    (void) c;
    if (!g_connected || g_video_on) return;
    if (g_vm == NULL) (*env)->GetJavaVM(env, &g_vm);
    g_video_on = 1;
    if (pthread_create(&g_video, NULL, video_loop, NULL) != 0) g_video_on = 0;
}

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_stopVideo(JNIEnv *env, jclass c) {
    (void) env; (void) c;
    video_stop();
}

/* Saves a photo on the camera and reports its name (without the "hir" extension). */
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_TakePhoto(JNIEnv *env, jclass c) {
    char name[64];
    (void) c;
    if (!g_connected) return;
    pthread_mutex_lock(&g_lock);
    snprintf(name, sizeof name, "DCIM/IR%04d.", ++g_photo_no);
    if (g_nphotos < MAX_PHOTO) {
        snprintf(g_photos[g_nphotos].name, sizeof g_photos[g_nphotos].name, "%s", name);
        g_photos[g_nphotos++].when = time(NULL);
    }
    pthread_mutex_unlock(&g_lock);
    jstring s = (*env)->NewStringUTF(env, name);
    if (s == NULL) return;
    call(env, "IRTakePhoto", "(Ljava/lang/String;)V", s);
    (*env)->DeleteLocalRef(env, s);
}

static void set_str(JNIEnv *env, jclass cls, jobject o, const char *field, const char *v) {
    jfieldID f = (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;");
    jstring s = (*env)->NewStringUTF(env, v);
    if (f != NULL && s != NULL) (*env)->SetObjectField(env, o, f, s);
    if (s != NULL) (*env)->DeleteLocalRef(env, s);
}

/* Lists the photos on the camera: one IRFileInfo each, then IRFileFinish. */
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_getFcamFileType(JNIEnv *env, jclass c) {
    char buf[256];
    int i;
    (void) c;
    if (!g_connected) return;
    jclass cls = (*env)->FindClass(env, "com/norribex/seek/socket/IRFileInfo");
    if (cls == NULL) return;
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    for (i = 0; i < g_nphotos && init != NULL; i++) {
        const photo_t *ph = &g_photos[i];
        const char *base = strrchr(ph->name, '/') + 1;
        struct tm tm;
        jobject o = (*env)->NewObject(env, cls, init);
        if (o == NULL) break;
        localtime_r(&ph->when, &tm);
        snprintf(buf, sizeof buf, "%shir", base);
        set_str(env, cls, o, "FileName", buf);
        snprintf(buf, sizeof buf, "%d", IR_W * IR_H * 2);
        set_str(env, cls, o, "FileSize", buf);
        strftime(buf, sizeof buf, "%Y-%m-%d", &tm);
        set_str(env, cls, o, "Day", buf);
        strftime(buf, sizeof buf, "%H:%M:%S", &tm);
        set_str(env, cls, o, "Time", buf);
        set_str(env, cls, o, "Type", "photo");
        snprintf(buf, sizeof buf, "http://%.63s/%.63shir", g_ip, ph->name);
        set_str(env, cls, o, "FileUrl", buf);
        snprintf(buf, sizeof buf, "http://%.63s/%.63sjpg", g_ip, ph->name);
        set_str(env, cls, o, "ThumbnailUrl", buf);
        call(env, "IRFileInfo", "(Lcom/norribex/seek/socket/IRFileInfo;)V", o);
        (*env)->DeleteLocalRef(env, o);
        if ((*env)->ExceptionCheck(env)) break;
    }
    (*env)->DeleteLocalRef(env, cls);
    if (!(*env)->ExceptionCheck(env)) call(env, "IRFileFinish", "()V");
}

/* Stops the video, drops the link and forgets the callback object. */
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_Release(JNIEnv *env, jclass c) {
    video_stop();
    g_connected = 0;
    Java_com_norribex_seek_socket_SEEKWIFI_setRealTimeCallback(env, c, NULL);
}

/* ---- features this camera stand-in does not have: accepted and ignored ---- */

JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_UpgradeDevice(JNIEnv *env, jclass c) { (void) env; (void) c; }
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_getFusionAlpha(JNIEnv *env, jclass c) { (void) env; (void) c; }
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_getIrUnit(JNIEnv *env, jclass c) { (void) env; (void) c; }
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_getIrEmiss(JNIEnv *env, jclass c) { (void) env; (void) c; }
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_setFusionAlpha(JNIEnv *env, jclass c, jint v) { (void) env; (void) c; (void) v; }
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_setIrEmiss(JNIEnv *env, jclass c, jint v) { (void) env; (void) c; (void) v; }
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_setIrUnit(JNIEnv *env, jclass c, jint v) { (void) env; (void) c; (void) v; }
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_setFusion(JNIEnv *env, jclass c, jint u, jint l) { (void) env; (void) c; (void) u; (void) l; }
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_getPalRect(JNIEnv *env, jclass c) { (void) env; (void) c; }
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_setBuffer(JNIEnv *env, jclass c, jbyteArray m) { (void) env; (void) c; (void) m; }
JNIEXPORT void JNICALL Java_com_norribex_seek_socket_SEEKWIFI_CloseIrMap(JNIEnv *env, jclass c, jint n) { (void) env; (void) c; (void) n; }

/* No temperature maps: none can be set or enabled, and a temperature passes unmapped. */
JNIEXPORT jboolean JNICALL Java_com_norribex_seek_socket_SEEKWIFI_setImageMap(JNIEnv *env, jclass c, jint t, jbyteArray rgba) {
    (void) env; (void) c; (void) t; (void) rgba;
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_norribex_seek_socket_SEEKWIFI_enableIrMap(JNIEnv *env, jclass c, jint n) {
    (void) env; (void) c; (void) n;
    return JNI_FALSE;
}

JNIEXPORT jfloat JNICALL Java_com_norribex_seek_socket_SEEKWIFI_getIrMapTemp(JNIEnv *env, jclass c, jint n, jfloat temp) {
    (void) env; (void) c; (void) n;
    return temp;
}
