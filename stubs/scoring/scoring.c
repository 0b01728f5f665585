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
#include <strings.h>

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

/* ---- names: splitting, cultures, token scores ---- */

static const char *const titleWords[] = { "MR", "MRS", "MS", "MISS", "DR", "PROF", "SIR", "REV", NULL };
static const char *const generationWords[] = { "JR", "SR", "II", "III", "IV", NULL };
static const char *const particleWords[] = { "VAN", "VON", "DE", "DEL", "DER", "LA", "LE", "DA", "DI", "AL", "EL", "BIN", "MAC", NULL };

/* Codes of com.ibm.gnr.core.Culture; a phrase's cultures are a bitmap of (1 << code). */
enum { C_AMBIGUOUS = 0, C_ANGLO = 1, C_ARABIC = 2, C_CHINESE = 3, C_HISPANIC = 4, C_KOREAN = 5, C_RUSSIAN = 6,
       C_FRENCH = 7, C_GERMAN = 8, C_JAPANESE = 15, C_VIETNAMESE = 17 };

static const struct { const char *word; int culture; } cultureWords[] = {
    { "SMITH", C_ANGLO }, { "JONES", C_ANGLO }, { "BROWN", C_ANGLO }, { "WILLIAMS", C_ANGLO }, { "JOHNSON", C_ANGLO },
    { "TAYLOR", C_ANGLO }, { "JOHN", C_ANGLO }, { "MARY", C_ANGLO }, { "JAMES", C_ANGLO }, { "ROBERT", C_ANGLO },
    { "SANDRA", C_ANGLO }, { "MICHAEL", C_ANGLO }, { "SUSAN", C_ANGLO }, { "WILLIAM", C_ANGLO }, { "ELIZABETH", C_ANGLO },
    { "GARCIA", C_HISPANIC }, { "LOPEZ", C_HISPANIC }, { "MARTINEZ", C_HISPANIC }, { "RODRIGUEZ", C_HISPANIC },
    { "HERNANDEZ", C_HISPANIC }, { "JOSE", C_HISPANIC }, { "JUAN", C_HISPANIC }, { "CARLOS", C_HISPANIC },
    { "MARIA", C_HISPANIC }, { "MUELLER", C_GERMAN }, { "MULLER", C_GERMAN }, { "SCHMIDT", C_GERMAN },
    { "SCHNEIDER", C_GERMAN }, { "HANS", C_GERMAN }, { "JURGEN", C_GERMAN }, { "DUBOIS", C_FRENCH },
    { "LEFEBVRE", C_FRENCH }, { "PIERRE", C_FRENCH }, { "JEAN", C_FRENCH }, { "IVANOV", C_RUSSIAN },
    { "PETROV", C_RUSSIAN }, { "IVAN", C_RUSSIAN }, { "OLGA", C_RUSSIAN }, { "KIM", C_KOREAN }, { "PARK", C_KOREAN },
    { "CHOI", C_KOREAN }, { "WANG", C_CHINESE }, { "ZHANG", C_CHINESE }, { "LIU", C_CHINESE }, { "CHEN", C_CHINESE },
    { "WEI", C_CHINESE }, { "TANAKA", C_JAPANESE }, { "SUZUKI", C_JAPANESE }, { "HIROSHI", C_JAPANESE },
    { "MOHAMMED", C_ARABIC }, { "MUHAMMAD", C_ARABIC }, { "AHMED", C_ARABIC }, { "HASSAN", C_ARABIC },
    { "FATIMA", C_ARABIC }, { "NGUYEN", C_VIETNAMESE }, { "TRAN", C_VIETNAMESE }, { NULL, 0 }
};

static int wordCulture(const char *word)
{
    int i;
    for (i = 0; cultureWords[i].word; i++)
        if (!strcmp(word, cultureWords[i].word)) return cultureWords[i].culture;
    return C_AMBIGUOUS;
}

/* The culture of a phrase is that of its first known word; its cultures are every word's. */
static void phraseCultures(const char *phrase, int *culture, int *cultures)
{
    char tok[MAXTOK][TOKLEN];
    int n = tokenize(phrase, tok), i, c;
    *culture = C_AMBIGUOUS;
    *cultures = 0;
    for (i = 0; i < n; i++) {
        c = wordCulture(tok[i]);
        if (c != C_AMBIGUOUS && *culture == C_AMBIGUOUS) *culture = c;
        if (c != C_AMBIGUOUS) *cultures |= 1 << c;
    }
    if (!*cultures) *cultures = 1 << C_AMBIGUOUS;
}

/* Joins tokens from..to-1 with single blanks into out. */
static void joinTokens(char tok[][TOKLEN], int from, int to, char *out, size_t size)
{
    int i;
    out[0] = 0;
    for (i = from; i < to; i++) {
        if (out[0]) strncat(out, " ", size - strlen(out) - 1);
        strncat(out, tok[i], size - strlen(out) - 1);
    }
}

/*
 * Splits a full name into surname and given names: "SN, GN" when there is a comma, otherwise the
 * last word (with a particle before it) is the surname; titles and generation marks are dropped.
 * Returns 1 when the order was given by a comma.
 */
static int splitName(const char *name, char *sn, char *gn, size_t size)
{
    char tok[MAXTOK][TOKLEN];
    const char *comma = name ? strchr(name, ',') : NULL;
    int n, first = 0, last, s;
    if (comma) {
        char *head = dupstr(name);
        head[comma - name] = 0;
        n = tokenize(head, tok);
        joinTokens(tok, 0, n, sn, size);
        n = tokenize(comma + 1, tok);
        joinTokens(tok, 0, n, gn, size);
        free(head);
        return 1;
    }
    n = tokenize(name, tok);
    while (first < n - 1 && inList(tok[first], titleWords)) first++;
    last = n;
    while (last > first + 1 && inList(tok[last - 1], generationWords)) last--;
    s = last - 1;
    while (s > first + 1 && inList(tok[s - 1], particleWords)) s--;
    joinTokens(tok, s < first ? first : s, last, sn, size);
    joinTokens(tok, first, s < first ? first : s, gn, size);
    return 0;
}

static int levenshtein(const char *a, const char *b)
{
    int la = (int)strlen(a), lb = (int)strlen(b), i, j, prev[TOKLEN + 1], cur[TOKLEN + 1];
    for (j = 0; j <= lb; j++) prev[j] = j;
    for (i = 1; i <= la; i++) {
        cur[0] = i;
        for (j = 1; j <= lb; j++) {
            int v = prev[j - 1] + (a[i - 1] != b[j - 1]);
            if (prev[j] + 1 < v) v = prev[j] + 1;
            if (cur[j - 1] + 1 < v) v = cur[j - 1] + 1;
            cur[j] = v;
        }
        memcpy(prev, cur, sizeof(int) * (lb + 1));
    }
    return prev[lb];
}

/* Two words: 100 equal, 70 an initial of the other, else by edit distance (below 50 counts 0). */
static int wordScore(const char *a, const char *b)
{
    int la = (int)strlen(a), lb = (int)strlen(b), max = la > lb ? la : lb, s;
    if (!strcmp(a, b)) return 100;
    if ((la == 1 || lb == 1) && a[0] == b[0]) return 70;
    s = 100 - 100 * levenshtein(a, b) / max;
    return s < 50 ? 0 : s;
}

/* Two phrases by their words: each word's best match, over the larger word count; -1 if both empty. */
static int phraseScore(const char *a, const char *b)
{
    char ta[MAXTOK][TOKLEN], tb[MAXTOK][TOKLEN];
    int na = tokenize(a, ta), nb = tokenize(b, tb), i, j, sum = 0;
    if (!na && !nb) return -1;
    if (!na || !nb) return 0;
    for (i = 0; i < na; i++) {
        int best = 0;
        for (j = 0; j < nb; j++) {
            int s = wordScore(ta[i], tb[j]);
            if (s > best) best = s;
        }
        sum += best;
    }
    return sum / (na > nb ? na : nb);
}

/* Whole-name score: surname weighs 3, given name 2; a missing side leaves the other alone. */
static int nameScore(int snScore, int gnScore)
{
    if (snScore >= 0 && gnScore >= 0) return (3 * snScore + 2 * gnScore) / 5;
    return snScore >= 0 ? snScore : gnScore;
}

static void upperPhrase(const char *in, char *out, size_t size)
{
    char tok[MAXTOK][TOKLEN];
    joinTokens(tok, 0, tokenize(in, tok), out, size);
}

/* ---- base behaviour of the create and set callbacks (plain and SwigExplicit entries) ---- */

#define BASE_CREATE(name, ...) \
    JNIFN(jobject, ScoringDirector_1##name)(JNIEnv *env, jclass cls, jlong ptr, jobject self, __VA_ARGS__) \
    { return NULL; } \
    JNIFN(jobject, ScoringDirector_1##name##SwigExplicitScoringDirector)(JNIEnv *env, jclass cls, jlong ptr, \
                                                                         jobject self, __VA_ARGS__) \
    { return NULL; }
#define BASE_SET(name, ...) \
    JNIFN(void, ScoringDirector_1##name)(JNIEnv *env, jclass cls, jlong ptr, jobject self, __VA_ARGS__) {} \
    JNIFN(void, ScoringDirector_1##name##SwigExplicitScoringDirector)(JNIEnv *env, jclass cls, jlong ptr, \
                                                                      jobject self, __VA_ARGS__) {}

BASE_CREATE(createQueryNameList, jint size)
BASE_SET(setQueryName, jobject names, jint index, jstring sn, jstring gn, jint a, jint b, jint c, jint d, jint e)
BASE_CREATE(createDatalistNameList, jint size)
BASE_SET(setDatalistName, jobject names, jint index, jstring name)
BASE_CREATE(createSearchStrategyNameList, jint size)
BASE_SET(setSearchStrategyName, jobject names, jint index, jstring name)
BASE_CREATE(createCategorizeData, jint a, jint b, jint c)
BASE_CREATE(createSearchResults, jint a, jstring b, jstring c, jint d, jint e, jint f)
BASE_SET(setSearchMatch, jobject m, jint index, jstring a, jstring b, jstring c, jstring d, jint e, jint f, jint g,
         jint h, jboolean i, jboolean j)
BASE_CREATE(createOriginalNamesList, jint size)
BASE_SET(setOriginalName, jobject names, jint index, jstring a, jstring b, jstring c, jboolean d, jboolean e)
BASE_CREATE(createCompareData, jstring a, jstring b, jint c, jint d, jstring e, jstring f, jint g, jint h, jint i,
            jint j, jint k, jint l, jint m)

/* ---- DatalistSet ---- */

JNIFN(jlong, new_1DatalistSet)(JNIEnv *env, jclass cls, jint n)
{
    NameSet *set = calloc(1, sizeof(NameSet));
    set->cap = n > 0 ? n : 4;
    set->names = calloc(set->cap, sizeof(char *));
    return (jlong)(intptr_t)set;
}

JNIFN(void, DatalistSet_1push_1back)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jstring name)
{
    NameSet *set = (NameSet *)(intptr_t)ptr;
    if (!set) { throwJava(env, "java/lang/NullPointerException", "DatalistSet was deleted%s", NULL); return; }
    if (!name) { throwJava(env, "java/lang/NullPointerException", "null datalist name%s", NULL); return; }
    if (set->count == set->cap) {
        set->cap *= 2;
        set->names = realloc(set->names, set->cap * sizeof(char *));
    }
    set->names[set->count++] = jstr(env, name);
}

JNIFN(void, delete_1DatalistSet)(JNIEnv *env, jclass cls, jlong ptr)
{
    NameSet *set = (NameSet *)(intptr_t)ptr;
    int i;
    if (!set) return;
    for (i = 0; i < set->count; i++) free(set->names[i]);
    free(set->names);
    free(set);
}

/* ---- analyzeForSearch ---- */

/* Hands back the query names: the name as given, then (if it has both parts) the two swapped. */
static jobject queryNames(JNIEnv *env, jobject self, const char *sn, const char *gn, int ordered, int limit)
{
    int count = (*gn && *sn) ? 2 : 1, i, culture[2], cultures[2];
    jobject list;
    if (limit > 0 && count > limit) count = limit;
    list = (*env)->CallStaticObjectMethod(env, jniClass, upcalls[UP_CREATE_QUERY_NAME_LIST], self, count);
    for (i = 0; i < count && !(*env)->ExceptionCheck(env); i++) {
        const char *s = i ? gn : sn, *g = i ? sn : gn;
        jstring js = newstr(env, s), jg = newstr(env, g);
        phraseCultures(s, &culture[0], &cultures[0]);
        phraseCultures(g, &culture[1], &cultures[1]);
        /* Scoring.setQueryName builds QueryName(sn, gn, confidence, snCultures, gnCultures, snCulture, gnCulture). */
        (*env)->CallStaticVoidMethod(env, jniClass, upcalls[UP_SET_QUERY_NAME], self, list, i, js, jg,
                                     i ? 2 : (ordered ? 4 : 3), cultures[0], cultures[1], culture[0], culture[1]);
        (*env)->DeleteLocalRef(env, js);
        (*env)->DeleteLocalRef(env, jg);
    }
    return list;
}

JNIFN(jobject, ScoringDirector_1directorAnalyzeForSearch_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                                     jstring name, jint limit)
{
    char sn[1024], gn[1024], *text;
    int ordered;
    jobject list;
    if (!ready(env, ptr)) return NULL;
    text = jstr(env, name);
    ordered = splitName(text, sn, gn, sizeof sn);
    free(text);
    list = queryNames(env, self, sn, gn, ordered, limit);
    return list;
}

JNIFN(jobject, ScoringDirector_1directorAnalyzeForSearch_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                                     jstring jsn, jstring jgn, jint limit)
{
    char sn[1024], gn[1024], *s, *g;
    if (!ready(env, ptr)) return NULL;
    s = jstr(env, jsn);
    g = jstr(env, jgn);
    upperPhrase(s, sn, sizeof sn);
    upperPhrase(g, gn, sizeof gn);
    free(s);
    free(g);
    return queryNames(env, self, sn, gn, 1, limit);
}

/* ---- datalists ---- */

#define DEFAULT_DATALIST "DEFAULT"

static int findList(Director *d, const char *name)
{
    int i;
    for (i = 0; i < d->nlists; i++)
        if (!strcmp(d->lists[i], name)) return i;
    return -1;
}

static void replaceNames(JNIEnv *env, Entry *e, jstring outSn, jstring outGn, jstring inSn, jstring inGn,
                         int snCulture, int gnCulture)
{
    free(e->outSn); free(e->outGn); free(e->inSn); free(e->inGn);
    e->outSn = jstr(env, outSn); if (!e->outSn) e->outSn = dupstr("");
    e->outGn = jstr(env, outGn); if (!e->outGn) e->outGn = dupstr("");
    e->inSn = jstr(env, inSn); if (!e->inSn) e->inSn = dupstr("");
    e->inGn = jstr(env, inGn); if (!e->inGn) e->inGn = dupstr("");
    e->snCulture = snCulture;
    e->gnCulture = gnCulture;
}

static void addEntry(JNIEnv *env, Director *d, const char *datalist, const char *key, jstring outSn, jstring outGn,
                     jstring inSn, jstring inGn, int snCulture, int gnCulture)
{
    Entry *e;
    char number[32];
    if (findList(d, datalist) < 0) {
        d->lists = realloc(d->lists, (d->nlists + 1) * sizeof(char *));
        d->lists[d->nlists++] = dupstr(datalist);
    }
    if (d->count == d->cap) {
        d->cap = d->cap ? 2 * d->cap : 16;
        d->entries = realloc(d->entries, d->cap * sizeof(Entry));
    }
    if (!key) {
        snprintf(number, sizeof number, "%d", ++d->nextKey);
        key = number;
    }
    e = &d->entries[d->count++];
    e->datalist = dupstr(datalist);
    e->key = dupstr(key);
    e->outSn = e->outGn = e->inSn = e->inGn = NULL;
    replaceNames(env, e, outSn, outGn, inSn, inGn, snCulture, gnCulture);
}

/* Matched on the in-names; a record given none is matched on its out-names. */
static const char *matchSn(Entry *e) { return (*e->inSn || *e->inGn) ? e->inSn : e->outSn; }
static const char *matchGn(Entry *e) { return (*e->inSn || *e->inGn) ? e->inGn : e->outGn; }

JNIFN(jobject, ScoringDirector_1directorGetDatalistNames)(JNIEnv *env, jclass cls, jlong ptr, jobject self)
{
    Director *d = ready(env, ptr);
    jobject list;
    int i;
    if (!d) return NULL;
    list = (*env)->CallStaticObjectMethod(env, jniClass, upcalls[UP_CREATE_DATALIST_NAME_LIST], self, d->nlists);
    for (i = 0; i < d->nlists && !(*env)->ExceptionCheck(env); i++) {
        jstring s = newstr(env, d->lists[i]);
        (*env)->CallStaticVoidMethod(env, jniClass, upcalls[UP_SET_DATALIST_NAME], self, list, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return list;
}

/* addNameToDatalist(outSN, outGN, inSN, inGN, cultures): into the default datalist, under a new key. */
JNIFN(void, ScoringDirector_1directorAddName_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                         jstring outSn, jstring outGn, jstring inSn, jstring inGn,
                                                         jint snCulture, jint gnCulture)
{
    Director *d = ready(env, ptr);
    if (!d) return;
    addEntry(env, d, DEFAULT_DATALIST, NULL, outSn, outGn, inSn, inGn, snCulture, gnCulture);
}

/* addNameToDatalist(datalist, key, outSN, outGN, inSN, inGN, cultures); a key may hold several names. */
JNIFN(void, ScoringDirector_1directorAddName_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                         jstring datalist, jstring key, jstring outSn, jstring outGn,
                                                         jstring inSn, jstring inGn, jint snCulture, jint gnCulture)
{
    Director *d = ready(env, ptr);
    char *list, *k;
    if (!d) return;
    if (!datalist) { throwJava(env, "java/lang/NullPointerException", "null datalist name%s", NULL); return; }
    list = jstr(env, datalist);
    k = jstr(env, key);
    addEntry(env, d, list, k, outSn, outGn, inSn, inGn, snCulture, gnCulture);
    free(list);
    free(k);
}

/* updateNameInDatalist(key, ...): replaces the first name recorded under the key. */
JNIFN(void, ScoringDirector_1directorUpdateName_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                            jstring key, jstring outSn, jstring outGn, jstring inSn,
                                                            jstring inGn, jint snCulture, jint gnCulture)
{
    Director *d = ready(env, ptr);
    char *k;
    int i;
    if (!d) return;
    if (!key) { throwJava(env, "java/lang/NullPointerException", "null key%s", NULL); return; }
    k = jstr(env, key);
    for (i = 0; i < d->count; i++)
        if (!strcmp(d->entries[i].key, k)) break;
    if (i == d->count) throwJava(env, "java/lang/RuntimeException", "no name under key %s", k);
    else replaceNames(env, &d->entries[i], outSn, outGn, inSn, inGn, snCulture, gnCulture);
    free(k);
}

/* updateNameInDatalist(datalist, ..., oldInSN, oldInGN, ...): replaces the name matched as the old in-name. */
JNIFN(void, ScoringDirector_1directorUpdateName_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                            jstring datalist, jstring outSn, jstring outGn,
                                                            jstring inSn, jstring inGn, jstring oldSn, jstring oldGn,
                                                            jint snCulture, jint gnCulture)
{
    Director *d = ready(env, ptr);
    char *list, *os, *og, a[1024], b[1024], want[2][1024];
    int i;
    if (!d) return;
    if (!datalist) { throwJava(env, "java/lang/NullPointerException", "null datalist name%s", NULL); return; }
    list = jstr(env, datalist);
    os = jstr(env, oldSn);
    og = jstr(env, oldGn);
    upperPhrase(os, want[0], sizeof want[0]);
    upperPhrase(og, want[1], sizeof want[1]);
    for (i = 0; i < d->count; i++) {
        Entry *e = &d->entries[i];
        upperPhrase(matchSn(e), a, sizeof a);
        upperPhrase(matchGn(e), b, sizeof b);
        if (!strcmp(e->datalist, list) && !strcmp(a, want[0]) && !strcmp(b, want[1])) break;
    }
    if (i == d->count) throwJava(env, "java/lang/RuntimeException", "no such name in datalist %s", list);
    else replaceNames(env, &d->entries[i], outSn, outGn, inSn, inGn, snCulture, gnCulture);
    free(list);
    free(os);
    free(og);
}

/* deleteNameFromDatalist(datalist, key): drops every name under the key. */
JNIFN(void, ScoringDirector_1directorDeleteName)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                  jstring datalist, jstring key)
{
    Director *d = ready(env, ptr);
    char *list, *k;
    int i, kept = 0, removed = 0;
    if (!d) return;
    if (!datalist || !key) { throwJava(env, "java/lang/NullPointerException", "null datalist name or key%s", NULL); return; }
    list = jstr(env, datalist);
    k = jstr(env, key);
    for (i = 0; i < d->count; i++) {
        if (!strcmp(d->entries[i].datalist, list) && !strcmp(d->entries[i].key, k)) {
            clearEntry(&d->entries[i]);
            removed++;
        } else {
            d->entries[kept++] = d->entries[i];
        }
    }
    d->count = kept;
    if (!removed) throwJava(env, "java/lang/RuntimeException", "no name under that key in datalist %s", list);
    free(list);
    free(k);
}

/* dataFetch(datalist, key): every name under the key; names after the first are its alternates. */
JNIFN(jobject, ScoringDirector_1directorDataFetch)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                   jstring datalist, jstring key)
{
    Director *d = ready(env, ptr);
    char *list, *k, full[2048], up[2][1024];
    int i, n = 0, found[1024];
    jobject names;
    if (!d) return NULL;
    if (!datalist || !key) { throwJava(env, "java/lang/NullPointerException", "null datalist name or key%s", NULL); return NULL; }
    list = jstr(env, datalist);
    k = jstr(env, key);
    if (findList(d, list) < 0) {
        throwJava(env, "java/lang/RuntimeException", "no datalist %s", list);
        free(list);
        free(k);
        return NULL;
    }
    for (i = 0; i < d->count && n < 1024; i++)
        if (!strcmp(d->entries[i].datalist, list) && !strcmp(d->entries[i].key, k)) found[n++] = i;
    names = (*env)->CallStaticObjectMethod(env, jniClass, upcalls[UP_CREATE_ORIGINAL_NAMES_LIST], self, n);
    for (i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
        Entry *e = &d->entries[found[i]];
        jstring s, g, f;
        snprintf(full, sizeof full, "%s%s%s", e->outGn, *e->outGn ? " " : "", e->outSn);
        upperPhrase(e->outSn, up[0], sizeof up[0]);
        upperPhrase(e->outGn, up[1], sizeof up[1]);
        s = newstr(env, e->outSn);
        g = newstr(env, e->outGn);
        f = newstr(env, full);
        /* OriginalName(sn, gn, data, alternate, regularized): regularized when the in-name is the
           upper-cased out-name. */
        (*env)->CallStaticVoidMethod(env, jniClass, upcalls[UP_SET_ORIGINAL_NAME], self, names, i, s, g, f,
                                     (jboolean)(i > 0),
                                     (jboolean)(!strcmp(e->inSn, up[0]) && !strcmp(e->inGn, up[1])));
        (*env)->DeleteLocalRef(env, s);
        (*env)->DeleteLocalRef(env, g);
        (*env)->DeleteLocalRef(env, f);
    }
    free(list);
    free(k);
    return names;
}

/* ---- search ---- */

static const char *const strategyNames[] = { "Default", "Exact", "Surname", NULL };
enum { S_DEFAULT, S_EXACT, S_SURNAME };

JNIFN(jobject, ScoringDirector_1directorGetSearchStrategyNames)(JNIEnv *env, jclass cls, jlong ptr, jobject self)
{
    int i, n = 0;
    jobject list;
    if (!ready(env, ptr)) return NULL;
    while (strategyNames[n]) n++;
    list = (*env)->CallStaticObjectMethod(env, jniClass, upcalls[UP_CREATE_STRATEGY_NAME_LIST], self, n);
    for (i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
        jstring s = newstr(env, strategyNames[i]);
        (*env)->CallStaticVoidMethod(env, jniClass, upcalls[UP_SET_STRATEGY_NAME], self, list, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return list;
}

typedef struct { int entry, nm, sn, gn; } Hit;

static int byScore(const void *a, const void *b)
{
    const Hit *x = a, *y = b;
    return x->nm != y->nm ? y->nm - x->nm : x->entry - y->entry;
}

/* Distinct keys in a datalist. */
static int uniqueRecords(Director *d, const char *datalist)
{
    int i, j, n = 0;
    for (i = 0; i < d->count; i++) {
        if (strcmp(d->entries[i].datalist, datalist)) continue;
        for (j = 0; j < i; j++)
            if (!strcmp(d->entries[j].datalist, datalist) && !strcmp(d->entries[j].key, d->entries[i].key)) break;
        if (j == i) n++;
    }
    return n;
}

static jobject search(JNIEnv *env, Director *d, jobject self, int queryType, jstring jsn, jstring jgn,
                      int snCulture, int gnCulture, NameSet *set, int strategy, int maxMatch, int lowerLimit)
{
    char *s = jstr(env, jsn), *g = jstr(env, jgn), qs[1024], qg[1024], es[1024], eg[1024];
    Hit *hits = calloc(d->count ? d->count : 1, sizeof(Hit));
    int i, j, n = 0;
    jobject result;

    for (i = 0; set && i < set->count; i++)
        if (findList(d, set->names[i]) < 0) {
            throwJava(env, "java/lang/RuntimeException", "no datalist %s", set->names[i]);
            free(s); free(g); free(hits);
            return NULL;
        }
    upperPhrase(s, qs, sizeof qs);
    upperPhrase(g, qg, sizeof qg);
    for (i = 0; i < d->count; i++) {
        Entry *e = &d->entries[i];
        Hit h = { i, 0, 0, 0 };
        if (set && set->count) {
            for (j = 0; j < set->count; j++)
                if (!strcmp(set->names[j], e->datalist)) break;
            if (j == set->count) continue;
        }
        upperPhrase(matchSn(e), es, sizeof es);
        upperPhrase(matchGn(e), eg, sizeof eg);
        h.sn = phraseScore(qs, es);
        h.gn = phraseScore(qg, eg);
        if (strategy == S_EXACT) h.nm = (!strcmp(qs, es) && !strcmp(qg, eg)) ? 100 : 0;
        else if (strategy == S_SURNAME) h.nm = h.sn;
        else h.nm = nameScore(h.sn, h.gn);
        if (h.nm > 0 && h.nm >= lowerLimit) hits[n++] = h;
    }
    qsort(hits, n, sizeof(Hit), byScore);
    if (maxMatch > 0 && n > maxMatch) n = maxMatch;

    result = (*env)->CallStaticObjectMethod(env, jniClass, upcalls[UP_CREATE_SEARCH_RESULTS], self, queryType,
                                            jsn, jgn, snCulture, gnCulture, n);
    for (i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
        Entry *e = &d->entries[hits[i].entry];
        jstring dl = newstr(env, e->datalist), ms = newstr(env, e->outSn), mg = newstr(env, e->outGn),
                key = newstr(env, e->key);
        for (j = 0; j < hits[i].entry; j++)
            if (!strcmp(d->entries[j].datalist, e->datalist) && !strcmp(d->entries[j].key, e->key)) break;
        upperPhrase(e->outSn, es, sizeof es);
        upperPhrase(e->outGn, eg, sizeof eg);
        /* Scoring.setSearchMatch builds SearchMatch(datalist, sn, gn, data, nmScore, snScore, gnScore,
           uniqueRecords, alternate, regularized) from its arguments 1-4, 5, 7, 6, 8, 9, 10. */
        (*env)->CallStaticVoidMethod(env, jniClass, upcalls[UP_SET_SEARCH_MATCH], self, result, i, dl, ms, mg, key,
                                     hits[i].nm, hits[i].gn, hits[i].sn, uniqueRecords(d, e->datalist),
                                     (jboolean)(j < hits[i].entry),
                                     (jboolean)(!strcmp(e->inSn, es) && !strcmp(e->inGn, eg)));
        (*env)->DeleteLocalRef(env, dl);
        (*env)->DeleteLocalRef(env, ms);
        (*env)->DeleteLocalRef(env, mg);
        (*env)->DeleteLocalRef(env, key);
    }
    free(s);
    free(g);
    free(hits);
    return result;
}

/* search(queryType, sn, datalists, gn, maxMatch, lowerScoreLimit): cultures come from the words. */
JNIFN(jobject, ScoringDirector_1directorSearch_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                           jint queryType, jstring sn, jlong setPtr, jobject setObj,
                                                           jstring gn, jint maxMatch, jint lowerLimit)
{
    Director *d = ready(env, ptr);
    char *s, *g;
    int snCulture, gnCulture, cultures;
    if (!d) return NULL;
    s = jstr(env, sn);
    g = jstr(env, gn);
    phraseCultures(s, &snCulture, &cultures);
    phraseCultures(g, &gnCulture, &cultures);
    free(s);
    free(g);
    return search(env, d, self, queryType, sn, gn, snCulture, gnCulture, (NameSet *)(intptr_t)setPtr, S_DEFAULT,
                  maxMatch, lowerLimit);
}

/* search(queryType, sn, gn, snCulture, gnCulture, datalists, customKey, ...): customKey names a strategy. */
JNIFN(jobject, ScoringDirector_1directorSearch_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                           jint queryType, jstring sn, jstring gn, jint snCulture,
                                                           jint gnCulture, jlong setPtr, jobject setObj,
                                                           jstring customKey, jint maxMatch, jint lowerLimit)
{
    Director *d = ready(env, ptr);
    char *key;
    int strategy = S_DEFAULT;
    if (!d) return NULL;
    key = jstr(env, customKey);
    if (key && *key) {
        for (strategy = 0; strategyNames[strategy]; strategy++)
            if (!strcasecmp(strategyNames[strategy], key)) break;
        if (!strategyNames[strategy]) {
            throwJava(env, "java/lang/IllegalArgumentException", "unknown search strategy %s", key);
            free(key);
            return NULL;
        }
    }
    free(key);
    return search(env, d, self, queryType, sn, gn, snCulture, gnCulture, (NameSet *)(intptr_t)setPtr, strategy,
                  maxMatch, lowerLimit);
}

/* ---- compare ---- */

static jobject compareNames(JNIEnv *env, jobject self, const char *sn1, const char *gn1, const char *sn2,
                            const char *gn2)
{
    int c[4], cs[4], snScore = phraseScore(sn1, sn2), gnScore = phraseScore(gn1, gn2);
    jstring a = newstr(env, sn1), b = newstr(env, gn1), e = newstr(env, sn2), f = newstr(env, gn2);
    phraseCultures(sn1, &c[0], &cs[0]);
    phraseCultures(gn1, &c[1], &cs[1]);
    phraseCultures(sn2, &c[2], &cs[2]);
    phraseCultures(gn2, &c[3], &cs[3]);
    /* Scoring.createCompareData hands its thirteen values to CompareData(snLeft, gnLeft, cultures,
       snRight, gnRight, cultures, snCulture, gnCulture, snScore, gnScore, nmScore). */
    return (*env)->CallStaticObjectMethod(env, jniClass, upcalls[UP_CREATE_COMPARE_DATA], self, a, b, cs[0], cs[1],
                                          e, f, cs[2], cs[3], c[0], c[1], snScore, gnScore,
                                          nameScore(snScore, gnScore));
}

JNIFN(jobject, ScoringDirector_1directorCompare_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                            jstring name1, jstring name2)
{
    char sn1[1024], gn1[1024], sn2[1024], gn2[1024], *t1, *t2;
    if (!ready(env, ptr)) return NULL;
    t1 = jstr(env, name1);
    t2 = jstr(env, name2);
    splitName(t1, sn1, gn1, sizeof sn1);
    splitName(t2, sn2, gn2, sizeof sn2);
    free(t1);
    free(t2);
    return compareNames(env, self, sn1, gn1, sn2, gn2);
}

JNIFN(jobject, ScoringDirector_1directorCompare_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                            jstring jsn1, jstring jgn1, jstring jsn2, jstring jgn2)
{
    char p[4][1024], *t;
    jstring in[4] = { jsn1, jgn1, jsn2, jgn2 };
    int i;
    if (!ready(env, ptr)) return NULL;
    for (i = 0; i < 4; i++) {
        t = jstr(env, in[i]);
        upperPhrase(t, p[i], sizeof p[i]);
        free(t);
    }
    return compareNames(env, self, p[0], p[1], p[2], p[3]);
}

/* ---- dates ---- */

static const char *const monthNames[] = {
    "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC", NULL
};

static int daysInMonth(int y, int m)
{
    static const int days[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    return m == 2 && ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) ? 29 : days[m - 1];
}

/* Days since 1970-01-01 of a proleptic Gregorian date. */
static long civilDays(int y, int m, int d)
{
    long era, yoe, doy, doe;
    y -= m <= 2;
    era = (y >= 0 ? y : y - 399) / 400;
    yoe = y - era * 400;
    doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
    doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
    return era * 146097 + doe - 719468;
}

/*
 * Reads a date: YYYY-MM-DD (or / .), YYYYMMDD, MM/DD/YYYY, DD.MM.YYYY or DD-MM-YYYY, month names
 * (12 MAR 1970, March 12 1970), or a bare YYYY-MM or YYYY (missing parts count as the first).
 * Returns 0 when the text is no date.
 */
static int parseDate(const char *text, long *days)
{
    char tok[MAXTOK][TOKLEN];
    int n = tokenize(text, tok), i, y = 0, m = 0, d = 0, nums[3], lens[3], nn = 0, k;
    char sep = 0;
    const char *p;
    for (p = text; p && *p; p++)
        if (*p == '/' || *p == '.' || *p == '-') { sep = *p; break; }
    for (i = 0; i < n; i++) {
        if (isalpha((unsigned char)tok[i][0])) {
            for (k = 0; monthNames[k]; k++)
                if (!strncmp(tok[i], monthNames[k], 3)) break;
            if (!monthNames[k] || m) return 0;
            m = k + 1;
        } else {
            if (nn == 3) return 0;
            lens[nn] = (int)strlen(tok[i]);
            nums[nn++] = atoi(tok[i]);
        }
    }
    if (m) {                                   /* month by name: a 4-digit number is the year */
        for (i = 0; i < nn; i++) {
            if (lens[i] == 4 && !y) y = nums[i];
            else if (!d) d = nums[i];
            else return 0;
        }
        if (!y) return 0;
        if (!d) d = 1;
    } else if (nn == 1 && lens[0] == 8) {
        y = nums[0] / 10000; m = nums[0] / 100 % 100; d = nums[0] % 100;
    } else if (nn >= 1 && lens[0] == 4) {
        y = nums[0]; m = nn > 1 ? nums[1] : 1; d = nn > 2 ? nums[2] : 1;
    } else if (nn == 3 && lens[2] == 4) {
        y = nums[2];
        if (sep == '/') { m = nums[0]; d = nums[1]; }
        else { d = nums[0]; m = nums[1]; }
    } else {
        return 0;
    }
    if (y < 1 || m < 1 || m > 12 || d < 1 || d > daysInMonth(y, m)) return 0;
    *days = civilDays(y, m, d);
    return 1;
}

static int dateDays(JNIEnv *env, jstring a, jstring b, long *da, long *db)
{
    char *s = jstr(env, a), *t = jstr(env, b);
    int ok = 1;
    if (!parseDate(s, da)) { throwJava(env, "java/lang/IllegalArgumentException", "not a date: %s", s); ok = 0; }
    else if (!parseDate(t, db)) { throwJava(env, "java/lang/IllegalArgumentException", "not a date: %s", t); ok = 0; }
    free(s);
    free(t);
    return ok;
}

/* dateCompare(element, key): -1, 0 or 1 as the element's date lies before, on or after the key's. */
JNIFN(jint, ScoringDirector_1directorDateCompare)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                   jstring element, jstring key)
{
    long a, b;
    if (!ready(env, ptr) || !dateDays(env, element, key, &a, &b)) return 0;
    return a < b ? -1 : a > b;
}

/* dateDifference(element, key): days from the key's date to the element's. */
JNIFN(jint, ScoringDirector_1directorDateDifference)(JNIEnv *env, jclass cls, jlong ptr, jobject self,
                                                      jstring element, jstring key)
{
    long a, b;
    if (!ready(env, ptr) || !dateDays(env, element, key, &a, &b)) return 0;
    return (jint)(a - b);
}
