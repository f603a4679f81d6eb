// Stand-in for the co.amity rxbridge library, which no registry here serves: turns a coroutine
// Flow into an RxJava 3 Flowable, handing the work on to kotlinx-coroutines-rx3.
package co.amity.rxbridge

import io.reactivex.rxjava3.core.Flowable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlowable

fun <T : Any> Flow<T>.toRx3(): Flowable<T> = asFlowable()
