/*
 * Declares the Retrofit HTTP endpoints the community data layer calls: community lookup, listing,
 * create, update and delete, membership, join requests and semantic search. Each method returns an
 * RxJava Single that delivers the decoded response body once. Most list queries share the
 * options[limit] and options[token] pair, sent with encoded = true so Retrofit leaves the
 * bracketed names unescaped. Query arguments passed as null are left out of the URL, so the null
 * defaults let callers send only the filters they set.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import com.elvivik.socialcloud.sdk.dto.community.JoinRequestActionDto
import com.elvivik.socialcloud.sdk.dto.community.JoinRequestQueryDto
import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.api.dto.EkoDeletionDto
import com.syvavia.ekosdk.internal.api.socket.request.CommunityCreateRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityUpdateRequest

import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations, so the interface holds no logic of
 * its own.
 */
internal interface CommunityApi {

    @GET("api/v3/communities/{communityId}")
    fun getCommunity(
        @Path("communityId") communityId: String
    ): Single<CommunityListQueryDto>

    @GET("api/v3/communities/recommended")
    fun getRecommendedCommunities(
        @Query("includeDiscoverablePrivateCommunity") includeDiscoverablePrivateCommunity: Boolean? = null,
        @Query("options[limit]", encoded = true) limit: Int? = null,
        @Query("options[token]", encoded = true) token: String? = null
    ): Single<CommunityListQueryDto>

    @GET("api/v3/communities/top-trending")
    fun getTrendingCommunities(
        @Query("includeDiscoverablePrivateCommunity") includeDiscoverablePrivateCommunity: Boolean? = null,
        @Query("options[limit]", encoded = true) limit: Int? = null,
        @Query("options[token]", encoded = true) token: String? = null
    ): Single<CommunityListQueryDto>

    /**
     * Every filter here is optional, and filter and sortBy are plain strings whose values are not
     * checked on this side.
     */
    @GET("api/v3/communities")
    fun queryCommunities(
        @Query("keyword") keyword: String? = null,
        @Query("includeDiscoverablePrivateCommunity") includeDiscoverablePrivateCommunity: Boolean? = null,
        @Query("categoryId") categoryId: String? = null,
        @Query("filter") filter: String? = null,
        @Query("sortBy") sortBy: String? = null,
        @Query("isDeleted") isDeleted: Boolean? = null,
        @Query("options[limit]", encoded = true) limit: Int? = null,
        @Query("options[token]", encoded = true) token: String? = null
    ): Single<CommunityListQueryDto>

    @POST("api/v3/communities")
    fun createCommunity(@Body request: CommunityCreateRequest): Single<CommunityListQueryDto>

    @PUT("api/v3/communities/{communityId}")
    fun updateCommunity(
        @Path("communityId") communityId: String,
        @Body request: CommunityUpdateRequest
    ): Single<CommunityListQueryDto>

    @DELETE("api/v3/communities/{communityId}")
    fun deleteCommunity(
        @Path("communityId") communityId: String
    ): Single<EkoDeletionDto>

    /**
     * The v3 join answers with community data, while joinRequest below posts to the same path
     * under v4 and answers with a join request instead.
     */
    @POST("api/v3/communities/{communityId}/join")
    fun joinCommunity(
        @Path("communityId") communityId: String
    ): Single<CommunityListQueryDto>

    @POST("api/v4/communities/{communityId}/join")
    fun joinRequest(
        @Path("communityId") communityId: String
    ): Single<JoinRequestQueryDto>

    /**
     * Approve and reject act on another user's request, named by the userId query parameter, and
     * both decode to JoinRequestActionDto.
     */
    @POST("api/v4/communities/{communityId}/join/approve")
    fun approveJoinRequest(
        @Path("communityId") communityId: String,
        @Query("userId") userId: String
    ): Single<JoinRequestActionDto>

    @POST("api/v4/communities/{communityId}/join/reject")
    fun rejectJoinRequest(
        @Path("communityId") communityId: String,
        @Query("userId") userId: String
    ): Single<JoinRequestActionDto>

    /**
     * Uses the same v4 join path as joinRequest but with DELETE, so the HTTP method alone decides
     * between creating and cancelling.
     */
    @DELETE("api/v4/communities/{communityId}/join")
    fun cancelJoinRequest(
        @Path("communityId") communityId: String
    ): Single<JoinRequestActionDto>

    /**
     * Status, sortBy, targetType and type are free strings passed through unchanged, and limit and
     * token page the result.
     */
    @GET("api/v4/communities/{communityId}/join")
    fun getJoinRequest(
        @Path("communityId") communityId: String,
        @Query("status") status: String? = null,
        @Query("sortBy") sortBy: String? = null,
        @Query("targetType") targetType: String? = null,
        @Query("type") type: String? = null,
        @Query("options[limit]", encoded = true) limit: Int? = null,
        @Query("options[token]", encoded = true) token: String? = null
    ): Single<JoinRequestQueryDto>

    /**
     * Retrofit repeats the parameter for each element, so ids a and b become
     * communityIds[]=a&communityIds[]=b; an empty list adds no parameter.
     */
    @GET("api/v4/communities/join/requests")
    fun getLatestJoinRequest(
        @Query("communityIds[]", encoded = true) communityIds: List<String>
    ): Single<JoinRequestQueryDto>

    @GET("api/v4/communities/{communityId}/join/me")
    fun getMyJoinRequest(
        @Path("communityId") communityId: String
    ): Single<JoinRequestQueryDto>

    @DELETE("api/v3/communities/{communityId}/leave")
    fun leaveCommunity(
        @Path("communityId") communityId: String
    ): Single<CommunityListQueryDto>

    /**
     * The two list filters have no default, so Kotlin callers must pass them, though null is
     * allowed and then omitted; query is the only value that must be non-null.
     */
    @GET("api/v1/semantic-search/communities")
    fun searchCommunities(
        @Query("query") query: String,
        @Query("filter") filter: String? = null,
        @Query("categoryIds[]", encoded = true) categoryIds: List<String>?,
        @Query("includeDiscoverablePrivateCommunity") includeDiscoverablePrivateCommunity: Boolean? = null,
        @Query("tags[]", encoded = true) tags: List<String>?,
        @Query("options[limit]", encoded = true) limit: Int? = null,
        @Query("options[token]", encoded = true) token: String? = null
    ): Single<CommunityListQueryDto>

    /**
     * Fetches several communities in one call, with each id in the list sent as its own
     * communityIds[] parameter.
     */
    @GET("api/v3/communities/list")
    fun getCommunityByIds(
        @Query("communityIds[]") communityIds: List<String>,
        @Query("includeDiscoverablePrivateCommunity") includeDiscoverablePrivateCommunity: Boolean? = null,
    ): Single<CommunityListQueryDto>
}
