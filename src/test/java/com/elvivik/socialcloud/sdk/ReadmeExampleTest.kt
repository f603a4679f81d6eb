package com.elvivik.socialcloud.sdk

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/**
 * The README's example, as it stands there.
 */
class ReadmeExampleTest : SdkTest() {

    @Test
    fun createsACommunityAndReadsItBack() = offMain {
        val endpoint = server.url("/").toString()
        val context = RuntimeEnvironment.getApplication()

        // Set-up and login repeat what SdkTest's start already did, with the same endpoint and
        // user.
        AmityCoreClient.setup(context, endpoint)
        AmityCoreClient.login("alice")
        val communities = CommunityRepository()
        // The nulls leave every optional setting out.
        val created = communities.createCommunity(
            "Hikers", "Trails and maps", listOf("outdoors"), true, null, null, null, null, null, null
        ).blockingGet()
        val stored = communities.getCommunityById(created.communityId)

        assertEquals("Hikers", stored?.displayName)
        assertEquals("Trails and maps", stored?.description)
    }
}
