/*
 * Lists a community's cached join requests as a paging source, filtered by status, target type and
 * type.
 */
package com.syvavia.ekosdk.internal.data.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.entity.comunity.JoinRequestEntity

@Dao
internal abstract class CommunityJoinRequestPagingDao {

    /**
     * FIRST_CREATED lists the oldest first; any other sort the newest first.
     */
    fun queryCommunityJoinRequests(
        communityId: String,
        status: String,
        sortBy: AmityCommunitySortOption?,
        targetType: String,
        type: String
    ): PagingSource<Int, JoinRequestEntity> =
        queryJoinRequests(communityId, status, sortBy?.apiKey, targetType, type)

    /**
     * If sortBy equals firstCreated, the CASE key orders rows by createdAt ascending. For any
     * other value, including null, the CASE is NULL on every row, so the createdAt DESC key
     * decides. Example: with sortBy null, a row created at 200 comes before one created at 100.
     */
    @Query(
        "SELECT * FROM joinRequest WHERE targetId = :communityId AND status = :status" +
                " AND targetType = :targetType AND type = :type" +
                " ORDER BY CASE WHEN :sortBy = 'firstCreated' THEN createdAt END ASC, createdAt DESC"
    )
    abstract fun queryJoinRequests(
        communityId: String,
        status: String,
        sortBy: String?,
        targetType: String,
        type: String
    ): PagingSource<Int, JoinRequestEntity>
}
