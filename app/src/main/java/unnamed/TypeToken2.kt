/*
 * A typed callback for RetrofitHelper: the subclass's type argument tells which envelope the
 * server's JSON answer is read into, and onData receives it when its code is 0.
 */
package unnamed

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class TypeToken2<T> {
    /** The type argument given by the (anonymous) subclass, e.g. HttpResult<LoginResponse>. */
    val type: Type
        get() {
            var c: Class<*> = javaClass
            while (c.genericSuperclass !is ParameterizedType) c = c.superclass
            return (c.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        }

    abstract fun onData(data: T)
}
