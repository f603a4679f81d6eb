/*
 * Gives read access to cached streams as live Room queries: one stream by id, a paging source over
 * streams whose status is in a list, and the newest such stream.
 */
package com.elvivik.socialcloud.sdk.video.data.stream

import androidx.paging.PagingSource
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.StreamEntity
import io.reactivex.rxjava3.core.Flowable

/**
 * statuses are the Status API keys; lists are newest first.
 */
internal class StreamLocalDataStore {

    fun observeStream(streamId: String): Flowable<StreamEntity> = UserDatabase.get().streamDao().observeStream(streamId)

    /**
     * Room invalidates this PagingSource when the stream table changes, so the list reloads.
     */
    fun getStreamPagingSource(statuses: List<String>): PagingSource<Int, StreamEntity> =
        UserDatabase.get().streamDao().getStreamPagingSource(statuses)

    fun getLatestStream(statuses: List<String>): Flowable<StreamEntity> =
        UserDatabase.get().streamDao().getLatestStream(statuses)
}
