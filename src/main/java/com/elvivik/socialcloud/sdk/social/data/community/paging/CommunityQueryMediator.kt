/*
 * Pages the community list query from the server into the local store, with a search variant that
 * sends the same request. fetch turns the filter and sort options into their API keys and asks for
 * one page. persist writes the payload through CommunityPersister, and paging returns the
 * PagingDto whose next token leads to the following page. Each call builds a fresh
 * CommunityRemoteDataStore or CommunityPersister, so the mediator keeps no state beyond its
 * constructor arguments.
 */
package com.elvivik.socialcloud.sdk.social.data.community.paging

import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityFilter
import com.elvivik.socialcloud.sdk.social.data.community.CommunityPersister
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRemoteDataStore
import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import com.syvavia.ekosdk.internal.paging.QueryStreamMediator

/**
 * Open so that CommunitySearchMediator can reuse every hook unchanged.
 */
internal open class CommunityQueryMediator(
    private val keyword: String,
    private val categoryId: String,
    private val filter: AmityCommunityFilter,
    private val sortBy: AmityCommunitySortOption,
    private val isDeleted: Boolean?,
    private val includeDiscoverablePrivateCommunity: Boolean
) : QueryStreamMediator<CommunityEntity, CommunityListQueryDto>() {

    /**
     * isDeleted stays nullable and is passed on as given.
     */
    override fun fetch(limit: Int, token: String?) = CommunityRemoteDataStore().queryCommunities(
        keyword, categoryId, filter.apiKey, sortBy.apiKey, isDeleted, includeDiscoverablePrivateCommunity,
        QueryOptionsRequestParams(limit, token)
    )

    override fun persist(response: CommunityListQueryDto) = CommunityPersister().persist(response)

    override fun paging(response: CommunityListQueryDto) = response.paging
}

/**
 * Searching by keyword fetches the same community query.
 */
internal class CommunitySearchMediator(
    keyword: String,
    categoryId: String,
    filter: AmityCommunityFilter,
    sortBy: AmityCommunitySortOption,
    isDeleted: Boolean?,
    includeDiscoverablePrivateCommunity: Boolean
) : CommunityQueryMediator(keyword, categoryId, filter, sortBy, isDeleted, includeDiscoverablePrivateCommunity)
