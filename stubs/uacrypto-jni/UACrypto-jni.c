/*
 * Stand-in for the native library UACrypto-jni, which is not available here. It implements the
 * native methods of ua.selvarel.JniLibrary over OpenSSL's libcrypto: DER certificates, CRLs,
 * requests and CMS messages, encrypted PKCS#8 keys opened with their password. Every method
 * reports through JniLibrary.setReturnCode: 0 and null on success, a non-zero code and a short
 * text on failure.
 */
#define _DEFAULT_SOURCE
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <openssl/bn.h>
#include <openssl/cms.h>
#include <openssl/err.h>
#include <openssl/evp.h>
#include <openssl/ocsp.h>
#include <openssl/pem.h>
#include <openssl/ts.h>
#include <openssl/x509v3.h>

#define STR "Ljava/lang/String;"
#define BYTES "[B"
#define SUBJECT "Lua/selvarel/SubjectInfo;"
#define SIGNATURE "Lua/selvarel/SignatureInfo;"
#define REF "Lua/selvarel/OcspRefInfo;"
#define D2I(type, env, a) ((type *)der(env, a, (d2i_of_void *)d2i_##type))
#define I2D(type, env, o) i2d(env, o, (i2d_of_void *)i2d_##type)

static const int nameNids[] = { NID_commonName, NID_organizationName, NID_organizationalUnitName, NID_title,
                                NID_localityName, NID_stateOrProvinceName, NID_countryName, NID_serialNumber };
static const char *nameFields[] = { "commonName", "organization", "organizationUnit", "title",
                                    "locality", "state", "country", "serialNumber" };

/* Sets the caller's return code: 0 on success, else OpenSSL's last error (or 1) with its text.
   The code fits an int, as the int methods return it too. */
static jlong done(JNIEnv *env, jobject self, int ok, const char *what)
{
    unsigned long e = ok ? 0 : ERR_peek_last_error();
    jlong code = ok ? 0 : (e & 0x7FFFFFFF) ? (jlong)(e & 0x7FFFFFFF) : 1;
    char msg[300];
    if (e)
        ERR_error_string_n(e, msg, sizeof msg);
    else
        snprintf(msg, sizeof msg, "%s", what);
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "setReturnCode", "(JLjava/lang/String;)V");
    (*env)->CallVoidMethod(env, self, m, code, ok ? NULL : (*env)->NewStringUTF(env, msg));
    ERR_clear_error();
    return code;
}

/* A NUL-terminated copy of a Java byte array, NULL for null */
static unsigned char *in(JNIEnv *env, jbyteArray a, int *len)
{
    *len = a ? (*env)->GetArrayLength(env, a) : 0;
    if (!a)
        return NULL;
    unsigned char *p = OPENSSL_zalloc(*len + 1);
    (*env)->GetByteArrayRegion(env, a, 0, *len, (jbyte *)p);
    return p;
}

static char *str(JNIEnv *env, jstring s)
{
    if (!s)
        return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = OPENSSL_strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void *der(JNIEnv *env, jbyteArray a, d2i_of_void *d2i)
{
    int n;
    unsigned char *buf = in(env, a, &n);
    const unsigned char *p = buf;
    void *r = buf ? d2i(NULL, &p, n) : NULL;
    OPENSSL_free(buf);
    return r;
}

static BIO *bio(JNIEnv *env, jbyteArray a)
{
    int n;
    unsigned char *buf = in(env, a, &n);
    BIO *b = BIO_new(BIO_s_mem());
    BIO_write(b, buf, n);
    OPENSSL_free(buf);
    return b;
}

static jbyteArray out(JNIEnv *env, const void *p, int n)
{
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)p);
    return a;
}

static jbyteArray outs(JNIEnv *env, const ASN1_STRING *s)
{
    return s ? out(env, ASN1_STRING_get0_data(s), ASN1_STRING_length(s)) : NULL;
}

static jbyteArray mem(JNIEnv *env, BIO *b)
{
    char *p;
    long n = BIO_get_mem_data(b, &p);
    return out(env, p, (int)n);
}

static jbyteArray i2d(JNIEnv *env, void *o, i2d_of_void *f)
{
    unsigned char *buf = NULL;
    int n = f(o, &buf);
    jbyteArray r = n > 0 ? out(env, buf, n) : NULL;
    OPENSSL_free(buf);
    return r;
}

/* Upper-case hex of a string's octets: serials, key identifiers, nonces */
static jstring hexs(JNIEnv *env, const ASN1_STRING *s)
{
    if (!s)
        return NULL;
    int n = ASN1_STRING_length(s);
    const unsigned char *p = ASN1_STRING_get0_data(s);
    char *h = OPENSSL_zalloc(2 * n + 1);
    for (int i = 0; i < n; i++)
        sprintf(h + 2 * i, "%02X", p[i]);
    jstring r = (*env)->NewStringUTF(env, h);
    OPENSSL_free(h);
    return r;
}

static jlong secs(const ASN1_TIME *t)
{
    struct tm tm;
    return t && ASN1_TIME_to_tm(t, &tm) ? (jlong)timegm(&tm) : 0;
}

/* A count or number that OpenSSL gives as -1 when absent, as 0 */
static long nonNegative(long n)
{
    return n > 0 ? n : 0;
}

static jobject make(JNIEnv *env, const char *cls)
{
    jclass c = (*env)->FindClass(env, cls);
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
}

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
}

static void set(JNIEnv *env, jobject o, const char *name, const char *sig, jobject v)
{
    (*env)->SetObjectField(env, o, field(env, o, name, sig), v);
}

static void setStr(JNIEnv *env, jobject o, const char *name, const char *v)
{
    set(env, o, name, STR, v ? (*env)->NewStringUTF(env, v) : NULL);
}

static void setLong(JNIEnv *env, jobject o, const char *name, jlong v)
{
    (*env)->SetLongField(env, o, field(env, o, name, "J"), v);
}

static jobject get(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    return o ? (*env)->GetObjectField(env, o, field(env, o, name, sig)) : NULL;
}

static jobject name(JNIEnv *env, const X509_NAME *n)
{
    jobject o = make(env, "ua/selvarel/SubjectInfo");
    char buf[256];
    for (int i = 0; i < 8; i++)
        if (X509_NAME_get_text_by_NID(n, nameNids[i], buf, sizeof buf) >= 0)
            setStr(env, o, nameFields[i], buf);
    return o;
}

/* SignatureInfo with the CertRef of a signer named by issuer, serial and key identifier */
static jobject signature(JNIEnv *env, const X509_NAME *issuer, const ASN1_INTEGER *serial, const ASN1_OCTET_STRING *keyId, jlong time)
{
    jobject ref = make(env, "ua/selvarel/CertRef"), o = make(env, "ua/selvarel/SignatureInfo");
    char cn[256];
    set(env, ref, "subjectKeyIdentifier", STR, hexs(env, keyId));
    set(env, ref, "serialNumber", STR, hexs(env, serial));
    if (X509_NAME_get_text_by_NID(issuer, NID_commonName, cn, sizeof cn) >= 0)
        setStr(env, ref, "issuerCommonName", cn);
    set(env, o, "signerRef", "Lua/selvarel/CertRef;", ref);
    setLong(env, o, "signingTime", time);
    return o;
}

static jobject certSignature(JNIEnv *env, X509 *x)
{
    return signature(env, X509_get_issuer_name(x), X509_get0_serialNumber(x), X509_get0_subject_key_id(x), 0);
}

static EVP_PKEY *key(JNIEnv *env, jbyteArray pkcs8, jstring password)
{
    char *pw = str(env, password);
    BIO *b = bio(env, pkcs8);
    EVP_PKEY *k = d2i_PKCS8PrivateKey_bio(b, NULL, NULL, pw ? pw : "");
    BIO_free(b);
    OPENSSL_free(pw);
    return k;
}

static EVP_PKEY *privateKey(JNIEnv *env, jobject pk)
{
    return key(env, get(env, pk, "pkcs8Buf", BYTES), get(env, pk, "password", STR));
}

static EVP_MD *digest(const char *alg)
{
    return EVP_MD_fetch(NULL, alg ? alg : "SHA256", NULL);
}

static const char *uri(GENERAL_NAMES *names)
{
    for (int i = 0; i < sk_GENERAL_NAME_num(names); i++) {
        GENERAL_NAME *g = sk_GENERAL_NAME_value(names, i);
        if (g->type == GEN_URI)
            return (const char *)ASN1_STRING_get0_data(g->d.uniformResourceIdentifier);
    }
    return NULL;
}

static const char *pointUri(DIST_POINT_NAME *p)
{
    return p && p->type == 0 ? uri(p->name.fullname) : NULL;
}

static const char *pointsUri(STACK_OF(DIST_POINT) *dps)
{
    const char *u = NULL;
    for (int i = 0; i < sk_DIST_POINT_num(dps) && !u; i++)
        u = pointUri(sk_DIST_POINT_value(dps, i)->distpoint);
    return u;
}

static const char *access(AUTHORITY_INFO_ACCESS *a, int nid)
{
    for (int i = 0; i < sk_ACCESS_DESCRIPTION_num(a); i++) {
        ACCESS_DESCRIPTION *d = sk_ACCESS_DESCRIPTION_value(a, i);
        if (OBJ_obj2nid(d->method) == nid && d->location->type == GEN_URI)
            return (const char *)ASN1_STRING_get0_data(d->location->d.uniformResourceIdentifier);
    }
    return NULL;
}

static STACK_OF(ASN1_TYPE) *sequence(const ASN1_TYPE *t)
{
    const unsigned char *p = t && t->type == V_ASN1_SEQUENCE ? t->value.sequence->data : NULL;
    return p ? d2i_ASN1_SEQUENCE_ANY(NULL, &p, t->value.sequence->length) : NULL;
}

/* currency, amount and exponent of a QcEuLimitValue qcStatement (0.4.0.1862.1.2) */
static void qcLimit(JNIEnv *env, jobject o, X509 *x)
{
    X509_EXTENSION *e = X509_get_ext(x, X509_get_ext_by_NID(x, NID_qcStatements, -1));
    const unsigned char *p = e ? ASN1_STRING_get0_data(X509_EXTENSION_get_data(e)) : NULL;
    STACK_OF(ASN1_TYPE) *all = p ? d2i_ASN1_SEQUENCE_ANY(NULL, &p, ASN1_STRING_length(X509_EXTENSION_get_data(e))) : NULL;
    char oid[40], cur[40];
    for (int i = 0; i < sk_ASN1_TYPE_num(all); i++) {
        STACK_OF(ASN1_TYPE) *st = sequence(sk_ASN1_TYPE_value(all, i)), *v = NULL;
        ASN1_TYPE *id = sk_ASN1_TYPE_value(st, 0);
        if (id && id->type == V_ASN1_OBJECT && OBJ_obj2txt(oid, sizeof oid, id->value.object, 1) > 0
            && strcmp(oid, "0.4.0.1862.1.2") == 0 && (v = sequence(sk_ASN1_TYPE_value(st, 1))) && sk_ASN1_TYPE_num(v) == 3) {
            ASN1_TYPE *c = sk_ASN1_TYPE_value(v, 0);
            if (c->type == V_ASN1_INTEGER)
                snprintf(cur, sizeof cur, "%ld", ASN1_INTEGER_get(c->value.integer));
            else
                snprintf(cur, sizeof cur, "%.*s", ASN1_STRING_length(c->value.asn1_string), ASN1_STRING_get0_data(c->value.asn1_string));
            setStr(env, o, "currencyCode", cur);
            setLong(env, o, "amount", ASN1_INTEGER_get(sk_ASN1_TYPE_value(v, 1)->value.integer));
            setLong(env, o, "exponent", ASN1_INTEGER_get(sk_ASN1_TYPE_value(v, 2)->value.integer));
        }
        sk_ASN1_TYPE_pop_free(v, ASN1_TYPE_free);
        sk_ASN1_TYPE_pop_free(st, ASN1_TYPE_free);
    }
    sk_ASN1_TYPE_pop_free(all, ASN1_TYPE_free);
}

JNIEXPORT jobject JNICALL Java_ua_selvarel_JniLibrary_certLoad(JNIEnv *env, jobject self, jbyteArray data)
{
    X509 *x = D2I(X509, env, data);
    jobject o = NULL;
    if (x) {
        o = make(env, "ua/selvarel/CertInfo");
        jobject v = make(env, "ua/selvarel/CertValidity");
        setLong(env, v, "notBefore", secs(X509_get0_notBefore(x)));
        setLong(env, v, "notAfter", secs(X509_get0_notAfter(x)));
        set(env, o, "validity", "Lua/selvarel/CertValidity;", v);
        set(env, o, "serialNumber", STR, hexs(env, X509_get0_serialNumber(x)));
        set(env, o, "issuer", SUBJECT, name(env, X509_get_issuer_name(x)));
        set(env, o, "subject", SUBJECT, name(env, X509_get_subject_name(x)));
        set(env, o, "authorityKeyIdentifier", STR, hexs(env, X509_get0_authority_key_id(x)));
        set(env, o, "subjectKeyIdentifier", STR, hexs(env, X509_get0_subject_key_id(x)));
        setLong(env, o, "keyUsage", X509_get_extension_flags(x) & EXFLAG_KUSAGE ? X509_get_key_usage(x) : 0);
        qcLimit(env, o, x);
        STACK_OF(DIST_POINT) *crl = X509_get_ext_d2i(x, NID_crl_distribution_points, NULL, NULL);
        STACK_OF(DIST_POINT) *delta = X509_get_ext_d2i(x, NID_freshest_crl, NULL, NULL);
        AUTHORITY_INFO_ACCESS *sia = X509_get_ext_d2i(x, NID_sinfo_access, NULL, NULL);
        AUTHORITY_INFO_ACCESS *aia = X509_get_ext_d2i(x, NID_info_access, NULL, NULL);
        setStr(env, o, "crlDistributionPoints", pointsUri(crl));
        setStr(env, o, "crlDeltaDistributionPoints", pointsUri(delta));
        setStr(env, o, "accessCaRepository", access(sia, NID_caRepository));
        setStr(env, o, "accessTSP", access(sia, NID_ad_timeStamping));
        setStr(env, o, "accessOCSP", access(aia, NID_ad_OCSP));
        setStr(env, o, "accessCaIssuers", access(aia, NID_ad_ca_issuers));
        setLong(env, o, "pathLen", nonNegative(X509_get_pathlen(x)));
        sk_DIST_POINT_pop_free(crl, DIST_POINT_free);
        sk_DIST_POINT_pop_free(delta, DIST_POINT_free);
        AUTHORITY_INFO_ACCESS_free(sia);
        AUTHORITY_INFO_ACCESS_free(aia);
        X509_free(x);
    }
    done(env, self, o != NULL, "not a certificate");
    return o;
}

JNIEXPORT jbyteArray JNICALL Java_ua_selvarel_JniLibrary_readFile(JNIEnv *env, jobject self, jstring fileName)
{
    char *fn = str(env, fileName), buf[4096];
    BIO *f = fn ? BIO_new_file(fn, "rb") : NULL, *m = BIO_new(BIO_s_mem());
    jbyteArray r = NULL;
    int n;
    if (f) {
        while ((n = BIO_read(f, buf, sizeof buf)) > 0)
            BIO_write(m, buf, n);
        r = mem(env, m);
    }
    BIO_free(f);
    BIO_free(m);
    OPENSSL_free(fn);
    done(env, self, r != NULL, "cannot read the file");
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_ua_selvarel_JniLibrary_hashCreate(JNIEnv *env, jobject self, jbyteArray data, jbyteArray algorithm)
{
    int n, an;
    unsigned char *buf = in(env, data, &n), *alg = in(env, algorithm, &an), d[EVP_MAX_MD_SIZE];
    unsigned int dn;
    EVP_MD *md = digest((char *)alg);
    jbyteArray r = md && EVP_Digest(buf, n, d, &dn, md, NULL) ? out(env, d, dn) : NULL;
    EVP_MD_free(md);
    OPENSSL_free(buf);
    OPENSSL_free(alg);
    done(env, self, r != NULL, "unknown digest");
    return r;
}

JNIEXPORT jint JNICALL Java_ua_selvarel_JniLibrary_keyPairVerify(JNIEnv *env, jobject self, jbyteArray cert, jbyteArray privateKey,
                                                                  jstring password, jstring password2, jbyteArray adminKey)
{
    X509 *x = D2I(X509, env, cert);
    EVP_PKEY *k = key(env, privateKey, password);
    int ok = x && k && X509_check_private_key(x, k) == 1;
    X509_free(x);
    EVP_PKEY_free(k);
    return (jint)done(env, self, ok, "the key does not open or match");
}

JNIEXPORT jbyteArray JNICALL Java_ua_selvarel_JniLibrary_signedDataCreate(JNIEnv *env, jobject self, jbyteArray data, jbyteArray cert,
                                                                           jbyteArray privateKey, jstring password, jstring password2,
                                                                           jbyteArray adminKey, jbyteArray timeStamps, jlong signersCount, jlong options)
{
    X509 *x = D2I(X509, env, cert);
    EVP_PKEY *k = key(env, privateKey, password);
    BIO *b = bio(env, data);
    int n, flags = CMS_BINARY | CMS_PARTIAL | (options ? 0 : CMS_DETACHED);
    unsigned char *ts = in(env, timeStamps, &n);
    CMS_ContentInfo *cms = x && k ? CMS_sign(NULL, NULL, NULL, NULL, flags) : NULL;
    CMS_SignerInfo *si = cms ? CMS_add1_signer(cms, x, k, NULL, flags) : NULL;
    jbyteArray r = NULL;
    if (si && (!ts || CMS_unsigned_add1_attr_by_NID(si, NID_id_smime_aa_timeStampToken, V_ASN1_SEQUENCE, ts, n))
        && CMS_final(cms, b, NULL, flags))
        r = I2D(CMS_ContentInfo, env, cms);
    CMS_ContentInfo_free(cms);
    X509_free(x);
    EVP_PKEY_free(k);
    BIO_free(b);
    OPENSSL_free(ts);
    done(env, self, r != NULL, "cannot sign");
    return r;
}

/* Verifies signed data over external data (or its own content), with cert (or its own signer certificate) */
static int verify(JNIEnv *env, jbyteArray signedData, jbyteArray cert, jbyteArray external, BIO *content)
{
    CMS_ContentInfo *cms = D2I(CMS_ContentInfo, env, signedData);
    X509 *x = D2I(X509, env, cert);
    STACK_OF(X509) *certs = sk_X509_new_null();
    BIO *ext = external ? bio(env, external) : NULL;
    int ok = cms && (!cert || (x && sk_X509_push(certs, x)))
             && CMS_verify(cms, certs, NULL, ext, content, CMS_BINARY | CMS_NO_SIGNER_CERT_VERIFY | (x ? CMS_NOINTERN : 0)) == 1;
    CMS_ContentInfo_free(cms);
    sk_X509_pop_free(certs, X509_free);
    BIO_free(ext);
    return ok;
}

JNIEXPORT jint JNICALL Java_ua_selvarel_JniLibrary_signedDataVerify(JNIEnv *env, jobject self, jbyteArray signedData, jbyteArray cert, jbyteArray external)
{
    return (jint)done(env, self, verify(env, signedData, cert, external, NULL), "the signature does not hold");
}

JNIEXPORT jbyteArray JNICALL Java_ua_selvarel_JniLibrary_signVerifyAttach(JNIEnv *env, jobject self, jbyteArray signedData)
{
    BIO *content = BIO_new(BIO_s_mem());
    jbyteArray r = verify(env, signedData, NULL, NULL, content) ? mem(env, content) : NULL;
    BIO_free(content);
    done(env, self, r != NULL, "the signature does not hold");
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_ua_selvarel_JniLibrary_signedDataGetCert(JNIEnv *env, jobject self, jbyteArray signedData, jlong index)
{
    CMS_ContentInfo *cms = D2I(CMS_ContentInfo, env, signedData);
    STACK_OF(X509) *certs = cms ? CMS_get1_certs(cms) : NULL;
    X509 *x = index >= 0 && index < sk_X509_num(certs) ? sk_X509_value(certs, (int)index) : NULL;
    jbyteArray r = x ? I2D(X509, env, x) : NULL;
    sk_X509_pop_free(certs, X509_free);
    CMS_ContentInfo_free(cms);
    done(env, self, r != NULL, "no certificate at that index");
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_ua_selvarel_JniLibrary_signedDataGetTs(JNIEnv *env, jobject self, jbyteArray signedData, jlong index)
{
    CMS_ContentInfo *cms = D2I(CMS_ContentInfo, env, signedData);
    STACK_OF(CMS_SignerInfo) *signers = cms ? CMS_get0_SignerInfos(cms) : NULL;
    CMS_SignerInfo *si = index >= 0 && index < sk_CMS_SignerInfo_num(signers) ? sk_CMS_SignerInfo_value(signers, (int)index) : NULL;
    ASN1_STRING *ts = si ? CMS_unsigned_get0_data_by_OBJ(si, OBJ_nid2obj(NID_id_smime_aa_timeStampToken), -1, V_ASN1_SEQUENCE) : NULL;
    jbyteArray r = ts ? outs(env, ts) : NULL;
    CMS_ContentInfo_free(cms);
    done(env, self, r != NULL, "no time-stamp token");
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_ua_selvarel_JniLibrary_envelopeCreate(JNIEnv *env, jobject self, jbyteArray data, jbyteArray cert,
                                                                         jbyteArray privateKey, jstring password, jstring password2,
                                                                         jbyteArray adminKey, jbyteArray recipientCerts, jlong recipientCount,
                                                                         jlong options, jbyteArray externalData)
{
    EVP_PKEY *k = key(env, privateKey, password);
    STACK_OF(X509) *to = sk_X509_new_null();
    BIO *b = bio(env, data);
    int n;
    unsigned char *certs = in(env, recipientCerts, &n);
    const unsigned char *p = certs;
    X509 *x;
    while (sk_X509_num(to) < recipientCount && (x = d2i_X509(NULL, &p, n - (p - certs))))
        sk_X509_push(to, x);
    CMS_ContentInfo *cms = k && sk_X509_num(to) == recipientCount ? CMS_encrypt(to, b, EVP_aes_256_cbc(), CMS_BINARY) : NULL;
    jbyteArray r = cms ? I2D(CMS_ContentInfo, env, cms) : NULL;
    CMS_ContentInfo_free(cms);
    sk_X509_pop_free(to, X509_free);
    EVP_PKEY_free(k);
    BIO_free(b);
    OPENSSL_free(certs);
    done(env, self, r != NULL, "cannot encrypt");
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_ua_selvarel_JniLibrary_envelopeDecrypt(JNIEnv *env, jobject self, jbyteArray envelope, jbyteArray originatorCert,
                                                                          jbyteArray cert, jbyteArray privateKey, jstring password,
                                                                          jstring password2, jbyteArray adminKey, jbyteArray externalData)
{
    CMS_ContentInfo *cms = D2I(CMS_ContentInfo, env, envelope);
    X509 *x = D2I(X509, env, cert);
    EVP_PKEY *k = key(env, privateKey, password);
    BIO *content = BIO_new(BIO_s_mem());
    jbyteArray r = cms && x && k && CMS_decrypt(cms, k, x, NULL, content, CMS_BINARY) ? mem(env, content) : NULL;
    CMS_ContentInfo_free(cms);
    X509_free(x);
    EVP_PKEY_free(k);
    BIO_free(content);
    done(env, self, r != NULL, "cannot decrypt");
    return r;
}

JNIEXPORT jobject JNICALL Java_ua_selvarel_JniLibrary_passwordChange(JNIEnv *env, jobject self, jobject oldKey, jobject newKey)
{
    EVP_PKEY *k = privateKey(env, oldKey);
    jstring password = get(env, newKey, "password", STR);
    char *pw = str(env, password);
    BIO *b = BIO_new(BIO_s_mem());
    jobject r = NULL;
    if (k && i2d_PKCS8PrivateKey_bio(b, k, EVP_aes_256_cbc(), pw ? pw : "", pw ? strlen(pw) : 0, NULL, NULL)) {
        r = make(env, "ua/selvarel/PrivateKey");
        set(env, r, "pkcs8Buf", BYTES, mem(env, b));
        set(env, r, "password", STR, password);
        set(env, r, "password2", STR, get(env, newKey, "password2", STR));
        set(env, r, "adminKey", BYTES, get(env, newKey, "adminKey", BYTES));
    }
    EVP_PKEY_free(k);
    BIO_free(b);
    OPENSSL_free(pw);
    done(env, self, r != NULL, "the old key does not open");
    return r;
}

JNIEXPORT jint JNICALL Java_ua_selvarel_JniLibrary_crlVerify(JNIEnv *env, jobject self, jbyteArray crlData, jbyteArray cert)
{
    X509_CRL *c = D2I(X509_CRL, env, crlData);
    X509 *x = D2I(X509, env, cert);
    int ok = c && x && X509_CRL_verify(c, X509_get0_pubkey(x)) == 1;
    X509_CRL_free(c);
    X509_free(x);
    return (jint)done(env, self, ok, "the CRL's signature does not hold");
}

JNIEXPORT jobject JNICALL Java_ua_selvarel_JniLibrary_crlLoad(JNIEnv *env, jobject self, jbyteArray crlData)
{
    X509_CRL *c = D2I(X509_CRL, env, crlData);
    jobject o = NULL;
    if (c) {
        o = make(env, "ua/selvarel/CrlInfo");
        setLong(env, o, "thisUpdate", secs(X509_CRL_get0_lastUpdate(c)));
        setLong(env, o, "nextUpdate", secs(X509_CRL_get0_nextUpdate(c)));
        STACK_OF(X509_REVOKED) *revoked = X509_CRL_get_REVOKED(c);
        int n = (int)nonNegative(sk_X509_REVOKED_num(revoked));
        jobjectArray entries = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "ua/selvarel/CrlEntry"), NULL);
        for (int i = 0; i < n; i++) {
            X509_REVOKED *r = sk_X509_REVOKED_value(revoked, i);
            jobject e = make(env, "ua/selvarel/CrlEntry");
            ASN1_ENUMERATED *reason = X509_REVOKED_get_ext_d2i(r, NID_crl_reason, NULL, NULL);
            ASN1_GENERALIZEDTIME *invalidity = X509_REVOKED_get_ext_d2i(r, NID_invalidity_date, NULL, NULL);
            set(env, e, "serialNumber", STR, hexs(env, X509_REVOKED_get0_serialNumber(r)));
            setLong(env, e, "revocationDate", secs(X509_REVOKED_get0_revocationDate(r)));
            setLong(env, e, "crlReason", reason ? ASN1_ENUMERATED_get(reason) : 0);
            setLong(env, e, "invalidityDate", secs(invalidity));
            (*env)->SetObjectArrayElement(env, entries, i, e);
            ASN1_ENUMERATED_free(reason);
            ASN1_GENERALIZEDTIME_free(invalidity);
        }
        set(env, o, "revokedCertificates", "[Lua/selvarel/CrlEntry;", entries);
        setLong(env, o, "dwRevokedCertificatesLength", n);
        ASN1_INTEGER *number = X509_CRL_get_ext_d2i(c, NID_crl_number, NULL, NULL);
        ASN1_INTEGER *base = X509_CRL_get_ext_d2i(c, NID_delta_crl, NULL, NULL);
        ISSUING_DIST_POINT *idp = X509_CRL_get_ext_d2i(c, NID_issuing_distribution_point, NULL, NULL);
        AUTHORITY_KEYID *aki = X509_CRL_get_ext_d2i(c, NID_authority_key_identifier, NULL, NULL);
        set(env, o, "serialNumber", STR, hexs(env, number));
        set(env, o, "baseSerialNumber", STR, hexs(env, base));
        setStr(env, o, "crlDistributionPoints", idp ? pointUri(idp->distpoint) : NULL);
        set(env, o, "issuer", SUBJECT, name(env, X509_CRL_get_issuer(c)));
        set(env, o, "authorityKeyIdentifier", STR, hexs(env, aki ? aki->keyid : NULL));
        ASN1_INTEGER_free(number);
        ASN1_INTEGER_free(base);
        ISSUING_DIST_POINT_free(idp);
        AUTHORITY_KEYID_free(aki);
        X509_CRL_free(c);
    }
    done(env, self, o != NULL, "not a CRL");
    return o;
}

JNIEXPORT jbyteArray JNICALL Java_ua_selvarel_JniLibrary_certRequestCreate(JNIEnv *env, jobject self, jobject requestInfo, jobject privateKeyData)
{
    EVP_PKEY *k = privateKey(env, privateKeyData);
    X509_REQ *req = X509_REQ_new();
    X509_NAME *subject = X509_REQ_get_subject_name(req);
    jobject s = get(env, requestInfo, "subject", SUBJECT);
    for (int i = 0; i < 8; i++) {
        char *v = str(env, get(env, s, nameFields[i], STR));
        if (v)
            X509_NAME_add_entry_by_NID(subject, nameNids[i], MBSTRING_UTF8, (unsigned char *)v, -1, -1, 0);
        OPENSSL_free(v);
    }
    jlong usage = (*env)->GetLongField(env, requestInfo, field(env, requestInfo, "keyUsage", "J"));
    STACK_OF(X509_EXTENSION) *exts = NULL;
    if (usage) {
        ASN1_BIT_STRING *bits = ASN1_BIT_STRING_new();
        for (int i = 0; i < 9; i++) /* bit i of the extension is 0x80 >> i of X509_get_key_usage, decipherOnly 0x8000 */
            if (usage & (i < 8 ? 0x80 >> i : 0x8000))
                ASN1_BIT_STRING_set_bit(bits, i, 1);
        X509V3_add1_i2d(&exts, NID_key_usage, bits, 1, 0);
        X509_REQ_add_extensions(req, exts);
        ASN1_BIT_STRING_free(bits);
    }
    jbyteArray r = k && X509_REQ_set_pubkey(req, k) && X509_REQ_sign(req, k, EVP_sha256()) > 0 ? I2D(X509_REQ, env, req) : NULL;
    sk_X509_EXTENSION_pop_free(exts, X509_EXTENSION_free);
    X509_REQ_free(req);
    EVP_PKEY_free(k);
    done(env, self, r != NULL, "cannot make the request");
    return r;
}

JNIEXPORT jint JNICALL Java_ua_selvarel_JniLibrary_certRequestVerify(JNIEnv *env, jobject self, jbyteArray certRequest, jbyteArray cert)
{
    X509_REQ *req = D2I(X509_REQ, env, certRequest);
    X509 *x = D2I(X509, env, cert);
    EVP_PKEY *pub = cert ? X509_get0_pubkey(x) : X509_REQ_get0_pubkey(req);
    int ok = req && pub && X509_REQ_verify(req, pub) == 1;
    X509_REQ_free(req);
    X509_free(x);
    return (jint)done(env, self, ok, "the request's signature does not hold");
}

JNIEXPORT jbyteArray JNICALL Java_ua_selvarel_JniLibrary_tsRequestCreate(JNIEnv *env, jobject self, jbyteArray data, jstring algorithm, jlong options)
{
    char *alg = str(env, algorithm);
    EVP_MD *md = digest(alg);
    int n;
    unsigned char *buf = in(env, data, &n), d[EVP_MAX_MD_SIZE];
    unsigned int dn;
    TS_REQ *req = TS_REQ_new();
    TS_MSG_IMPRINT *imprint = TS_MSG_IMPRINT_new();
    X509_ALGOR *a = X509_ALGOR_new();
    BIGNUM *bn = BN_new();
    ASN1_INTEGER *nonce = NULL;
    jbyteArray r = NULL;
    if (md && EVP_Digest(buf, n, d, &dn, md, NULL) && BN_rand(bn, 64, BN_RAND_TOP_ONE, BN_RAND_BOTTOM_ANY)
        && (nonce = BN_to_ASN1_INTEGER(bn, NULL))) {
        X509_ALGOR_set_md(a, md);
        if (TS_MSG_IMPRINT_set_algo(imprint, a) && TS_MSG_IMPRINT_set_msg(imprint, d, dn) && TS_REQ_set_version(req, 1)
            && TS_REQ_set_msg_imprint(req, imprint) && TS_REQ_set_nonce(req, nonce) && TS_REQ_set_cert_req(req, options & 1))
            r = I2D(TS_REQ, env, req);
    }
    ASN1_INTEGER_free(nonce);
    BN_free(bn);
    X509_ALGOR_free(a);
    TS_MSG_IMPRINT_free(imprint);
    TS_REQ_free(req);
    EVP_MD_free(md);
    OPENSSL_free(buf);
    OPENSSL_free(alg);
    done(env, self, r != NULL, "unknown digest");
    return r;
}

JNIEXPORT jobject JNICALL Java_ua_selvarel_JniLibrary_tsResponseLoad(JNIEnv *env, jobject self, jbyteArray response)
{
    TS_RESP *resp = D2I(TS_RESP, env, response);
    jobject o = NULL;
    if (resp) {
        o = make(env, "ua/selvarel/TimeStampInfo");
        TS_STATUS_INFO *status = TS_RESP_get_status_info(resp);
        const ASN1_BIT_STRING *failure = TS_STATUS_INFO_get0_failure_info(status);
        jlong bits = 0;
        for (int i = 0; i < 32; i++)
            if (ASN1_BIT_STRING_get_bit(failure, i))
                bits |= 1L << i;
        setLong(env, o, "status", ASN1_INTEGER_get(TS_STATUS_INFO_get0_status(status)));
        setLong(env, o, "failureInfo", bits);
        TS_TST_INFO *info = TS_RESP_get_tst_info(resp);
        PKCS7 *token = TS_RESP_get_token(resp);
        if (info && token) {
            set(env, o, "nonce", STR, hexs(env, TS_TST_INFO_get_nonce(info)));
            set(env, o, "hash", BYTES, outs(env, TS_MSG_IMPRINT_get_msg(TS_TST_INFO_get_msg_imprint(info))));
            setLong(env, o, "genTime", secs(TS_TST_INFO_get_time(info)));
            set(env, o, "serialNumber", STR, hexs(env, TS_TST_INFO_get_serial(info)));
            STACK_OF(X509) *certs = token->d.sign->cert;
            setLong(env, o, "certCount", nonNegative(sk_X509_num(certs)));
            PKCS7_SIGNER_INFO *si = sk_PKCS7_SIGNER_INFO_value(PKCS7_get_signer_info(token), 0);
            PKCS7_ISSUER_AND_SERIAL *is = si->issuer_and_serial;
            X509 *signer = X509_find_by_issuer_and_serial(certs, is->issuer, is->serial);
            ASN1_TYPE *time = PKCS7_get_signed_attribute(si, NID_pkcs9_signingTime);
            set(env, o, "signature", SIGNATURE, signature(env, is->issuer, is->serial, signer ? X509_get0_subject_key_id(signer) : NULL,
                                                          time ? secs(time->value.utctime) : 0));
        }
        TS_RESP_free(resp);
    }
    done(env, self, o != NULL, "not a time-stamp response");
    return o;
}

JNIEXPORT jbyteArray JNICALL Java_ua_selvarel_JniLibrary_ocspRequestCreate(JNIEnv *env, jobject self, jbyteArray targetCert, jbyteArray cert,
                                                                            jbyteArray privateKey, jstring password, jstring password2,
                                                                            jbyteArray adminKey, jlong options)
{
    X509 *target = D2I(X509, env, targetCert), *x = D2I(X509, env, cert);
    EVP_PKEY *k = cert ? key(env, privateKey, password) : NULL;
    const ASN1_OCTET_STRING *aki = target ? X509_get0_authority_key_id(target) : NULL;
    ASN1_BIT_STRING *none = ASN1_BIT_STRING_new();
    OCSP_CERTID *id = aki ? OCSP_cert_id_new(EVP_sha1(), X509_get_issuer_name(target), none, X509_get0_serialNumber(target)) : NULL;
    ASN1_OCTET_STRING *keyHash;
    OCSP_REQUEST *req = OCSP_REQUEST_new();
    /* the issuer key hash is the target's authority key identifier, as the issuer's certificate is not at hand */
    int ok = id && OCSP_id_get0_info(NULL, NULL, &keyHash, NULL, id)
             && ASN1_OCTET_STRING_set(keyHash, ASN1_STRING_get0_data(aki), ASN1_STRING_length(aki)) && OCSP_request_add0_id(req, id)
             && (!(options & 1) || OCSP_request_add1_nonce(req, NULL, -1))
             && (!cert || (x && k && OCSP_request_sign(req, x, k, EVP_sha256(), NULL, 0)));
    if (!ok && !OCSP_request_onereq_count(req))
        OCSP_CERTID_free(id);
    jbyteArray r = ok ? I2D(OCSP_REQUEST, env, req) : NULL;
    OCSP_REQUEST_free(req);
    ASN1_BIT_STRING_free(none);
    X509_free(target);
    X509_free(x);
    EVP_PKEY_free(k);
    done(env, self, r != NULL, "the target certificate has no authority key identifier");
    return r;
}

static jobject certId(JNIEnv *env, const OCSP_CERTID *id, X509_EXTENSION *nonce)
{
    ASN1_OCTET_STRING *nameHash, *keyHash, *inner = NULL;
    ASN1_INTEGER *serial;
    OCSP_id_get0_info(&nameHash, NULL, &keyHash, &serial, (OCSP_CERTID *)id);
    jobject o = make(env, "ua/selvarel/OcspRefInfo");
    set(env, o, "certificateSerialNumber", STR, hexs(env, serial));
    set(env, o, "issuerNameHash", BYTES, outs(env, nameHash));
    set(env, o, "issuerKeyHash", BYTES, outs(env, keyHash));
    if (nonce) { /* the nonce extension's value is an OCTET STRING of the random octets */
        const unsigned char *p = ASN1_STRING_get0_data(X509_EXTENSION_get_data(nonce));
        inner = d2i_ASN1_OCTET_STRING(NULL, &p, ASN1_STRING_length(X509_EXTENSION_get_data(nonce)));
        set(env, o, "nonce", STR, hexs(env, inner ? inner : X509_EXTENSION_get_data(nonce)));
    }
    ASN1_OCTET_STRING_free(inner);
    return o;
}

/* The certificates of a DER OCSPRequest's optional signature: their count, and the first in *first */
static int requestCerts(const unsigned char *p, long n, X509 **first)
{
    long len;
    int tag, cls, count = 0;
    const unsigned char *end = p + n;
    ASN1_get_object(&p, &len, &tag, &cls, end - p);      /* OCSPRequest */
    ASN1_get_object(&p, &len, &tag, &cls, end - p);      /* tbsRequest */
    p += len;
    if (p >= end)
        return 0;
    ASN1_get_object(&p, &len, &tag, &cls, end - p);      /* [0] optionalSignature */
    ASN1_get_object(&p, &len, &tag, &cls, end - p);      /* Signature */
    end = p + len;
    for (int i = 0; i < 2; i++) {                        /* signatureAlgorithm, signature */
        ASN1_get_object(&p, &len, &tag, &cls, end - p);
        p += len;
    }
    if (p >= end)
        return 0;
    ASN1_get_object(&p, &len, &tag, &cls, end - p);      /* [0] certs */
    ASN1_get_object(&p, &len, &tag, &cls, end - p);      /* SEQUENCE OF Certificate */
    X509 *x;
    while (p < end && (x = d2i_X509(NULL, &p, end - p)))
        if (count++)
            X509_free(x);
        else
            *first = x;
    return count;
}

JNIEXPORT jobject JNICALL Java_ua_selvarel_JniLibrary_ocspRequestLoad(JNIEnv *env, jobject self, jbyteArray data)
{
    int n;
    unsigned char *buf = in(env, data, &n);
    const unsigned char *p = buf;
    OCSP_REQUEST *req = buf ? d2i_OCSP_REQUEST(NULL, &p, n) : NULL;
    OCSP_ONEREQ *one = req ? OCSP_request_onereq_get0(req, 0) : NULL;
    jobject o = NULL;
    if (one) {
        X509 *signer = NULL;
        o = make(env, "ua/selvarel/OcspRequestInfo");
        set(env, o, "ref", REF, certId(env, OCSP_onereq_get0_id(one), OCSP_REQUEST_get_ext(req, OCSP_REQUEST_get_ext_by_NID(req, NID_id_pkix_OCSP_Nonce, -1))));
        setLong(env, o, "certCount", requestCerts(buf, p - buf, &signer));
        set(env, o, "signature", SIGNATURE, signer ? certSignature(env, signer) : NULL);
        X509_free(signer);
    }
    OCSP_REQUEST_free(req);
    OPENSSL_free(buf);
    done(env, self, o != NULL, "not an OCSP request");
    return o;
}

JNIEXPORT jobject JNICALL Java_ua_selvarel_JniLibrary_ocspResponseLoad(JNIEnv *env, jobject self, jbyteArray data)
{
    OCSP_RESPONSE *resp = D2I(OCSP_RESPONSE, env, data);
    OCSP_BASICRESP *basic = resp ? OCSP_response_get1_basic(resp) : NULL;
    OCSP_SINGLERESP *single = basic ? OCSP_resp_get0(basic, 0) : NULL;
    jobject o = NULL;
    if (resp) {
        o = make(env, "ua/selvarel/OcspResponseInfo");
        setLong(env, o, "responseStatus", OCSP_response_status(resp));
    }
    if (single) {
        int reason = 0;
        ASN1_GENERALIZEDTIME *revoked = NULL, *thisUpdate, *nextUpdate;
        X509 *signer;
        setLong(env, o, "certStatus", OCSP_single_get0_status(single, &reason, &revoked, &thisUpdate, &nextUpdate));
        set(env, o, "ref", REF, certId(env, OCSP_SINGLERESP_get0_id(single), OCSP_BASICRESP_get_ext(basic, OCSP_BASICRESP_get_ext_by_NID(basic, NID_id_pkix_OCSP_Nonce, -1))));
        setLong(env, o, "thisUpdate", secs(thisUpdate));
        setLong(env, o, "producedAt", secs(OCSP_resp_get0_produced_at(basic)));
        setLong(env, o, "revocationTime", secs(revoked));
        setLong(env, o, "revocationReason", nonNegative(reason));
        setLong(env, o, "certCount", nonNegative(sk_X509_num(OCSP_resp_get0_certs(basic))));
        if (OCSP_resp_get0_signer(basic, &signer, NULL))
            set(env, o, "signature", SIGNATURE, certSignature(env, signer));
    }
    OCSP_BASICRESP_free(basic);
    OCSP_RESPONSE_free(resp);
    done(env, self, o != NULL, "not an OCSP response");
    return o;
}
