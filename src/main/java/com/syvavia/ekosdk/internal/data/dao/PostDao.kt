/*
 * Counts a feed's cached posts and clears the post table.
 */
package com.syvavia.ekosdk.internal.data.dao

import androidx.room.Dao
import androidx.room.Query
import com.syvavia.ekosdk.internal.entity.PostEntity
import io.reactivex.rxjava3.core.Flowable

@Dao
internal abstract class PostDao : EkoObjectDao<PostEntity>() {

    /**
     * Deleted posts are left out, and the count re-emits whenever the post table changes.
     */
    @Query("SELECT COUNT(*) FROM post WHERE targetId = :targetId AND feedType = :feedType AND isDeleted = 0")
    abstract fun getPostCount(targetId: String, feedType: String): Flowable<Int>

    @Query("DELETE FROM post")
    abstract override fun deleteAll()
}
