/*
 * Pages a semantic community search from the server into the local store. Unlike the plain query
 * mediators, it gives its base class three things: the community paging DAO, a key built from the
 * query, filter, tags and category ids, and NONCE. It also reports the ids of each page's
 * communities in the order the response lists them.
 */
package com.elvivik.socialcloud.sdk.social.data.community.paging

import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityMembershipStatusFilter
import com.elvivik.socialcloud.sdk.social.data.community.CommunityPersister
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRemoteDataStore
import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import com.syvavia.ekosdk.internal.keycreator.CommunitySemanticSearchKeyCreator
import com.syvavia.ekosdk.internal.paging.QueryStreamMediator

internal class CommunitySemanticSearchMediator(
    private val query: String,
    private val filter: AmityCommunityMembershipStatusFilter?,
    private val tags: AmityTags?,
    private val categoryIds: List<String>?,
    private val includeDiscoverablePrivateCommunity: Boolean
) : QueryStreamMediator<CommunityEntity, CommunityListQueryDto>(
    UserDatabase.get().communityPagingDao(),
    CommunitySemanticSearchKeyCreator(query, filter, tags, categoryIds),
    NONCE
) {

    /**
     * filter and tags are optional. When either is null, null is passed for its membership key or
     * tag list.
     */
    override fun fetch(limit: Int, token: String?) = CommunityRemoteDataStore().searchCommunities(
        query, filter?.apiKey, tags?.tags, categoryIds, includeDiscoverablePrivateCommunity,
        QueryOptionsRequestParams(limit, token)
    )

    override fun persist(response: CommunityListQueryDto) = CommunityPersister().persist(response)

    override fun paging(response: CommunityListQueryDto) = response.paging

    /**
     * A response with no communities list yields an empty id list rather than failing.
     */
    override fun ids(response: CommunityListQueryDto) = response.communities.orEmpty().map { it.communityId }

    companion object {
        const val NONCE = 137
    }
}
