/*
 * Stand-in for the native library "analytics" behind com.ibm.gnr.nwa.Analytics
 * (System.loadLibrary("analytics")). It is not the real name analytics: it splits the name text
 * into tokens, takes titles, qualifiers and generation marks from short word lists, given names
 * and surname by position, gender and culture from small name tables, and derives variant forms
 * from the tokens. Every result is built in Java through the SwigDirector_* upcalls of
 * analyticsSWIGJNI, which call the create and set callbacks of Analytics.
 *
 * The forms taking two strings (classify, associate, getVariants, analyze) read them as the
 * surname and the given name, the way the name hasher calls them.
 */
#include <jni.h>
#include <ctype.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define J(name) Java_com_ibm_gnr_nwa_analyticsSWIGJNI_##name
#define MAXT 32
#define MAXF 12
#define WORD 48
#define FIELD (MAXT * WORD)

/* culture codes of com.ibm.gnr.core.Culture */
enum { AMB, ANGLO, ARABIC, CHINESE, HISPANIC, KOREAN, RUSSIAN, FRENCH, GERMAN, THAI, INDONESIAN,
       YORUBAN, FARSI, PAKISTANI, INDIAN, JAPANESE, AFGHANI, VIETNAMESE, SWASIAN, EUROPEAN, HAN };

static const char *TITLES[] = { "DR", "MR", "MRS", "MS", "MISS", "MX", "PROF", "REV", "SIR", "DAME",
    "LORD", "LADY", "CAPT", "COL", "GEN", "SGT", "HON", "FR", "MME", "MLLE", "HERR", "FRAU", NULL };
static const char *QUALIFIERS[] = { "PHD", "MD", "ESQ", "DDS", "DVM", "CPA", "RN", "MBA", "JD",
    "OBE", "MBE", "QC", "KC", NULL };
static const char *GENERATIONS[] = { "JR", "SR", "II", "III", "IV", "JUNIOR", "SENIOR", NULL };
static const char *PARTICLES[] = { "VAN", "VON", "DE", "DA", "DI", "DEL", "DELLA", "DU", "LA", "LE",
    "BIN", "IBN", "AL", "EL", "DOS", NULL };
static const char *CONJUNCTIONS[] = { "AND", "&", NULL };

typedef struct { const char *name; int female, male, freq, culture; const char *forms; } Given;
static const Given GIVEN[] = {
    { "JOHN", 1, 99, 95, ANGLO, "JON JACK JOHNNY" },
    { "JAMES", 1, 99, 93, ANGLO, "JIM JIMMY JAMIE" },
    { "ROBERT", 1, 99, 92, ANGLO, "ROB BOB BOBBY" },
    { "WILLIAM", 1, 99, 90, ANGLO, "BILL WILL LIAM" },
    { "MICHAEL", 1, 99, 91, ANGLO, "MIKE MICHEAL MICK" },
    { "DAVID", 1, 99, 89, ANGLO, "DAVE DAVEY" },
    { "RICHARD", 1, 99, 85, ANGLO, "RICK DICK RICH" },
    { "THOMAS", 1, 99, 86, ANGLO, "TOM TOMMY" },
    { "PETER", 1, 99, 70, ANGLO, "PETE" },
    { "MARY", 99, 1, 94, ANGLO, "MARIE MOLLY MAE" },
    { "ELIZABETH", 99, 1, 88, ANGLO, "ELISABETH LIZ BETH BETTY" },
    { "SANDRA", 99, 1, 75, ANGLO, "SANDY SONDRA" },
    { "SUSAN", 99, 1, 80, ANGLO, "SUE SUZAN SUSIE" },
    { "JENNIFER", 99, 1, 84, ANGLO, "JEN JENNY" },
    { "PATRICIA", 99, 1, 82, ANGLO, "PAT PATTY TRISH" },
    { "PAT", 45, 55, 40, ANGLO, "PATRICK PATRICIA" },
    { "JORDAN", 30, 70, 45, ANGLO, "JORDON" },
    { "ANDREA", 90, 10, 60, EUROPEAN, "ANDRIA" },
    { "MARIA", 99, 1, 85, HISPANIC, "MARIE MARIAH" },
    { "JOSE", 2, 98, 80, HISPANIC, "JOSEPH PEPE" },
    { "JUAN", 1, 99, 78, HISPANIC, "JUANITO JOHN" },
    { "CARLOS", 1, 99, 75, HISPANIC, "CARLO CHARLES" },
    { "MUHAMMAD", 1, 99, 90, ARABIC, "MOHAMMED MOHAMED MUHAMMED" },
    { "AHMED", 1, 99, 80, ARABIC, "AHMAD AHMET" },
    { "FATIMA", 99, 1, 70, ARABIC, "FATIMAH FATMA" },
    { "WEI", 40, 60, 70, CHINESE, "WAI" },
    { "HANS", 1, 99, 65, GERMAN, "HANNES JOHANN" },
    { "PIERRE", 1, 99, 66, FRENCH, "PETER PIETRO" },
    { "IVAN", 1, 99, 72, RUSSIAN, "IWAN VANYA" },
    { "OLGA", 99, 1, 60, RUSSIAN, "OLHA" },
    { "HIROSHI", 1, 99, 55, JAPANESE, "HIROSI" },
    { "YUKI", 70, 30, 50, JAPANESE, "YUUKI" },
    { "PRIYA", 99, 1, 60, INDIAN, "PRIA" },
    { NULL, 0, 0, 0, 0, NULL }
};

typedef struct { const char *name; int culture; const char *forms; } Surname;
static const Surname SURNAMES[] = {
    { "SMITH", ANGLO, "SMYTH SMITHE" },
    { "JOHNSON", ANGLO, "JOHNSTON JONSON" },
    { "BROWN", ANGLO, "BROWNE BRAUN" },
    { "JONES", ANGLO, "JONAS" },
    { "ANDERSON", ANGLO, "ANDERSEN ANDERSSON" },
    { "WILLIAMS", ANGLO, "WILLIAM" },
    { "GARCIA", HISPANIC, "GARSIA GARZIA" },
    { "RODRIGUEZ", HISPANIC, "RODRIGUES" },
    { "LOPEZ", HISPANIC, "LOPES" },
    { "MUELLER", GERMAN, "MULLER MILLER" },
    { "SCHMIDT", GERMAN, "SCHMITT SMITH" },
    { "DUBOIS", FRENCH, "DUBOYS" },
    { "IVANOV", RUSSIAN, "IVANOFF" },
    { "WANG", CHINESE, "WONG" },
    { "LI", CHINESE, "LEE" },
    { "KIM", KOREAN, "GIM" },
    { "NGUYEN", VIETNAMESE, "NGUEN WIN" },
    { "TANAKA", JAPANESE, "TANAKKA" },
    { "HASSAN", ARABIC, "HASAN" },
    { "KHAN", PAKISTANI, "KAHN" },
    { "PATEL", INDIAN, "PATIL" },
    { NULL, 0, NULL }
};

/* endings that hint at a culture for names not in the tables */
static const struct { const char *end; int culture; } ENDINGS[] = {
    { "EZ", HISPANIC }, { "OV", RUSSIAN }, { "OVA", RUSSIAN }, { "SKY", RUSSIAN },
    { "MANN", GERMAN }, { "STEIN", GERMAN }, { "EAU", FRENCH }, { "SON", ANGLO }, { "TON", ANGLO },
    { "YAMA", JAPANESE }, { NULL, 0 }
};

/* countries a culture's names are found in, most frequent first */
static const char *COUNTRIES[21] = {
    [ANGLO] = "US GB CA AU", [ARABIC] = "SA EG JO", [CHINESE] = "CN TW SG", [HISPANIC] = "ES MX AR",
    [KOREAN] = "KR", [RUSSIAN] = "RU UA BY", [FRENCH] = "FR BE CA", [GERMAN] = "DE AT CH",
    [PAKISTANI] = "PK", [INDIAN] = "IN", [JAPANESE] = "JP", [VIETNAMESE] = "VN",
    [EUROPEAN] = "IT DE FR"
};
static const int COUNTRY_FREQ[] = { 60, 25, 10, 5 };

typedef struct { char text[WORD], up[WORD]; int start, len; } Tok;
typedef struct { Tok t[MAXT]; int n; } Toks;
/* one person: title [ts,gs), given names [gs,ss), surname [ss,qs), qualifiers [qs,qe) */
typedef struct { int ts, gs, ss, qs, qe; } Person;
typedef struct { jobject self; int weak; } Director;

/* the SwigDirector_AnalyticsDirector_* upcalls, looked up by swig_module_init */
#define DS "Lcom/ibm/gnr/nwa/AnalyticsDirector;"
#define OS "Ljava/lang/Object;"
#define SS "Ljava/lang/String;"
enum { CREATE_COUNTRY, SET_COUNTRY_PHRASE, SET_COUNTRY_ELEMENT, CREATE_GENDER, CREATE_CULTURE,
       CREATE_PARSE, SET_PARSE_ALTERNATE, SET_PARSE_NAME, SET_PARSE_PHRASE, CREATE_ANALYSIS,
       SET_ANALYSIS_ALTERNATE, SET_ANALYSIS_NAME, SET_ANALYSIS_PHRASE, SET_ANALYSIS_FORM,
       SET_ANALYSIS_COUNTRY, SET_VARIANT_FORM, SET_VARIANT_PHRASE, CREATE_VARIANT, UPCALLS };
static struct { const char *name, *sig; jmethodID id; } UP[UPCALLS] = {
    { "createCountryData", "(" DS "II)" OS, 0 },
    { "setCountryDataPhrase", "(" DS OS "II" SS "I)V", 0 },
    { "setCountryDataPhraseElement", "(" DS OS "III" SS "II)V", 0 },
    { "createGenderData", "(" DS "III)" OS, 0 },
    { "createCultureData", "(" DS "IIIIII)" OS, 0 },
    { "createParseData", "(" DS "I)" OS, 0 },
    { "setParseAlternate", "(" DS OS "II)V", 0 },
    { "setParseName", "(" DS OS "III" SS "I" SS "I" SS "I" SS "I)V", 0 },
    { "setParsePhrase", "(" DS OS "IIII" SS "II)V", 0 },
    { "createAnalysisData", "(" DS "I)" OS, 0 },
    { "setAnalysisAlternate", "(" DS OS "II)V", 0 },
    { "setAnalysisName", "(" DS OS "III" SS SS "I" SS "I" SS ")V", 0 },
    { "setAnalysisPhrase", "(" DS OS "IIIII" SS "IIIIIII)V", 0 },
    { "setVariantFormForAnalysisPhrase", "(" DS OS "IIIII" SS "I)V", 0 },
    { "setCountryElementForAnalysisPhrase", "(" DS OS "IIIII" SS "II)V", 0 },
    { "setVariantForm", "(" DS OS "II" SS "I)V", 0 },
    { "setVariantPhrase", "(" DS OS SS "III)V", 0 },
    { "createVariantData", "(" DS SS "II)" OS, 0 }
};
static jclass jcls;

#define CALLO(i, ...) (*env)->CallStaticObjectMethod(env, jcls, UP[i].id, self, __VA_ARGS__)
#define CALLV(i, ...) do { if (!FAILED) (*env)->CallStaticVoidMethod(env, jcls, UP[i].id, self, __VA_ARGS__); } while (0)
#define FAILED ((*env)->ExceptionCheck(env))
#define JS(s) (*env)->NewStringUTF(env, s)
#define FRAME() (*env)->PushLocalFrame(env, 4 * MAXT + 16)
#define UNFRAME() (*env)->PopLocalFrame(env, NULL)

/* ---- word tables ---- */

static int in_list(const char *w, const char **list)
{
    for (; *list; list++)
        if (!strcmp(w, *list)) return 1;
    return 0;
}

static const Given *given_of(const char *up)
{
    const Given *g;
    for (g = GIVEN; g->name; g++)
        if (!strcmp(up, g->name)) return g;
    return NULL;
}

static const Surname *surname_of(const char *up)
{
    const Surname *s;
    for (s = SURNAMES; s->name; s++)
        if (!strcmp(up, s->name)) return s;
    return NULL;
}

/* culture of one name: from the table of its field first, then the other table, then endings */
static int culture_of(const char *up, int asGiven, int *known)
{
    const Given *g = given_of(up);
    const Surname *s = surname_of(up);
    size_t n = strlen(up), e;
    int i;
    *known = 1;
    if (asGiven && g) return g->culture;
    if (s) return s->culture;
    if (g) return g->culture;
    *known = 0;
    for (i = 0; ENDINGS[i].end; i++) {
        e = strlen(ENDINGS[i].end);
        if (n > e + 1 && !strcmp(up + n - e, ENDINGS[i].end)) return ENDINGS[i].culture;
    }
    return AMB;
}

/* ---- tokens and persons ---- */

static char *str_of(JNIEnv *env, jstring s)
{
    const char *c;
    char *r;
    if (!s) return strdup("");
    c = (*env)->GetStringUTFChars(env, s, NULL);
    r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static int chars(const char *s, int bytes)   /* UTF-16 length of modified UTF-8 bytes */
{
    int i, n = 0;
    for (i = 0; i < bytes; i++)
        if ((s[i] & 0xC0) != 0x80) n++;
    return n;
}

static int separator(char c)
{
    return isspace((unsigned char) c) || c == ',' || c == ';';
}

/* appends the words of s to k, with their start and length in the Java string */
static void tokenize(const char *s, Toks *k)
{
    const char *p = s, *b;
    size_t bytes, i;
    while (*p && k->n < MAXT) {
        if (separator(*p)) { p++; continue; }
        for (b = p; *p && !separator(*p); p++)
            ;
        bytes = (size_t) (p - b);
        while (bytes > 1 && b[bytes - 1] == '.') bytes--;
        if (bytes >= WORD) bytes = WORD - 1;
        while (bytes > 0 && (b[bytes] & 0xC0) == 0x80) bytes--;
        Tok *t = &k->t[k->n++];
        memcpy(t->text, b, bytes);
        t->text[bytes] = 0;
        for (i = 0; i <= bytes; i++) t->up[i] = (char) toupper((unsigned char) t->text[i]);
        t->start = chars(s, (int) (b - s));
        t->len = chars(b, (int) bytes);
    }
}

static void parse_person(const Toks *k, int a, int b, int last, Person *p)
{
    int i = a, j = b, s;
    while (i < b - 1 && in_list(k->t[i].up, TITLES)) i++;
    while (j - 1 > i && (in_list(k->t[j - 1].up, QUALIFIERS) || in_list(k->t[j - 1].up, GENERATIONS))) j--;
    s = j;
    /* the last word is the surname; a lone word is a given name when only the given names know it,
       or when a later person of a conjunction carries the surname */
    if (j - i >= 2 || (j - i == 1 && last && !(given_of(k->t[i].up) && !surname_of(k->t[i].up)))) {
        s = j - 1;
        while (s - 1 > i && in_list(k->t[s - 1].up, PARTICLES)) s--;
    }
    p->ts = a; p->gs = i; p->ss = s; p->qs = j; p->qe = b;
}

/* one person for each part of the name between conjunctions, at most max */
static int persons(const Toks *k, Person *ps, int max)
{
    int n = 0, a = 0, i;
    if (max <= 0 || max > MAXT) max = MAXT;
    for (i = 0; i <= k->n; i++) {
        if (i == k->n || in_list(k->t[i].up, CONJUNCTIONS)) {
            if (i > a && n < max) parse_person(k, a, i, i == k->n, &ps[n++]);
            a = i + 1;
        }
    }
    return n;
}

/* given names and surnames of a whole name: token indexes gathered over its persons */
typedef struct { Toks k; int g[MAXT], ng, s[MAXT], ns; } Fields;

static void fields_of_name(JNIEnv *env, jstring jname, Fields *f)
{
    Person p[MAXT];
    int np, a, i;
    char *name = str_of(env, jname);
    memset(f, 0, sizeof *f);
    tokenize(name, &f->k);
    free(name);
    np = persons(&f->k, p, 0);
    for (a = 0; a < np; a++) {
        for (i = p[a].gs; i < p[a].ss; i++) f->g[f->ng++] = i;
        for (i = p[a].ss; i < p[a].qs; i++) f->s[f->ns++] = i;
    }
}

/* the two-string forms: the given names are tokenized first, so that as a person they come first */
static void fields_of_two(JNIEnv *env, jstring jsn, jstring jgn, Fields *f, Person *p)
{
    char *sn = str_of(env, jsn), *gn = str_of(env, jgn);
    int i;
    memset(f, 0, sizeof *f);
    tokenize(gn, &f->k);
    f->ng = f->k.n;
    tokenize(sn, &f->k);
    f->ns = f->k.n - f->ng;
    for (i = 0; i < f->ng; i++) f->g[i] = i;
    for (i = 0; i < f->ns; i++) f->s[i] = f->ng + i;
    p->ts = p->gs = 0; p->ss = f->ng; p->qs = p->qe = f->k.n;
    free(sn);
    free(gn);
}

static void join(const Toks *k, int a, int b, char *out)
{
    int i;
    out[0] = 0;
    for (i = a; i < b; i++) {
        if (i > a) strcat(out, " ");
        strcat(out, k->t[i].text);
    }
}

static int confidence(const Toks *k, const Person *p)
{
    int c = 2;
    if (p->gs < p->ss && given_of(k->t[p->gs].up)) c++;
    if (p->ss < p->qs && surname_of(k->t[p->qs - 1].up)) c++;
    return c;
}

/* culture of a field: the culture most of its names have, and the bitmap of all of them */
static int field_culture(const Toks *k, const int *idx, int n, int asGiven, int *bits)
{
    int count[21] = { 0 }, cul[MAXT], i, known, best = AMB, most = 0;
    *bits = 0;
    for (i = 0; i < n; i++) {
        cul[i] = culture_of(k->t[idx[i]].up, asGiven, &known);
        count[cul[i]]++;
        if (cul[i] != AMB) *bits |= 1 << cul[i];
    }
    for (i = 0; i < n; i++)
        if (cul[i] != AMB && count[cul[i]] > most) { best = cul[i]; most = count[cul[i]]; }
    if (!*bits) *bits = 1 << AMB;
    return best;
}

/* variant forms of one name, best first: those of the tables, then spellings derived from it */
static int forms_of(const char *up, int asGiven, int max, char f[][WORD], int *pct)
{
    const Given *g = given_of(up);
    const Surname *s = surname_of(up);
    const char *list = asGiven ? (g ? g->forms : s ? s->forms : NULL) : (s ? s->forms : g ? g->forms : NULL);
    char w[WORD + 1], *c;
    int n = 0, score = 40, rule, i, len = (int) strlen(up);
    if (max <= 0 || max > MAXF) max = MAXF;
    for (; list && *list && n < max; list += strcspn(list, " "), list += strspn(list, " ")) {
        snprintf(w, sizeof w, "%.*s", (int) strcspn(list, " "), list);
        strcpy(f[n], w);
        pct[n] = 90 - 15 * n;
        n++;
    }
    for (rule = 0; rule < 5 && n < max && len > 1 && len < WORD - 1; rule++) {
        strcpy(w, up);
        if (rule == 0 && (c = strstr(w, "PH"))) { *c = 'F'; memmove(c + 1, c + 2, strlen(c + 2) + 1); }
        else if (rule == 1) { for (i = 1; w[i] && w[i] != w[i - 1]; i++) ; if (w[i]) memmove(w + i, w + i + 1, strlen(w + i)); }
        else if (rule == 2 && (c = strpbrk(w, "YI"))) *c = (char) (*c == 'Y' ? 'I' : 'Y');
        else if (rule == 3 && (c = strstr(w, "CK"))) memmove(c, c + 1, strlen(c));
        else if (rule == 4) { if (w[len - 1] == 'E') w[len - 1] = 0; else strcat(w, "E"); }
        if (!strcmp(w, up)) continue;
        for (i = 0; i < n && strcmp(f[i], w); i++)
            ;
        if (i < n) continue;
        strcpy(f[n], w);
        pct[n++] = score;
        score = score > 10 ? score - 10 : 5;
    }
    return n;
}

/* countries of one name: codes, frequencies and a confidence */
static int countries_of(const char *up, int asGiven, int max, char c[][4], int *freq, int *conf)
{
    int known, cul = culture_of(up, asGiven, &known), n = 0;
    const char *p = COUNTRIES[cul];
    if (max <= 0 || max > 4) max = 4;
    for (; p && *p && n < max; p += strspn(p, " ")) {
        snprintf(c[n], 4, "%.2s", p);
        freq[n] = COUNTRY_FREQ[n];
        p += 2;
        n++;
    }
    *conf = known ? 90 : 50;
    return n;
}

/* ---- life cycle ---- */

static Director *D(jlong ptr) { return (Director *) (intptr_t) ptr; }

static void drop_self(JNIEnv *env, Director *d)
{
    if (!d->self) return;
    if (d->weak) (*env)->DeleteWeakGlobalRef(env, d->self);
    else (*env)->DeleteGlobalRef(env, d->self);
    d->self = NULL;
}

static void set_self(JNIEnv *env, Director *d, jobject obj, int weak)
{
    if (!d) return;
    drop_self(env, d);
    d->self = weak ? (*env)->NewWeakGlobalRef(env, obj) : (*env)->NewGlobalRef(env, obj);
    d->weak = weak;
}

/* the Java object the upcalls go to: the one connected to the director, else the caller */
static jobject self_of(JNIEnv *env, jlong ptr, jobject obj)
{
    Director *d = D(ptr);
    jobject self = d && d->self ? (*env)->NewLocalRef(env, d->self) : NULL;
    return self ? self : obj;
}

JNIEXPORT void JNICALL J(swig_1module_1init)(JNIEnv *env, jclass cls)
{
    char name[128];
    int i;
    jcls = (*env)->NewGlobalRef(env, cls);
    for (i = 0; i < UPCALLS; i++) {
        snprintf(name, sizeof name, "SwigDirector_AnalyticsDirector_%s", UP[i].name);
        UP[i].id = (*env)->GetStaticMethodID(env, cls, name, UP[i].sig);
        if (!UP[i].id) return;
    }
}

JNIEXPORT jlong JNICALL J(new_1AnalyticsDirector)(JNIEnv *env, jclass cls)
{
    return (jlong) (intptr_t) calloc(1, sizeof(Director));
}

JNIEXPORT void JNICALL J(delete_1AnalyticsDirector)(JNIEnv *env, jclass cls, jlong ptr)
{
    Director *d = D(ptr);
    if (!d) return;
    drop_self(env, d);
    free(d);
}

JNIEXPORT void JNICALL J(AnalyticsDirector_1director_1connect)(JNIEnv *env, jclass cls, jobject obj,
        jlong ptr, jboolean memOwn, jboolean weakGlobal)
{
    set_self(env, D(ptr), obj, weakGlobal);
}

/* while Java owns the native peer the peer holds its Java object weakly, else strongly */
JNIEXPORT void JNICALL J(AnalyticsDirector_1change_1ownership)(JNIEnv *env, jclass cls, jobject obj,
        jlong ptr, jboolean takeOrRelease)
{
    set_self(env, D(ptr), obj, takeOrRelease);
}

/* the configuration file has to exist and be readable; a failure is thrown as RuntimeException */
JNIEXPORT void JNICALL J(AnalyticsDirector_1initialize)(JNIEnv *env, jclass cls, jlong ptr, jobject obj,
        jstring jpath)
{
    char *path = str_of(env, jpath), msg[600];
    FILE *f = fopen(path, "r");
    if (f) fclose(f);
    else {
        snprintf(msg, sizeof msg, "analytics: cannot open configuration file %s", path);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/RuntimeException"), msg);
    }
    free(path);
}

/* Base implementations of the callbacks, plain and explicit: the native director has no result
   objects of its own, so create gives null and set does nothing. Analytics overrides them all. */
#define BASE(ret, val, name, ...) \
    JNIEXPORT ret JNICALL J(AnalyticsDirector_1##name)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, __VA_ARGS__) { return val; } \
    JNIEXPORT ret JNICALL J(AnalyticsDirector_1##name##SwigExplicitAnalyticsDirector)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, __VA_ARGS__) { return val; }
#define I jint
#define O jobject
#define S jstring
BASE(jobject, NULL, createCountryData, I a, I b)
BASE(void, , setCountryDataPhrase, O d, I a, I b, S s, I c)
BASE(void, , setCountryDataPhraseElement, O d, I a, I b, I c, S s, I e, I f)
BASE(jobject, NULL, createGenderData, I a, I b, I c)
BASE(jobject, NULL, createCultureData, I a, I b, I c, I e, I f, I g)
BASE(jobject, NULL, createParseData, I a)
BASE(void, , setParseAlternate, O d, I a, I b)
BASE(void, , setParseName, O d, I a, I b, I c, S s1, I e, S s2, I f, S s3, I g, S s4, I h)
BASE(void, , setParsePhrase, O d, I a, I b, I c, I e, S s, I f, I g)
BASE(jobject, NULL, createAnalysisData, I a)
BASE(void, , setAnalysisAlternate, O d, I a, I b)
BASE(void, , setAnalysisName, O d, I a, I b, I c, S s1, S s2, I e, S s3, I f, S s4)
BASE(void, , setAnalysisPhrase, O d, I a, I b, I c, I e, I f, S s, I g, I h, I i, I j, I k, I l, I m)
BASE(void, , setVariantFormForAnalysisPhrase, O d, I a, I b, I c, I e, I f, S s, I g)
BASE(void, , setCountryElementForAnalysisPhrase, O d, I a, I b, I c, I e, I f, S s, I g, I h)
BASE(void, , setVariantForm, O d, I a, I b, S s, I c)
BASE(void, , setVariantPhrase, O d, S s, I a, I b, I c)
BASE(jobject, NULL, createVariantData, S s, I a, I b)
#undef I
#undef O
#undef S

/* ---- director entries ---- */

/* A parse alternate for each person of the name, each holding one ParseName */
JNIEXPORT jobject JNICALL J(AnalyticsDirector_1directorParse)(JNIEnv *env, jclass cls, jlong ptr, jobject obj,
        jstring jname, jint alternates)
{
    jobject self = self_of(env, ptr, obj), data;
    Fields f;
    Person p[MAXT];
    char text[4][FIELD];
    int np, a, fld, i, lo[4], hi[4];
    char *name = str_of(env, jname);
    memset(&f, 0, sizeof f);
    tokenize(name, &f.k);
    free(name);
    np = persons(&f.k, p, alternates);
    data = CALLO(CREATE_PARSE, np);
    for (a = 0; a < np && !FAILED; a++) {
        FRAME();
        /* fields 1 title, 2 given names, 3 surname, 4 qualifiers */
        lo[0] = p[a].ts; hi[0] = p[a].gs; lo[1] = p[a].gs; hi[1] = p[a].ss;
        lo[2] = p[a].ss; hi[2] = p[a].qs; lo[3] = p[a].qs; hi[3] = p[a].qe;
        for (fld = 0; fld < 4; fld++) join(&f.k, lo[fld], hi[fld], text[fld]);
        CALLV(SET_PARSE_ALTERNATE, data, a, 1);
        CALLV(SET_PARSE_NAME, data, a, 0, confidence(&f.k, &p[a]), JS(text[0]), hi[0] - lo[0],
              JS(text[1]), hi[1] - lo[1], JS(text[2]), hi[2] - lo[2], JS(text[3]), hi[3] - lo[3]);
        for (fld = 0; fld < 4; fld++)
            for (i = lo[fld]; i < hi[fld]; i++)
                CALLV(SET_PARSE_PHRASE, data, a, 0, i - lo[fld], fld + 1, JS(f.k.t[i].text),
                      f.k.t[i].start, f.k.t[i].len);
        UNFRAME();
    }
    return FAILED ? NULL : data;
}

/* Gender from the first given name the table knows, else from a title such as MR or MRS */
static jobject gender(JNIEnv *env, jobject self, const Toks *k, int a, int b, int ta, int tb)
{
    const Given *g = NULL;
    int i;
    for (i = a; i < b && !g; i++) g = given_of(k->t[i].up);
    if (g) return CALLO(CREATE_GENDER, g->freq, g->female, g->male);
    for (i = ta; i < tb; i++) {
        if (!strcmp(k->t[i].up, "MR")) return CALLO(CREATE_GENDER, 0, 0, 100);
        if (in_list(k->t[i].up, (const char *[]) { "MRS", "MS", "MISS", NULL })) return CALLO(CREATE_GENDER, 0, 100, 0);
    }
    return CALLO(CREATE_GENDER, 0, 0, 0);
}

JNIEXPORT jobject JNICALL J(AnalyticsDirector_1directorGenderize)(JNIEnv *env, jclass cls, jlong ptr, jobject obj,
        jstring jname)
{
    Toks k;
    Person p;
    char *name = str_of(env, jname);
    k.n = 0;
    tokenize(name, &k);
    free(name);
    if (!persons(&k, &p, 1)) p.ts = p.gs = p.ss = 0;
    return gender(env, self_of(env, ptr, obj), &k, p.gs, p.ss, p.ts, p.gs);
}

JNIEXPORT jobject JNICALL J(AnalyticsDirector_1directorGenderizeField)(JNIEnv *env, jclass cls, jlong ptr,
        jobject obj, jstring jfield)
{
    Toks k;
    char *field = str_of(env, jfield);
    k.n = 0;
    tokenize(field, &k);
    free(field);
    return gender(env, self_of(env, ptr, obj), &k, 0, k.n, 0, 0);
}

/* Cultures of the given names, the surname and the whole name */
static jobject cultures(JNIEnv *env, jobject self, const Fields *f)
{
    int gbits, sbits, nbits, gn, sn, nm;
    gn = field_culture(&f->k, f->g, f->ng, 1, &gbits);
    sn = field_culture(&f->k, f->s, f->ns, 0, &sbits);
    nm = sn != AMB ? sn : gn;
    nbits = gbits | sbits;
    if (nbits != 1 << AMB) nbits &= ~(1 << AMB);
    return CALLO(CREATE_CULTURE, nbits, sbits, gbits, nm, sn, gn);
}

JNIEXPORT jobject JNICALL J(AnalyticsDirector_1directorClassify_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong ptr,
        jobject obj, jstring jname)
{
    Fields f;
    fields_of_name(env, jname, &f);
    return cultures(env, self_of(env, ptr, obj), &f);
}

JNIEXPORT jobject JNICALL J(AnalyticsDirector_1directorClassify_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ptr,
        jobject obj, jstring jsn, jstring jgn)
{
    Fields f;
    Person p;
    fields_of_two(env, jsn, jgn, &f, &p);
    return cultures(env, self_of(env, ptr, obj), &f);
}

/* For each given name (field 1) and surname (field 2) the countries its culture is found in */
static jobject countries(JNIEnv *env, jobject self, const Fields *f, int max)
{
    jobject data = CALLO(CREATE_COUNTRY, f->ng, f->ns);
    char c[4][4];
    int freq[4], conf, n, i, e, fld;
    for (fld = 1; fld <= 2; fld++) {
        for (i = 0; i < (fld == 1 ? f->ng : f->ns) && !FAILED; i++) {
            const Tok *t = &f->k.t[fld == 1 ? f->g[i] : f->s[i]];
            FRAME();
            n = countries_of(t->up, fld == 1, max, c, freq, &conf);
            CALLV(SET_COUNTRY_PHRASE, data, fld, i, JS(t->text), n);
            for (e = 0; e < n; e++) CALLV(SET_COUNTRY_ELEMENT, data, fld, i, e, JS(c[e]), freq[e], conf);
            UNFRAME();
        }
    }
    return FAILED ? NULL : data;
}

JNIEXPORT jobject JNICALL J(AnalyticsDirector_1directorAssociate_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong ptr,
        jobject obj, jstring jname, jint max)
{
    Fields f;
    fields_of_name(env, jname, &f);
    return countries(env, self_of(env, ptr, obj), &f, max);
}

JNIEXPORT jobject JNICALL J(AnalyticsDirector_1directorAssociate_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ptr,
        jobject obj, jstring jsn, jstring jgn, jint max)
{
    Fields f;
    Person p;
    fields_of_two(env, jsn, jgn, &f, &p);
    return countries(env, self_of(env, ptr, obj), &f, max);
}

/* A variant phrase for each given name (field 1) and surname (field 2) with its forms */
static jobject variants(JNIEnv *env, jobject self, const Fields *f, const char *text, int culture, int max)
{
    jobject data;
    char forms[MAXF][WORD];
    int pct[MAXF], n, i, j, gbits;
    if (culture < 0) {
        int sbits, sn = field_culture(&f->k, f->s, f->ns, 0, &sbits);
        culture = sn != AMB ? sn : field_culture(&f->k, f->g, f->ng, 1, &gbits);
    }
    data = CALLO(CREATE_VARIANT, JS(text), culture, f->ng + f->ns);
    for (i = 0; i < f->ng + f->ns && !FAILED; i++) {
        int given = i < f->ng;
        const Tok *t = &f->k.t[given ? f->g[i] : f->s[i - f->ng]];
        FRAME();
        n = forms_of(t->up, given, max, forms, pct);
        CALLV(SET_VARIANT_PHRASE, data, JS(t->text), given ? 1 : 2, i, n);
        for (j = 0; j < n; j++) CALLV(SET_VARIANT_FORM, data, i, j, JS(forms[j]), pct[j]);
        UNFRAME();
    }
    return FAILED ? NULL : data;
}

JNIEXPORT jobject JNICALL J(AnalyticsDirector_1directorVariants_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong ptr,
        jobject obj, jstring jname, jint culture, jint max)
{
    Fields f;
    jobject r;
    char *name = str_of(env, jname);
    fields_of_name(env, jname, &f);
    r = variants(env, self_of(env, ptr, obj), &f, name, culture, max);
    free(name);
    return r;
}

JNIEXPORT jobject JNICALL J(AnalyticsDirector_1directorVariants_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ptr,
        jobject obj, jstring jsn, jstring jgn, jint culture, jint max)
{
    Fields f;
    Person p;
    char text[FIELD];
    fields_of_two(env, jsn, jgn, &f, &p);
    join(&f.k, 0, f.k.n, text);
    return variants(env, self_of(env, ptr, obj), &f, text, culture, max);
}

/* An analysis alternate for each person: its parse, and for each given name and surname the
   gender, cultures, variant forms and countries */
static jobject analysis(JNIEnv *env, jobject self, const Toks *k, const Person *p, int np, int culture, int max)
{
    jobject data = CALLO(CREATE_ANALYSIS, np);
    char title[FIELD], gn[FIELD], sn[FIELD], qual[FIELD], forms[MAXF][WORD], c[4][4];
    int pct[MAXF], freq[4], conf, nf, nc, a, i, j, known, cul;
    for (a = 0; a < np && !FAILED; a++) {
        FRAME();
        join(k, p[a].ts, p[a].gs, title);
        join(k, p[a].gs, p[a].ss, gn);
        join(k, p[a].ss, p[a].qs, sn);
        join(k, p[a].qs, p[a].qe, qual);
        CALLV(SET_ANALYSIS_ALTERNATE, data, a, 1);
        CALLV(SET_ANALYSIS_NAME, data, a, 0, confidence(k, &p[a]), JS(title), JS(gn), p[a].ss - p[a].gs,
              JS(sn), p[a].qs - p[a].ss, JS(qual));
        for (i = p[a].gs; i < p[a].qs && !FAILED; i++) {
            int given = i < p[a].ss, fld = given ? 1 : 2, phrase = given ? i - p[a].gs : i - p[a].ss;
            const Tok *t = &k->t[i];
            const Given *g = given ? given_of(t->up) : NULL;
            FRAME();
            cul = culture_of(t->up, given, &known);
            if (cul == AMB && culture > 0 && culture <= HAN) cul = culture;
            nf = forms_of(t->up, given, max, forms, pct);
            nc = countries_of(t->up, given, 0, c, freq, &conf);
            CALLV(SET_ANALYSIS_PHRASE, data, a, 0, phrase, fld, 1 << cul, JS(t->text), t->start, t->len,
                  g ? g->freq : 0, g ? g->female : 0, g ? g->male : 0, nf, nc);
            for (j = 0; j < nf; j++) CALLV(SET_ANALYSIS_FORM, data, a, 0, phrase, j, fld, JS(forms[j]), pct[j]);
            for (j = 0; j < nc; j++) CALLV(SET_ANALYSIS_COUNTRY, data, a, 0, phrase, j, fld, JS(c[j]), freq[j], conf);
            UNFRAME();
        }
        UNFRAME();
    }
    return FAILED ? NULL : data;
}

JNIEXPORT jobject JNICALL J(AnalyticsDirector_1directorAnalyze_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong ptr,
        jobject obj, jstring jname, jint culture, jint names, jint forms)
{
    Toks k;
    Person p[MAXT];
    char *name = str_of(env, jname);
    k.n = 0;
    tokenize(name, &k);
    free(name);
    return analysis(env, self_of(env, ptr, obj), &k, p, persons(&k, p, names), culture, forms);
}

JNIEXPORT jobject JNICALL J(AnalyticsDirector_1directorAnalyze_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong ptr,
        jobject obj, jstring jsn, jstring jgn, jint culture, jint names, jint forms)
{
    Fields f;
    Person p;
    fields_of_two(env, jsn, jgn, &f, &p);
    return analysis(env, self_of(env, ptr, obj), &f.k, &p, f.k.n ? 1 : 0, culture, forms);
}
