// Stand-in for androidx.room:room-rxjava3, which no registry here serves: only what Room's
// generated code calls for Flowable queries. The query runs on subscribe and again each time one
// of its tables changes, one run at a time; a null result (no row) is not emitted.
package androidx.room.rxjava3

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

class Rx3RoomArtifactMarker private constructor()

object RxRoom {

    @JvmStatic
    fun <T : Any> createFlowable(
        db: RoomDatabase,
        inTransaction: Boolean,
        tableNames: Array<String>,
        block: (SQLiteConnection) -> T?
    ): Flowable<T> = Flowable.create({ emitter ->
        // one query at a time, in order, so the last emission is the freshest
        val worker = Schedulers.from(db.queryExecutor).createWorker()
        val query = Runnable {
            try {
                performBlocking(db, true, inTransaction, block)?.let { emitter.onNext(it) }
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
        val observer = object : InvalidationTracker.Observer(tableNames) {
            override fun onInvalidated(tables: Set<String>) {
                worker.schedule(query)
            }
        }
        db.invalidationTracker.addObserver(observer)
        emitter.setCancellable {
            db.invalidationTracker.removeObserver(observer)
            worker.dispose()
        }
        worker.schedule(query)
    }, BackpressureStrategy.LATEST)
}
