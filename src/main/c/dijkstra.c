/*
 * libdijkstra: the native part of com.norrovio.android.maplibrary.DijkstraAlgorithm.
 *
 * graph is an n x n matrix, row-major: graph[i * n + j] > 0 is the length of the way from point i
 * to point j, anything else means no way. The result holds one DijkstraRouteObject per point:
 * distance is the shortest distance from startPoint (infinity where none), points the route from
 * that point back to startPoint (both included). With endPoint >= 0 the search stops once
 * endPoint is settled; points not settled by then keep an infinite distance and empty points.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

JNIEXPORT jobjectArray JNICALL
Java_com_norrovio_android_maplibrary_DijkstraAlgorithm_dijkstraWithGraph(JNIEnv *env, jobject self,
        jdoubleArray graph, jint startPoint, jint endPoint) {
    jclass routeClass = (*env)->FindClass(env, "com/norrovio/android/maplibrary/model/DijkstraRouteObject");
    if (routeClass == NULL) {
        return NULL;
    }
    jsize length = (*env)->GetArrayLength(env, graph);
    int n = (int) llround(sqrt((double) length));
    if (n * n != length || startPoint < 0 || startPoint >= n) {
        return (*env)->NewObjectArray(env, 0, routeClass, NULL);
    }
    jmethodID init = (*env)->GetMethodID(env, routeClass, "<init>", "()V");
    jfieldID distanceField = (*env)->GetFieldID(env, routeClass, "distance", "D");
    jfieldID pointsField = (*env)->GetFieldID(env, routeClass, "points", "[I");

    jdouble *weights = (*env)->GetDoubleArrayElements(env, graph, NULL);
    double *dist = malloc(sizeof(double) * n);
    int *prev = malloc(sizeof(int) * n);
    char *done = calloc(n, 1);
    int *path = malloc(sizeof(int) * n);
    for (int i = 0; i < n; i++) {
        dist[i] = INFINITY;
        prev[i] = -1;
    }
    dist[startPoint] = 0;
    for (;;) {
        int u = -1;
        for (int i = 0; i < n; i++) {
            if (!done[i] && isfinite(dist[i]) && (u < 0 || dist[i] < dist[u])) {
                u = i;
            }
        }
        if (u < 0) {
            break;
        }
        done[u] = 1;
        if (u == endPoint) {
            break;
        }
        for (int v = 0; v < n; v++) {
            double w = weights[u * n + v];
            if (w > 0 && !done[v] && dist[u] + w < dist[v]) {
                dist[v] = dist[u] + w;
                prev[v] = u;
            }
        }
    }
    (*env)->ReleaseDoubleArrayElements(env, graph, weights, JNI_ABORT);

    jobjectArray result = (*env)->NewObjectArray(env, n, routeClass, NULL);
    for (int i = 0; i < n; i++) {
        jobject route = (*env)->NewObject(env, routeClass, init);
        int count = 0;
        if (done[i]) {
            for (int p = i; p >= 0; p = prev[p]) {
                path[count++] = p;
            }
        } else {
            dist[i] = INFINITY;
        }
        jintArray points = (*env)->NewIntArray(env, count);
        (*env)->SetIntArrayRegion(env, points, 0, count, path);
        (*env)->SetDoubleField(env, route, distanceField, dist[i]);
        (*env)->SetObjectField(env, route, pointsField, points);
        (*env)->SetObjectArrayElement(env, result, i, route);
        (*env)->DeleteLocalRef(env, points);
        (*env)->DeleteLocalRef(env, route);
    }
    free(dist);
    free(prev);
    free(done);
    free(path);
    return result;
}
