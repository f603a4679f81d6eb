/*
 * Reads and updates cached communities: lookups by id, live observation of one or many, and
 * marking a community deleted.
 */
package com.syvavia.ekosdk.internal.data.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingId
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import io.reactivex.rxjava3.core.Flowable

@Dao
internal abstract class CommunityDao : EkoObjectDao<CommunityEntity>() {

    @Query("SELECT * FROM community WHERE communityId = :id")
    abstract override fun getByIdNow(id: String): CommunityEntity?

    @Query("SELECT * FROM community WHERE communityId = :communityId")
    abstract fun observeCommunity(communityId: String): Flowable<CommunityEntity>

    @Query("SELECT * FROM community WHERE communityId IN (:communityIds)")
    abstract fun observeCommunities(communityIds: List<String>): Flowable<List<CommunityEntity>>

    /**
     * Example: left true sets isDeleted to 1 and isJoined to 0. left false sets isDeleted only and
     * keeps isJoined as stored.
     */
    @Query(
        "UPDATE community SET isDeleted = 1, isJoined = CASE WHEN :left THEN 0 ELSE isJoined END" +
                " WHERE communityId = :communityId"
    )
    abstract fun markDeleted(communityId: String, left: Boolean)

    /**
     * Re-emits when the community table or the paging-id table changes, since both are listed as
     * observed.
     */
    @RawQuery(observedEntities = [CommunityEntity::class, AmityPagingId::class])
    abstract fun observeCommunity(query: SimpleSQLiteQuery): Flowable<CommunityEntity>

    @Query("DELETE FROM community")
    abstract override fun deleteAll()
}
