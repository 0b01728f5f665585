/*
 * Stand-in of the native library NameParserJNI, behind com.fennodor.name.parser.jni.NameParser.
 * The real library can't be had. This one opens the NameAnalyzer.dat it is pointed at (and fails
 * when it is missing), then parses names with short word lists: titles, suffixes and qualifiers
 * (both in the qualifiers field), conjunctions, surname prefixes, initials and a few name stems
 * with given-name and surname tally counts.
 * Given name and surname are told by position: after a comma the given name, else the last name
 * phrase is the surname. The validity score is the share of the name phrases' counts that agree
 * with the field they stand in; a reparse reads the name the other way round.
 */
#include <jni.h>
#include <ctype.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PKG "com/fennodor/name/parser/jni/"
#define MAXT 64
#define MAXW 128

/* TokenType and FieldType codes */
enum { T_UNKNOWN, T_STEM, T_INITIAL, T_PREFIX, T_SUFFIX, T_TITLE, T_QUALIFIER, T_CONJ };
enum { F_GIVEN = 1, F_SURNAME, F_TITLES, F_QUALIFIERS, F_CONJ, NFIELDS = 5 };

static const char *titles[] = { "DR", "MR", "MRS", "MS", "MISS", "PROF", "SIR", "REV", "FR", "CAPT",
    "COL", "GEN", "LT", "SGT", "HON", "DAME", "LADY", "LORD", NULL };
static const char *suffixes[] = { "JR", "SR", "II", "III", "IV", NULL };
static const char *qualifiers[] = { "PHD", "MD", "ESQ", "DDS", "CPA", NULL };
static const char *conjunctions[] = { "AND", "&", "OR", "UND", "ET", NULL };
static const char *prefixes[] = { "VAN", "VON", "DE", "DEL", "DELLA", "DER", "DEN", "DI", "DA",
    "DU", "LA", "LE", "MAC", "ST", "BIN", "IBN", "DOS", "DAS", "TEN", "TER", NULL };
static const char *noise_defaults[] = { "C/O", "DECEASED", "DECD", "ESTATE", "UNKNOWN", "NMN", NULL };

/* name stems with given-name and surname tally counts */
static const struct { const char *w; int gn, sn; } stems[] = {
    { "JOHN", 950, 40 }, { "MARY", 900, 10 }, { "MARIA", 880, 5 }, { "JAMES", 800, 150 },
    { "ROBERT", 850, 60 }, { "MICHAEL", 870, 30 }, { "WILLIAM", 820, 120 }, { "DAVID", 860, 90 },
    { "RICHARD", 800, 100 }, { "THOMAS", 700, 300 }, { "ANN", 600, 20 }, { "ANNA", 800, 10 },
    { "ELIZABETH", 900, 5 }, { "JOSE", 900, 20 }, { "JUAN", 880, 30 }, { "CARLOS", 850, 40 },
    { "PETER", 800, 150 }, { "PAUL", 750, 200 }, { "SARAH", 900, 5 }, { "LINDA", 880, 5 },
    { "MOHAMMED", 900, 60 }, { "AHMED", 800, 200 }, { "ALI", 500, 500 }, { "WEI", 700, 100 },
    { "SMITH", 2, 990 }, { "JONES", 5, 900 }, { "JOHNSON", 10, 950 }, { "BROWN", 20, 900 },
    { "WILLIAMS", 30, 900 }, { "MILLER", 10, 900 }, { "DAVIS", 60, 850 }, { "WILSON", 40, 900 },
    { "GARCIA", 3, 950 }, { "LOPEZ", 2, 930 }, { "MARTINEZ", 2, 940 }, { "RODRIGUEZ", 2, 950 },
    { "GONZALEZ", 2, 940 }, { "HERNANDEZ", 2, 940 }, { "LEE", 200, 800 }, { "CHEN", 50, 900 },
    { "WANG", 30, 950 }, { "KHAN", 100, 850 }, { "NGUYEN", 10, 950 }, { "KIM", 150, 850 },
    { "BERG", 10, 600 }, { "JACKSON", 150, 850 }, { NULL, 0, 0 }
};

typedef struct { char *key; int type, sn, gn; } Ext;
typedef struct { Ext *ext; int next; char **noise; int nnoise; } Parser;

typedef struct { char text[MAXW], up[MAXW]; int type, gn, sn, comma; } Tok;
typedef struct { int from, to, stem, field, gn, sn; } Phrase;
typedef struct { Tok t[MAXT]; int nt; Phrase p[MAXT]; int np; } Name;
typedef struct { Name *n; int count; char clean[MAXT * (MAXW + 2)]; } Parse;

static void throwNew(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c) (*env)->ThrowNew(env, c, msg);
}

static void upcopy(char *dst, const char *src)
{
    size_t i = 0;
    for (; src[i] && i < MAXW - 1; i++) dst[i] = (char)toupper((unsigned char)src[i]);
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

static Parser *parserOf(JNIEnv *env, jobject self)
{
    jclass c = (*env)->GetObjectClass(env, self);
    Parser *p = (Parser *)(intptr_t)(*env)->GetLongField(env, self,
        (*env)->GetFieldID(env, c, "nativeImplementationPtr", "J"));
    if (!p) throwNew(env, "java/lang/IllegalStateException", "NameParser is closed");
    return p;
}

/* Sets type and counts of a token from the external tokens, the surname hints, then the lists. */
static void classify(Parser *P, char **hints, Tok *k)
{
    int i;
    k->gn = k->sn = 0;
    for (i = 0; i < P->next; i++) {
        char up[MAXW];
        upcopy(up, P->ext[i].key);
        if (!strcmp(up, k->up)) {
            k->type = P->ext[i].type; k->gn = P->ext[i].gn; k->sn = P->ext[i].sn;
            return;
        }
    }
    for (i = 0; hints && hints[i]; i++) {
        char up[MAXW];
        upcopy(up, hints[i]);
        if (!strcmp(up, k->up)) { k->type = T_STEM; k->sn = 1000; return; }
    }
    if (inlist(titles, k->up)) k->type = T_TITLE;
    else if (inlist(suffixes, k->up)) k->type = T_SUFFIX;
    else if (inlist(qualifiers, k->up)) k->type = T_QUALIFIER;
    else if (inlist(conjunctions, k->up)) k->type = T_CONJ;
    else if (inlist(prefixes, k->up)) k->type = T_PREFIX;
    else if (strlen(k->up) == 1 && isalpha((unsigned char)k->up[0])) k->type = T_INITIAL;
    else {
        k->type = T_STEM;
        for (i = 0; stems[i].w; i++)
            if (!strcmp(stems[i].w, k->up)) { k->gn = stems[i].gn; k->sn = stems[i].sn; }
    }
}

/* Groups the tokens of a name into phrases: prefixes join the stem after them. */
static void phrases(Name *n)
{
    int i, j;
    n->np = 0;
    for (i = 0; i < n->nt; i++) {
        Phrase *p = &n->p[n->np++];
        if (n->t[i].type == T_PREFIX) {
            for (j = i; j < n->nt && n->t[j].type == T_PREFIX && !n->t[j].comma; j++);
            if (j < n->nt && n->t[j].type == T_STEM) {
                p->from = i; p->to = j + 1; p->stem = j;
                p->gn = n->t[j].gn; p->sn = n->t[j].sn;
                i = j;
                continue;
            }
            n->t[i].type = T_STEM;
        }
        p->from = i; p->to = i + 1; p->stem = i;
        p->gn = n->t[i].gn; p->sn = n->t[i].sn;
    }
}

/* Fields of the phrases. surnameFirst: the first name phrase is the surname; else a comma ends
 * the surname, or the last name phrase is the surname. */
static void assign(Name *n, int surnameFirst)
{
    int i, first = -1, last = -1, comma = -1, names = 0;
    for (i = 0; i < n->np; i++) {
        Phrase *p = &n->p[i];
        int ty = n->t[p->stem].type;
        p->field = ty == T_TITLE ? F_TITLES : ty == T_CONJ ? F_CONJ
            : (ty == T_QUALIFIER || ty == T_SUFFIX) ? F_QUALIFIERS : 0;
        if (p->field) continue;
        if (first < 0) first = i;
        last = i;
        names++;
        if (comma < 0 && n->t[p->to - 1].comma) comma = i;
    }
    for (i = 0; i < n->np; i++) {
        Phrase *p = &n->p[i];
        if (p->field) continue;
        if (surnameFirst) p->field = i == first ? F_SURNAME : F_GIVEN;
        else if (comma >= 0 && comma < last) p->field = i <= comma ? F_SURNAME : F_GIVEN;
        else p->field = i == last ? F_SURNAME : F_GIVEN;
    }
    if (surnameFirst && names == 1) n->p[first].field = F_GIVEN;
}

/* Share of the name phrases' counts that agree with their fields; -1 without name phrases. */
static double score(Name *n)
{
    int i, names = 0;
    double sum = 0;
    for (i = 0; i < n->np; i++) {
        Phrase *p = &n->p[i];
        int gn = p->field == F_GIVEN;
        if (p->field != F_GIVEN && p->field != F_SURNAME) continue;
        names++;
        if (n->t[p->stem].type == T_INITIAL) sum += gn ? 1.0 : 0.0;
        else if (p->gn + p->sn == 0) sum += 0.5;
        else sum += (double)(gn ? p->gn : p->sn) / (p->gn + p->sn);
    }
    return names ? sum / names : -1.0;
}

static int isnoise(Parser *P, const char *raw)
{
    char up[MAXW];
    int i;
    upcopy(up, raw);
    for (i = 0; i < P->nnoise; i++) {
        char f[MAXW];
        upcopy(f, P->noise[i]);
        if (!strcmp(f, up)) return 1;
    }
    return 0;
}

/* Splits the text into names, a new name at each conjunction. Cleaning drops the noise words and
 * every character but letters, ' - . & (and * with keepask). */
static int parseText(Parser *P, char **hints, const char *text, int clean, int keepask, Parse *out)
{
    char *buf = malloc(strlen(text) * 3 + 1), *w, *save;
    const char *s;
    char *d = buf;
    Name *cur = NULL;
    out->count = 0;
    out->clean[0] = 0;
    out->n = calloc(MAXT, sizeof(Name));
    for (s = text; *s; s++) {
        if (*s == ',') { *d++ = ' '; *d++ = ','; *d++ = ' '; }
        else *d++ = *s;
    }
    *d = 0;
    for (w = strtok_r(buf, " \t\r\n", &save); w; w = strtok_r(NULL, " \t\r\n", &save)) {
        Tok *k, tok;
        char *c, *e;
        if (!strcmp(w, ",")) {
            if (cur && cur->nt) cur->t[cur->nt - 1].comma = 1;
            continue;
        }
        if (clean) {
            if (isnoise(P, w)) continue;
            for (c = e = w; *c; c++) {
                unsigned char ch = (unsigned char)*c;
                if (isalpha(ch) || ch >= 0x80 || strchr("'-.&", ch) || (keepask && ch == '*')) *e++ = *c;
            }
            *e = 0;
            if (!*w) continue;
        }
        memset(&tok, 0, sizeof tok);
        snprintf(tok.text, MAXW, "%s", w);
        upcopy(tok.up, w);
        if (!tok.up[0]) continue;
        classify(P, hints, &tok);
        if (!cur || (tok.type == T_CONJ && cur->nt)) {
            if (out->count == MAXT) break;
            cur = &out->n[out->count++];
        }
        if (cur->nt == MAXT) continue;
        k = &cur->t[cur->nt++];
        *k = tok;
        if (strlen(out->clean) + strlen(k->up) + 2 < sizeof(out->clean)) {
            if (out->clean[0]) strcat(out->clean, " ");
            strcat(out->clean, k->up);
        }
    }
    free(buf);
    for (int i = 0; i < out->count; i++) {
        phrases(&out->n[i]);
        assign(&out->n[i], 0);
    }
    return out->count;
}

/* The other reading of a name: a lone name phrase changes field; else the surname moves from the
 * first name phrase to the last, or from elsewhere to the first. */
static void flip(Name *n)
{
    int i, surnameFirst = 0;
    for (i = 0; i < n->np; i++) {
        if (n->p[i].field == F_GIVEN || n->p[i].field == F_SURNAME) {
            surnameFirst = n->p[i].field != F_SURNAME;
            break;
        }
    }
    for (i = 0; i < n->nt; i++) n->t[i].comma = 0;
    assign(n, surnameFirst);
}

static char **strings(JNIEnv *env, jobject list)
{
    jclass lc;
    jint i, size;
    char **out;
    if (!list) return calloc(1, sizeof(char *));
    lc = (*env)->FindClass(env, "java/util/List");
    size = (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, lc, "size", "()I"));
    out = calloc(size + 1, sizeof(char *));
    for (i = 0; i < size && !(*env)->ExceptionCheck(env); i++) {
        jobject o = (*env)->CallObjectMethod(env, list,
            (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;"), i);
        jstring js = o ? (*env)->CallObjectMethod(env, o, (*env)->GetMethodID(env,
            (*env)->FindClass(env, "java/lang/Object"), "toString", "()Ljava/lang/String;")) : NULL;
        const char *c = js ? (*env)->GetStringUTFChars(env, js, NULL) : NULL;
        out[i] = strdup(c ? c : "");
        if (c) (*env)->ReleaseStringUTFChars(env, js, c);
        (*env)->DeleteLocalRef(env, o);
        (*env)->DeleteLocalRef(env, js);
    }
    return out;
}

static void freeStrings(char **s)
{
    for (int i = 0; s && s[i]; i++) free(s[i]);
    free(s);
}

static void join(Name *n, int from, int to, int upper, char *dst, size_t cap)
{
    dst[0] = 0;
    for (int i = from; i < to; i++) {
        const char *w = upper ? n->t[i].up : n->t[i].text;
        if (strlen(dst) + strlen(w) + 3 >= cap) break;
        if (dst[0]) strcat(dst, " ");
        strcat(dst, w);
        if (!upper && n->t[i].comma && i + 1 < to) strcat(dst, ",");
    }
}


static jobject mkPhrase(JNIEnv *env, Name *n, Phrase *p)
{
    char t[MAXT * MAXW], u[MAXT * MAXW];
    jclass tc = (*env)->FindClass(env, PKG "NameToken"), pc = (*env)->FindClass(env, PKG "Namephrase");
    jmethodID tnew = (*env)->GetMethodID(env, tc, "<init>", "(Ljava/lang/String;Ljava/lang/String;I)V");
    jmethodID pnew = (*env)->GetMethodID(env, pc, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;[L" PKG "ParsedNameUnit;IIL" PKG "NameToken;)V");
    jobjectArray kids = (*env)->NewObjectArray(env, p->to - p->from,
        (*env)->FindClass(env, PKG "ParsedNameUnit"), NULL);
    jobject stem = NULL;
    for (int i = p->from; i < p->to; i++) {
        jobject tok = (*env)->NewObject(env, tc, tnew, (*env)->NewStringUTF(env, n->t[i].text),
            (*env)->NewStringUTF(env, n->t[i].up), n->t[i].type);
        (*env)->SetObjectArrayElement(env, kids, i - p->from, tok);
        if (i == p->stem) stem = tok;
    }
    join(n, p->from, p->to, 0, t, sizeof t);
    join(n, p->from, p->to, 1, u, sizeof u);
    return (*env)->NewObject(env, pc, pnew, (*env)->NewStringUTF(env, t), (*env)->NewStringUTF(env, u),
        kids, p->gn, p->sn, stem);
}

static void fieldText(Name *n, int f, int upper, char *dst, size_t cap)
{
    char part[MAXT * MAXW];
    dst[0] = 0;
    for (int i = 0; i < n->np; i++) {
        if (n->p[i].field != f) continue;
        join(n, n->p[i].from, n->p[i].to, upper, part, sizeof part);
        if (strlen(dst) + strlen(part) + 2 >= cap) break;
        if (dst[0]) strcat(dst, " ");
        strcat(dst, part);
    }
}

static jobject mkName(JNIEnv *env, Name *n)
{
    char t[MAXT * MAXW], u[MAXT * MAXW];
    jclass unit = (*env)->FindClass(env, PKG "ParsedNameUnit");
    jclass fc = (*env)->FindClass(env, PKG "NameField"), nc = (*env)->FindClass(env, PKG "ParsedName");
    jmethodID fnew = (*env)->GetMethodID(env, fc, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;[L" PKG "ParsedNameUnit;I)V");
    jmethodID nnew = (*env)->GetMethodID(env, nc, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;[L" PKG "ParsedNameUnit;[L" PKG "NameField;D)V");
    jobjectArray flist = (*env)->NewObjectArray(env, NFIELDS, fc, NULL), kids;
    jobject field[NFIELDS + 1] = { 0 };
    int order[NFIELDS], nf = 0, i, f;
    jobject rval;
    (*env)->PushLocalFrame(env, 64 + 2 * MAXT);
    for (i = 0; i < n->np; i++) {
        f = n->p[i].field;
        if (!field[f]) {
            int count = 0, k = 0;
            jobjectArray phr;
            for (int j = 0; j < n->np; j++) count += n->p[j].field == f;
            phr = (*env)->NewObjectArray(env, count, unit, NULL);
            for (int j = 0; j < n->np; j++)
                if (n->p[j].field == f) (*env)->SetObjectArrayElement(env, phr, k++, mkPhrase(env, n, &n->p[j]));
            fieldText(n, f, 0, t, sizeof t);
            fieldText(n, f, 1, u, sizeof u);
            field[f] = (*env)->NewObject(env, fc, fnew, (*env)->NewStringUTF(env, t),
                (*env)->NewStringUTF(env, u), phr, f);
            (*env)->SetObjectArrayElement(env, flist, f - 1, field[f]);
            order[nf++] = f;
        }
    }
    kids = (*env)->NewObjectArray(env, nf, unit, NULL);
    for (i = 0; i < nf; i++) (*env)->SetObjectArrayElement(env, kids, i, field[order[i]]);
    join(n, 0, n->nt, 0, t, sizeof t);
    join(n, 0, n->nt, 1, u, sizeof u);
    rval = (*env)->NewObject(env, nc, nnew, (*env)->NewStringUTF(env, t), (*env)->NewStringUTF(env, u),
        kids, flist, score(n));
    return (*env)->PopLocalFrame(env, rval);
}

/* Reads a ParsedName built by mkName (or by Java code in its shape) back into a Name. */
static void fromJava(JNIEnv *env, jobject pn, Name *n)
{
    jclass unit = (*env)->FindClass(env, PKG "ParsedNameUnit");
    jclass fc = (*env)->FindClass(env, PKG "NameField"), pc = (*env)->FindClass(env, PKG "Namephrase");
    jclass tc = (*env)->FindClass(env, PKG "NameToken");
    jmethodID kidsOf = (*env)->GetMethodID(env, unit, "getChildren", "()[L" PKG "ParsedNameUnit;");
    jmethodID textOf = (*env)->GetMethodID(env, unit, "getText", "()Ljava/lang/String;");
    jmethodID upOf = (*env)->GetMethodID(env, unit, "getTransformedText", "()Ljava/lang/String;");
    jmethodID ftype = (*env)->GetMethodID(env, fc, "getType", "()I");
    jmethodID ttype = (*env)->GetMethodID(env, tc, "getType", "()I");
    jmethodID stemOf = (*env)->GetMethodID(env, pc, "getStemToken", "()L" PKG "NameToken;");
    jmethodID gnOf = (*env)->GetMethodID(env, pc, "getGnCount", "()I");
    jmethodID snOf = (*env)->GetMethodID(env, pc, "getSnCount", "()I");
    jobjectArray fields = (*env)->CallObjectMethod(env, pn, kidsOf);
    jsize nfields = fields ? (*env)->GetArrayLength(env, fields) : 0;
    memset(n, 0, sizeof *n);
    for (jsize i = 0; i < nfields; i++) {
        jobject f = (*env)->GetObjectArrayElement(env, fields, i);
        jobjectArray phr = (*env)->CallObjectMethod(env, f, kidsOf);
        jint type = (*env)->CallIntMethod(env, f, ftype);
        jsize nphr = phr ? (*env)->GetArrayLength(env, phr) : 0;
        for (jsize j = 0; j < nphr && n->np < MAXT; j++) {
            jobject ph = (*env)->GetObjectArrayElement(env, phr, j);
            jobject stem = (*env)->CallObjectMethod(env, ph, stemOf);
            jobjectArray toks = (*env)->CallObjectMethod(env, ph, kidsOf);
            jsize ntok = toks ? (*env)->GetArrayLength(env, toks) : 0;
            Phrase *p = &n->p[n->np++];
            p->field = type;
            p->gn = (*env)->CallIntMethod(env, ph, gnOf);
            p->sn = (*env)->CallIntMethod(env, ph, snOf);
            p->from = p->stem = n->nt;
            for (jsize k = 0; k < ntok && n->nt < MAXT; k++) {
                jobject tok = (*env)->GetObjectArrayElement(env, toks, k);
                Tok *t = &n->t[n->nt];
                jstring s1 = (*env)->CallObjectMethod(env, tok, textOf);
                jstring s2 = (*env)->CallObjectMethod(env, tok, upOf);
                const char *c1 = s1 ? (*env)->GetStringUTFChars(env, s1, NULL) : NULL;
                const char *c2 = s2 ? (*env)->GetStringUTFChars(env, s2, NULL) : NULL;
                snprintf(t->text, MAXW, "%s", c1 ? c1 : "");
                snprintf(t->up, MAXW, "%s", c2 ? c2 : "");
                if (c1) (*env)->ReleaseStringUTFChars(env, s1, c1);
                if (c2) (*env)->ReleaseStringUTFChars(env, s2, c2);
                t->type = (*env)->CallIntMethod(env, tok, ttype);
                if ((*env)->IsSameObject(env, tok, stem)) p->stem = n->nt;
                n->nt++;
                (*env)->DeleteLocalRef(env, tok);
                (*env)->DeleteLocalRef(env, s1);
                (*env)->DeleteLocalRef(env, s2);
            }
            p->to = n->nt;
            if (p->to == p->from) n->np--;
            (*env)->DeleteLocalRef(env, ph);
            (*env)->DeleteLocalRef(env, stem);
            (*env)->DeleteLocalRef(env, toks);
        }
        (*env)->DeleteLocalRef(env, f);
        (*env)->DeleteLocalRef(env, phr);
    }
}

static Parse *parseJava(JNIEnv *env, Parser *P, char **hints, jstring text, int clean, int keepask)
{
    Parse *r;
    const char *c;
    if (!text) {
        throwNew(env, "java/lang/NullPointerException", "text");
        return NULL;
    }
    r = malloc(sizeof *r);
    c = (*env)->GetStringUTFChars(env, text, NULL);
    parseText(P, hints, c, clean, keepask, r);
    (*env)->ReleaseStringUTFChars(env, text, c);
    return r;
}

static void freeParse(Parse *r)
{
    if (r) free(r->n);
    free(r);
}

static int hasName(Name *n)
{
    for (int i = 0; i < n->np; i++) if (n->p[i].field == F_GIVEN || n->p[i].field == F_SURNAME) return 1;
    return 0;
}

/* ParsedNames of a text: at most nparses names (all when nparses <= 0), without force only those
 * holding a given name or surname; a name scoring under cutoff is read the other way round when
 * that scores better. */
static jobject parsedNames(JNIEnv *env, Parser *P, jstring text, char **hints, int clean, int keepask,
                           int nparses, int force, int reparse, double cutoff)
{
    jclass unit = (*env)->FindClass(env, PKG "ParsedNameUnit"), pc = (*env)->FindClass(env, PKG "ParsedNames");
    jmethodID pnew = (*env)->GetMethodID(env, pc, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;[L" PKG "ParsedNameUnit;)V");
    Parse *r = parseJava(env, P, hints, text, clean, keepask);
    int keep[MAXT], nk = 0, i;
    jobjectArray kids;
    jobject rval;
    if (!r) return NULL;
    for (i = 0; i < r->count; i++) {
        if (nparses > 0 && nk == nparses) break;
        if (force || hasName(&r->n[i])) keep[nk++] = i;
    }
    kids = (*env)->NewObjectArray(env, nk, unit, NULL);
    for (i = 0; i < nk; i++) {
        Name *n = &r->n[keep[i]];
        if (reparse && score(n) < cutoff) {
            Name *other = malloc(sizeof *other);
            *other = *n;
            flip(other);
            if (score(other) > score(n)) *n = *other;
            free(other);
        }
        jobject pn = mkName(env, n);
        (*env)->SetObjectArrayElement(env, kids, i, pn);
        (*env)->DeleteLocalRef(env, pn);
    }
    rval = (*env)->NewObject(env, pc, pnew, text, (*env)->NewStringUTF(env, r->clean), kids);
    freeParse(r);
    return rval;
}

/* NameStats: the name phrases of the first nparses names (all when nparses <= 0). */
static jobject nameStats(JNIEnv *env, Parser *P, jstring text, int nparses)
{
    jclass unit = (*env)->FindClass(env, PKG "ParsedNameUnit"), sc = (*env)->FindClass(env, PKG "NameStats");
    jmethodID snew = (*env)->GetMethodID(env, sc, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;[L" PKG "ParsedNameUnit;)V");
    Parse *r = parseJava(env, P, NULL, text, 1, 0);
    int count = 0, k = 0, i, j, names;
    jobjectArray kids;
    jobject rval;
    if (!r) return NULL;
    names = (nparses > 0 && nparses < r->count) ? nparses : r->count;
    for (i = 0; i < names; i++) count += r->n[i].np;
    kids = (*env)->NewObjectArray(env, count, unit, NULL);
    for (i = 0; i < names; i++) {
        for (j = 0; j < r->n[i].np; j++) {
            jobject ph = mkPhrase(env, &r->n[i], &r->n[i].p[j]);
            (*env)->SetObjectArrayElement(env, kids, k++, ph);
            (*env)->DeleteLocalRef(env, ph);
        }
    }
    rval = (*env)->NewObject(env, sc, snew, text, (*env)->NewStringUTF(env, r->clean), kids);
    freeParse(r);
    return rval;
}

static void freeExt(Parser *P)
{
    for (int i = 0; i < P->next; i++) free(P->ext[i].key);
    free(P->ext);
    P->ext = NULL;
    P->next = 0;
}

JNIEXPORT jstring JNICALL Java_com_fennodor_name_parser_jni_NameParser_getVersion(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "NameParserJNI stand-in 1.0");
}

JNIEXPORT void JNICALL Java_com_fennodor_name_parser_jni_NameParser_acquireNativeImplementation(
    JNIEnv *env, jobject self, jstring dir, jstring fname)
{
    const char *d = dir ? (*env)->GetStringUTFChars(env, dir, NULL) : NULL;
    const char *f = fname ? (*env)->GetStringUTFChars(env, fname, NULL) : NULL;
    char path[4096], msg[4200];
    FILE *fp;
    Parser *P;
    int i;
    snprintf(path, sizeof path, "%s/%s", d ? d : ".", f ? f : "NameAnalyzer.dat");
    if (d) (*env)->ReleaseStringUTFChars(env, dir, d);
    if (f) (*env)->ReleaseStringUTFChars(env, fname, f);
    if (!(fp = fopen(path, "rb"))) {
        snprintf(msg, sizeof msg, "cannot open the analyzer file %s", path);
        throwNew(env, "java/lang/RuntimeException", msg);
        return;
    }
    fclose(fp);
    P = calloc(1, sizeof *P);
    for (i = 0; noise_defaults[i]; i++);
    P->noise = calloc(i, sizeof(char *));
    for (P->nnoise = 0; P->nnoise < i; P->nnoise++) P->noise[P->nnoise] = strdup(noise_defaults[P->nnoise]);
    (*env)->SetLongField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self),
        "nativeImplementationPtr", "J"), (jlong)(intptr_t)P);
}

JNIEXPORT void JNICALL Java_com_fennodor_name_parser_jni_NameParser_close(JNIEnv *env, jobject self)
{
    jfieldID fid = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "nativeImplementationPtr", "J");
    Parser *P = (Parser *)(intptr_t)(*env)->GetLongField(env, self, fid);
    if (!P) return;
    freeExt(P);
    for (int i = 0; i < P->nnoise; i++) free(P->noise[i]);
    free(P->noise);
    free(P);
    (*env)->SetLongField(env, self, fid, 0);
}

JNIEXPORT jobject JNICALL Java_com_fennodor_name_parser_jni_NameParser_getExternalTokenList(JNIEnv *env, jobject self)
{
    Parser *P = parserOf(env, self);
    jclass mc = (*env)->FindClass(env, "java/util/HashMap"), tc = (*env)->FindClass(env, PKG "TokenCounts");
    jmethodID put = (*env)->GetMethodID(env, mc, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    jmethodID tnew = (*env)->GetMethodID(env, tc, "<init>", "(III)V");
    jobject map;
    if (!P) return NULL;
    map = (*env)->NewObject(env, mc, (*env)->GetMethodID(env, mc, "<init>", "()V"));
    for (int i = 0; i < P->next; i++) {
        jobject k = (*env)->NewStringUTF(env, P->ext[i].key);
        jobject v = (*env)->NewObject(env, tc, tnew, P->ext[i].type, P->ext[i].sn, P->ext[i].gn);
        (*env)->DeleteLocalRef(env, (*env)->CallObjectMethod(env, map, put, k, v));
        (*env)->DeleteLocalRef(env, k);
        (*env)->DeleteLocalRef(env, v);
    }
    return map;
}

JNIEXPORT void JNICALL Java_com_fennodor_name_parser_jni_NameParser_setExternalTokenList(JNIEnv *env, jobject self, jobject map)
{
    Parser *P = parserOf(env, self);
    jclass mc = (*env)->FindClass(env, "java/util/Map"), ec = (*env)->FindClass(env, "java/util/Map$Entry");
    jclass ic = (*env)->FindClass(env, "java/util/Iterator"), cc = (*env)->FindClass(env, "java/util/Collection");
    jclass tc = (*env)->FindClass(env, PKG "TokenCounts");
    jmethodID str = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"), "toString", "()Ljava/lang/String;");
    jobject it;
    jint size;
    if (!P) return;
    freeExt(P);
    if (!map) return;
    size = (*env)->CallIntMethod(env, map, (*env)->GetMethodID(env, mc, "size", "()I"));
    P->ext = calloc(size + 1, sizeof(Ext));
    it = (*env)->CallObjectMethod(env, (*env)->CallObjectMethod(env, map,
        (*env)->GetMethodID(env, mc, "entrySet", "()Ljava/util/Set;")),
        (*env)->GetMethodID(env, cc, "iterator", "()Ljava/util/Iterator;"));
    while (P->next < size && (*env)->CallBooleanMethod(env, it, (*env)->GetMethodID(env, ic, "hasNext", "()Z"))) {
        jobject e = (*env)->CallObjectMethod(env, it, (*env)->GetMethodID(env, ic, "next", "()Ljava/lang/Object;"));
        jobject k = (*env)->CallObjectMethod(env, e, (*env)->GetMethodID(env, ec, "getKey", "()Ljava/lang/Object;"));
        jobject v = (*env)->CallObjectMethod(env, e, (*env)->GetMethodID(env, ec, "getValue", "()Ljava/lang/Object;"));
        jstring ks;
        const char *c;
        Ext *x;
        if (!k || !(*env)->IsInstanceOf(env, v, tc)) {
            throwNew(env, "java/lang/ClassCastException", "external tokens map a word to its TokenCounts");
            return;
        }
        ks = (*env)->CallObjectMethod(env, k, str);
        c = (*env)->GetStringUTFChars(env, ks, NULL);
        x = &P->ext[P->next++];
        x->key = strdup(c);
        (*env)->ReleaseStringUTFChars(env, ks, c);
        x->type = (*env)->GetIntField(env, v, (*env)->GetFieldID(env, tc, "tokenType", "I"));
        x->sn = (*env)->GetIntField(env, v, (*env)->GetFieldID(env, tc, "snCount", "I"));
        x->gn = (*env)->GetIntField(env, v, (*env)->GetFieldID(env, tc, "gnCount", "I"));
        (*env)->DeleteLocalRef(env, e);
        (*env)->DeleteLocalRef(env, k);
        (*env)->DeleteLocalRef(env, v);
        (*env)->DeleteLocalRef(env, ks);
    }
}

JNIEXPORT jobject JNICALL Java_com_fennodor_name_parser_jni_NameParser_getNoiseFilters(JNIEnv *env, jobject self)
{
    Parser *P = parserOf(env, self);
    jclass lc = (*env)->FindClass(env, "java/util/ArrayList");
    jmethodID add = (*env)->GetMethodID(env, lc, "add", "(Ljava/lang/Object;)Z");
    jobject list;
    if (!P) return NULL;
    list = (*env)->NewObject(env, lc, (*env)->GetMethodID(env, lc, "<init>", "()V"));
    for (int i = 0; i < P->nnoise; i++) {
        jstring s = (*env)->NewStringUTF(env, P->noise[i]);
        (*env)->CallBooleanMethod(env, list, add, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return list;
}

JNIEXPORT void JNICALL Java_com_fennodor_name_parser_jni_NameParser_setNoiseFilters(JNIEnv *env, jobject self, jobject filters)
{
    Parser *P = parserOf(env, self);
    char **s;
    if (!P) return;
    s = strings(env, filters);
    for (int i = 0; i < P->nnoise; i++) free(P->noise[i]);
    free(P->noise);
    P->noise = s;
    for (P->nnoise = 0; s[P->nnoise]; P->nnoise++);
}

JNIEXPORT jobject JNICALL Java_com_fennodor_name_parser_jni_NameParser_parseName(JNIEnv *env, jobject self,
    jstring text, jboolean context, jboolean keepask)
{
    Parser *P = parserOf(env, self);
    return P ? parsedNames(env, P, text, NULL, context, keepask, 0, 1, 0, 0) : NULL;
}

static jobjectArray eachText(JNIEnv *env, Parser *P, jobjectArray texts, char **hints, int context,
                             int nparses, int force, int reparse, double cutoff, int stats)
{
    jsize n, i;
    jobjectArray out;
    if (!texts) {
        throwNew(env, "java/lang/NullPointerException", "textlist");
        return NULL;
    }
    n = (*env)->GetArrayLength(env, texts);
    out = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, stats ? PKG "NameStats" : PKG "ParsedNames"), NULL);
    for (i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
        jstring t = (*env)->GetObjectArrayElement(env, texts, i);
        jobject r = stats ? nameStats(env, P, t, nparses)
            : parsedNames(env, P, t, hints, context, 0, nparses, force, reparse, cutoff);
        (*env)->SetObjectArrayElement(env, out, i, r);
        (*env)->DeleteLocalRef(env, t);
        (*env)->DeleteLocalRef(env, r);
    }
    return out;
}

JNIEXPORT jobjectArray JNICALL Java_com_fennodor_name_parser_jni_NameParser_parseNames(JNIEnv *env, jobject self,
    jobjectArray texts, jint nparses, jboolean forceparse, jboolean context)
{
    Parser *P = parserOf(env, self);
    return P ? eachText(env, P, texts, NULL, context, nparses, forceparse, 0, 0, 0) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_fennodor_name_parser_jni_NameParser_getNameStats(JNIEnv *env, jobject self, jstring text)
{
    Parser *P = parserOf(env, self);
    return P ? nameStats(env, P, text, 0) : NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_fennodor_name_parser_jni_NameParser_getNamesStats(JNIEnv *env, jobject self,
    jobjectArray texts, jint nparses)
{
    Parser *P = parserOf(env, self);
    return P ? eachText(env, P, texts, NULL, 1, nparses, 1, 0, 0, 1) : NULL;
}

JNIEXPORT jdouble JNICALL Java_com_fennodor_name_parser_jni_NameParser_getValidityScore(JNIEnv *env, jobject self, jobject pn)
{
    Name *n;
    double s;
    if (!parserOf(env, self)) return 0;
    if (!pn) {
        throwNew(env, "java/lang/NullPointerException", "pn");
        return 0;
    }
    n = malloc(sizeof *n);
    fromJava(env, pn, n);
    s = score(n);
    free(n);
    return s;
}

JNIEXPORT jobject JNICALL Java_com_fennodor_name_parser_jni_NameParser_reparse(JNIEnv *env, jobject self, jobject pn)
{
    Name *n;
    jobject rval;
    if (!parserOf(env, self)) return NULL;
    if (!pn) {
        throwNew(env, "java/lang/NullPointerException", "pn");
        return NULL;
    }
    n = malloc(sizeof *n);
    fromJava(env, pn, n);
    flip(n);
    rval = (*env)->ExceptionCheck(env) ? NULL : mkName(env, n);
    free(n);
    return rval;
}

/* tlist: words known to be surnames (e.g. from another record), counted as such in this call. */
JNIEXPORT jobject JNICALL Java_com_fennodor_name_parser_jni_NameParser_parseAndReparse(JNIEnv *env, jobject self,
    jstring text, jobject tlist, jdouble cutoff, jboolean context)
{
    Parser *P = parserOf(env, self);
    char **hints;
    jobject rval;
    if (!P) return NULL;
    hints = strings(env, tlist);
    rval = parsedNames(env, P, text, hints, context, 0, 0, 1, 1, cutoff);
    freeStrings(hints);
    return rval;
}

JNIEXPORT jobjectArray JNICALL Java_com_fennodor_name_parser_jni_NameParser_parseAndReparseNames(JNIEnv *env,
    jobject self, jobjectArray texts, jint nparses, jobject tlist, jdouble cutoff, jboolean context)
{
    Parser *P = parserOf(env, self);
    char **hints;
    jobjectArray rval;
    if (!P) return NULL;
    hints = strings(env, tlist);
    rval = eachText(env, P, texts, hints, context, nparses, 1, 1, cutoff, 0);
    freeStrings(hints);
    return rval;
}
