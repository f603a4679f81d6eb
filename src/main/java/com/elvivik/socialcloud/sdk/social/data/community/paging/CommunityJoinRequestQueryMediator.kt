/*
 * Pages a community's join requests from the server into the local store. fetch asks for one page
 * of requests with the given status, target type and type. persist writes the payload through
 * CommunityJoinRequestPersister. paging hands back the response's PagingDto, whose next token
 * leads to the following page.
 */
package com.elvivik.socialcloud.sdk.social.data.community.paging

import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.dto.community.JoinRequestQueryDto
import com.elvivik.socialcloud.sdk.entity.comunity.JoinRequestEntity
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.social.data.community.CommunityJoinRequestPersister
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRemoteDataStore
import com.syvavia.ekosdk.internal.paging.QueryStreamMediator

/**
 * status is the AmityJoinRequestStatus name; the server takes it in lower case.
 */
internal class CommunityJoinRequestQueryMediator(
    private val communityId: String,
    private val status: String,
    private val sortBy: AmityCommunitySortOption?,
    private val targetType: String,
    private val type: String
) : QueryStreamMediator<JoinRequestEntity, JoinRequestQueryDto>() {

    /**
     * limit and token travel together in QueryOptionsRequestParams. A null sortBy is passed on as
     * a null sort key.
     */
    override fun fetch(limit: Int, token: String?) = CommunityRemoteDataStore().getJoinRequests(
        communityId, status.lowercase(), sortBy?.apiKey, targetType, type, QueryOptionsRequestParams(limit, token)
    )

    override fun persist(response: JoinRequestQueryDto) = CommunityJoinRequestPersister().persist(response)

    override fun paging(response: JoinRequestQueryDto) = response.paging
}
