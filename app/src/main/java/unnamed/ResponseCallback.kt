/*
 * The callback that RetrofitHelper.sendRequest takes; it reads and delivers the answer like
 * TypeToken2.
 */
package unnamed

abstract class ResponseCallback<T> : TypeToken2<T>()
