/*
 * Saves a stream query payload into the local database as one deferred Completable.
 */
package com.elvivik.socialcloud.sdk.video.data.stream

import com.syvavia.ekosdk.internal.api.dto.StreamQueryDto
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

/**
 * Stores the streams of a payload and the moderations that come with them.
 */
internal class StreamQueryPersister {

    /**
     * Nothing runs until the Completable is subscribed to.
     */
    fun persist(dto: StreamQueryDto): Completable = Completable.fromAction {
        val db = UserDatabase.get()
        // Both saves share one transaction, so either both tables take the payload or neither
        // does.
        db.runInTransaction {
            db.streamModerationDao().save(dto.videoStreamModerations.orEmpty())
            db.streamDao().save(dto.videoStreamings)
        }
    }
}
