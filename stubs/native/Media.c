// Stand-in for libMedia, the walkie-talkie device's codec and link (libMedia.Device, ChatClient,
// AudioSource): no device and no server. Objects get handle 1, the PCM format is 8 kHz 16-bit mono
// with no data to read, written PCM is dropped, connects fail, and a call is answered "offline" (1).
#include <jni.h>

#define D(name) Java_com_welrovio_libMedia_Device_##name
#define C(name) Java_com_welrovio_libMedia_ChatClient_##name
#define A(name) Java_com_welrovio_libMedia_AudioSource_##name
#define H JNIEnv *env, jobject thiz, jlong handle

JNIEXPORT jlong JNICALL D(NewDevice)(JNIEnv *env, jobject thiz, jstring id) { return 1; }
JNIEXPORT void JNICALL D(DeleteDevice)(H) {}
JNIEXPORT jint JNICALL D(getPCMBufferSize)(JNIEnv *env, jobject thiz) { return 320; }
JNIEXPORT jint JNICALL D(getPCMSampleRate)(H) { return 8000; }
JNIEXPORT jint JNICALL D(getPCMSampleBit)(H) { return 16; }
JNIEXPORT jint JNICALL D(getPCMChannel)(H) { return 1; }
JNIEXPORT jint JNICALL D(ReadPCM)(H, jbyteArray buf) { return 0; }
JNIEXPORT void JNICALL D(StartVoice)(H, jboolean enable, jlong dst) {}
JNIEXPORT void JNICALL D(StopVoice)(H) {}
JNIEXPORT jboolean JNICALL D(StartCall)(H, jlong dst) {
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "OnCallResult", "(JI)V");
	(*env)->CallVoidMethod(env, thiz, m, dst, 1);
	return JNI_FALSE;
}
JNIEXPORT void JNICALL D(StopCall)(H) {}
JNIEXPORT void JNICALL D(AnswerCall)(H, jboolean accept) {}
JNIEXPORT void JNICALL D(SendText)(H, jlong dst, jstring txt) {}
JNIEXPORT void JNICALL D(SendGPS)(H, jlong dst, jdouble lng, jdouble lat, jdouble alt) {}
JNIEXPORT void JNICALL D(SendSOS)(H, jdouble lng, jdouble lat, jdouble alt) {}
JNIEXPORT void JNICALL D(SetSelfMac)(H, jlong mac) {}
JNIEXPORT void JNICALL D(JoinGroup)(H, jlong group) {}
JNIEXPORT void JNICALL D(ExitGroup)(H, jlong group) {}
JNIEXPORT void JNICALL D(OnRecvSliceData)(H, jbyteArray data) {}

JNIEXPORT jlong JNICALL C(NewChatClient)(JNIEnv *env, jobject thiz, jstring id) { return 1; }
JNIEXPORT void JNICALL C(DeleteChatClient)(H) {}
JNIEXPORT jboolean JNICALL C(Connect)(H, jstring url, jstring node) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL C(Play)(H) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL C(Pause)(H) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL C(Teardown)(H) { return JNI_FALSE; }
JNIEXPORT jint JNICALL C(getPCMBufferSize)(JNIEnv *env, jobject thiz) { return 320; }
JNIEXPORT jint JNICALL C(getPCMSampleRate)(H) { return 8000; }
JNIEXPORT jint JNICALL C(getPCMSampleBit)(H) { return 16; }
JNIEXPORT jint JNICALL C(getPCMChannel)(H) { return 1; }
JNIEXPORT jint JNICALL C(ReadPCM)(H, jbyteArray buf) { return 0; }

JNIEXPORT jlong JNICALL A(NewAudioSource)(JNIEnv *env, jobject thiz, jstring id, jint rate, jint chn, jint bits, jint type) { return 1; }
JNIEXPORT jint JNICALL A(WritePCM)(H, jbyteArray data) { return data ? (*env)->GetArrayLength(env, data) : 0; }
JNIEXPORT void JNICALL A(DeleteAudioSource)(H) {}
