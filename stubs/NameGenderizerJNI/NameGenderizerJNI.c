/*
 * Stand-in for the native library NameGenderizerJNI (gender lookup of given names, used by
 * 002_genderizer through com.fennodor.name.genderizer.NameGenderizerJNI).
 * Not the real library: a given name is looked up in the small table below; a name the table
 * lacks comes back as category NONE with all figures 0.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>
#include <strings.h>

#define FN(name) JNICALL Java_com_fennodor_name_genderizer_NameGenderizerJNI_##name

/* Genderizer.FrequencyCategory values, numbered in Java */
enum { NONE, LOW, MED, HIGH };

typedef struct { int category, frequencyPercentile, femaleRatio, maleRatio; } Results;
typedef struct { const char *copyright; } Genderizer;

static Genderizer genderizer = { "NameGenderizerJNI stand-in: given name table, for building and testing only" };

/* given name, frequency percentile, share of women bearing it in percent */
static const struct { const char *name; int percentile; int female; } names[] = {
    { "john", 99, 1 },     { "james", 98, 1 },    { "mary", 99, 99 },    { "susan", 90, 99 },
    { "maria", 95, 98 },   { "jose", 85, 2 },     { "carlos", 70, 1 },   { "mohammed", 80, 0 },
    { "fatima", 60, 100 }, { "wei", 55, 40 },     { "min", 45, 55 },     { "ivan", 50, 0 },
    { "olga", 35, 100 },   { "pierre", 40, 1 },   { "hans", 30, 0 },     { "hiroshi", 25, 0 },
    { "kim", 65, 85 },     { "jordan", 75, 30 },  { "taylor", 70, 65 },  { "alex", 80, 20 },
    { "andrea", 60, 80 },  { "jean", 55, 45 },    { "robin", 40, 55 },   { "zebulon", 2, 0 },
};

static void *checked(JNIEnv *env, jlong ptr, const char *what)
{
    if (ptr == 0)
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), what);
    return (void *)(intptr_t)ptr;
}

JNIEXPORT jlong FN(Genderizer_1instance)(JNIEnv *env, jclass cls)
{
    return (jlong)(intptr_t)&genderizer;
}

JNIEXPORT jstring FN(Genderizer_1copyright)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    Genderizer *g = checked(env, self, "Genderizer is null");
    return g ? (*env)->NewStringUTF(env, g->copyright) : 0;
}

/* fills the Results from the table; false, with NONE and zeros, when the name is not there */
JNIEXPORT jboolean FN(Genderizer_1lookup)(JNIEnv *env, jclass cls, jlong self, jobject self_, jstring name, jlong res, jobject res_)
{
    Results *r;
    if (!checked(env, self, "Genderizer is null") || !(r = checked(env, res, "Results & reference is null")))
        return JNI_FALSE;
    r->category = NONE;
    r->frequencyPercentile = r->femaleRatio = r->maleRatio = 0;
    if (name == 0)
        return JNI_FALSE;
    const char *n = (*env)->GetStringUTFChars(env, name, 0);
    jboolean found = JNI_FALSE;
    for (size_t i = 0; i < sizeof names / sizeof names[0] && !found; i++)
        if (strcasecmp(n, names[i].name) == 0) {
            r->frequencyPercentile = names[i].percentile;
            r->category = names[i].percentile >= 80 ? HIGH : names[i].percentile >= 40 ? MED : LOW;
            r->femaleRatio = names[i].female;
            r->maleRatio = 100 - names[i].female;
            found = JNI_TRUE;
        }
    (*env)->ReleaseStringUTFChars(env, name, n);
    return found;
}

JNIEXPORT jlong FN(Genderizer_1allocate)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    return checked(env, self, "Genderizer is null") ? (jlong)(intptr_t)calloc(1, sizeof(Results)) : 0;
}

JNIEXPORT void FN(Genderizer_1release)(JNIEnv *env, jclass cls, jlong self, jobject self_, jlong res, jobject res_)
{
    if (checked(env, self, "Genderizer is null"))
        free((void *)(intptr_t)res);
}

#define FIELD(F) \
JNIEXPORT void FN(Results_1##F##_1set)(JNIEnv *env, jclass cls, jlong self, jobject self_, jint value) \
{ Results *r = checked(env, self, "Results is null"); if (r) r->F = value; } \
JNIEXPORT jint FN(Results_1##F##_1get)(JNIEnv *env, jclass cls, jlong self, jobject self_) \
{ Results *r = checked(env, self, "Results is null"); return r ? r->F : 0; }
FIELD(category)
FIELD(frequencyPercentile)
FIELD(femaleRatio)
FIELD(maleRatio)

JNIEXPORT jlong FN(new_1Results)(JNIEnv *env, jclass cls)
{
    return (jlong)(intptr_t)calloc(1, sizeof(Results));
}

JNIEXPORT void FN(delete_1Results)(JNIEnv *env, jclass cls, jlong self)
{
    free((void *)(intptr_t)self);
}
