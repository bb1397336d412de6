/*
 * Stand-in for the Windows host: the JNI library behind the native methods of
 * com.installshield.wizard.platform.win32.Win32RegistryServiceImpl (the Windows registry) and
 * Win32SystemUtilServiceImpl (boot directory, Windows version answers, system startup commands,
 * deletion of files after exit). Built by pom.xml into target/native/libwin32stub.so.
 *
 * Everything is kept as files under one folder, named by the system property
 *     win32.stub.dir
 * Every native throws ServiceException when it is not set. Layout under that folder:
 *   reg/<rootKey>/<key>/<subkey>/...  a registry key is a directory; key paths are split at '\'
 *   reg/.../@<name>       a value: first line its type (1 string, 2 expand string, 3 binary,
 *                         4 DWORD, 7 multi-string), then the data (a DWORD as decimal text, a
 *                         multi-string as its entries each ended by a 0 byte)
 *   os                    optional; line 1 "nt" (the default), "me" or "9x" answers isWinNTor2K
 *                         and isWinME, line 2 is the OS service level
 *   boot/                 the boot directory
 *   startup               the system startup commands, one a line
 *   cleanup.log           what nativeDeleteFilesAfterExit was given and what it did
 * Setting a value creates its key. An expand string read with expand on has each %NAME% that is
 * set in the process environment replaced. Key and value names are case-sensitive here.
 * Nothing outside the folder is touched: nativeDeleteFilesAfterExit deletes only listed paths
 * inside it, logs the others as kept, and never reboots.
 * Errors throw com.installshield.wizard.service.ServiceException(int,String); the codes are
 * Windows error numbers: 2 not found, 13 wrong type, 87 bad name, 145 key has subkeys, 1 other.
 */
#define _XOPEN_SOURCE 700
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <ftw.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define PROP "win32.stub.dir"
#define R(m) JNICALL Java_com_installshield_wizard_platform_win32_Win32RegistryServiceImpl_##m
#define S(m) JNICALL Java_com_installshield_wizard_platform_win32_Win32SystemUtilServiceImpl_##m

enum { ERR_OTHER = 1, ERR_NOT_FOUND = 2, ERR_TYPE = 13, ERR_NAME = 87, ERR_HAS_SUBKEYS = 145 };
enum { T_SZ = 1, T_EXPAND_SZ = 2, T_BINARY = 3, T_DWORD = 4, T_MULTI_SZ = 7 };

/* Throws ServiceException(code, fmt with arg) unless an exception is pending; returns 0. */
static int fail(JNIEnv *e, int code, const char *fmt, const char *arg)
{
	char msg[PATH_MAX + 100];
	jclass c;
	jmethodID m;
	jobject x;
	if ((*e)->ExceptionCheck(e)) return 0;
	snprintf(msg, sizeof msg, fmt, arg);
	c = (*e)->FindClass(e, "com/installshield/wizard/service/ServiceException");
	if (c == NULL) return 0;
	m = (*e)->GetMethodID(e, c, "<init>", "(ILjava/lang/String;)V");
	if (m == NULL) return 0;
	x = (*e)->NewObject(e, c, m, (jint)code, (*e)->NewStringUTF(e, msg));
	if (x != NULL) (*e)->Throw(e, (jthrowable)x);
	return 0;
}

/* A malloc'd copy of s ("" for null). */
static char *str(JNIEnv *e, jstring s)
{
	const char *u;
	char *r;
	if (s == NULL) return strdup("");
	u = (*e)->GetStringUTFChars(e, s, NULL);
	r = strdup(u);
	(*e)->ReleaseStringUTFChars(e, s, u);
	return r;
}

static void chomp(char *s) { s[strcspn(s, "\r\n")] = 0; }
static int isdir(const char *p) { struct stat st; return lstat(p, &st) == 0 && S_ISDIR(st.st_mode); }
static int isfile(const char *p) { struct stat st; return lstat(p, &st) == 0 && S_ISREG(st.st_mode); }
static int cmp(const void *a, const void *b) { return strcmp(*(char * const *)a, *(char * const *)b); }
static int rm(const char *p, const struct stat *st, int flag, struct FTW *f) { return remove(p); }

static void freelist(char **v, int n)
{
	while (n > 0) free(v[--n]);
	free(v);
}

/* Creates p and every missing parent (like mkdir -p). */
static int mkdirs(JNIEnv *e, char *p)
{
	char *s, c;
	for (s = p + 1; ; s++) {
		if (*s != '/' && *s != 0) continue;
		c = *s;
		*s = 0;
		if (mkdir(p, 0777) != 0 && errno != EEXIST) {
			fail(e, ERR_OTHER, "cannot create %s", p);
			*s = c;
			return 0;
		}
		*s = c;
		if (c == 0) return 1;
	}
}

/* Copies the folder named by the system property into out. */
static int folder(JNIEnv *e, char *out)
{
	jclass c = (*e)->FindClass(e, "java/lang/System");
	jmethodID m = (*e)->GetStaticMethodID(e, c, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring v = (jstring)(*e)->CallStaticObjectMethod(e, c, m, (*e)->NewStringUTF(e, PROP));
	char *s;
	if ((*e)->ExceptionCheck(e)) return 0;
	if (v == NULL) return fail(e, ERR_OTHER, "system property %s is not set", PROP);
	s = str(e, v);
	snprintf(out, PATH_MAX, "%s", s);
	free(s);
	if (*out == 0 || strlen(out) > PATH_MAX - 64) return fail(e, ERR_OTHER, "bad %s", PROP);
	return 1;
}

/* Builds <folder>/reg/<root>/<path and key split at '\'> into out; the root directory is created. */
static int keydir(JNIEnv *e, jint root, jstring path, jstring key, char *out)
{
	char *p, *k, *all, *part, *save;
	size_t n;
	int ok;
	if (!folder(e, out)) return 0;
	n = strlen(out);
	n += sprintf(out + n, "/reg/%d", (int)root);
	if (!mkdirs(e, out)) return 0;
	p = str(e, path);
	k = str(e, key);
	all = malloc(strlen(p) + strlen(k) + 2);
	sprintf(all, "%s\\%s", p, k);
	ok = 1;
	for (part = strtok_r(all, "\\", &save); part != NULL && ok; part = strtok_r(NULL, "\\", &save)) {
		if (!strcmp(part, ".") || !strcmp(part, "..") || strchr(part, '/') || n + strlen(part) + 2 >= PATH_MAX)
			ok = fail(e, ERR_NAME, "bad key name: %s", part);
		else
			n += sprintf(out + n, "/%s", part);
	}
	free(p);
	free(k);
	free(all);
	return ok;
}

/* Builds the file of value name under key path into out. */
static int valfile(JNIEnv *e, jint root, jstring path, jstring name, char *out)
{
	char *v;
	int ok;
	size_t n;
	if (!keydir(e, root, path, NULL, out)) return 0;
	v = str(e, name);
	n = strlen(out);
	ok = strchr(v, '/') == NULL && n + strlen(v) + 3 < PATH_MAX;
	if (ok) sprintf(out + n, "/@%s", v);
	else fail(e, ERR_NAME, "bad value name: %s", v);
	free(v);
	return ok;
}

/* Reads value file f: the type into *type, the data (0-terminated, *len bytes) as the result. */
static char *readval(JNIEnv *e, const char *f, int *type, long *len)
{
	FILE *fp = isfile(f) ? fopen(f, "rb") : NULL;
	char *buf;
	long start, n;
	if (fp == NULL) { fail(e, ERR_NOT_FOUND, "value not found: %s", f); return NULL; }
	if (fscanf(fp, "%d", type) != 1 || fgetc(fp) != '\n') {
		fclose(fp);
		fail(e, ERR_TYPE, "bad value file: %s", f);
		return NULL;
	}
	start = ftell(fp);
	fseek(fp, 0, SEEK_END);
	n = ftell(fp) - start;
	fseek(fp, start, SEEK_SET);
	buf = malloc(n + 1);
	*len = (long)fread(buf, 1, n, fp);
	buf[*len] = 0;
	fclose(fp);
	return buf;
}

/* Reads a value that must be of type t1 or t2. */
static char *getval(JNIEnv *e, jint root, jstring path, jstring name, int t1, int t2, int *type, long *len)
{
	char f[PATH_MAX], *d;
	if (!valfile(e, root, path, name, f)) return NULL;
	d = readval(e, f, type, len);
	if (d != NULL && *type != t1 && *type != t2) {
		free(d);
		fail(e, ERR_TYPE, "value has another type: %s", f);
		return NULL;
	}
	return d;
}

/* Writes a value, creating its key. */
static void writeval(JNIEnv *e, jint root, jstring path, jstring name, int type, const char *data, long len)
{
	char f[PATH_MAX], *slash;
	FILE *fp;
	if (!valfile(e, root, path, name, f)) return;
	slash = strrchr(f, '/');
	*slash = 0;
	if (!mkdirs(e, f)) return;
	*slash = '/';
	if ((fp = fopen(f, "wb")) == NULL) { fail(e, ERR_OTHER, "cannot write %s", f); return; }
	fprintf(fp, "%d\n", type);
	fwrite(data, 1, len, fp);
	if (fclose(fp) != 0) fail(e, ERR_OTHER, "cannot write %s", f);
}

/* Replaces each %NAME% that is set in the process environment by its value. */
static char *expand(char *s)
{
	size_t n = 0, k, cap = strlen(s) + 1;
	char *r = malloc(cap), *q, *v;
	while (*s) {
		v = NULL;
		if (*s == '%' && (q = strchr(s + 1, '%')) != NULL && q > s + 1) {
			*q = 0;
			v = getenv(s + 1);
			*q = '%';
			if (v != NULL) s = q;
		}
		k = v != NULL ? strlen(v) : 1;
		if (n + k + 1 > cap) r = realloc(r, cap = 2 * (n + k + 1));
		memcpy(r + n, v != NULL ? v : s, k);
		n += k;
		s++;
	}
	r[n] = 0;
	return r;
}

/* Lists the subkeys (values 0) or value names (values 1) of key directory d, sorted. Returns the
 * count, or -1 after throwing. */
static int list(JNIEnv *e, const char *d, int values, char ***names)
{
	DIR *dp = opendir(d);
	struct dirent *de;
	struct stat st;
	int n = 0;
	*names = NULL;
	if (dp == NULL) { fail(e, ERR_NOT_FOUND, "key not found: %s", d); return -1; }
	while ((de = readdir(dp)) != NULL) {
		if (!strcmp(de->d_name, ".") || !strcmp(de->d_name, "..")
				|| fstatat(dirfd(dp), de->d_name, &st, AT_SYMLINK_NOFOLLOW) != 0)
			continue;
		if (values ? S_ISREG(st.st_mode) && de->d_name[0] == '@' : S_ISDIR(st.st_mode)) {
			*names = realloc(*names, (n + 1) * sizeof(char *));
			(*names)[n++] = strdup(de->d_name + values);
		}
	}
	closedir(dp);
	if (n > 1) qsort(*names, n, sizeof(char *), cmp);
	return n;
}

static jobjectArray strings(JNIEnv *e, char **v, int n)
{
	jobjectArray a = (*e)->NewObjectArray(e, n, (*e)->FindClass(e, "java/lang/String"), NULL);
	jstring s;
	int i;
	for (i = 0; a != NULL && i < n; i++) {
		s = (*e)->NewStringUTF(e, v[i]);
		(*e)->SetObjectArrayElement(e, a, i, s);
		(*e)->DeleteLocalRef(e, s);
	}
	return a;
}

/* Figures over a key's subkeys or values: what 'n' the count, 'l' the longest name in UTF-16
 * chars, 'd' the longest data in bytes (a DWORD counts 4). */
static jint info(JNIEnv *e, jint root, jstring path, int values, int what)
{
	char d[PATH_MAX], f[PATH_MAX + NAME_MAX + 2], **v, *c, *data;
	int n, i, t, k, r = 0;
	long len;
	if (!keydir(e, root, path, NULL, d) || (n = list(e, d, values, &v)) < 0) return 0;
	if (what == 'n') r = n;
	for (i = 0; i < n && what != 'n'; i++) {
		k = 0;
		if (what == 'l') {
			for (c = v[i]; *c; c++) k += (*c & 0xC0) != 0x80;
		} else {
			snprintf(f, sizeof f, "%s/@%s", d, v[i]);
			if ((data = readval(e, f, &t, &len)) == NULL) break;
			free(data);
			k = t == T_DWORD ? 4 : (int)len;
		}
		if (k > r) r = k;
	}
	freelist(v, n);
	return r;
}

JNIEXPORT void R(createKey)(JNIEnv *e, jobject o, jint root, jstring path, jstring key)
{
	char d[PATH_MAX];
	if (keydir(e, root, path, key, d)) mkdirs(e, d);
}

JNIEXPORT void R(deleteKey)(JNIEnv *e, jobject o, jint root, jstring path, jstring key, jboolean rec)
{
	char d[PATH_MAX], top[PATH_MAX], **v;
	int n;
	if (!keydir(e, root, path, key, d) || !keydir(e, root, NULL, NULL, top)) return;
	if (!strcmp(d, top)) { fail(e, ERR_NAME, "cannot delete a root key: %s", d); return; }
	if (!isdir(d)) { fail(e, ERR_NOT_FOUND, "key not found: %s", d); return; }
	if (!rec) {
		n = list(e, d, 0, &v);
		freelist(v, n);
		if (n != 0) { fail(e, ERR_HAS_SUBKEYS, "key has subkeys: %s", d); return; }
	}
	if (nftw(d, rm, 16, FTW_DEPTH | FTW_PHYS) != 0) fail(e, ERR_OTHER, "cannot delete %s", d);
}

JNIEXPORT void R(deleteValue)(JNIEnv *e, jobject o, jint root, jstring path, jstring key, jboolean must)
{
	char f[PATH_MAX];
	if (!valfile(e, root, path, key, f)) return;
	if (!isfile(f)) {
		if (must) fail(e, ERR_NOT_FOUND, "value not found: %s", f);
	} else if (unlink(f) != 0) {
		fail(e, ERR_OTHER, "cannot delete %s", f);
	}
}

JNIEXPORT jboolean R(keyExists)(JNIEnv *e, jobject o, jint root, jstring path)
{
	char d[PATH_MAX];
	return keydir(e, root, path, NULL, d) && isdir(d);
}

JNIEXPORT jboolean R(valueExists)(JNIEnv *e, jobject o, jint root, jstring path, jstring key)
{
	char f[PATH_MAX];
	return valfile(e, root, path, key, f) && isfile(f);
}

JNIEXPORT jint R(get32BitValue)(JNIEnv *e, jobject o, jint root, jstring path, jstring key)
{
	int t;
	long len;
	char *d = getval(e, root, path, key, T_DWORD, T_DWORD, &t, &len);
	jint r = d != NULL ? (jint)strtol(d, NULL, 10) : 0;
	free(d);
	return r;
}

JNIEXPORT jstring R(getStringValue)(JNIEnv *e, jobject o, jint root, jstring path, jstring key, jboolean x)
{
	int t;
	long len;
	char *d = getval(e, root, path, key, T_SZ, T_EXPAND_SZ, &t, &len), *y;
	jstring r;
	if (d == NULL) return NULL;
	if (x && t == T_EXPAND_SZ) {
		y = expand(d);
		free(d);
		d = y;
	}
	r = (*e)->NewStringUTF(e, d);
	free(d);
	return r;
}

JNIEXPORT jobjectArray R(getMultiStringValue)(JNIEnv *e, jobject o, jint root, jstring path, jstring key)
{
	int t, n = 0;
	long len;
	char *d = getval(e, root, path, key, T_MULTI_SZ, T_MULTI_SZ, &t, &len), *p, **v;
	jobjectArray r;
	if (d == NULL) return NULL;
	v = malloc((len + 1) * sizeof(char *));
	for (p = d; p < d + len; p += strlen(p) + 1) v[n++] = p;
	r = strings(e, v, n);
	free(v);
	free(d);
	return r;
}

JNIEXPORT jbyteArray R(getBinaryValue)(JNIEnv *e, jobject o, jint root, jstring path, jstring key)
{
	int t;
	long len;
	char *d = getval(e, root, path, key, T_BINARY, T_BINARY, &t, &len);
	jbyteArray r;
	if (d == NULL) return NULL;
	r = (*e)->NewByteArray(e, (jsize)len);
	if (r != NULL) (*e)->SetByteArrayRegion(e, r, 0, (jsize)len, (jbyte *)d);
	free(d);
	return r;
}

static jobjectArray names(JNIEnv *e, jint root, jstring path, int values)
{
	char d[PATH_MAX], **v;
	int n;
	jobjectArray r;
	if (!keydir(e, root, path, NULL, d) || (n = list(e, d, values, &v)) < 0) return NULL;
	r = strings(e, v, n);
	freelist(v, n);
	return r;
}

JNIEXPORT jobjectArray R(getSubkeyNames)(JNIEnv *e, jobject o, jint root, jstring path) { return names(e, root, path, 0); }
JNIEXPORT jobjectArray R(getKeyValueNames)(JNIEnv *e, jobject o, jint root, jstring path) { return names(e, root, path, 1); }
JNIEXPORT jint R(countValuesInKey)(JNIEnv *e, jobject o, jint root, jstring path) { return info(e, root, path, 1, 'n'); }
JNIEXPORT jint R(countSubKeys)(JNIEnv *e, jobject o, jint root, jstring path) { return info(e, root, path, 0, 'n'); }
JNIEXPORT jint R(longestSubKeyNameLength)(JNIEnv *e, jobject o, jint root, jstring path) { return info(e, root, path, 0, 'l'); }
JNIEXPORT jint R(longestValueNameLength)(JNIEnv *e, jobject o, jint root, jstring path) { return info(e, root, path, 1, 'l'); }
JNIEXPORT jint R(longestValueNameData)(JNIEnv *e, jobject o, jint root, jstring path) { return info(e, root, path, 1, 'd'); }

JNIEXPORT jboolean R(isKeyEmpty)(JNIEnv *e, jobject o, jint root, jstring path)
{
	jint n = info(e, root, path, 0, 'n');
	if ((*e)->ExceptionCheck(e)) return 0;
	return n == 0 && info(e, root, path, 1, 'n') == 0;
}

JNIEXPORT jint R(getValueType)(JNIEnv *e, jobject o, jint root, jstring path, jstring key)
{
	char f[PATH_MAX], *d;
	int t = 0;
	long len;
	if (valfile(e, root, path, key, f) && (d = readval(e, f, &t, &len)) != NULL) free(d);
	return t;
}

JNIEXPORT void R(set32BitValue)(JNIEnv *e, jobject o, jint root, jstring path, jstring key, jint value)
{
	char buf[16];
	sprintf(buf, "%d", (int)value);
	writeval(e, root, path, key, T_DWORD, buf, strlen(buf));
}

JNIEXPORT void R(setStringValue)(JNIEnv *e, jobject o, jint root, jstring path, jstring key, jboolean x, jstring data)
{
	char *s = str(e, data);
	writeval(e, root, path, key, x ? T_EXPAND_SZ : T_SZ, s, strlen(s));
	free(s);
}

JNIEXPORT void R(setMultiStringValue)(JNIEnv *e, jobject o, jint root, jstring path, jstring key, jobjectArray data)
{
	jsize i, n = data != NULL ? (*e)->GetArrayLength(e, data) : 0;
	size_t len = 0;
	char *buf = malloc(1), *s;
	for (i = 0; i < n; i++) {
		jstring js = (jstring)(*e)->GetObjectArrayElement(e, data, i);
		s = str(e, js);
		buf = realloc(buf, len + strlen(s) + 1);
		memcpy(buf + len, s, strlen(s) + 1);
		len += strlen(s) + 1;
		free(s);
		(*e)->DeleteLocalRef(e, js);
	}
	writeval(e, root, path, key, T_MULTI_SZ, buf, len);
	free(buf);
}

JNIEXPORT void R(setBinaryValue)(JNIEnv *e, jobject o, jint root, jstring path, jstring key, jbyteArray data)
{
	jsize n = data != NULL ? (*e)->GetArrayLength(e, data) : 0;
	char *buf = malloc(n + 1);
	if (n > 0) (*e)->GetByteArrayRegion(e, data, 0, n, (jbyte *)buf);
	writeval(e, root, path, key, T_BINARY, buf, n);
	free(buf);
}

/* Reads the os file: kind (line 1, default "nt") and service level (line 2); 100 bytes each. */
static int osinfo(JNIEnv *e, char *kind, char *level)
{
	char f[PATH_MAX];
	FILE *fp;
	*kind = *level = 0;
	if (!folder(e, f)) return 0;
	strcat(f, "/os");
	if ((fp = fopen(f, "r")) != NULL) {
		if (fgets(kind, 100, fp) != NULL && fgets(level, 100, fp) == NULL) *level = 0;
		fclose(fp);
	}
	chomp(kind);
	chomp(level);
	if (*kind == 0) strcpy(kind, "nt");
	return 1;
}

JNIEXPORT jboolean S(isWinNTor2K)(JNIEnv *e, jobject o)
{
	char kind[100], level[100];
	return osinfo(e, kind, level) && !strcmp(kind, "nt");
}

JNIEXPORT jboolean S(isWinME)(JNIEnv *e, jobject o)
{
	char kind[100], level[100];
	return osinfo(e, kind, level) && !strcmp(kind, "me");
}

JNIEXPORT jstring S(getOSServiceLevel)(JNIEnv *e, jobject o)
{
	char kind[100], level[100];
	return osinfo(e, kind, level) ? (*e)->NewStringUTF(e, level) : NULL;
}

JNIEXPORT jstring S(getBootDirectory)(JNIEnv *e, jobject o)
{
	char d[PATH_MAX];
	if (!folder(e, d)) return NULL;
	strcat(d, "/boot");
	return mkdirs(e, d) ? (*e)->NewStringUTF(e, d) : NULL;
}

/* Reads the startup commands into *v and their file name into f; the count, or -1 after throwing. */
static int startup(JNIEnv *e, char *f, char ***v)
{
	char *line = NULL;
	size_t cap = 0;
	int n = 0;
	FILE *fp;
	*v = NULL;
	if (!folder(e, f)) return -1;
	strcat(f, "/startup");
	if ((fp = fopen(f, "r")) == NULL) return 0;
	while (getline(&line, &cap, fp) > 0) {
		chomp(line);
		*v = realloc(*v, (n + 1) * sizeof(char *));
		(*v)[n++] = strdup(line);
	}
	free(line);
	fclose(fp);
	return n;
}

/* Adds (add 1) or removes (add 0) command c in the startup file. */
static void setstartup(JNIEnv *e, jstring cmd, int add)
{
	char f[PATH_MAX], **v, *c = str(e, cmd);
	int i, n = startup(e, f, &v), found = 0;
	FILE *fp;
	for (i = 0; i < n; i++) found |= !strcmp(v[i], c);
	if (strchr(c, '\n') != NULL || strchr(c, '\r') != NULL)
		fail(e, ERR_NAME, "bad startup command: %s", c);
	else if (n >= 0 && !add && !found)
		fail(e, ERR_NOT_FOUND, "no such startup command: %s", c);
	else if (n >= 0 && add != found) {
		if ((fp = fopen(f, "w")) == NULL) {
			fail(e, ERR_OTHER, "cannot write %s", f);
		} else {
			for (i = 0; i < n; i++) if (strcmp(v[i], c)) fprintf(fp, "%s\n", v[i]);
			if (add) fprintf(fp, "%s\n", c);
			if (fclose(fp) != 0) fail(e, ERR_OTHER, "cannot write %s", f);
		}
	}
	freelist(v, n);
	free(c);
}

JNIEXPORT void S(addSystemStartupCommand)(JNIEnv *e, jobject o, jstring cmd) { setstartup(e, cmd, 1); }
JNIEXPORT void S(removeSystemStartupCommand)(JNIEnv *e, jobject o, jstring cmd) { setstartup(e, cmd, 0); }

JNIEXPORT jobject S(systemStartupCommands)(JNIEnv *e, jobject o)
{
	char f[PATH_MAX], **v;
	int i, n = startup(e, f, &v);
	jclass c = (*e)->FindClass(e, "java/util/Vector");
	jmethodID add = (*e)->GetMethodID(e, c, "addElement", "(Ljava/lang/Object;)V");
	jobject vec = n < 0 ? NULL : (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V"));
	jstring s;
	for (i = 0; vec != NULL && i < n && !(*e)->ExceptionCheck(e); i++) {
		s = (*e)->NewStringUTF(e, v[i]);
		(*e)->CallVoidMethod(e, vec, add, s);
		(*e)->DeleteLocalRef(e, s);
	}
	freelist(v, n);
	if (vec == NULL || (*e)->ExceptionCheck(e)) return NULL;
	return (*e)->CallObjectMethod(e, vec, (*e)->GetMethodID(e, c, "elements", "()Ljava/util/Enumeration;"));
}

/* Deletes p (with all it holds when dir) if it lies inside top; says what happened. */
static const char *gone(char *p, const char *top, int dir)
{
	char parent[PATH_MAX], *slash;
	size_t n = strlen(p);
	struct stat st;
	int ok;
	while (n > 1 && p[n - 1] == '/') p[--n] = 0;
	if ((slash = strrchr(p, '/')) == NULL || !strcmp(slash, "/.") || !strcmp(slash, "/..") || slash[1] == 0)
		return "kept (not a plain path)";
	*slash = 0;
	ok = realpath(slash == p ? "/" : p, parent) != NULL;
	*slash = '/';
	n = strlen(top);
	if (!ok || strncmp(parent, top, n) != 0 || (parent[n] != 0 && parent[n] != '/'))
		return "kept (outside the stand-in folder)";
	if (lstat(p, &st) != 0) return "missing";
	if (dir && S_ISDIR(st.st_mode)) ok = nftw(p, rm, 16, FTW_DEPTH | FTW_PHYS) == 0;
	else ok = remove(p) == 0;
	return ok ? "deleted" : "failed";
}

static void cleanlist(JNIEnv *e, FILE *log, const char *top, jobject en, int dir)
{
	jclass c = (*e)->FindClass(e, "java/util/Enumeration");
	jmethodID has = (*e)->GetMethodID(e, c, "hasMoreElements", "()Z");
	jmethodID next = (*e)->GetMethodID(e, c, "nextElement", "()Ljava/lang/Object;");
	jstring s;
	jboolean more;
	char *p;
	while (en != NULL) {
		more = (*e)->CallBooleanMethod(e, en, has);
		if ((*e)->ExceptionCheck(e) || !more) break;
		s = (jstring)(*e)->CallObjectMethod(e, en, next);
		if (s == NULL || (*e)->ExceptionCheck(e)) break;
		p = str(e, s);
		fprintf(log, "%s %s", dir ? "dir" : "file", p);
		fprintf(log, " %s\n", gone(p, top, dir));
		free(p);
		(*e)->DeleteLocalRef(e, s);
	}
}

JNIEXPORT void S(nativeDeleteFilesAfterExit)(JNIEnv *e, jobject o, jobject files, jobject dirs, jboolean reboot, jstring util)
{
	char d[PATH_MAX], top[PATH_MAX], *u;
	FILE *log;
	if (!folder(e, d) || !mkdirs(e, d)) return;
	if (realpath(d, top) == NULL) { fail(e, ERR_OTHER, "cannot resolve %s", d); return; }
	strcat(d, "/cleanup.log");
	if ((log = fopen(d, "a")) == NULL) { fail(e, ERR_OTHER, "cannot write %s", d); return; }
	u = str(e, util);
	fprintf(log, "reboot=%s util=%s\n", reboot ? "true" : "false", u);
	free(u);
	cleanlist(e, log, top, files, 0);
	cleanlist(e, log, top, dirs, 1);
	fclose(log);
}
