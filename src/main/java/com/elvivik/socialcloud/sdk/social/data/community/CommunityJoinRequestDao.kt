/*
 * Room data access object for the joinRequest table, built on the shared EkoObjectDao base for
 * saving and id lookup. It offers one-shot and observable reads by id, status updates and deletes
 * keyed by target and user, and a full wipe. The Flowable queries re-emit whenever Room sees the
 * table change.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query

import com.elvivik.socialcloud.sdk.entity.comunity.JoinRequestEntity
import com.syvavia.ekosdk.internal.data.dao.EkoObjectDao

import io.reactivex.rxjava3.core.Flowable

@Dao
internal abstract class CommunityJoinRequestDao : EkoObjectDao<JoinRequestEntity>() {

    /**
     * Writes each id onto itself, changing no data, yet the update still marks the joinRequest
     * table as changed, so Room's observing queries re-run and emit again.
     */
    @Query("UPDATE joinRequest set joinRequestId = joinRequestId where joinRequestId = :joinRequestId")
    abstract fun updateJoinRequestItem(joinRequestId: String)

    @Query("SELECT * from joinRequest where joinRequestId = :joinRequestId")
    abstract fun getByIdNowImpl(joinRequestId: String): JoinRequestEntity?

    override fun getByIdNow(joinRequestId: String): JoinRequestEntity? {
        return getByIdNowImpl(joinRequestId)
    }

    @Query("SELECT * from joinRequest where joinRequest.joinRequestId in (:joinRequestIds)")
    abstract fun observeByJoinRequestIdsImpl(joinRequestIds: List<String>): Flowable<List<JoinRequestEntity>>

    fun observeByJoinRequestIds(joinRequestIds: List<String>): Flowable<List<JoinRequestEntity>> {
        return observeByJoinRequestIdsImpl(joinRequestIds)
    }

    @Delete
    abstract fun delete(joinRequest: JoinRequestEntity)

    /**
     * Matches on target and user rather than on id, so every row for that pair takes the new
     * status string.
     */
    @Query("UPDATE joinRequest SET status = :status WHERE targetId = :targetId AND userId = :userId")
    abstract fun updateJoinRequestByTargetIdAndUserId(targetId: String, userId: String, status: String)

    @Query("DELETE FROM joinRequest WHERE targetId = :targetId AND userId = :userId")
    abstract fun deleteJoinRequestByCommunityIdAndUserId(targetId: String, userId: String)

    @Query("DELETE from joinRequest")
    abstract override fun deleteAll()

    @Query("SELECT * from joinRequest where joinRequestId = :joinRequestId")
    abstract fun observeJoinRequestImpl(joinRequestId: String): Flowable<JoinRequestEntity>

    fun observeJoinRequest(joinRequestId: String): Flowable<JoinRequestEntity> {
        return observeJoinRequestImpl(joinRequestId)
    }
}
