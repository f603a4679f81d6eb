/*
 * A synchronous lookup of one stored user by id, returning a public model that keeps only the id.
 */
package com.elvivik.socialcloud.sdk.core.domain.user

import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.syvavia.ekosdk.internal.data.UserDatabase

class UserGetUseCase {

    /**
     * The user from the local store, or null when none is stored under that id.
     */
    fun execute(userId: String): AmityUser? =
        UserDatabase.get().userDao().getByIdNow(userId)?.let { AmityUser(it.userId) }
}
