/*
 * Rejects the invitation with the given id by passing it to a newly created InvitationRepository
 * on each call.
 */
package com.syvavia.ekosdk.internal.usecase.invitation

import com.elvivik.socialcloud.sdk.core.data.invitation.InvitationRepository
import io.reactivex.rxjava3.core.Completable

class RejectInvitationUseCase {

    fun execute(invitationId: String): Completable = InvitationRepository().rejectInvitation(invitationId)
}
