/*
 * The app's one event bus. Whatever is posted reaches every Rx subscriber of its type
 * (toObservable) and every registered object's @Subscribe method that takes it, on the main
 * thread when the method asks for ThreadMode.MAIN, until that object is unregistered.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EventBus private constructor() {

    private val subject = PublishSubject.create<Any>().toSerialized()

    private val registrations = HashMap<Any, Disposable>()

    fun post(event: Any) = subject.onNext(event)

    fun <T> toObservable(type: Class<T>): Observable<T> = subject.ofType(type)

    @Synchronized
    fun register(subscriber: Any) {
        if (registrations.containsKey(subscriber)) return
        val disposables = CompositeDisposable()
        for (method in subscriber.javaClass.methods) {
            val subscribe = method.getAnnotation(Subscribe::class.java) ?: continue
            val type = method.parameterTypes.singleOrNull() ?: continue
            var events: Observable<out Any> = toObservable(type)
            if (subscribe.threadMode == ThreadMode.MAIN) events = events.observeOn(AndroidSchedulers.mainThread())
            disposables.add(events.subscribe { method.invoke(subscriber, it) })
        }
        registrations[subscriber] = disposables
    }

    @Synchronized
    fun unregister(subscriber: Any) {
        registrations.remove(subscriber)?.dispose()
    }

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getDefault(): EventBus = instance
    }
}
