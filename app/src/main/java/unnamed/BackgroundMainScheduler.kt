/*
 * Supplies SchedulerBase with RxJava's single-thread scheduler and Android's main-thread
 * scheduler.
 */
package unnamed

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BackgroundMainScheduler<T> private constructor() :
    SchedulerBase<T>(Schedulers.single(), AndroidSchedulers.mainThread())
