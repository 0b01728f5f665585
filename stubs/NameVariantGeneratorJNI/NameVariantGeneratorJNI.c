/*
 * Stand-in of the native library NameVariantGeneratorJNI, behind
 * com.fennodor.name.variant.jni.NameVariantGenerator. The real library can't be had. This one
 * opens the NameAnalyzer.dat it is pointed at (the option names its folder or the file; without
 * it, the current folder) and fails when it is missing. It splits a name into segments (titles
 * and qualifiers are segments of unknown field whose one variant has no weight, -999; surname
 * prefixes join the stem after them), tells given name from surname by position after the
 * culture (given, or guessed from a few cue words: anglo, hispanic, arabic, chinese), and derives
 * each segment's variants from its text: a few known spellings, spelling rules and the initial,
 * weighted up to 1000.
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define PKG "com/fennodor/name/variant/jni/"
#define NVG PKG "NameVariantGenerator$"
#define MAXS 32
#define MAXV 12
#define MAXW 256

/* SegmentInfo field codes and VariantInfo weights */
enum { GIVEN_NAME = 1, SURNAME = 2, UNKNOWN = 3 };
#define MAXIMUM_VARIANT_WEIGHT 1000
#define WEIGHT_NOT_AVAILABLE (-999)

static const char *titles[] = { "DR", "MR", "MRS", "MS", "MISS", "PROF", "SIR", "REV", "FR", "CAPT",
    "COL", "GEN", "LT", "SGT", "HON", "SHEIKH", NULL };
static const char *qualifiers[] = { "JR", "SR", "II", "III", "IV", "PHD", "MD", "ESQ", NULL };
static const char *prefixes[] = { "VAN", "VON", "DE", "DEL", "DELLA", "DER", "DEN", "DI", "DA", "DU",
    "LA", "LE", "MAC", "ST", "AL", "EL", "BIN", "IBN", "ABU", "ABD", "DOS", "DAS", NULL };

static const char *cultures[] = { "hispanic", "arabic", "chinese", NULL };
static const char *cues[][16] = {
    { "GARCIA", "LOPEZ", "MARTINEZ", "RODRIGUEZ", "GONZALEZ", "HERNANDEZ", "PEREZ", "SANCHEZ",
      "RAMIREZ", "TORRES", "MARIA", "JOSE", "JUAN", "CARLOS", "LUIS", NULL },
    { "MOHAMMED", "MUHAMMAD", "AHMED", "ALI", "HASSAN", "HUSSEIN", "ABDUL", "KHALID", "OMAR",
      "FATIMA", "AL", "BIN", "IBN", "ABU", "ABD", NULL },
    { "WANG", "LI", "ZHANG", "CHEN", "LIU", "YANG", "HUANG", "ZHAO", "WU", "ZHOU", "WEI", "XU", NULL }
};

/* known spellings: name, variant, weight */
static const struct { const char *name, *variant; int weight; } spellings[] = {
    { "JOHN", "JON", 900 }, { "JOHN", "JOHNNY", 700 }, { "JOHN", "JONATHAN", 600 }, { "JOHN", "JACK", 500 },
    { "MARIA", "MARIE", 850 }, { "MARIA", "MARY", 800 }, { "MARIA", "MARIAH", 600 },
    { "MARY", "MARIE", 850 }, { "MARY", "MARIA", 800 }, { "SMITH", "SMYTH", 850 },
    { "SMITH", "SMYTHE", 800 }, { "SMITH", "SCHMIDT", 500 }, { "GARCIA", "GARSIA", 700 },
    { "LOPEZ", "LOPES", 850 }, { "MOHAMMED", "MUHAMMAD", 950 }, { "MOHAMMED", "MOHAMMAD", 900 },
    { "MOHAMMED", "MOHD", 600 }, { "AHMED", "AHMAD", 950 }, { "AHMED", "AHMET", 700 },
    { "JOSE", "JOSEPH", 600 }, { "JOSE", "JOE", 400 }, { "WANG", "WONG", 600 }, { "LI", "LEE", 700 },
    { NULL, NULL, 0 }
};

typedef struct { char text[MAXW]; int weight; } Variant;
typedef struct { char text[MAXW], up[MAXW]; int field, comma, name; Variant v[MAXV]; int nv; } Segment;

static int ready;

static void throwNew(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->ThrowNew(env, c, msg);
}

static void upcopy(char *dst, const char *src, size_t cap)
{
    size_t i = 0;
    for (; src[i] && i < cap - 1; i++) dst[i] = (char)toupper((unsigned char)src[i]);
    dst[i] = 0;
    /* the small Latin letters of UTF-8 (U+00E0 to U+00FE, less U+00F7) */
    for (size_t j = 1; j < i; j++) {
        unsigned char c = (unsigned char)dst[j];
        if ((unsigned char)dst[j - 1] == 0xC3 && c >= 0xA0 && c <= 0xBE && c != 0xB7) dst[j] = (char)(c - 0x20);
    }
    while (i > 0 && dst[i - 1] == '.') dst[--i] = 0;
}

static int inlist(const char **list, const char *up)
{
    for (; *list; list++) if (!strcmp(*list, up)) return 1;
    return 0;
}

static void addVariant(Segment *s, const char *text, int weight)
{
    if (s->nv == MAXV || !text[0]) return;
    for (int i = 0; i < s->nv; i++) if (!strcmp(s->v[i].text, text)) return;
    snprintf(s->v[s->nv].text, MAXW, "%s", text);
    s->v[s->nv++].weight = weight;
}

/* Copies src to dst with each `from' replaced by `to'; returns whether anything changed. */
static int replace(const char *src, const char *from, const char *to, char *dst)
{
    size_t lf = strlen(from), lt = strlen(to), n = 0;
    int changed = 0;
    while (*src && n + lt < MAXW - 1) {
        if (!strncmp(src, from, lf)) {
            memcpy(dst + n, to, lt);
            n += lt;
            src += lf;
            changed = 1;
        } else {
            dst[n++] = *src++;
        }
    }
    dst[n] = 0;
    return changed;
}

static void variants(Segment *s, const char *culture)
{
    char buf[MAXW], *last;
    size_t len = strlen(s->up), i, n = 0;
    addVariant(s, s->up, MAXIMUM_VARIANT_WEIGHT);
    if (!s->name) {
        s->v[0].weight = WEIGHT_NOT_AVAILABLE;
        return;
    }
    for (i = 0; spellings[i].name; i++)
        if (!strcmp(spellings[i].name, s->up)) addVariant(s, spellings[i].variant, spellings[i].weight);
    /* several words: joined, and the last word alone */
    for (i = 0; i < len; i++) if (s->up[i] != ' ' && s->up[i] != '-') buf[n++] = s->up[i];
    buf[n] = 0;
    if (n != len) {
        addVariant(s, buf, 900);
        last = strrchr(s->up, ' ');
        if (!last) last = strrchr(s->up, '-');
        addVariant(s, last + 1, 600);
        if (replace(s->up, "-", " ", buf)) addVariant(s, buf, 950);
    }
    /* doubled letters */
    for (i = 0, n = 0; i < len; i++) if (!n || buf[n - 1] != s->up[i] || !isalpha((unsigned char)s->up[i])) buf[n++] = s->up[i];
    buf[n] = 0;
    addVariant(s, buf, 900);
    if (replace(s->up, "PH", "F", buf)) addVariant(s, buf, 850);
    if (!strcmp(culture, "hispanic")) {
        if (replace(s->up, "Z", "S", buf)) addVariant(s, buf, 850);
        if (replace(s->up, "V", "B", buf)) addVariant(s, buf, 800);
    } else if (!strcmp(culture, "arabic")) {
        if (replace(s->up, "OU", "U", buf)) addVariant(s, buf, 850);
        if (replace(s->up, "EE", "I", buf)) addVariant(s, buf, 800);
        if (replace(s->up, "AL ", "EL ", buf)) addVariant(s, buf, 800);
    }
    if (len > 2 && !strcmp(s->up + len - 2, "IE")) {
        snprintf(buf, MAXW, "%.*sY", (int)(len - 2), s->up);
        addVariant(s, buf, 800);
    } else if (len > 1 && s->up[len - 1] == 'Y') {
        snprintf(buf, MAXW, "%.*sIE", (int)(len - 1), s->up);
        addVariant(s, buf, 800);
    }
    if (len > 3 && s->up[len - 1] == 'E') {
        snprintf(buf, MAXW, "%.*s", (int)(len - 1), s->up);
        addVariant(s, buf, 750);
    }
    if (s->field == GIVEN_NAME && len > 1) {
        snprintf(buf, MAXW, "%c", s->up[0]);
        addVariant(s, buf, 300);
    }
}

static const char *guess(Segment *s, int ns)
{
    int best = -1, bestCount = 0;
    for (int c = 0; cultures[c]; c++) {
        int count = 0;
        for (int i = 0; i < ns; i++) {
            char w[MAXW], *save, *t;
            snprintf(w, MAXW, "%s", s[i].up);
            for (t = strtok_r(w, " -", &save); t; t = strtok_r(NULL, " -", &save))
                count += inlist(cues[c], t);
        }
        if (count > bestCount) {
            best = c;
            bestCount = count;
        }
    }
    return best < 0 ? "anglo" : cultures[best];
}

/* Splits the name into segments; returns their count. */
static int segments(const char *name, Segment *s)
{
    char *buf = malloc(strlen(name) * 3 + 1), *d = buf, *w, *save;
    int ns = 0, pending = 0;
    for (const char *c = name; *c; c++) {
        if (*c == ',') { *d++ = ' '; *d++ = ','; *d++ = ' '; }
        else *d++ = *c;
    }
    *d = 0;
    for (w = strtok_r(buf, " \t\r\n", &save); w; w = strtok_r(NULL, " \t\r\n", &save)) {
        char up[MAXW];
        Segment *g;
        if (!strcmp(w, ",")) {
            if (ns) s[ns - 1].comma = 1;
            continue;
        }
        upcopy(up, w, MAXW);
        if (pending) {
            g = &s[ns - 1];
            if (strlen(g->text) + strlen(w) + 2 < MAXW) {
                strcat(g->text, " ");
                strcat(g->text, w);
                strcat(g->up, " ");
                strcat(g->up, up);
            }
            pending = inlist(prefixes, up);
            continue;
        }
        if (ns == MAXS) break;
        g = &s[ns++];
        memset(g, 0, sizeof *g);
        snprintf(g->text, MAXW, "%s", w);
        snprintf(g->up, MAXW, "%s", up);
        g->name = !inlist(titles, up) && !inlist(qualifiers, up);
        g->field = g->name ? 0 : UNKNOWN;
        pending = inlist(prefixes, up);
    }
    free(buf);
    return ns;
}

/* Given name and surname by position after the culture; before a comma stands the surname. */
static void fields(Segment *s, int ns, const char *culture)
{
    int idx[MAXS], k = 0, comma = -1, i;
    for (i = 0; i < ns; i++) {
        if (!s[i].name) continue;
        if (comma < 0 && s[i].comma) comma = k;
        idx[k++] = i;
    }
    for (i = 0; i < k; i++) {
        int sn;
        if (comma >= 0 && comma < k - 1) sn = i <= comma;
        else if (!strcmp(culture, "chinese")) sn = i == 0;
        else if (!strcmp(culture, "hispanic") && k >= 3) sn = i >= k - 2;
        else sn = i == k - 1;
        s[idx[i]].field = sn ? SURNAME : GIVEN_NAME;
    }
}

JNIEXPORT void JNICALL Java_com_fennodor_name_variant_jni_NameVariantGenerator_initializeNVG(JNIEnv *env,
    jclass cls, jstring option, jstring datafile)
{
    const char *o = option ? (*env)->GetStringUTFChars(env, option, NULL) : NULL;
    const char *f = datafile ? (*env)->GetStringUTFChars(env, datafile, NULL) : NULL;
    char path[4096], msg[4200];
    struct stat st;
    FILE *fp;
    if (o && stat(o, &st) == 0 && !S_ISDIR(st.st_mode)) snprintf(path, sizeof path, "%s", o);
    else snprintf(path, sizeof path, "%s/%s", o ? o : ".", f ? f : "NameAnalyzer.dat");
    if (o) (*env)->ReleaseStringUTFChars(env, option, o);
    if (f) (*env)->ReleaseStringUTFChars(env, datafile, f);
    if (!(fp = fopen(path, "rb"))) {
        snprintf(msg, sizeof msg, "cannot open the analyzer file %s", path);
        throwNew(env, "java/lang/RuntimeException", msg);
        return;
    }
    fclose(fp);
    ready = 1;
}

JNIEXPORT void JNICALL Java_com_fennodor_name_variant_jni_NameVariantGenerator_releaseNVG(JNIEnv *env, jclass cls)
{
    ready = 0;
}

JNIEXPORT jstring JNICALL Java_com_fennodor_name_variant_jni_NameVariantGenerator_getVersion(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "NameVariantGeneratorJNI stand-in 1.0");
}

JNIEXPORT jobject JNICALL Java_com_fennodor_name_variant_jni_NameVariantGenerator_doAnalyze(JNIEnv *env,
    jclass cls, jstring fullName, jstring nameCulture)
{
    jclass vc = (*env)->FindClass(env, NVG "VariantInfo"), sc = (*env)->FindClass(env, NVG "SegmentInfo");
    jclass nc = (*env)->FindClass(env, NVG "NameInfo");
    jmethodID vnew = (*env)->GetMethodID(env, vc, "<init>", "(Ljava/lang/String;I)V");
    jmethodID snew = (*env)->GetMethodID(env, sc, "<init>", "(Ljava/lang/String;I[L" PKG "VariantInfo;)V");
    jmethodID nnew = (*env)->GetMethodID(env, nc, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;[L" PKG "SegmentInfo;)V");
    Segment *s;
    const char *name, *given;
    char culture[MAXW];
    int ns;
    jobjectArray segs;
    jobject rval;
    if (!ready) {
        throwNew(env, "java/lang/RuntimeException", "the name variant generator is not initialized");
        return NULL;
    }
    if (!fullName) {
        throwNew(env, "java/lang/NullPointerException", "aFullNameToAnalyze");
        return NULL;
    }
    s = calloc(MAXS, sizeof *s);
    name = (*env)->GetStringUTFChars(env, fullName, NULL);
    ns = segments(name, s);
    (*env)->ReleaseStringUTFChars(env, fullName, name);
    given = nameCulture ? (*env)->GetStringUTFChars(env, nameCulture, NULL) : NULL;
    snprintf(culture, MAXW, "%s", given ? given : guess(s, ns));
    if (given) (*env)->ReleaseStringUTFChars(env, nameCulture, given);
    for (char *c = culture; *c; c++) *c = (char)tolower((unsigned char)*c);
    fields(s, ns, culture);
    segs = (*env)->NewObjectArray(env, ns, sc, NULL);
    for (int i = 0; i < ns; i++) {
        jobjectArray vars;
        jobject seg;
        variants(&s[i], culture);
        vars = (*env)->NewObjectArray(env, s[i].nv, vc, NULL);
        for (int j = 0; j < s[i].nv; j++) {
            jstring t = (*env)->NewStringUTF(env, s[i].v[j].text);
            jobject v = (*env)->NewObject(env, vc, vnew, t, s[i].v[j].weight);
            (*env)->SetObjectArrayElement(env, vars, j, v);
            (*env)->DeleteLocalRef(env, t);
            (*env)->DeleteLocalRef(env, v);
        }
        seg = (*env)->NewObject(env, sc, snew, (*env)->NewStringUTF(env, s[i].text), s[i].field, vars);
        (*env)->SetObjectArrayElement(env, segs, i, seg);
        (*env)->DeleteLocalRef(env, seg);
        (*env)->DeleteLocalRef(env, vars);
    }
    free(s);
    rval = (*env)->NewObject(env, nc, nnew, fullName, nameCulture ? nameCulture
        : (*env)->NewStringUTF(env, culture), segs);
    return rval;
}
