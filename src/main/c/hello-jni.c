/*
 * hello-jni: the native library that StudyAppsDataContentProvider loads. Its two strings are the
 * parts that the provider cuts its database key from (the first 4 characters of the one, the last
 * 6 of the other). They are placeholders of those lengths: the bundled database is plain SQLite
 * read through the SQLCipher stand-in, which takes no key.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_brinefen_studyapps_studyappsfactory_data_StudyAppsDataContentProvider_stringFromJNI2(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "part");
}

JNIEXPORT jstring JNICALL
Java_com_brinefen_studyapps_studyappsfactory_data_StudyAppsDataContentProvider_stringFromJNI3(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "second");
}
