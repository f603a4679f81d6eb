package com.elvivik.socialcloud.sdk

import android.os.Parcel
import com.elvivik.socialcloud.sdk.core.data.invitation.InvitationRepository
import com.elvivik.socialcloud.sdk.core.data.reaction.paging.InvitationMediator
import com.elvivik.socialcloud.sdk.model.core.invitation.AmityInvitation
import com.elvivik.socialcloud.sdk.model.core.invitation.AmityInvitationType
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.usecase.invitation.GetCommunityInvitationUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class InvitationTest : SdkTest() {

    /**
     * Reads the status the local database holds; the !! fails the test if the row is missing.
     */
    private fun storedStatus(invitationId: String) = UserDatabase.get().invitationDao().getByIdNow(invitationId)!!.status

    @Test
    fun getsTheComposedInvitationAndParcelsIt() = offMain {
        val club = asUser("bob") { create("Club") }
        // Before any invitation exists the lookup must fail; failure casts the error to
        // AmityException.
        failure(GetCommunityInvitationUseCase().execute(club.communityId).ignoreElement())
        backend.addInvitation(club.communityId, "alice", "bob")
        val invitation = GetCommunityInvitationUseCase().execute(club.communityId).blockingGet()
        // The invitation links alice as invitee, bob as creator and the community itself as
        // target.
        assertEquals(listOf("alice", "bob", club),
            listOf(invitation.getUser()!!.getUserId(), invitation.getCreatedBy()!!.getUserId(),
                (invitation.target as AmityInvitation.Target.Community).community))

        val parcel = Parcel.obtain()
        parcel.writeParcelable(invitation, 0)
        // Rewinding to the start lets the same parcel be read back, and equality checks that every
        // field survived.
        parcel.setDataPosition(0)
        assertEquals(invitation, parcel.readParcelable(AmityInvitation::class.java.classLoader, AmityInvitation::class.java))
    }

    @Test
    fun acceptsRejectsAndCancels() = offMain {
        val club = asUser("bob") { create("Club").communityId }
        val accepted = backend.addInvitation(club, "alice", "bob")
        val invitation = GetCommunityInvitationUseCase().execute(club).blockingGet()
        invitation.accept().blockingAwait()
        assertTrue(backend.isMember(club, "alice"))
        // Two more invitations for the same pair. The accepted invitation is copied with each new
        // id, so only the id decides which one is rejected and which is cancelled.
        val (rejected, cancelled) = List(2) { backend.addInvitation(club, "alice", "bob") }
        invitation.copy(invitationId = rejected).reject().blockingAwait()
        invitation.copy(invitationId = cancelled).cancel().blockingAwait()
        assertEquals(listOf("approved", "rejected", "cancelled"), listOf(accepted, rejected, cancelled).map { storedStatus(it) })
    }

    @Test
    fun pagesTheInvitationsOfATarget() = offMain {
        // The 61 invitations to the club are expected back in reverse order of creation. The two
        // added next must be excluded: one is for another target and one is of another type.
        val mine = List(61) { backend.addInvitation("club's", "user$it", "bob") }.reversed()
        backend.addInvitation("other", "alice", "bob")
        backend.addInvitation("club's", "alice", "bob", type = "other")
        val type = AmityInvitationType.COMMUNITY_MEMBER_INVITE
        val ofClub = InvitationRepository().getInvitationPagingData(type, InvitationMediator.Target.Community("club's"))
            .loadUntil { it.size >= 61 }
        assertEquals(mine, ofClub.map { it.getInvitationId() })
        // The ME target lists alice's invitations of this type, and only the one to "other"
        // qualifies.
        val ofMe = InvitationRepository().getInvitationPagingData(type, InvitationMediator.Target.ME).loadUntil { it.isNotEmpty() }
        assertEquals(listOf("other"), ofMe.map { it.getTargetId() })
    }
}
