/*
 * Wraps the join request DAOs behind Completable writes and Flowable or PagingSource reads for the
 * community data layer. It looks up the database through UserDatabase.get() on every call rather
 * than holding a reference.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import androidx.paging.PagingSource

import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.entity.comunity.JoinRequestEntity
import com.elvivik.socialcloud.sdk.model.social.community.AmityJoinRequestStatus
import com.syvavia.ekosdk.internal.data.UserDatabase

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

internal class CommunityJoinRequestLocalDataStore {

    /**
     * Nothing is emitted until the row exists.
     */
    fun observe(joinRequestId: String): Flowable<JoinRequestEntity> {
        return UserDatabase.get().communityJoinRequestDao().observeJoinRequest(joinRequestId)
    }

    /**
     * Completable.fromAction defers the write until subscription, so nothing is saved unless the
     * caller subscribes, and the caller's scheduler decides the thread.
     */
    fun saveJoinRequest(items: List<JoinRequestEntity>): Completable {
        return Completable.fromAction {
            UserDatabase.get().communityJoinRequestDao().save(items)
        }
    }

    /**
     * Stores status.name, the uppercase constant such as APPROVED, which fromApiKey also accepts
     * because it lowercases its input.
     */
    fun updateJoinRequest(targetId: String, userId: String, status: AmityJoinRequestStatus): Completable {
        return Completable.fromAction {
            UserDatabase.get().communityJoinRequestDao()
                .updateJoinRequestByTargetIdAndUserId(targetId, userId, status.name)
        }
    }

    fun deleteJoinRequest(targetId: String, userId: String): Completable {
        return Completable.fromAction {
            UserDatabase.get().communityJoinRequestDao()
                .deleteJoinRequestByCommunityIdAndUserId(targetId, userId)
        }
    }

    /**
     * Room pages the rows that match the given filters; sortBy may be null, and pages use Int
     * keys.
     */
    fun getCommunityJoinRequestsPagingSource(
        communityId: String,
        status: String,
        sortBy: AmityCommunitySortOption? = null,
        targetType: String,
        type: String
    ): PagingSource<Int, JoinRequestEntity> {
        return UserDatabase.get().communityJoinRequestPagingDao().queryCommunityJoinRequests(
            communityId,
            status,
            sortBy,
            targetType,
            type
        )
    }

    /**
     * Observes the listed ids and emits the full matching list again whenever the joinRequest
     * table changes.
     */
    fun getLatestJoinRequests(joinRequestIds: List<String>): Flowable<List<JoinRequestEntity>> {
        return UserDatabase.get().communityJoinRequestDao().observeByJoinRequestIds(joinRequestIds)
    }
}
