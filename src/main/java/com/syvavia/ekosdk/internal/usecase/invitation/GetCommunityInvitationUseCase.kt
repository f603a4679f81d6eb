/*
 * Fetches an invitation through getMyCommunityInvitations for the given community id and maps it
 * through InvitationComposerUseCase, so subscribers receive the composed invitation.
 */
package com.syvavia.ekosdk.internal.usecase.invitation

import com.elvivik.socialcloud.sdk.core.data.invitation.InvitationRepository
import com.elvivik.socialcloud.sdk.core.domain.invitation.InvitationComposerUseCase
import com.elvivik.socialcloud.sdk.model.core.invitation.AmityInvitation
import io.reactivex.rxjava3.core.Single

class GetCommunityInvitationUseCase {

    fun execute(communityId: String): Single<AmityInvitation> {
        return InvitationRepository()
                .getMyCommunityInvitations(communityId)
                .map { invitation ->
                    InvitationComposerUseCase().execute(invitation)
                }
    }

}
