/*
 * Models an invitation sent to a user for a target, holding ids, status and timestamps, plus the
 * user, creator and target objects when those have been resolved. The resolved fields are internal
 * vars filled after construction, so callers can get null from them. Identity for the
 * ReactorObject contract is the invitation id paired with updatedAt. The three action methods each
 * build a new use case and pass it only the invitation id.
 */
package com.elvivik.socialcloud.sdk.model.core.invitation

import android.os.Parcelable
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.syvavia.ekosdk.ReactorObject
import com.syvavia.ekosdk.internal.usecase.invitation.AcceptInvitationUseCase
import com.syvavia.ekosdk.internal.usecase.invitation.CancelInvitationUseCase
import com.syvavia.ekosdk.internal.usecase.invitation.RejectInvitationUseCase
import io.reactivex.rxjava3.core.Completable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

@Parcelize
data class AmityInvitation internal constructor(
        private val invitationId: String,
        private val type: AmityInvitationType,
        private val targetId: String,
        private val targetType: String,
        internal var target: Target? = null,
        private val userId: String,
        internal var user: AmityUser? = null,
        private val createdById: String,
        internal var createdBy: AmityUser? = null,
        private val status: AmityInvitationStatus,
        private val createdAt: DateTime,
        private val updatedAt: DateTime
) : Parcelable, ReactorObject {

    override fun uniqueId(): String = invitationId

    override fun updatedAt(): DateTime = updatedAt

    fun getInvitationId(): String = invitationId

    fun getType(): AmityInvitationType = type

    fun getTargetId(): String = targetId

    fun getTargetType(): String = targetType

    fun getUserId(): String = userId

    fun getUser(): AmityUser? = user

    fun getStatus(): AmityInvitationStatus = status

    fun getCreatedById(): String = createdById

    fun getCreatedBy(): AmityUser? = createdBy

    fun getCreatedAt(): DateTime = createdAt

    /**
     * Community is the only subtype, so target is either null or wraps a community.
     */
    sealed class Target : Parcelable {

        @Parcelize
        data class Community internal constructor(
                val community: AmityCommunity
        ) : Target()
    }

    /**
     * status is a val, so this object keeps its original status after the returned Completable
     * completes.
     */
    fun accept(): Completable = AcceptInvitationUseCase().execute(invitationId)

    fun reject(): Completable = RejectInvitationUseCase().execute(invitationId)

    fun cancel(): Completable = CancelInvitationUseCase().execute(invitationId)
}
