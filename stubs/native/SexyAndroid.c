/*
 * Stand-in for libSexyAndroid, the native game engine, which is not part of this project and is
 * not rebuilt. Each native method the Java side declares does nothing but write one line, naming
 * the method and its arguments, to the Android log under the tag "SexyAndroid", so a test reads
 * what reached the engine.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define TAG "SexyAndroid"

// Prefix of the exported JNI names for a class of com.valvilia.sexy
#define JNI(cls, name) JNIEXPORT void JNICALL Java_com_valvilia_sexy_##cls##_##name

// Holds a Java string's chars for the length of a call; null is written as "null"
#define UTF(s) const char *s##Chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null"
#define RELEASE(s) if (s) (*env)->ReleaseStringUTFChars(env, s, s##Chars)

static void logLine(JNIEnv *env, const char *format, ...)
{
	char line[8192];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof(line), format, args);
	va_end(args);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, TAG), (*env)->NewStringUTF(env, line));
}

// ===== SexyActivity =====

JNI(SexyActivity, NativeInitJNI)(JNIEnv *env, jobject self)
{
	logLine(env, "SexyActivity.NativeInitJNI()");
}

JNI(SexyActivity, NativeAppStart)(JNIEnv *env, jclass cls, jint width, jint height, jlong mem,
		jfloat dpiX, jfloat dpiY, jstring language)
{
	UTF(language);
	logLine(env, "SexyActivity.NativeAppStart(%d, %d, %lld, %.1f, %.1f, %s)", width, height,
			(long long)mem, dpiX, dpiY, languageChars);
	RELEASE(language);
}

JNI(SexyActivity, NativeInitDeviceType)(JNIEnv *env, jclass cls, jint androidVer, jstring brand,
		jstring manufacturer, jstring model, jstring product, jstring deviceId)
{
	UTF(brand); UTF(manufacturer); UTF(model); UTF(product); UTF(deviceId);
	logLine(env, "SexyActivity.NativeInitDeviceType(%d, %s, %s, %s, %s, %s)", androidVer,
			brandChars, manufacturerChars, modelChars, productChars, deviceIdChars);
	RELEASE(brand); RELEASE(manufacturer); RELEASE(model); RELEASE(product); RELEASE(deviceId);
}

JNI(SexyActivity, NativeInitDirs)(JNIEnv *env, jclass cls, jstring path, jlong packOffset,
		jlong packLength, jstring filesPath, jstring cachePath, jstring storagePath)
{
	UTF(path); UTF(filesPath); UTF(cachePath); UTF(storagePath);
	logLine(env, "SexyActivity.NativeInitDirs(%s, %lld, %lld, %s, %s, %s)", pathChars,
			(long long)packOffset, (long long)packLength, filesPathChars, cachePathChars,
			storagePathChars);
	RELEASE(path); RELEASE(filesPath); RELEASE(cachePath); RELEASE(storagePath);
}

JNI(SexyActivity, NativeMsgBoxNotifyResult)(JNIEnv *env, jclass cls, jint id, jint result)
{
	logLine(env, "SexyActivity.NativeMsgBoxNotifyResult(%d, %d)", id, result);
}

// ===== Managers =====

JNI(AdMgr, NativeInitJNI)(JNIEnv *env, jobject self)
{
	logLine(env, "AdMgr.NativeInitJNI()");
}

JNI(AdMgr, NativeAdNotifyLoaded)(JNIEnv *env, jclass cls, jstring id)
{
	UTF(id);
	logLine(env, "AdMgr.NativeAdNotifyLoaded(%s)", idChars);
	RELEASE(id);
}

JNI(AdMgr, NativeAdNotifyFinished)(JNIEnv *env, jclass cls)
{
	logLine(env, "AdMgr.NativeAdNotifyFinished()");
}

JNI(AnalyticsMgr, NativeInitJNI)(JNIEnv *env, jobject self)
{
	logLine(env, "AnalyticsMgr.NativeInitJNI()");
}

JNI(FacebookMgr, NativeInitJNI)(JNIEnv *env, jobject self)
{
	logLine(env, "FacebookMgr.NativeInitJNI()");
}

JNI(GameServMgr, NativeInitJNI)(JNIEnv *env, jobject self)
{
	logLine(env, "GameServMgr.NativeInitJNI()");
}

JNI(MediaPlayerMgr, NativeInitJNI)(JNIEnv *env, jobject self)
{
	logLine(env, "MediaPlayerMgr.NativeInitJNI()");
}

JNI(MediaPlayerMgr, NativeMusicNotifyComplete)(JNIEnv *env, jclass cls, jint slot)
{
	logLine(env, "MediaPlayerMgr.NativeMusicNotifyComplete(%d)", slot);
}

JNI(SoundPoolMgr, NativeInitJNI)(JNIEnv *env, jobject self)
{
	logLine(env, "SoundPoolMgr.NativeInitJNI()");
}

JNI(UserDataMgr, NativeInitJNI)(JNIEnv *env, jobject self, jobject syncLock)
{
	logLine(env, "UserDataMgr.NativeInitJNI(%s)", syncLock ? "lock" : "null");
}

JNI(PlatformBridge, a)(JNIEnv *env, jobject self)
{
	logLine(env, "PlatformBridge.a()");
}

JNI(PlatformBridge, j)(JNIEnv *env, jclass cls, jstring title, jstring body, jstring positive,
		jstring negative)
{
	UTF(title); UTF(body); UTF(positive); UTF(negative);
	logLine(env, "PlatformBridge.j(%s, %s, %s, %s)", titleChars, bodyChars, positiveChars,
			negativeChars);
	RELEASE(title); RELEASE(body); RELEASE(positive); RELEASE(negative);
}

// ===== Input and rendering =====

JNI(SexyGLSurfaceView, SexyIOSTouchEvent)(JNIEnv *env, jclass cls, jint action, jint id, jfloat x,
		jfloat y)
{
	logLine(env, "SexyGLSurfaceView.SexyIOSTouchEvent(%d, %d, %.1f, %.1f)", action, id, x, y);
}

JNI(SexyGLSurfaceView, SexyIOSKeyEvent)(JNIEnv *env, jclass cls, jint keyCode, jint keyEvent)
{
	logLine(env, "SexyGLSurfaceView.SexyIOSKeyEvent(%d, %d)", keyCode, keyEvent);
}

JNI(SexyGLSurfaceView, SexyIOSAppTransition)(JNIEnv *env, jclass cls, jint event)
{
	logLine(env, "SexyGLSurfaceView.SexyIOSAppTransition(%d)", event);
}

JNI(SexyRenderer, nativeInit)(JNIEnv *env, jclass cls)
{
	logLine(env, "SexyRenderer.nativeInit()");
}

JNI(SexyRenderer, nativeResize)(JNIEnv *env, jclass cls, jint w, jint h)
{
	logLine(env, "SexyRenderer.nativeResize(%d, %d)", w, h);
}

JNI(SexyRenderer, nativeRender)(JNIEnv *env, jclass cls)
{
	logLine(env, "SexyRenderer.nativeRender()");
}
