/*
 * Supplies the paging base class with four things for one invitation type and target: a page
 * fetch, a store step shared with InvitationRepository, the reply's paging data and the ids of the
 * page. The key creator gets the same type and target, so each pair keeps its own recorded ids.
 */
package com.elvivik.socialcloud.sdk.core.data.reaction.paging

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.core.data.invitation.InvitationApi
import com.elvivik.socialcloud.sdk.core.data.invitation.InvitationRepository
import com.elvivik.socialcloud.sdk.model.core.invitation.AmityInvitationType
import com.syvavia.ekosdk.internal.api.dto.InvitationQueryDto
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.InvitationEntity
import com.syvavia.ekosdk.internal.keycreator.InvitationKeyCreator
import com.syvavia.ekosdk.internal.paging.QueryStreamMediator
import io.reactivex.rxjava3.core.Single

/**
 * Pages the invitations of a type for a target and records their ids under the key and nonce
 * that InvitationPagingDao reads.
 */
internal class InvitationMediator(
    private val type: AmityInvitationType,
    private val target: Target
) : QueryStreamMediator<InvitationEntity, InvitationQueryDto>(
    UserDatabase.get().invitationPagingDao(),
    InvitationKeyCreator(type, target),
    NONCE
) {

    /**
     * ME calls the /me endpoint with no target. Any other target sends its type and id, so
     * Community("c1") queries targetType 'community' and targetId 'c1'.
     */
    override fun fetch(limit: Int, token: String?): Single<InvitationQueryDto> {
        val api: InvitationApi = AmityCoreClient.api()
        return when (target) {
            is Target.ME -> api.getMyInvitations(type.value, null, null, limit, token)
            else -> api.getInvitations(type.value, target.type, target.id, limit, token)
        }
    }

    override fun persist(response: InvitationQueryDto) = InvitationRepository().persist(response)

    override fun paging(response: InvitationQueryDto) = response.paging

    /**
     * The ids keep the order in which the server sent them.
     */
    override fun ids(response: InvitationQueryDto) = response.invitations.map { it.invitationId }

    /**
     * ME is the current user's invitations; Community the invitations sent to a community.
     */
    sealed class Target(val id: String?, val type: String?) {

        /**
         * Both fields are null; fetch never sends them, because ME takes the /me call.
         */
        object ME : Target(null, null)

        class Community(communityId: String) : Target(communityId, "community")
    }

    companion object {
        const val NONCE = 138
    }
}
