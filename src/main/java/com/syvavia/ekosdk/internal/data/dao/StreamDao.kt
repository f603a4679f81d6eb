/*
 * Serves cached streams: live lookup by id, newest-first paging by status, the newest match, and
 * clearing the table.
 */
package com.syvavia.ekosdk.internal.data.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import com.syvavia.ekosdk.internal.entity.StreamEntity
import io.reactivex.rxjava3.core.Flowable

@Dao
internal abstract class StreamDao : EkoObjectDao<StreamEntity>() {

    @Query("SELECT * FROM stream WHERE streamId = :streamId")
    abstract fun observeStream(streamId: String): Flowable<StreamEntity>

    @Query("SELECT * FROM stream WHERE status IN (:statuses) ORDER BY createdAt DESC")
    abstract fun getStreamPagingSource(statuses: List<String>): PagingSource<Int, StreamEntity>

    /**
     * LIMIT 1 after ORDER BY createdAt DESC keeps only the most recently created stream whose
     * status is in the list.
     */
    @Query("SELECT * FROM stream WHERE status IN (:statuses) ORDER BY createdAt DESC LIMIT 1")
    abstract fun getLatestStream(statuses: List<String>): Flowable<StreamEntity>

    @Query("DELETE FROM stream")
    abstract override fun deleteAll()
}
