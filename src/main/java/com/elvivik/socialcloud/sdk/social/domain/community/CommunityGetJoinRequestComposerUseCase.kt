/*
 * Fills in a join request's user by looking it up from the request's userId, changing the passed
 * object in place and returning that same instance.
 */
package com.elvivik.socialcloud.sdk.social.domain.community

import com.elvivik.socialcloud.sdk.core.domain.ComposerUseCase
import com.elvivik.socialcloud.sdk.core.domain.user.UserGetUseCase
import com.elvivik.socialcloud.sdk.model.social.community.AmityJoinRequest

class CommunityGetJoinRequestComposerUseCase : ComposerUseCase() {

    fun execute(joinRequest: AmityJoinRequest): AmityJoinRequest {
        addUser(joinRequest)
        return joinRequest
    }

    private fun addUser(joinRequest: AmityJoinRequest) {
        joinRequest.user = UserGetUseCase().execute(joinRequest.userId)
    }
}
