/*
 * A lazy, all-or-nothing save of community replies.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

/**
 * Stores the communities, users and posts of a community payload.
 */
internal class CommunityPersister {

    /**
     * Runs at subscription; if any of the three saves throws, the transaction keeps none of them.
     */
    fun persist(dto: CommunityListQueryDto): Completable = Completable.fromAction {
        val db = UserDatabase.get()
        db.runInTransaction {
            // Absent lists are saved as empty, and communities get their flag defaults in
            // CommunityEntityMapper.
            db.communityDao().save(CommunityEntityMapper().map(dto.communities.orEmpty()))
            db.userDao().save(dto.users.orEmpty())
            db.postDao().save(dto.posts.orEmpty())
        }
    }
}
