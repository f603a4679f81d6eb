/*
 * Completes an invitation from the local store alone, with no network call.
 */
package com.elvivik.socialcloud.sdk.core.domain.invitation

import com.elvivik.socialcloud.sdk.core.domain.ComposerUseCase
import com.elvivik.socialcloud.sdk.core.domain.user.UserGetUseCase
import com.elvivik.socialcloud.sdk.model.core.invitation.AmityInvitation
import com.elvivik.socialcloud.sdk.social.data.community.CommunityLocalDataStore
import com.elvivik.socialcloud.sdk.social.data.community.CommunityModelMapper

/**
 * Sets the invitation's user, creator and target community from the local store, in place.
 */
class InvitationComposerUseCase : ComposerUseCase() {

    fun execute(invitation: AmityInvitation): AmityInvitation {
        // Each link is overwritten: a user missing from the store sets null, clearing any earlier
        // value.
        invitation.user = UserGetUseCase().execute(invitation.getUserId())
        invitation.createdBy = UserGetUseCase().execute(invitation.getCreatedById())
        // Only community targets are built, and the target id is looked up as a community id
        // whatever the target type. A community that is not stored leaves the target null.
        invitation.target = CommunityLocalDataStore().getCommunityById(invitation.getTargetId())
            ?.let { AmityInvitation.Target.Community(CommunityModelMapper().map(it)) }
        return invitation
    }
}
