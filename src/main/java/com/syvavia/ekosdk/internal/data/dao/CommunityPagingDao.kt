/*
 * Pages cached communities through caller-built SQL run as a Room raw query.
 */
package com.syvavia.ekosdk.internal.data.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingId
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
internal interface CommunityPagingDao : DynamicQueryStreamPagingDao<CommunityEntity> {

    /**
     * The paging source is invalidated when the community or paging-id tables change, since both
     * are observed.
     */
    @RawQuery(observedEntities = [CommunityEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, CommunityEntity>
}
