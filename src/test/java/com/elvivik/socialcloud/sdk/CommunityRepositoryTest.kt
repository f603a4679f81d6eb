package com.elvivik.socialcloud.sdk

import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityFilter
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityStorySettings
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository
import com.google.gson.JsonObject
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CommunityRepositoryTest : SdkTest() {

    private val repository = CommunityRepository()

    @Test
    fun createsUpdatesAndObservesById() = offMain {
        val metadata = JsonObject().apply { addProperty("level", 3) }
        // The positional arguments map, in order, onto the fields checked below, apart from the
        // member list ("bob"). isJoined, the last expected value, is not an argument: the creator
        // is expected to be joined.
        val created = repository.createCommunity("Hikers", "Trails", listOf("outdoors"), false, metadata, listOf("bob"),
            "file-1", true, true, AmityCommunityStorySettings(false), true, true).blockingGet()
        assertEquals(listOf("Hikers", "Trails", listOf("outdoors"), false, metadata, "file-1", true, true, false, true, true, true),
            created.run { listOf(displayName, description, categoryIds, isPublic, metadata, avatarFileId, needApprovalOnPostCreation,
                onlyAdminCanPost, storySettings.allowComment, isDiscoverable, requiresJoinApproval, isJoined) })
        val observer = repository.observeFromCache(created.communityId).map { it.description!! }.test()
        // The test waits for the first cached value before updating, so "Trails" is seen before
        // "Maps" arrives.
        observer.awaitCount(1)
        // Only the description is passed. The nulls leave the other fields as they were, which the
        // copy comparison checks while letting updatedAt change.
        val updated = repository.updateCommunity(created.communityId, null, "Maps", null, null, null, null, null, null, null)
            .blockingGet()
        assertEquals(created.copy(description = "Maps", updatedAt = updated.updatedAt), updated)
        observer.awaitCount(2).assertValues("Trails", "Maps")

        // Fetching as carol stores carol's view, in which the community isn't joined, over alice's
        // cached row.
        asUser("carol") { repository.fetchAndSave(created.communityId).blockingAwait() }
        assertFalse(repository.queryFromCache(created.communityId)!!.isJoined)
        assertEquals("Maps", repository.getCommunityById(created.communityId)!!.description)
        // An id that was never stored gives null rather than an error.
        assertNull(repository.getCommunityById("unknown"))
    }

    @Test
    fun pagesTheQueryThroughTheServer() = offMain {
        // Creates Park 45 down to Park 00, so creation order is the reverse of name order; %02d
        // pads to two digits so the names sort as text.
        repeat(46) { create("Park %02d".format(45 - it), listOf("parks")) }
        // Lake fits the category but not the query, Park Square fits the query but not the
        // category, and Park Bob belongs to bob, whom alice hasn't joined.
        create("Lake", listOf("parks"))
        create("Park Square")
        asUser("bob") { create("Park Bob", listOf("parks")) }
        // Clearing the database makes every page below come from the server, not from rows left by
        // create.
        forgetLocal()
        val names = (0..45).map { "Park %02d".format(it) }
        // Waits for all 46 parks, which in name order are Park 00 to Park 45; Lake, Park Square
        // and Park Bob must be absent.
        val byName = repository.getCommunityPagingData("Park", "parks", AmityCommunityFilter.MEMBER,
            AmityCommunitySortOption.DISPLAY_NAME, false, false).loadUntil { it.size >= 46 }
        assertEquals(names, byName.map { it.displayName })
        // Only bob's community is one alice hasn't joined, so NOT_MEMBER leaves just Park Bob.
        val firstCreated = repository.searchCommunityPagingData("Park", "parks", AmityCommunityFilter.NOT_MEMBER,
            AmityCommunitySortOption.FIRST_CREATED, false, false).loadUntil { it.isNotEmpty() }
        assertEquals(listOf("Park Bob"), firstCreated.map { it.displayName })
        // "Park 0" matches Park 00 to Park 09 in any category. Newest first puts Park 00 first,
        // since it was created last, so the ten equal the first ten names.
        val lastCreated = repository.searchCommunityPagingData("Park 0", "", AmityCommunityFilter.ALL,
            AmityCommunitySortOption.LAST_CREATED, null, false).loadUntil { it.size >= 10 }
        assertEquals(names.take(10), lastCreated.map { it.displayName })
    }

    @Test
    fun semanticSearchKeepsTheServerOrder() = offMain {
        // City runners must not be returned, and the result must follow the order the server sent.
        create("City runners")
        create("Hiking in parks")
        create("Hiking club").let { repository.updateCommunity(it.communityId, null, "Mountain trails", null, null, null,
            null, null, null, null).blockingGet() }
        val found = repository.searchCommunities("hiking trails", null, AmityTags(listOf("mountain")), null, false)
            .loadUntil { it.size >= 2 }
        assertEquals(listOf("Hiking club", "Hiking in parks"), found.map { it.displayName })
        // Reads recorded requests until it reaches the semantic search; the asserted limit of 10
        // is the size the first load asked for.
        val request = generateSequence { server.takeRequest() }.first { it.path!!.contains("semantic-search") }
        assertEquals("10", request.requestUrl!!.queryParameter("options[limit]"))
    }

    @Test
    fun recommendsAndTrends() = offMain {
        // Before any community exists, the recommendations emit one empty list and then complete,
        // because toList gathers every emission until completion.
        assertEquals(listOf(emptyList<Any>()), repository.getRecommendedCommunities(false).toList().blockingGet())
        create("Quiet")
        val busy = asUser("bob") { create("Busy").communityId }
        // carol joining Busy is the only difference between the two communities, and Busy is
        // expected to rank first in trends.
        asUser("carol") { repository.joinCommunity(busy).blockingAwait() }
        assertEquals(listOf("Busy", "Quiet"), repository.getTrendingCommunities(false).first().map { it.displayName })
        // Quiet, created by alice, is left out of the recommendations, which hold only Busy.
        assertEquals(listOf("Busy"), repository.getRecommendedCommunities(false).first().map { it.displayName })
    }

    @Test
    fun joinsLeavesAndDeletes() = offMain {
        val id = asUser("bob") { create("Club").communityId }
        // alice joins bob's community and then leaves it; each state is read back from the cache
        // with getCommunityById.
        repository.joinCommunity(id).blockingAwait()
        assertTrue(repository.getCommunityById(id)!!.isJoined)
        repository.leaveCommunity(id).blockingAwait()
        assertFalse(repository.getCommunityById(id)!!.isJoined)
        repository.deleteCommunity(id).blockingAwait()
        // Deleting keeps the cached row but marks it deleted, so it is still found by id.
        assertTrue(repository.getCommunityById(id)!!.isDeleted)
    }

    @Test
    fun getsAndFetchesByIds() = offMain {
        val a = create("A").communityId
        val b = create("B").communityId
        forgetLocal()
        // The result follows the order of the requested ids, B before A, not creation order.
        assertEquals(listOf("B", "A"), repository.getCommunityByIds(listOf(b, a)).first().map { it.displayName })
        forgetLocal()
        val requests = server.requestCount
        // An empty id list sends no request at all, which the unchanged request count shows.
        repository.fetchCommunityByIds(emptyList()).blockingAwait()
        assertEquals(requests, server.requestCount)
        repository.fetchCommunityByIds(listOf(a)).blockingAwait()
        assertEquals("A", repository.getCommunityById(a)!!.displayName)
        // Only the fetched id is stored; b stays unknown because local data was cleared before.
        assertNull(repository.getCommunityById(b))
    }

    @Test
    fun observesTheLatestMatchingCommunity() = offMain {
        // A hand-made key whose filter matches every stored community that isn't deleted, so local
        // rows are observed as well.
        val anyStored = object : DynamicQueryStreamKeyCreator {
            override fun toMap(): Map<String, Any?> = mapOf("query" to "latest")
            override fun getFilterQuery() = "community.isDeleted = 0"
        }
        // Uses the parks category and the key above with nonce 1; distinctUntilChanged drops
        // repeats, so each new name shows once.
        val latest = repository.getLatestCommunity("parks", AmityCommunityFilter.ALL, false, anyStored, 1)
            .map { it.displayName }.distinctUntilChanged().test()
        create("First park", listOf("parks"))
        latest.awaitCount(1)
        // Lake is in another category and must not become the latest, so the second value is
        // Second park.
        create("Lake", listOf("lakes"))
        create("Second park", listOf("parks"))
        latest.awaitCount(2).assertValues("First park", "Second park")
    }

    @Test
    fun countsTheStoredPostsOfAFeed() = offMain {
        val id = create("Club").communityId
        // Of these four posts only two count at first: the deleted one and the one under review
        // are left out of the published count.
        backend.addPost(id, "published")
        backend.addPost(id, "published")
        backend.addPost(id, "published", isDeleted = true)
        backend.addPost(id, "reviewing")
        repository.fetchAndSave(id).blockingAwait()
        val count = repository.getPostCount(id, AmityFeedType.PUBLISHED).distinctUntilChanged().test()
        count.awaitCount(1)
        // One more published post, fetched again, raises the stored count from 2 to 3.
        backend.addPost(id, "published")
        repository.fetchAndSave(id).blockingAwait()
        count.awaitCount(2).assertValues(2, 3)
    }
}
