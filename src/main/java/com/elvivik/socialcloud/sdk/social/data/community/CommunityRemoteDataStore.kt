/*
 * The network side of communities: each method forwards to CommunityApi through the shared
 * Retrofit client and returns its reply as a Single, storing nothing. Community calls return
 * CommunityListQueryDto, which CommunityPersister saves. Join request calls return
 * JoinRequestQueryDto for CommunityJoinRequestPersister, or JoinRequestActionDto with only a
 * success flag. Paged calls unpack QueryOptionsRequestParams into separate limit and token
 * arguments.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.dto.community.JoinRequestActionDto
import com.elvivik.socialcloud.sdk.dto.community.JoinRequestQueryDto
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityStorySettings
import com.google.gson.JsonObject
import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.api.dto.EkoDeletionDto
import com.syvavia.ekosdk.internal.api.socket.request.CommunityCreateRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityUpdateRequest
import io.reactivex.rxjava3.core.Single

internal class CommunityRemoteDataStore {

    /**
     * A new proxy is made on each call, so AmityCoreClient.setup must have run.
     */
    private fun api(): CommunityApi = AmityCoreClient.api()

    fun getCommunity(communityId: String): Single<CommunityListQueryDto> = api().getCommunity(communityId)

    fun getCommunityByIds(communityIds: List<String>): Single<CommunityListQueryDto> =
        api().getCommunityByIds(communityIds)

    /**
     * Arguments are positional: the flag comes before limit and token, matching the order
     * CommunityApi takes them in; the trending call below follows the same shape.
     */
    fun getRecommendedCommunities(
        options: QueryOptionsRequestParams,
        includeDiscoverablePrivateCommunity: Boolean
    ): Single<CommunityListQueryDto> =
        api().getRecommendedCommunities(includeDiscoverablePrivateCommunity, options.limit, options.token)

    fun getTrendingCommunities(
        options: QueryOptionsRequestParams,
        includeDiscoverablePrivateCommunity: Boolean
    ): Single<CommunityListQueryDto> =
        api().getTrendingCommunities(includeDiscoverablePrivateCommunity, options.limit, options.token)

    /**
     * queryCommunities takes the keyword and the flag first, then category, filter and sort, an
     * order unlike this method's own. categoryId, filter and sortBy are all Strings, so swapping
     * them would still compile.
     */
    @Suppress("LongParameterList")
    fun queryCommunities(
        keyword: String,
        categoryId: String,
        filter: String,
        sortBy: String,
        isDeleted: Boolean?,
        includeDiscoverablePrivateCommunity: Boolean,
        options: QueryOptionsRequestParams
    ): Single<CommunityListQueryDto> = api().queryCommunities(
        keyword, includeDiscoverablePrivateCommunity, categoryId, filter, sortBy, isDeleted, options.limit, options.token
    )

    /**
     * tags and categoryIds are both List<String>? and reach the API as categoryIds first, then
     * tags, so a swap would compile silently.
     */
    fun searchCommunities(
        query: String,
        filter: String?,
        tags: List<String>?,
        categoryIds: List<String>?,
        includeDiscoverablePrivateCommunity: Boolean,
        options: QueryOptionsRequestParams
    ): Single<CommunityListQueryDto> = api().searchCommunities(
        query, filter, categoryIds, includeDiscoverablePrivateCommunity, tags, options.limit, options.token
    )

    /**
     * The twelve values go positionally into CommunityCreateRequest. Several neighbours share a
     * type, such as the Boolean flags, so the order must match its constructor.
     */
    @Suppress("LongParameterList")
    fun createCommunity(
        displayName: String,
        description: String?,
        categoryIds: List<String>?,
        isPublic: Boolean?,
        metadata: JsonObject?,
        userIds: List<String>?,
        avatarFileId: String?,
        needApprovalOnPostCreation: Boolean?,
        onlyAdminCanPost: Boolean?,
        storySettings: AmityCommunityStorySettings?,
        isDiscoverable: Boolean?,
        requiresJoinApproval: Boolean?
    ): Single<CommunityListQueryDto> = api().createCommunity(
        CommunityCreateRequest(
            displayName, description, categoryIds, isPublic, metadata, userIds, avatarFileId,
            needApprovalOnPostCreation, onlyAdminCanPost, storySettings, isDiscoverable, requiresJoinApproval
        )
    )

    /**
     * The id is sent apart from the body, and the body takes create's values in the same order,
     * without userIds.
     */
    @Suppress("LongParameterList")
    fun updateCommunity(
        communityId: String,
        displayName: String?,
        description: String?,
        categoryIds: List<String>?,
        isPublic: Boolean?,
        metadata: JsonObject?,
        avatarFileId: String?,
        needApprovalOnPostCreation: Boolean?,
        onlyAdminCanPost: Boolean?,
        storySettings: AmityCommunityStorySettings?,
        isDiscoverable: Boolean?,
        requiresJoinApproval: Boolean?
    ): Single<CommunityListQueryDto> = api().updateCommunity(
        communityId,
        CommunityUpdateRequest(
            displayName, description, categoryIds, isPublic, metadata, avatarFileId,
            needApprovalOnPostCreation, onlyAdminCanPost, storySettings, isDiscoverable, requiresJoinApproval
        )
    )

    /**
     * The reply is a deletion payload, not a community list, so CommunityPersister cannot take it.
     */
    fun deleteCommunity(communityId: String): Single<EkoDeletionDto> = api().deleteCommunity(communityId)

    /**
     * Joining and leaving both return the community payload.
     */
    fun joinCommunity(communityId: String): Single<CommunityListQueryDto> = api().joinCommunity(communityId)

    fun leaveCommunity(communityId: String): Single<CommunityListQueryDto> = api().leaveCommunity(communityId)

    /**
     * The reply is a join request payload rather than a community list.
     */
    fun joinRequest(communityId: String): Single<JoinRequestQueryDto> = api().joinRequest(communityId)

    /**
     * Acts on one user's request in the community; the reply carries only the success flag.
     */
    fun approveJoinRequest(communityId: String, userId: String): Single<JoinRequestActionDto> =
        api().approveJoinRequest(communityId, userId)

    fun rejectJoinRequest(communityId: String, userId: String): Single<JoinRequestActionDto> =
        api().rejectJoinRequest(communityId, userId)

    /**
     * Cancels the caller's own request. No user id is passed; the request carries it only in the
     * X-User-Id header.
     */
    fun cancelJoinRequest(communityId: String): Single<JoinRequestActionDto> = api().cancelJoinRequest(communityId)

    /**
     * Only sortBy may be null; all values pass positionally to getJoinRequest.
     */
    @Suppress("LongParameterList")
    fun getJoinRequests(
        communityId: String,
        status: String,
        sortBy: String?,
        targetType: String,
        type: String,
        options: QueryOptionsRequestParams
    ): Single<JoinRequestQueryDto> =
        api().getJoinRequest(communityId, status, sortBy, targetType, type, options.limit, options.token)

    /**
     * All community ids go in one request.
     */
    fun getLatestJoinRequest(communityIds: List<String>): Single<JoinRequestQueryDto> =
        api().getLatestJoinRequest(communityIds)

    /**
     * The caller's own request, with no user id passed.
     */
    fun getMyJoinRequest(communityId: String): Single<JoinRequestQueryDto> = api().getMyJoinRequest(communityId)
}
