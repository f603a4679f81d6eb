/*
 * A lazy, all-or-nothing save of join request replies.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import com.elvivik.socialcloud.sdk.dto.community.JoinRequestQueryDto
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

/**
 * Stores the join requests and users of a join request payload.
 */
internal class CommunityJoinRequestPersister {

    /**
     * Runs at subscription; if either save throws, the transaction keeps neither.
     */
    fun persist(dto: JoinRequestQueryDto): Completable = Completable.fromAction {
        val db = UserDatabase.get()
        db.runInTransaction {
            db.userDao().save(dto.users.orEmpty())
            // Absent lists are saved as empty, and the mapper drops requests that have no id.
            db.communityJoinRequestDao().save(CommunityJoinRequestEntityMapper().map(dto.joinRequests.orEmpty()))
        }
    }
}
