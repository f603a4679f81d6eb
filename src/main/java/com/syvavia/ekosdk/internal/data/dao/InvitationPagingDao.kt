/*
 * Builds Room paging sources for invitations from generated raw SQL. getInvitationPagingSource
 * hands table, key, nonce and sort settings to the inherited generateQueryStreamSQL, then runs the
 * result through queryPagingData.
 */
package com.syvavia.ekosdk.internal.data.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery

import co.amity.rxremotemediator.AmityPagingDao
import co.amity.rxremotemediator.AmityPagingId

import com.elvivik.socialcloud.sdk.core.data.reaction.paging.InvitationMediator
import com.elvivik.socialcloud.sdk.model.core.invitation.AmityInvitationType
import com.syvavia.ekosdk.internal.data.model.InvitationEntity
import com.syvavia.ekosdk.internal.keycreator.InvitationKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagingDao

@Dao
internal interface InvitationPagingDao : DynamicQueryStreamPagingDao<InvitationEntity> {
    /**
     * Observing both tables makes Room invalidate the source when invitation rows or paging ids
     * change.
     */
    @RawQuery(observedEntities = [InvitationEntity::class, AmityPagingId::class])
    fun queryPagingData(sqlQuery: SimpleSQLiteQuery): PagingSource<Int, InvitationEntity>

    /**
     * Rows come newest first by createdAt, selected through a key creator built from type and
     * target plus the mediator's nonce.
     */
    fun getInvitationPagingSource(type : AmityInvitationType,target: InvitationMediator.Target): PagingSource<Int, InvitationEntity> {
        return queryPagingData(generateQueryStreamSQL(
                tableName = InvitationEntity.TABLE_NAME,
                primaryKeyColumnName = InvitationEntity.COLUMN_INVITATION_ID,
                dynamicQueryStreamKeyCreator = InvitationKeyCreator(type,target),
                nonce = InvitationMediator.NONCE,
                sortColumn = InvitationEntity.COLUMN_CREATED_AT,
                order = AmityPagingDao.Order.DESC,
        ))
    }
}
