/*
 * Tests community join requests through CommunityRepository. It covers joining or asking to join,
 * approving, rejecting and cancelling, paging requests by status, the caller's own requests and
 * parsing of status keys. Communities that need approval are created with requiresJoinApproval =
 * true; the others accept joins at once.
 */
package com.elvivik.socialcloud.sdk

import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.social.community.AmityJoinRequestStatus
import com.elvivik.socialcloud.sdk.model.social.community.AmityJoinResult
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository
import com.syvavia.ekosdk.internal.data.UserDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class JoinRequestTest : SdkTest() {

    private val repository = CommunityRepository()

    private fun stored(joinRequestId: String) = UserDatabase.get().communityJoinRequestDao().getByIdNow(joinRequestId)

    /**
     * Joins as the given user and expects a pending request; the cast throws ClassCastException if
     * the join succeeds outright.
     */
    private fun request(communityId: String, userId: String = "alice") =
        asUser(userId) { (repository.joinRequest(communityId).blockingGet() as AmityJoinResult.Pending).joinRequest }

    @Test
    fun joinsOrAsksToJoin() = offMain {
        val closed = asUser("bob") { create("Closed", requiresJoinApproval = true).communityId }
        val request = request(closed)
        assertEquals(listOf(AmityJoinRequestStatus.PENDING, "alice", "alice"),
            listOf(request.status, request.userId, request.user!!.getUserId()))
        // The stored row keeps the status as upper-case text, unlike the enum returned to the
        // caller.
        assertEquals("PENDING", stored(request.joinRequestId)!!.status)

        val open = asUser("bob") { create("Open").communityId }
        assertTrue(repository.joinRequest(open).blockingGet() is AmityJoinResult.Success)
        assertTrue(backend.isMember(open, "alice"))

        // An unknown community fails with UNKNOWN and a message that starts with a fixed prefix.
        val error = failure(repository.joinRequest("unknown").ignoreElement())
        assertEquals(AmityError.UNKNOWN, error.error)
        assertTrue(error.message!!.startsWith("Failed to join community: "))
    }

    @Test
    fun approvesRejectsAndCancels() = offMain {
        val id = create("Closed", requiresJoinApproval = true).communityId
        val bobs = request(id, "bob")
        val carols = request(id, "carol")
        val daves = request(id, "dave")
        // alice, the owner, handles bob's and carol's requests; dave's stays pending until he
        // cancels it.
        repository.approveJoinRequest(id, "bob").blockingAwait()
        repository.rejectJoinRequest(id, "carol").blockingAwait()
        assertTrue(backend.isMember(id, "bob"))
        assertEquals(listOf("APPROVED", "REJECTED"), listOf(stored(bobs.joinRequestId)!!.status, stored(carols.joinRequestId)!!.status))

        // Approving a rejected request fails and leaves the stored status REJECTED.
        val error = failure(repository.approveJoinRequest(id, "carol"))
        assertEquals(AmityError.UNKNOWN, error.error)
        assertEquals("REJECTED", stored(carols.joinRequestId)!!.status)

        asUser("dave") { repository.cancelJoinRequest(id, "dave").blockingAwait() }
        // Cancelling removes the stored request instead of marking it.
        assertNull(stored(daves.joinRequestId))
    }

    @Test
    fun pagesTheRequestsOfAStatus() = offMain {
        val id = create("Closed", requiresJoinApproval = true).communityId
        // Of the three requests, carol's is approved below and erin's goes to another community,
        // so only bob and dave are pending here.
        listOf("bob", "carol", "dave").forEach { request(id, it) }
        request(create("Other", requiresJoinApproval = true).communityId, "erin")
        repository.approveJoinRequest(id, "carol").blockingAwait()
        // Clearing local data makes the pending list come from the server.
        forgetLocal()
        val pending = repository.getJoinRequestPagingData(id, AmityJoinRequestStatus.PENDING, AmityCommunitySortOption.FIRST_CREATED,
            "community", "communityJoin").loadUntil { it.size >= 2 }
        // FIRST_CREATED keeps the order in which the requests were made.
        assertEquals(listOf("bob", "dave"), pending.map { it.userId })
    }

    @Test
    fun readsTheCallersRequests() = offMain {
        val first = asUser("bob") { create("First", requiresJoinApproval = true).communityId }
        val second = asUser("bob") { create("Second", requiresJoinApproval = true).communityId }
        // Before any request exists, getMyJoinRequest fails with this message.
        val error = failure(repository.getMyJoinRequest(first).ignoreElement())
        assertEquals("No join requests found", error.message)
        request(first)
        request(second)
        assertEquals(first, repository.getMyJoinRequest(first).blockingGet().targetId)

        // Watches the caller's requests for both communities; waiting for the first value before
        // the approval keeps the change from being missed.
        val latest = repository.getLatestJoinRequest(listOf(first, second)).map { list -> list.map { it.status } }.test()
        latest.awaitCount(1)
        asUser("bob") { repository.approveJoinRequest(first, "alice").blockingAwait() }
        // The order of the two statuses isn't fixed, so they are compared sorted: after the
        // approval one is PENDING and one is APPROVED.
        latest.awaitCount(2).assertValueAt(1) { it.sorted() == listOf(AmityJoinRequestStatus.PENDING, AmityJoinRequestStatus.APPROVED) }
    }

    @Test
    fun parsesStatusKeys() {
        assertEquals(AmityJoinRequestStatus.PENDING, AmityJoinRequestStatus.fromApiKey("pending"))
        // Keys parse regardless of case, and an unknown key throws IllegalArgumentException.
        assertEquals(AmityJoinRequestStatus.APPROVED, AmityJoinRequestStatus.fromApiKey("APPROVED"))
        assertThrows(IllegalArgumentException::class.java) { AmityJoinRequestStatus.fromApiKey("maybe") }
    }
}
