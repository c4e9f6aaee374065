// Stand-in for libVideo, the video cutter behind util/wzkj_u_1: cuts nothing, reports success and no progress.
#include <jni.h>

#define F(name) Java_com_welrovio_quhuwai_util_wzkj_1u_11_jni_1##name

JNIEXPORT jint JNICALL F(shearVideo)(JNIEnv *env, jobject thiz, jstring in, jstring out, jstring image,
		jint start, jint end, jint w, jint h, jint x, jint y, jint lw, jint lh) { return 0; }
JNIEXPORT jint JNICALL F(deleteProgress)(JNIEnv *env, jobject thiz) { return 0; }
JNIEXPORT jint JNICALL F(getNProgress)(JNIEnv *env, jobject thiz) { return 0; }
