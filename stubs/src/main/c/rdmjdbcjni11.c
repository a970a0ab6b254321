/*
 * STAND-IN FOR THE RDM ENGINE'S JNI LIBRARY rdmjdbcjni11, not the engine itself (see
 * the README, "The engine stand-in"). Each native method of the driver only forwards to the static
 * method of the same name in com.evnotro.rdm.sql.StubNative, with the calling object first.
 * No logic lives here.
 */
#include <jni.h>
#include <stdarg.h>

static jint forward(JNIEnv *env, const char *name, const char *sig, ...)
{
    va_list args;
    jint rc;
    jclass cls = (*env)->FindClass(env, "com/evnotro/rdm/sql/StubNative");
    jmethodID mid;

    if (cls == NULL)
        return -2;
    mid = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (mid == NULL)
        return -2;
    va_start(args, sig);
    rc = (*env)->CallStaticIntMethodV(env, cls, mid, args);
    va_end(args);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlAllocConn(JNIEnv *env, jobject self)
{
    return forward(env, "rsqlAllocConn", "(Lcom/evnotro/rdm/sql/RSQLJNI;)I", self);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlConnect(JNIEnv *env, jobject self, jlong a0)
{
    return forward(env, "rsqlConnect", "(Lcom/evnotro/rdm/sql/RSQLJNI;J)I", self, a0);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlSetDBNames(JNIEnv *env, jobject self, jlong a0, jstring a1, jstring a2)
{
    return forward(env, "rsqlSetDBNames", "(Lcom/evnotro/rdm/sql/RSQLJNI;JLjava/lang/String;Ljava/lang/String;)I", self, a0, a1, a2);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlDisconnect(JNIEnv *env, jobject self, jlong a0)
{
    return forward(env, "rsqlDisconnect", "(Lcom/evnotro/rdm/sql/RSQLJNI;J)I", self, a0);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlFreeConn(JNIEnv *env, jobject self, jlong a0)
{
    return forward(env, "rsqlFreeConn", "(Lcom/evnotro/rdm/sql/RSQLJNI;J)I", self, a0);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlGetErrorInfo(JNIEnv *env, jobject self, jlong a0)
{
    return forward(env, "rsqlGetErrorInfo", "(Lcom/evnotro/rdm/sql/RSQLJNI;J)I", self, a0);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlGetErrorMsgEx(JNIEnv *env, jobject self, jint a0)
{
    return forward(env, "rsqlGetErrorMsgEx", "(Lcom/evnotro/rdm/sql/RSQLJNI;I)I", self, a0);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlSetAutoCommit(JNIEnv *env, jobject self, jlong a0, jshort a1)
{
    return forward(env, "rsqlSetAutoCommit", "(Lcom/evnotro/rdm/sql/RSQLJNI;JS)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlSetDateFormat(JNIEnv *env, jobject self, jlong a0, jshort a1)
{
    return forward(env, "rsqlSetDateFormat", "(Lcom/evnotro/rdm/sql/RSQLJNI;JS)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlSetDateSeparator(JNIEnv *env, jobject self, jlong a0, jchar a1)
{
    return forward(env, "rsqlSetDateSeparator", "(Lcom/evnotro/rdm/sql/RSQLJNI;JC)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlSetOpenMode(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    return forward(env, "rsqlSetOpenMode", "(Lcom/evnotro/rdm/sql/RSQLJNI;JLjava/lang/String;)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlSetReadOnlyTrmode(JNIEnv *env, jobject self, jlong a0, jshort a1)
{
    return forward(env, "rsqlSetReadOnlyTrmode", "(Lcom/evnotro/rdm/sql/RSQLJNI;JS)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlSetTimeout(JNIEnv *env, jobject self, jlong a0, jint a1)
{
    return forward(env, "rsqlSetTimeout", "(Lcom/evnotro/rdm/sql/RSQLJNI;JI)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlTransact(JNIEnv *env, jobject self, jlong a0, jint a1, jboolean a2, jstring a3)
{
    return forward(env, "rsqlTransact", "(Lcom/evnotro/rdm/sql/RSQLJNI;JIZLjava/lang/String;)I", self, a0, a1, a2, a3);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_rsqlTransStatus(JNIEnv *env, jobject self, jlong a0)
{
    return forward(env, "rsqlTransStatus", "(Lcom/evnotro/rdm/sql/RSQLJNI;J)I", self, a0);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_init(JNIEnv *env, jobject self, jstring a0)
{
    return forward(env, "init", "(Lcom/evnotro/rdm/sql/RSQLJNI;Ljava/lang/String;)I", self, a0);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNI_term(JNIEnv *env, jobject self)
{
    return forward(env, "term", "(Lcom/evnotro/rdm/sql/RSQLJNI;)I", self);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlAllocStmtEx(JNIEnv *env, jobject self, jlong a0, jboolean a1)
{
    return forward(env, "rsqlAllocStmtEx", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;JZ)I", self, a0, a1);
}

JNIEXPORT void JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlCloseStmt(JNIEnv *env, jobject self, jlong a0)
{
    forward(env, "rsqlCloseStmt", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;J)I", self, a0);
}

JNIEXPORT void JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlFreeStmt(JNIEnv *env, jobject self, jlong a0)
{
    forward(env, "rsqlFreeStmt", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;J)I", self, a0);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlGetErrorInfo(JNIEnv *env, jobject self, jlong a0)
{
    return forward(env, "rsqlGetErrorInfo", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;J)I", self, a0);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlGetParamDescr(JNIEnv *env, jobject self, jlong a0, jshort a1)
{
    return forward(env, "rsqlGetParamDescr", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;JS)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlGetParamName(JNIEnv *env, jobject self, jlong a0, jshort a1)
{
    return forward(env, "rsqlGetParamName", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;JS)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlGetRowCount(JNIEnv *env, jobject self, jlong a0)
{
    return forward(env, "rsqlGetRowCount", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;J)I", self, a0);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlMoreResults(JNIEnv *env, jobject self, jlong a0)
{
    return forward(env, "rsqlMoreResults", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;J)I", self, a0);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlPrepare(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    return forward(env, "rsqlPrepare", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;JLjava/lang/String;)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlExecDirect(JNIEnv *env, jobject self, jlong a0, jstring a1)
{
    return forward(env, "rsqlExecDirect", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;JLjava/lang/String;)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlExecute(JNIEnv *env, jobject self, jlong a0, jobjectArray a1)
{
    return forward(env, "rsqlExecute", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;J[Lcom/evnotro/rdm/sql/RSQLParam;)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlParamData(JNIEnv *env, jobject self, jlong a0)
{
    return forward(env, "rsqlParamData", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;J)I", self, a0);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIStatement_rsqlPutData(JNIEnv *env, jobject self, jlong a0, jshort a1, jbyteArray a2)
{
    return forward(env, "rsqlPutData", "(Lcom/evnotro/rdm/sql/RSQLJNIStatement;JS[B)I", self, a0, a1, a2);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIRowSet_rsqlFetch(JNIEnv *env, jobject self, jlong a0, jint a1)
{
    return forward(env, "rsqlFetch", "(Lcom/evnotro/rdm/sql/RSQLJNIRowSet;JI)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIRowSet_rsqlGetData(JNIEnv *env, jobject self, jlong a0, jshort a1, jbyteArray a2)
{
    return forward(env, "rsqlGetData", "(Lcom/evnotro/rdm/sql/RSQLJNIRowSet;JS[B)I", self, a0, a1, a2);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIDesc_rsqlGetColDescr(JNIEnv *env, jobject self, jlong a0, jshort a1)
{
    return forward(env, "rsqlGetColDescr", "(Lcom/evnotro/rdm/sql/RSQLJNIDesc;JS)I", self, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_evnotro_rdm_sql_RSQLJNIDesc_rsqlGetTableName(JNIEnv *env, jobject self, jlong a0, jshort a1)
{
    return forward(env, "rsqlGetTableName", "(Lcom/evnotro/rdm/sql/RSQLJNIDesc;JS)I", self, a0, a1);
}
