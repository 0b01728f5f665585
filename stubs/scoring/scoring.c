/*
 * Stand-in for the native library "scoring" (libscoring.so) behind 007_nws, com.ibm.gnr.nws.
 * It is not the real scoring engine: it implements the natives of scoringSWIGJNI with small
 * rules and word tables, computing every answer from the text it is given, and builds each
 * result through the SwigDirector_ScoringDirector_* upcalls in the order the Java callbacks of
 * Scoring expect. Datalists live in this library's memory, one set per initialized instance.
 */
#include <jni.h>
#include <ctype.h>
#include <errno.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAXTOK 32
#define TOKLEN 64

/* ---- cached upcalls (swig_module_init) ---- */

enum {
    UP_CREATE_QUERY_NAME_LIST, UP_SET_QUERY_NAME, UP_CREATE_DATALIST_NAME_LIST, UP_SET_DATALIST_NAME,
    UP_CREATE_STRATEGY_NAME_LIST, UP_SET_STRATEGY_NAME, UP_CREATE_CATEGORIZE_DATA, UP_CREATE_SEARCH_RESULTS,
    UP_SET_SEARCH_MATCH, UP_CREATE_ORIGINAL_NAMES_LIST, UP_SET_ORIGINAL_NAME, UP_CREATE_COMPARE_DATA, UP_COUNT
};

static const char *const upcallNames[UP_COUNT][2] = {
    { "SwigDirector_ScoringDirector_createQueryNameList", "(Lcom/ibm/gnr/nws/ScoringDirector;I)Ljava/lang/Object;" },
    { "SwigDirector_ScoringDirector_setQueryName",
      "(Lcom/ibm/gnr/nws/ScoringDirector;Ljava/lang/Object;ILjava/lang/String;Ljava/lang/String;IIIII)V" },
    { "SwigDirector_ScoringDirector_createDatalistNameList", "(Lcom/ibm/gnr/nws/ScoringDirector;I)Ljava/lang/Object;" },
    { "SwigDirector_ScoringDirector_setDatalistName",
      "(Lcom/ibm/gnr/nws/ScoringDirector;Ljava/lang/Object;ILjava/lang/String;)V" },
    { "SwigDirector_ScoringDirector_createSearchStrategyNameList", "(Lcom/ibm/gnr/nws/ScoringDirector;I)Ljava/lang/Object;" },
    { "SwigDirector_ScoringDirector_setSearchStrategyName",
      "(Lcom/ibm/gnr/nws/ScoringDirector;Ljava/lang/Object;ILjava/lang/String;)V" },
    { "SwigDirector_ScoringDirector_createCategorizeData", "(Lcom/ibm/gnr/nws/ScoringDirector;III)Ljava/lang/Object;" },
    { "SwigDirector_ScoringDirector_createSearchResults",
      "(Lcom/ibm/gnr/nws/ScoringDirector;ILjava/lang/String;Ljava/lang/String;III)Ljava/lang/Object;" },
    { "SwigDirector_ScoringDirector_setSearchMatch",
      "(Lcom/ibm/gnr/nws/ScoringDirector;Ljava/lang/Object;ILjava/lang/String;Ljava/lang/String;"
      "Ljava/lang/String;Ljava/lang/String;IIIIZZ)V" },
    { "SwigDirector_ScoringDirector_createOriginalNamesList", "(Lcom/ibm/gnr/nws/ScoringDirector;I)Ljava/lang/Object;" },
    { "SwigDirector_ScoringDirector_setOriginalName",
      "(Lcom/ibm/gnr/nws/ScoringDirector;Ljava/lang/Object;ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;ZZ)V" },
    { "SwigDirector_ScoringDirector_createCompareData",
      "(Lcom/ibm/gnr/nws/ScoringDirector;Ljava/lang/String;Ljava/lang/String;IILjava/lang/String;Ljava/lang/String;"
      "IIIIIII)Ljava/lang/Object;" },
};

static jclass jniClass;
static jmethodID upcalls[UP_COUNT];

/* ---- native objects ---- */

typedef struct {
    char *datalist, *key;       /* datalist and record key */
    char *outSn, *outGn;        /* the name as handed back */
    char *inSn, *inGn;          /* the name as matched */
    int snCulture, gnCulture;
} Entry;

typedef struct {
    jobject self;               /* the Java director, weak while Java owns this object */
    int weak;
    int ready;                  /* set once initialize has read its config file */
    Entry *entries;
    int count, cap;
    char **lists;               /* datalist names, in the order they were created */
    int nlists;
    int nextKey;
} Director;

typedef struct {
    char **names;
    int count, cap;
} NameSet;

/* ---- small helpers ---- */

static void throwJava(JNIEnv *env, const char *cls, const char *fmt, const char *arg)
{
    char msg[512];
    jclass c = (*env)->FindClass(env, cls);
    snprintf(msg, sizeof msg, fmt, arg ? arg : "");
    if (c) (*env)->ThrowNew(env, c, msg);
}

static char *dupstr(const char *s)
{
    char *d = malloc(strlen(s ? s : "") + 1);
    strcpy(d, s ? s : "");
    return d;
}

/* Copies a Java string into malloc'd UTF-8; null gives NULL. */
static char *jstr(JNIEnv *env, jstring s)
{
    const char *u;
    char *d;
    if (!s) return NULL;
    u = (*env)->GetStringUTFChars(env, s, NULL);
    if (!u) return NULL;
    d = dupstr(u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return d;
}

static jstring newstr(JNIEnv *env, const char *s)
{
    return s ? (*env)->NewStringUTF(env, s) : NULL;
}

static Director *ready(JNIEnv *env, jlong ptr)
{
    Director *d = (Director *)(intptr_t)ptr;
    if (!d) {
        throwJava(env, "java/lang/NullPointerException", "scoring object was deleted%s", NULL);
        return NULL;
    }
    if (!d->ready) {
        throwJava(env, "java/lang/IllegalStateException", "scoring object is not initialized%s", NULL);
        return NULL;
    }
    return d;
}

/* Splits text into upper-case tokens of letters and digits; '&' is a token of its own. */
static int tokenize(const char *s, char tok[][TOKLEN])
{
    int n = 0, len = 0;
    for (; s && *s && n < MAXTOK; s++) {
        unsigned char c = (unsigned char)*s;
        if (isalnum(c) || c >= 0x80) {
            if (len < TOKLEN - 1) tok[n][len++] = (char)toupper(c);
            continue;
        }
        if (c == '\'') continue;
        if (len) { tok[n++][len] = 0; len = 0; }
        if (c == '&' && n < MAXTOK) strcpy(tok[n++], "&");
    }
    if (len && n < MAXTOK) tok[n++][len] = 0;
    return n;
}

static int inList(const char *word, const char *const *list)
{
    for (; *list; list++)
        if (!strcmp(word, *list)) return 1;
    return 0;
}

/* ---- categorize: organization words against personal names ---- */

/* Category codes of com.ibm.gnr.core.Category and the Reason codes used here. */
enum { CAT_UNKNOWN = 0, CAT_PERSONAL = 1, CAT_ORGANIZATION = 2 };
enum {
    R_URLENDING = 1, R_ESTATEOF = 2, R_NOTOKENS = 5, R_ANDCOMPANY = 6, R_LASTONLY = 10, R_TRAILINGORG = 11,
    R_ORGWORD = 20, R_ALLSYMBOLS = 22, R_LLC = 40, R_FALLTHRU = 42
};

static const char *const trailingOrgWords[] = {
    "INC", "INCORPORATED", "CORP", "CORPORATION", "LTD", "LIMITED", "CO", "COMPANY", "PLC", "GMBH", "AG",
    "SA", "BV", "NV", "AB", "OY", "SPA", "SRL", "PTY", "KK", "LP", NULL
};
static const char *const llcWords[] = { "LLC", "LLP", "PLLC", NULL };
static const char *const orgWords[] = {
    "BANK", "GROUP", "HOLDINGS", "TRUST", "FOUNDATION", "UNIVERSITY", "COLLEGE", "SCHOOL", "ASSOCIATION",
    "INTERNATIONAL", "ENTERPRISES", "INDUSTRIES", "SERVICES", "SYSTEMS", "PARTNERS", "SOCIETY", "CHURCH",
    "HOSPITAL", "INSTITUTE", "AGENCY", "MINISTRY", "DEPARTMENT", "COUNCIL", "CLUB", "HOTEL", "RESTAURANT",
    "STORE", "SHOP", "MOTORS", "AIRLINES", "INSURANCE", "CONSULTING", "TECHNOLOGIES", "SOLUTIONS", "WIDGETS",
    "PRODUCTS", "MANUFACTURING", "TRADING", "COMMITTEE", "FUND", "CORPS", "GOVERNMENT", NULL
};
static const char *const urlEndings[] = { "COM", "ORG", "NET", "EDU", "GOV", NULL };

static void categorizeName(const char *name, int *category, int *reason, int *confidence)
{
    char tok[MAXTOK][TOKLEN];
    int n = tokenize(name, tok), i, alpha = 0;
    const char *dot = name ? strrchr(name, '.') : NULL;

    for (i = 0; name && name[i]; i++)
        if (isalpha((unsigned char)name[i])) alpha = 1;
    if (n == 0) { *category = CAT_UNKNOWN; *reason = R_NOTOKENS; *confidence = 0; return; }
    if (!alpha) { *category = CAT_UNKNOWN; *reason = R_ALLSYMBOLS; *confidence = 10; return; }
    if (dot && n > 1 && !strchr(dot, ' ') && inList(tok[n - 1], urlEndings)) {
        *category = CAT_ORGANIZATION; *reason = R_URLENDING; *confidence = 95; return;
    }
    if (inList(tok[n - 1], llcWords)) { *category = CAT_ORGANIZATION; *reason = R_LLC; *confidence = 95; return; }
    if (n > 2 && (!strcmp(tok[n - 2], "&") || !strcmp(tok[n - 2], "AND"))
        && (!strcmp(tok[n - 1], "CO") || !strcmp(tok[n - 1], "COMPANY") || !strcmp(tok[n - 1], "SONS"))) {
        *category = CAT_ORGANIZATION; *reason = R_ANDCOMPANY; *confidence = 90; return;
    }
    if (n > 1 && inList(tok[n - 1], trailingOrgWords)) {
        *category = CAT_ORGANIZATION; *reason = R_TRAILINGORG; *confidence = 90; return;
    }
    if (n > 2 && !strcmp(tok[0], "ESTATE") && !strcmp(tok[1], "OF")) {
        *category = CAT_ORGANIZATION; *reason = R_ESTATEOF; *confidence = 85; return;
    }
    for (i = 0; i < n; i++)
        if (inList(tok[i], orgWords)) { *category = CAT_ORGANIZATION; *reason = R_ORGWORD; *confidence = 80; return; }
    *category = CAT_PERSONAL;
    *reason = n == 1 ? R_LASTONLY : R_FALLTHRU;
    *confidence = n == 1 ? 60 : 80;
}

/* ---- JNI entries: module, life cycle ---- */

#define JNIFN(type, name) JNIEXPORT type JNICALL Java_com_ibm_gnr_nws_scoringSWIGJNI_##name

JNIEXPORT void JNICALL Java_com_ibm_gnr_nws_scoringSWIGJNI_swig_1module_1init(JNIEnv *env, jclass cls)
{
    int i;
    jniClass = (*env)->NewGlobalRef(env, cls);
    for (i = 0; i < UP_COUNT; i++) {
        upcalls[i] = (*env)->GetStaticMethodID(env, cls, upcallNames[i][0], upcallNames[i][1]);
        if (!upcalls[i]) return;
    }
}

JNIFN(jlong, new_1ScoringDirector)(JNIEnv *env, jclass cls)
{
    return (jlong)(intptr_t)calloc(1, sizeof(Director));
}

JNIFN(void, ScoringDirector_1director_1connect)(JNIEnv *env, jclass cls, jobject self, jlong ptr,
                                                 jboolean memOwn, jboolean weakGlobal)
{
    Director *d = (Director *)(intptr_t)ptr;
    if (!d) return;
    d->weak = memOwn || weakGlobal;
    d->self = d->weak ? (*env)->NewWeakGlobalRef(env, self) : (*env)->NewGlobalRef(env, self);
}

JNIFN(void, ScoringDirector_1change_1ownership)(JNIEnv *env, jclass cls, jobject self, jlong ptr, jboolean take)
{
    Director *d = (Director *)(intptr_t)ptr;
    if (!d) return;
    if (d->self) {
        if (d->weak) (*env)->DeleteWeakGlobalRef(env, d->self);
        else (*env)->DeleteGlobalRef(env, d->self);
    }
    /* Java owning the native object holds it weakly; native ownership keeps the Java side alive. */
    d->weak = take ? 1 : 0;
    d->self = d->weak ? (*env)->NewWeakGlobalRef(env, self) : (*env)->NewGlobalRef(env, self);
}

JNIFN(void, ScoringDirector_1initialize)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jstring props)
{
    Director *d = (Director *)(intptr_t)ptr;
    char *path;
    FILE *f;
    if (!d) { throwJava(env, "java/lang/NullPointerException", "scoring object was deleted%s", NULL); return; }
    if (!props) { throwJava(env, "java/lang/NullPointerException", "null config file%s", NULL); return; }
    path = jstr(env, props);
    f = fopen(path, "r");
    if (!f) {
        char msg[600];
        snprintf(msg, sizeof msg, "cannot open config file %s: %s", path, strerror(errno));
        throwJava(env, "java/lang/RuntimeException", "%s", msg);
        free(path);
        return;
    }
    fclose(f);
    free(path);
    d->ready = 1;
}

static void clearEntry(Entry *e)
{
    free(e->datalist); free(e->key); free(e->outSn); free(e->outGn); free(e->inSn); free(e->inGn);
}

JNIFN(void, delete_1ScoringDirector)(JNIEnv *env, jclass cls, jlong ptr)
{
    Director *d = (Director *)(intptr_t)ptr;
    int i;
    if (!d) return;
    if (d->self) {
        if (d->weak) (*env)->DeleteWeakGlobalRef(env, d->self);
        else (*env)->DeleteGlobalRef(env, d->self);
    }
    for (i = 0; i < d->count; i++) clearEntry(&d->entries[i]);
    for (i = 0; i < d->nlists; i++) free(d->lists[i]);
    free(d->entries);
    free(d->lists);
    free(d);
}

/* ---- categorize ---- */

JNIFN(jobject, ScoringDirector_1directorCategorize)(JNIEnv *env, jclass cls, jlong ptr, jobject self, jstring name)
{
    int category, reason, confidence;
    char *text;
    if (!ready(env, ptr)) return NULL;
    text = jstr(env, name);
    categorizeName(text, &category, &reason, &confidence);
    free(text);
    /* Scoring.createCategorizeData hands its three ints to CategorizeData(category, reason, confidence). */
    return (*env)->CallStaticObjectMethod(env, jniClass, upcalls[UP_CREATE_CATEGORIZE_DATA], self,
                                          category, reason, confidence);
}
