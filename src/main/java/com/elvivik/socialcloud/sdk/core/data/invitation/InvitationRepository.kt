/*
 * Calls the invitation endpoints and writes every reply into the local store before anything
 * reaches the caller. All actions and the pager store through persist, which saves a reply's users
 * and invitations in one transaction. Reads come back from the store and become AmityInvitation
 * through InvitationModelMapper. getInvitationPagingData pairs a Room paging source with
 * InvitationMediator, which fetches pages and stores them through this same persist.
 */
package com.elvivik.socialcloud.sdk.core.data.invitation

import androidx.paging.PagingConfig
import androidx.paging.PagingData
import co.amity.rxbridge.toRx3
import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.core.data.reaction.paging.InvitationMediator
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.core.invitation.AmityInvitation
import com.elvivik.socialcloud.sdk.model.core.invitation.AmityInvitationStatus
import com.elvivik.socialcloud.sdk.model.core.invitation.AmityInvitationType
import com.syvavia.ekosdk.internal.api.dto.InvitationQueryDto
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.InvitationEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class InvitationRepository {

    /**
     * A new Retrofit proxy is made on each call, so AmityCoreClient.setup must have run.
     */
    private fun api(): InvitationApi = AmityCoreClient.api()

    /**
     * The current user's invitation to the community, stored and then read back.
     */
    fun getMyCommunityInvitations(communityId: String): Single<AmityInvitation> =
        api().getMyInvitations(null, "community", communityId)
            .flatMap { response ->
                persist(response).andThen(Single.fromCallable {
                    // Only the first invitation of the reply is returned. If there is none, the
                    // Single fails with AmityException, although the reply has already been stored
                    // by then.
                    val invitationId = response.invitations.firstOrNull()?.invitationId
                        ?: throw AmityException.create("No invitation found", null, AmityError.UNKNOWN)
                    // A synchronous read of the row that persist saved just above, in the same
                    // chain.
                    InvitationModelMapper().map(UserDatabase.get().invitationDao().getByIdNow(invitationId)!!)
                })
            }

    /**
     * The reply is stored as returned; the Completable completes once it is saved, or fails with
     * the network or store error.
     */
    fun acceptInvitation(invitationId: String): Completable =
        api().acceptInvitation(invitationId).flatMapCompletable { persist(it) }

    fun rejectInvitation(invitationId: String): Completable =
        api().rejectInvitation(invitationId).flatMapCompletable { persist(it) }

    fun cancelInvitation(invitationId: String): Completable =
        api().cancelInvitation(invitationId).flatMapCompletable { persist(it) }

    /**
     * Invitations of the type for the target, newest first, 20 a page.
     */
    internal fun getInvitationPagingData(
        type: AmityInvitationType,
        target: InvitationMediator.Target
    ): Flowable<PagingData<AmityInvitation>> = DynamicQueryStreamPagerCreator(
        config = PagingConfig(pageSize = 20, enablePlaceholders = false),
        mediator = InvitationMediator(type, target),
        pagingSourceFactory = { UserDatabase.get().invitationPagingDao().getInvitationPagingSource(type, target) },
        mapper = InvitationModelMapper()
    ).create().toRx3()

    /**
     * Nothing runs until subscription, and each subscription writes again. The transaction keeps
     * users and invitations together: if either save throws, neither is kept.
     */
    internal fun persist(response: InvitationQueryDto): Completable = Completable.fromAction {
        val db = UserDatabase.get()
        db.runInTransaction {
            db.userDao().save(response.users.orEmpty())
            // Absent text fields are stored as empty strings.
            db.invitationDao().save(response.invitations.map { dto ->
                InvitationEntity(
                    invitationId = dto.invitationId,
                    type = dto.type.orEmpty(),
                    targetId = dto.targetId.orEmpty(),
                    targetType = dto.targetType.orEmpty(),
                    userId = dto.userId.orEmpty(),
                    createdById = dto.createdBy.orEmpty(),
                    status = dto.status.orEmpty()
                ).apply {
                    // Timestamps are set after construction, outside the entity's constructor, and
                    // are copied as sent, null included.
                    createdAt = dto.createdAt
                    updatedAt = dto.updatedAt
                }
            })
        }
    }
}

/**
 * Reads stored text back into enums by their value: type 'communityMemberInvite' gives
 * COMMUNITY_MEMBER_INVITE, and status 'pending' gives PENDING. Both timestamps are required here;
 * persist copies them from the reply.
 */
internal class InvitationModelMapper : ModelMapper<InvitationEntity, AmityInvitation> {

    override fun map(entity: InvitationEntity): AmityInvitation = AmityInvitation(
        invitationId = entity.invitationId,
        type = AmityInvitationType.enumOf(entity.type),
        targetId = entity.targetId,
        targetType = entity.targetType,
        userId = entity.userId,
        createdById = entity.createdById,
        status = AmityInvitationStatus.enumOf(entity.status),
        createdAt = entity.createdAt!!,
        updatedAt = entity.updatedAt!!
    )
}
