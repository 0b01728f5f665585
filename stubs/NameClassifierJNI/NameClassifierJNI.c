/*
 * Stand-in for the native library NameClassifierJNI (culture classification of given names and
 * surnames, used by 001_classifier through com.fennodor.name.classifier.NameClassifierJNI).
 * Not the real library: each token of the name is looked up in the small word table below and
 * the cultures are scored from the weights found.  Results and their TokenCursor live in C.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <stdio.h>
#include <stdint.h>

#define FN(name) JNICALL Java_com_fennodor_name_classifier_NameClassifierJNI_##name

enum { CultureUnknown, Anglo, Arabic, Chinese, Hispanic, Korean, Russian, French, German, Thai,
       Indonesian, Yoruban, Farsi, Pakistani, Indian, Japanese, Afghani, Vietnamese, SouthwestAsian,
       European, Han, MaxCultureNum };
enum { UNDECIDABLE, SINGLE_CATEGORY, SINGLE_GROUP, MULTIPLE_CATEGORIES, MULTIPLE_GROUPS };
/* FieldCode values, numbered in Java */
enum { NameFieldTypeUnknown, GivenName, SurName };

static const char *culture_names[MaxCultureNum] = {
    "CultureUnknown", "Anglo", "Arabic", "Chinese", "Hispanic", "Korean", "Russian", "French",
    "German", "Thai", "Indonesian", "Yoruban", "Farsi", "Pakistani", "Indian", "Japanese", "Afghani",
    "Vietnamese", "SouthwestAsian", "European", "Han" };
/* 1 European, 2 East Asian, 3 South and West Asian, 0 in no group */
static const int culture_group[MaxCultureNum] = {
    0, 1, 3, 2, 1, 2, 1, 1, 1, 2, 0, 0, 3, 3, 3, 2, 3, 2, 3, 1, 2 };

/* word, field it is found in, culture, weight 1..100 */
static const struct { const char *word; int field; int culture; int weight; } words[] = {
    { "john", GivenName, Anglo, 90 },       { "mary", GivenName, Anglo, 80 },
    { "james", GivenName, Anglo, 85 },      { "susan", GivenName, Anglo, 80 },
    { "maria", GivenName, Hispanic, 60 },   { "maria", GivenName, European, 30 },
    { "jose", GivenName, Hispanic, 90 },    { "carlos", GivenName, Hispanic, 85 },
    { "mohammed", GivenName, Arabic, 70 },  { "mohammed", GivenName, Pakistani, 20 },
    { "ahmed", GivenName, Arabic, 80 },     { "fatima", GivenName, Arabic, 70 },
    { "wei", GivenName, Chinese, 90 },      { "min", GivenName, Korean, 50 },
    { "min", GivenName, Chinese, 40 },      { "ivan", GivenName, Russian, 85 },
    { "olga", GivenName, Russian, 80 },     { "pierre", GivenName, French, 90 },
    { "hans", GivenName, German, 85 },      { "hiroshi", GivenName, Japanese, 95 },
    { "minh", GivenName, Vietnamese, 90 },  { "raj", GivenName, Indian, 85 },
    { "somchai", GivenName, Thai, 95 },     { "budi", GivenName, Indonesian, 90 },
    { "oluwaseun", GivenName, Yoruban, 95 },{ "reza", GivenName, Farsi, 80 },
    { "smith", SurName, Anglo, 90 },        { "johnson", SurName, Anglo, 85 },
    { "brown", SurName, Anglo, 80 },        { "garcia", SurName, Hispanic, 90 },
    { "lopez", SurName, Hispanic, 85 },     { "hussein", SurName, Arabic, 80 },
    { "wang", SurName, Chinese, 95 },       { "li", SurName, Chinese, 90 },
    { "lee", SurName, Korean, 40 },         { "lee", SurName, Chinese, 30 },
    { "lee", SurName, Anglo, 30 },          { "kim", SurName, Korean, 90 },
    { "park", SurName, Korean, 85 },        { "ivanov", SurName, Russian, 95 },
    { "dubois", SurName, French, 90 },      { "mueller", SurName, German, 90 },
    { "tanaka", SurName, Japanese, 95 },    { "nguyen", SurName, Vietnamese, 95 },
    { "patel", SurName, Indian, 90 },       { "khan", SurName, Pakistani, 50 },
    { "khan", SurName, Afghani, 30 },       { "khan", SurName, Indian, 20 },
    { "ahmadi", SurName, Farsi, 70 },       { "ahmadi", SurName, Afghani, 30 },
    { "suharto", SurName, Indonesian, 90 }, { "adeyemi", SurName, Yoruban, 95 },
};
static const char *titles[] = { "mr", "mrs", "ms", "miss", "dr", "prof", 0 };
static const char *suffixes[] = { "jr", "sr", "ii", "iii", "iv", 0 };

#define MAX_NAME 256
#define MAX_TOKENS 32

struct Results;
typedef struct { struct Results *results; int pos; } TokenCursor;
typedef struct { int begin, end, field; } Token;
typedef struct Results {
    char name[MAX_NAME];
    Token tokens[MAX_TOKENS];
    int ntokens;
    int count;                      /* cultures inferred, best first */
    int cultures[MaxCultureNum];
    int scores[MaxCultureNum];
    int decision;
    char message[MAX_NAME + 64];
    TokenCursor cursor;
} Results;
typedef struct { const char *copyright; } Classifier;

static Classifier classifier = { "NameClassifierJNI stand-in: word table classifier, for building and testing only" };

static void *checked(JNIEnv *env, jlong ptr, const char *what)
{
    if (ptr == 0)
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), what);
    return (void *)(intptr_t)ptr;
}

static int in_list(const char *s, int len, const char **list)
{
    for (; *list; list++)
        if ((int)strlen(*list) == len && strncasecmp(s, *list, len) == 0)
            return 1;
    return 0;
}

/* the weight the table gives token t for culture c, 0 when the table has none */
static int weight(const Results *r, const Token *t, int c)
{
    int len = t->end - t->begin;
    for (size_t i = 0; i < sizeof words / sizeof words[0]; i++)
        if (words[i].culture == c && (t->field == NameFieldTypeUnknown || t->field == words[i].field)
                && (int)strlen(words[i].word) == len && strncasecmp(r->name + t->begin, words[i].word, len) == 0)
            return words[i].weight;
    return 0;
}

/* Appends text to the name and splits it into tokens of the given field: on blanks, on hyphens too
 * when hyph is set; titles are dropped when pre is set, suffixes when suffix is set.  With field -1
 * every token but the last is a given name and the last a surname. */
static void add_part(Results *r, const char *text, int field, int hyph, int suffix, int pre)
{
    if (text == 0 || *text == 0)
        return;
    int at = strlen(r->name);
    if (at > 0 && at < MAX_NAME - 1)
        r->name[at++] = ' ';
    snprintf(r->name + at, MAX_NAME - at, "%s", text);
    int first = r->ntokens, n = strlen(r->name);
    for (int i = at; i < n && r->ntokens < MAX_TOKENS; ) {
        while (i < n && (r->name[i] == ' ' || r->name[i] == ',' || r->name[i] == '.' || (hyph && r->name[i] == '-')))
            i++;
        int b = i;
        while (i < n && !(r->name[i] == ' ' || r->name[i] == ',' || r->name[i] == '.' || (hyph && r->name[i] == '-')))
            i++;
        if (i == b || (pre && in_list(r->name + b, i - b, titles)) || (suffix && in_list(r->name + b, i - b, suffixes)))
            continue;
        r->tokens[r->ntokens].begin = b;
        r->tokens[r->ntokens].end = i;
        r->tokens[r->ntokens].field = field < 0 ? GivenName : field;
        r->ntokens++;
    }
    if (field < 0 && r->ntokens > first)
        r->tokens[r->ntokens - 1].field = r->ntokens - first > 1 ? SurName : NameFieldTypeUnknown;
}

static int decide(Results *r)
{
    if (r->count == 0)
        r->decision = UNDECIDABLE;
    else if (r->count == 1)
        r->decision = SINGLE_CATEGORY;
    else {
        int group = culture_group[r->cultures[0]], same = 1, ungrouped = 0;
        for (int i = 0; i < r->count; i++) {
            same &= culture_group[r->cultures[i]] == group;
            ungrouped |= culture_group[r->cultures[i]] == 0;
        }
        r->decision = ungrouped ? MULTIPLE_CATEGORIES : same ? SINGLE_GROUP : MULTIPLE_GROUPS;
    }
    return r->decision;
}

/* Scores each culture as the mean of its token weights and lists those above 0, best first. */
static jboolean classify(Results *r)
{
    r->count = 0;
    for (int c = 1; c < MaxCultureNum; c++) {
        int sum = 0;
        for (int t = 0; t < r->ntokens; t++)
            sum += weight(r, &r->tokens[t], c);
        if (sum == 0)
            continue;
        int score = sum / r->ntokens, i = r->count++;
        for (; i > 0 && r->scores[i - 1] < score; i--) {
            r->cultures[i] = r->cultures[i - 1];
            r->scores[i] = r->scores[i - 1];
        }
        r->cultures[i] = c;
        r->scores[i] = score;
    }
    decide(r);
    if (r->ntokens == 0)
        snprintf(r->message, sizeof r->message, "no name to classify");
    else if (r->count == 0)
        snprintf(r->message, sizeof r->message, "no culture found for %s", r->name);
    else
        snprintf(r->message, sizeof r->message, "%d culture(s) for %s, best %s (%d)", r->count, r->name,
                 culture_names[r->cultures[0]], r->scores[0]);
    return r->count > 0;
}

static void reset(Results *r)
{
    memset(r, 0, sizeof *r);
    r->cursor.results = r;
}

static const char *chars(JNIEnv *env, jstring s)
{
    return s ? (*env)->GetStringUTFChars(env, s, 0) : 0;
}

static void unchars(JNIEnv *env, jstring s, const char *c)
{
    if (s)
        (*env)->ReleaseStringUTFChars(env, s, c);
}

/* one given name and surname, the common core of the associate families with two strings */
static jboolean associate2(JNIEnv *env, jlong self, jlong res, jstring given, jstring sur,
                           int ghyph, int gsuffix, int gpre, int shyph, int ssuffix)
{
    Results *r;
    if (!checked(env, self, "Classifier is null") || !(r = checked(env, res, "Results & reference is null")))
        return JNI_FALSE;
    const char *g = chars(env, given), *s = chars(env, sur);
    reset(r);
    add_part(r, g, GivenName, ghyph, gsuffix, gpre);
    add_part(r, s, SurName, shyph, ssuffix, 0);
    unchars(env, given, g);
    unchars(env, sur, s);
    return classify(r);
}

/* one string: a given name, a surname, or with both flags a full name */
static jboolean associate1(JNIEnv *env, jlong self, jlong res, jstring name, int given, int sur,
                           int hyph, int suffix, int pre)
{
    Results *r;
    if (!checked(env, self, "Classifier is null") || !(r = checked(env, res, "Results & reference is null")))
        return JNI_FALSE;
    const char *n = chars(env, name);
    reset(r);
    add_part(r, n, given && sur ? -1 : given ? GivenName : sur ? SurName : NameFieldTypeUnknown, hyph, suffix, pre);
    unchars(env, name, n);
    return classify(r);
}

#define GET(name, value) JNIEXPORT jint FN(name##_1get)(JNIEnv *env, jclass cls) { return value; }
GET(CultureUnknown, CultureUnknown) GET(Anglo, Anglo) GET(Arabic, Arabic) GET(Chinese, Chinese)
GET(Hispanic, Hispanic) GET(Korean, Korean) GET(Russian, Russian) GET(French, French)
GET(German, German) GET(Thai, Thai) GET(Indonesian, Indonesian) GET(Yoruban, Yoruban)
GET(Farsi, Farsi) GET(Pakistani, Pakistani) GET(Indian, Indian) GET(Japanese, Japanese)
GET(Afghani, Afghani) GET(Vietnamese, Vietnamese) GET(SouthwestAsian, SouthwestAsian)
GET(European, European) GET(Han, Han) GET(MaxCultureNum, MaxCultureNum)
GET(UNDECIDABLE, UNDECIDABLE) GET(SINGLE_1CATEGORY, SINGLE_CATEGORY) GET(SINGLE_1GROUP, SINGLE_GROUP)
GET(MULTIPLE_1CATEGORIES, MULTIPLE_CATEGORIES) GET(MULTIPLE_1GROUPS, MULTIPLE_GROUPS)

static Token *token(JNIEnv *env, jlong ptr)
{
    TokenCursor *c = checked(env, ptr, "TokenCursor is null");
    return c && c->pos < c->results->ntokens ? &c->results->tokens[c->pos] : 0;
}

JNIEXPORT void FN(TokenCursor_1advance)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    TokenCursor *c = checked(env, self, "TokenCursor is null");
    if (c && c->pos < c->results->ntokens)
        c->pos++;
}

JNIEXPORT jboolean FN(TokenCursor_1valid)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    return token(env, self) != 0;
}

JNIEXPORT jint FN(TokenCursor_1begin)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    Token *t = token(env, self);
    return t ? t->begin : -1;
}

JNIEXPORT jint FN(TokenCursor_1end)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    Token *t = token(env, self);
    return t ? t->end : -1;
}

JNIEXPORT jint FN(TokenCursor_1field)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    Token *t = token(env, self);
    return t ? t->field : NameFieldTypeUnknown;
}

JNIEXPORT jboolean FN(TokenCursor_1lookup)(JNIEnv *env, jclass cls, jlong self, jobject self_, jint culture)
{
    Token *t = token(env, self);
    return t && culture > 0 && culture < MaxCultureNum && weight(((TokenCursor *)(intptr_t)self)->results, t, culture) > 0;
}

/* the token's weight for the culture as 0..1; a token the table lacks for it counts -1 unless positive */
JNIEXPORT jdouble FN(TokenCursor_1score_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong self, jobject self_, jint culture, jboolean positive)
{
    Token *t = token(env, self);
    if (!t || culture <= 0 || culture >= MaxCultureNum)
        return 0.0;
    int w = weight(((TokenCursor *)(intptr_t)self)->results, t, culture);
    return w ? w / 100.0 : positive ? 0.0 : -1.0;
}

JNIEXPORT jdouble FN(TokenCursor_1score_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong self, jobject self_, jint culture)
{
    return Java_com_fennodor_name_classifier_NameClassifierJNI_TokenCursor_1score_1_1SWIG_10(env, cls, self, self_, culture, JNI_TRUE);
}

#define RESULTS(fail) Results *r = checked(env, self, "Results is null"); if (!r) return fail;

JNIEXPORT jstring FN(Results_1name)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    RESULTS(0)
    return (*env)->NewStringUTF(env, r->name);
}

JNIEXPORT jint FN(Results_1count)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    RESULTS(0)
    return r->count;
}

JNIEXPORT jint FN(Results_1score)(JNIEnv *env, jclass cls, jlong self, jobject self_, jint item)
{
    RESULTS(0)
    return item >= 0 && item < r->count ? r->scores[item] : 0;
}

/* number of tokens of the field kind */
JNIEXPORT jint FN(Results_1number)(JNIEnv *env, jclass cls, jlong self, jobject self_, jint kind)
{
    RESULTS(0)
    int n = 0;
    for (int t = 0; t < r->ntokens; t++)
        n += r->tokens[t].field == kind;
    return n;
}

JNIEXPORT jstring FN(Results_1culture)(JNIEnv *env, jclass cls, jlong self, jobject self_, jint item)
{
    RESULTS(0)
    return item >= 0 && item < r->count ? (*env)->NewStringUTF(env, culture_names[r->cultures[item]]) : 0;
}

JNIEXPORT jstring FN(Results_1message)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    RESULTS(0)
    return (*env)->NewStringUTF(env, r->message);
}

JNIEXPORT jint FN(Results_1decide)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    RESULTS(UNDECIDABLE)
    return decide(r);
}

/* auto decides anew; otherwise the decision last made */
JNIEXPORT jint FN(Results_1decision_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong self, jobject self_, jboolean autodecide)
{
    RESULTS(UNDECIDABLE)
    return autodecide ? decide(r) : r->decision;
}

JNIEXPORT jint FN(Results_1decision_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    return Java_com_fennodor_name_classifier_NameClassifierJNI_Results_1decision_1_1SWIG_10(env, cls, self, self_, JNI_TRUE);
}

JNIEXPORT jboolean FN(Results_1marked_1_1SWIG_10)(JNIEnv *env, jclass cls, jlong self, jobject self_, jint culture)
{
    RESULTS(JNI_FALSE)
    for (int i = 0; i < r->count; i++)
        if (r->cultures[i] == culture)
            return JNI_TRUE;
    return JNI_FALSE;
}

/* the best culture marked, CultureUnknown when none */
JNIEXPORT jint FN(Results_1marked_1_1SWIG_11)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    RESULTS(CultureUnknown)
    return r->count ? r->cultures[0] : CultureUnknown;
}

/* the Results' own cursor, set back to the first token */
JNIEXPORT jlong FN(Results_1tokens)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    RESULTS(0)
    r->cursor.pos = 0;
    return (jlong)(intptr_t)&r->cursor;
}

JNIEXPORT jlong FN(Classifier_1instance)(JNIEnv *env, jclass cls)
{
    return (jlong)(intptr_t)&classifier;
}

JNIEXPORT jstring FN(Classifier_1copyright)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    Classifier *c = checked(env, self, "Classifier is null");
    return c ? (*env)->NewStringUTF(env, c->copyright) : 0;
}

JNIEXPORT jint FN(Classifier_1count)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    return checked(env, self, "Classifier is null") ? MaxCultureNum : 0;
}

JNIEXPORT jstring FN(Classifier_1culture)(JNIEnv *env, jclass cls, jlong self, jobject self_, jint n)
{
    if (!checked(env, self, "Classifier is null") || n < 0 || n >= MaxCultureNum)
        return 0;
    return (*env)->NewStringUTF(env, culture_names[n]);
}

JNIEXPORT jlong FN(Classifier_1allocate)(JNIEnv *env, jclass cls, jlong self, jobject self_)
{
    if (!checked(env, self, "Classifier is null"))
        return 0;
    Results *r = malloc(sizeof *r);
    if (r)
        reset(r);
    return (jlong)(intptr_t)r;
}

JNIEXPORT void FN(Classifier_1release)(JNIEnv *env, jclass cls, jlong self, jobject self_, jlong res, jobject res_)
{
    if (checked(env, self, "Classifier is null"))
        free((void *)(intptr_t)res);
}

#define ARGS JNIEnv *env, jclass cls, jlong self, jobject self_
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_10)(ARGS, jstring n, jlong res, jobject res_, jboolean given, jboolean sur, jboolean hyph, jboolean suffix, jboolean pre)
{ return associate1(env, self, res, n, given, sur, hyph, suffix, pre); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_11)(ARGS, jstring n, jlong res, jobject res_, jboolean given, jboolean sur, jboolean hyph, jboolean suffix)
{ return associate1(env, self, res, n, given, sur, hyph, suffix, 1); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_12)(ARGS, jstring n, jlong res, jobject res_, jboolean given, jboolean sur, jboolean hyph)
{ return associate1(env, self, res, n, given, sur, hyph, 1, 1); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_13)(ARGS, jstring n, jlong res, jobject res_, jboolean given, jboolean sur)
{ return associate1(env, self, res, n, given, sur, 1, 1, 1); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_14)(ARGS, jstring n, jlong res, jobject res_, jboolean given)
{ return associate1(env, self, res, n, given, 1, 1, 1, 1); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_15)(ARGS, jstring n, jlong res, jobject res_)
{ return associate1(env, self, res, n, 1, 1, 1, 1, 1); }

JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_16)(ARGS, jstring g, jstring s, jlong res, jobject res_, jboolean ghyph, jboolean gsuffix, jboolean gpre, jboolean shyph, jboolean ssuffix)
{ return associate2(env, self, res, g, s, ghyph, gsuffix, gpre, shyph, ssuffix); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_17)(ARGS, jstring g, jstring s, jlong res, jobject res_, jboolean ghyph, jboolean gsuffix, jboolean gpre, jboolean shyph)
{ return associate2(env, self, res, g, s, ghyph, gsuffix, gpre, shyph, 1); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_18)(ARGS, jstring g, jstring s, jlong res, jobject res_, jboolean ghyph, jboolean gsuffix, jboolean gpre)
{ return associate2(env, self, res, g, s, ghyph, gsuffix, gpre, 1, 1); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_19)(ARGS, jstring g, jstring s, jlong res, jobject res_, jboolean ghyph, jboolean gsuffix)
{ return associate2(env, self, res, g, s, ghyph, gsuffix, 1, 1, 1); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_110)(ARGS, jstring g, jstring s, jlong res, jobject res_, jboolean ghyph)
{ return associate2(env, self, res, g, s, ghyph, 1, 1, 1, 1); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_111)(ARGS, jstring g, jstring s, jlong res, jobject res_)
{ return associate2(env, self, res, g, s, 1, 1, 1, 1, 1); }

/* Results first: given name and surname, flags for the given name only */
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_112)(ARGS, jlong res, jobject res_, jstring g, jstring s, jboolean ghyph, jboolean gsuffix)
{ return associate2(env, self, res, g, s, ghyph, gsuffix, 1, 1, 1); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_113)(ARGS, jlong res, jobject res_, jstring g, jstring s, jboolean ghyph)
{ return associate2(env, self, res, g, s, ghyph, 1, 1, 1, 1); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_114)(ARGS, jlong res, jobject res_, jstring g, jstring s)
{ return associate2(env, self, res, g, s, 1, 1, 1, 1, 1); }

/* a given name alone; hyph splits hyphens when not 0 */
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_115)(ARGS, jlong res, jobject res_, jstring g, jint hyph, jboolean gsuffix, jboolean gpre)
{ return associate1(env, self, res, g, 1, 0, hyph != 0, gsuffix, gpre); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_116)(ARGS, jlong res, jobject res_, jstring g, jint hyph, jboolean gsuffix)
{ return associate1(env, self, res, g, 1, 0, hyph != 0, gsuffix, 1); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_117)(ARGS, jlong res, jobject res_, jstring g, jint hyph)
{ return associate1(env, self, res, g, 1, 0, hyph != 0, 1, 1); }
JNIEXPORT jboolean FN(Classifier_1associate_1_1SWIG_118)(ARGS, jlong res, jobject res_, jstring g)
{ return associate1(env, self, res, g, 1, 0, 1, 1, 1); }

/* the decision for a given name and surname, without a Results of the caller's */
JNIEXPORT jint FN(Classifier_1decide)(ARGS, jstring g, jstring s)
{
    Results r;
    if (!associate2(env, self, (jlong)(intptr_t)&r, g, s, 1, 1, 1, 1, 1) && (*env)->ExceptionCheck(env))
        return UNDECIDABLE;
    return r.decision;
}
