package com.elvivik.socialcloud.sdk.social.data.community

import androidx.paging.PagingConfig
import androidx.paging.PagingData

import co.amity.rxbridge.toRx3

import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.common.AmityObjectRepository
import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityFilter
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityMembershipStatusFilter
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityStorySettings
import com.elvivik.socialcloud.sdk.model.social.community.AmityJoinRequest
import com.elvivik.socialcloud.sdk.model.social.community.AmityJoinRequestStatus
import com.elvivik.socialcloud.sdk.model.social.community.AmityJoinResult
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.social.data.community.paging.CommunityJoinRequestQueryMediator
import com.elvivik.socialcloud.sdk.social.data.community.paging.CommunityQueryMediator
import com.elvivik.socialcloud.sdk.social.data.community.paging.CommunitySearchMediator
import com.elvivik.socialcloud.sdk.social.data.community.paging.CommunitySemanticSearchMediator
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator
import com.syvavia.ekosdk.internal.paging.QueryStreamPagerCreator
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

/**
 * Every call creates new remote, local, persister and mapper instances instead of holding them as
 * fields. Writes always go to the server first and reach the local store only after a successful
 * response.
 */
class CommunityRepository : AmityObjectRepository<CommunityEntity, AmityCommunity>() {

    /**
     * Use to fetch community data and save community
     *
     * @param objectId the community Id to query
     * @return completable
     *
     */
    override fun fetchAndSave(objectId: String): Completable {
        // Nothing is written locally unless the remote fetch succeeds. A failure in either the
        // fetch or the persist fails the returned Completable.
        return CommunityRemoteDataStore().getCommunity(objectId)
            .flatMapCompletable {
                CommunityPersister().persist(it)
            }
    }

    /**
     * Local lookup only. It returns null when the community is not stored, and it never triggers a
     * fetch.
     */
    override fun queryFromCache(objectId: String): CommunityEntity? {
        return CommunityLocalDataStore().getCommunityById(objectId)
    }

    /**
     * Emits from the local store only, so it reflects whatever fetchAndSave or other writes have
     * persisted.
     */
    override fun observeFromCache(objectId: String): Flowable<CommunityEntity> {
        return CommunityLocalDataStore().observeCommunity(objectId)
    }

    override fun mapper(): ModelMapper<CommunityEntity, AmityCommunity> {
        return CommunityModelMapper()
    }

    /**
     * Used as the request size for recommended and trending communities, community search, join
     * request paging and semantic search.
     */
    private fun getDefaultPageSize() = 20

    /**
     * Use to get a paginated list of AmityCommunity.
     * This function allow to fetch the list of AmityCommunity on multiple scenarios:
     * - if no query parameter is specified, you will obtain all your public communities
     * - if categoryId is specified, you will get communities having the id
     * - if keyword is specified, you will obtain public community with the name matching the keyword
     * - if sortBy field is specified you will get them in ascending or descending order by displayName or firstCreatedAt field
     * - if isDeleted field is specified, you can decide of include them (or not)
     * - if filter is specified, you can decide to include communities where you are joined, not joined or all of them
     *
     * @param keyword the keyword to filter incoming AmityCommunity
     * @param categoryId the category id to filter incoming AmityCommunity
     * @param filter the community filter used to filter incoming AmityCommunity
     * @param sortBy the field used to sort the incoming AmityCommunity
     * @param isDeleted use to include deleted community
     * @return a flowable of community
     */
    fun getCommunityPagingData(
        keyword: String,
        categoryId: String,
        filter: AmityCommunityFilter,
        sortBy: AmityCommunitySortOption,
        isDeleted: Boolean?,
        includeDiscoverablePrivateCommunity: Boolean
    ): Flowable<PagingData<AmityCommunity>> {
        // This pager uses a page size of 15, not getDefaultPageSize(). The mediator and the local
        // paging source get the same filter arguments, so fetched rows match what the source
        // reads.
        val result = DynamicQueryStreamPagerCreator(
            config = PagingConfig(pageSize = 15, enablePlaceholders = true),
            mediator = CommunityQueryMediator(
                keyword,
                categoryId,
                filter,
                sortBy,
                isDeleted,
                includeDiscoverablePrivateCommunity
            ),
            pagingSourceFactory = {
                CommunityLocalDataStore().getCommunityPagingSource(
                    keyword,
                    categoryId,
                    filter,
                    sortBy,
                    isDeleted,
                    includeDiscoverablePrivateCommunity
                )
            },
            mapper = CommunityModelMapper()
        ).create()

        // Converts the Paging result to an RxJava 3 Flowable for callers of this repository.
        return result.toRx3()
    }

    /**
     * Use to search a paginated list of AmityCommunity.
     * This function allow to fetch the list of AmityCommunity on multiple scenarios:
     * - if no query parameter is specified, you will obtain all your public communities
     * - if categoryId is specified, you will get communities having the id
     * - if keyword is specified, you will obtain public community with the name matching the keyword
     * - if sortBy field is specified you will get them in ascending or descending order by displayName or firstCreatedAt field
     * - if isDeleted field is specified, you can decide of include them (or not)
     * - if filter is specified, you can decide to include communities where you are joined, not joined or all of them
     *
     * @param keyword the keyword to filter incoming AmityCommunity
     * @param categoryId the category id to filter incoming AmityCommunity
     * @param filter the community filter used to filter incoming AmityCommunity
     * @param sortBy the field used to sort the incoming AmityCommunity
     * @param isDeleted use to include deleted community
     * @return a flowable of community
     */
    fun searchCommunityPagingData(
        keyword: String,
        categoryId: String,
        filter: AmityCommunityFilter,
        sortBy: AmityCommunitySortOption,
        isDeleted: Boolean?,
        includeDiscoverablePrivateCommunity: Boolean
    ): Flowable<PagingData<AmityCommunity>> {
        val result = QueryStreamPagerCreator(
            config = PagingConfig(pageSize = getDefaultPageSize(), enablePlaceholders = true),
            mediator = CommunitySearchMediator(
                keyword, categoryId, filter, sortBy, isDeleted, includeDiscoverablePrivateCommunity
            ),
            pagingSourceFactory = {
                CommunityLocalDataStore().getCommunitySearchPagingSource(
                    keyword,
                    categoryId,
                    filter,
                    sortBy,
                    isDeleted
                )
            },
            mapper = CommunityModelMapper()
        ).create()
        return result.toRx3()
    }

    /**
     * The suppression covers the spread of the id array into the vararg lookup below.
     */
    @SuppressWarnings("SpreadOperator")
    fun getRecommendedCommunities(includeDiscoverablePrivateCommunity: Boolean): Flowable<List<AmityCommunity>> {
        val requestParams =
            QueryOptionsRequestParams(getDefaultPageSize())

        return CommunityRemoteDataStore().getRecommendedCommunities(
            requestParams,
            includeDiscoverablePrivateCommunity
        )
            .flatMap { communitiesResponseData ->
                return@flatMap if (communitiesResponseData.communities.isNullOrEmpty()) {
                    // An empty or null response skips persisting entirely and yields an empty
                    // entity list.
                    Single.just(emptyList())
                } else {
                    // Persisting must finish before the local lookup below, otherwise the lookup
                    // by id could run before the rows exist.
                    CommunityPersister().persist(communitiesResponseData)
                        .andThen(
                            Single.just(
                                CommunityEntityMapper().map(
                                    communitiesResponseData.communities
                                )
                            )
                        )
                }
            }
            .flatMapPublisher { communityEntities ->
                return@flatMapPublisher if (communityEntities.isEmpty()) {
                    // With no entities there is nothing to observe, so a single empty list is
                    // emitted and the Flowable completes. Otherwise it keeps emitting local
                    // changes.
                    Flowable.just(emptyList())
                } else {
                    // Entities without a communityId are dropped before the lookup. The result
                    // comes from the local store rather than the response, so later local updates
                    // to these communities are emitted again.
                    CommunityLocalDataStore().getCommunityByIds(
                        *communityEntities
                            .mapNotNull { c -> c.communityId }
                            .toTypedArray()
                    )
                        .map { communityEntities ->
                            communityEntities.map {
                                CommunityModelMapper().map(
                                    it
                                )
                            }
                        }
                }
            }
    }

    /**
     * Use to fetch a list of trending communities.
     * This function calls the server, persists the trending communities to the local database
     * and returns them.
     *
     * @return a flowable of communities
     */
    @SuppressWarnings("SpreadOperator")
    fun getTrendingCommunities(includeDiscoverablePrivateCommunity: Boolean): Flowable<List<AmityCommunity>> {
        val requestParams =
            QueryOptionsRequestParams(getDefaultPageSize())

        // Same flow as getRecommendedCommunities: request 20, persist, then observe the saved rows
        // by id from the local store.
        return CommunityRemoteDataStore().getTrendingCommunities(
            requestParams,
            includeDiscoverablePrivateCommunity
        )
            .flatMap { communitiesResponseData ->
                return@flatMap if (communitiesResponseData.communities.isNullOrEmpty()) {
                    Single.just(emptyList())
                } else {
                    CommunityPersister().persist(communitiesResponseData)
                        .andThen(
                            Single.just(
                                CommunityEntityMapper().map(
                                    communitiesResponseData.communities
                                )
                            )
                        )
                }
            }
            .flatMapPublisher { communityEntities ->
                return@flatMapPublisher if (communityEntities.isEmpty()) {
                    Flowable.just(emptyList())
                } else {
                    CommunityLocalDataStore().getCommunityByIds(
                        *communityEntities
                            .mapNotNull { c -> c.communityId }
                            .toTypedArray()
                    )
                        .map { communityEntities ->
                            communityEntities.map {
                                CommunityModelMapper().map(
                                    it
                                )
                            }
                        }
                }
            }
    }

    /**
     * Use to create a new community.
     *
     * This function allow you to create a new community by specifying in parameter his display name,
     * his description and category ids.
     *
     * @param displayName the community name
     * @param description the community description
     * @param categoryIds the category ids of the community
     * @param isPublic the community type of the community
     * @param metadata the metadata
     * @param userIds the user ids
     * @param avatarFileId the avatar file id
     * @param needApprovalOnPostCreation is need approval on post creation
     * @param onlyAdminCanPost if only admin can post in the community
     * @param storySettings the story settings for the community
     * @param requiresJoinApproval whether joining the community requires admin approval
     * @return A single of Community
     */
    @SuppressWarnings("LongParameterList", "LongMethod")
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
        isDiscoverable: Boolean? = null,
        requiresJoinApproval: Boolean? = null
    ): Single<AmityCommunity> {
        // The returned model is mapped from the server response's communityEntity, not read back
        // from the local store. It is emitted only after persisting succeeds.
        return CommunityRemoteDataStore().createCommunity(
            displayName,
            description,
            categoryIds,
            isPublic,
            metadata,
            userIds,
            avatarFileId,
            needApprovalOnPostCreation,
            onlyAdminCanPost,
            storySettings,
            isDiscoverable,
            requiresJoinApproval
        ).flatMap { response ->
            return@flatMap CommunityPersister().persist(response)
                .andThen(
                    Single.just(
                        CommunityModelMapper().map(response.communityEntity)
                    )
                )
        }
    }

    /**
     * Use to update a community.
     *
     * This function allows you to update the community by specifying the update parameters
     *
     * @param displayName the new community name
     * @param description the community description
     * @param categoryIds the category ids of the community
     * @param isPublic the community type
     * @param metadata the metadata
     * @param avatarFileId the avatar file id
     * @param needApprovalOnPostCreation is need approval on post creation
     * @param onlyAdminCanPost if only admin can post in the community
     * @param storySettings the story settings for the community
     * @return A single of community
     */
    @SuppressWarnings("LongParameterList", "LongMethod")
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
        isDiscoverable: Boolean? = null,
        requiresJoinApproval: Boolean? = null
    ): Single<AmityCommunity> {
        // As in createCommunity, persisting must complete before the mapped response is emitted,
        // and a persist failure fails the whole Single.
        return CommunityRemoteDataStore().updateCommunity(
            communityId,
            displayName,
            description,
            categoryIds,
            isPublic,
            metadata,
            avatarFileId,
            needApprovalOnPostCreation,
            onlyAdminCanPost,
            storySettings,
            isDiscoverable,
            requiresJoinApproval
        ).flatMap { response ->
            return@flatMap CommunityPersister().persist(response)
                .andThen(
                    Single.just(
                        CommunityModelMapper().map(response.communityEntity)
                    )
                )
        }
    }

    /**
     * Use to get community information by community id.
     *
     * This function is called to retrieve the information of the community by Id.
     *
     * @param communityId the ID of the community to retrieve the data
     * @return community
     */
    fun getCommunityById(communityId: String): AmityCommunity? {
        // Reads the local store only, with no network call. It returns null when the community has
        // not been cached yet.
        val localCommunity = CommunityLocalDataStore().getCommunityById(communityId)
        return if (localCommunity == null) {
            null
        } else {
            CommunityModelMapper().map(localCommunity)
        }
    }

    /**
     * Use to join a community
     *
     * This function allows you to join a public community using his [communityId]
     *
     * @param communityId the community id used to join
     */
    fun joinCommunity(communityId: String): Completable {
        // Only the returned community data is persisted. Join requests are not handled here; see
        // joinRequest for communities that require approval.
        return CommunityRemoteDataStore().joinCommunity(communityId)
            .flatMapCompletable { response ->
                return@flatMapCompletable CommunityPersister().persist(response)
            }
    }

    /**
     * Use to get a paged list of community Join Requests.
     *
     * This function allows you to retrieve the Join Requests of a community,
     * by specifying communityId, status, sortBy, targetType and type
     *
     * @param communityId the community id to use to get join request
     * @param status status of the join request
     * @param sortBy sort by firstCreatedAt in ascending or descending order
     * @param targetType api endpoint type
     * @param type target type of the request
     * @return Flowable of a paged list of Join Request
     */
    fun getJoinRequestPagingData(
        communityId: String,
        status: AmityJoinRequestStatus,
        sortBy: AmityCommunitySortOption? = null,
        targetType: String,
        type: String
    ): Flowable<PagingData<AmityJoinRequest>> {
        // status.name is passed as a string to both the mediator and the local paging source. Both
        // sides key on the enum constant name, so renaming a constant changes the stored match.
        val result = QueryStreamPagerCreator(
            config = PagingConfig(
                pageSize = getDefaultPageSize(),
                enablePlaceholders = true
            ),
            mediator = CommunityJoinRequestQueryMediator(
                communityId = communityId,
                status = status.name,
                sortBy = sortBy,
                targetType = targetType,
                type = type
            ),
            pagingSourceFactory = {
                CommunityJoinRequestLocalDataStore().getCommunityJoinRequestsPagingSource(
                    communityId,
                    status.name,
                    sortBy,
                    targetType,
                    type
                )
            },
            mapper = CommunityJoinRequestModelMapper()
        ).create()

        return result.toRx3()
    }

    /**
     * Fetches the latest join requests of the given communities, persists them
     * and observes them from the local database.
     */
    @Suppress("SpreadOperator")
    fun getLatestJoinRequest(communityIds: List<String>): Flowable<List<AmityJoinRequest>> {
        // A null joinRequests list becomes an empty id list, and entries without a joinRequestId
        // are dropped. The ids are read back from the local store only after the persist
        // completes, so the Flowable reflects saved rows and re-emits on later local changes.
        return CommunityRemoteDataStore().getLatestJoinRequest(communityIds)
            .flatMap { response ->
                val saveJoinRequests = CommunityJoinRequestPersister().persist(response)
                val joinRequestIds = response.joinRequests?.mapNotNull { it.joinRequestId } ?: emptyList()
                return@flatMap saveJoinRequests.andThen(Single.just(joinRequestIds))
            }
            .flatMapPublisher { ids ->
                CommunityJoinRequestLocalDataStore().getLatestJoinRequests(ids)
                    .map { entities -> entities.map { CommunityJoinRequestModelMapper().map(it) } }
            }
    }

    /**
     * Use to get my join request.
     *
     * This function allows you to retrieve your Join Request for a communityId
     *
     * @param communityId the community id to use to get join request
     * @return Single of a Join Request or exception
     */
    fun getMyJoinRequest(communityId: String): Single<AmityJoinRequest> {
        return CommunityRemoteDataStore().getMyJoinRequest(communityId)
            .flatMap { response ->
                val saveJoinRequests = CommunityJoinRequestPersister().persist(response)
                // The response is persisted before either outcome is emitted, so the error is
                // raised only after the save completes, and only if the save succeeds. A null
                // joinRequests list fails with "corrupted payload". An empty list fails with "No
                // join requests found". Otherwise the first mapped request is returned.
                val result = response.joinRequests
                    ?.let {
                        CommunityJoinRequestEntityMapper().map(it)
                            .firstOrNull()?.let { entity ->
                                Single.fromCallable { CommunityJoinRequestModelMapper().map(entity) }
                            } ?: Single.error(AmityException.create("No join requests found", null, AmityError.UNKNOWN))
                    } ?: Single.error(AmityException.create("corrupted payload", null, AmityError.UNKNOWN))
                return@flatMap saveJoinRequests.andThen(result)
            }
    }

    /**
     * Use to request a community membership
     *
     * This function allows the user to request their membership to join the specified community.
     *
     * @param communityId the ID of the community to join
     * @return AmityJoinResult indicating the outcome of the join request
     */
    fun joinRequest(communityId: String): Single<AmityJoinResult> {
        // A non-empty joinRequests list means approval is pending, and the result is Pending; an
        // empty or null list is treated as an immediate Success. Every failure from the request,
        // the save or the mapping is wrapped in an AmityException with AmityError.UNKNOWN.
        return CommunityRemoteDataStore().joinRequest(communityId)
            .flatMap { response ->
                val saveJoinRequests = CommunityJoinRequestPersister().persist(response)

                // A returned join request means the membership is pending approval
                val result: Single<AmityJoinResult> = if (!response.joinRequests.isNullOrEmpty()) {
                    // Only the first join request is reported, even if the server returns several.
                    val entity = CommunityJoinRequestEntityMapper().map(response.joinRequests).first()
                    Single.fromCallable {
                        AmityJoinResult.Pending(
                            CommunityJoinRequestModelMapper().map(entity)
                        )
                    }
                } else {
                    Single.just(AmityJoinResult.Success())
                }

                // The result is emitted only after the join requests are persisted, so a pending
                // request is already in the local store when a caller observes it.
                return@flatMap saveJoinRequests.andThen(result)
            }.onErrorResumeNext { error ->
                Single.error(AmityException.create("Failed to join community: ${error.message}", error, AmityError.UNKNOWN))
            }
    }

    /**
     * Use to approve a join request for a community
     *
     * This function allows administrators to approve a user's request to join the community.
     *
     * @param targetId The ID of the community
     * @param userId  The ID of the user who made the request
     * @return Completable that completes when the request is approved
     */
    fun approveJoinRequest(targetId: String, userId: String) : Completable {
        // The local join request is marked APPROVED only when the server reports success. A
        // non-success response becomes an error, and the handler below wraps it a second time, so
        // callers always see AmityError.UNKNOWN.
        return CommunityRemoteDataStore().approveJoinRequest(targetId, userId)
            .flatMapCompletable { response ->
                if (response.data.isSuccess) {
                    CommunityJoinRequestLocalDataStore().updateJoinRequest(targetId = targetId, userId = userId, status = AmityJoinRequestStatus.APPROVED)
                } else {
                    Completable.error(AmityException.create("Failed to approve join request", null, AmityError.UNKNOWN))
                }
            }
            .onErrorResumeNext { error ->
                Completable.error(AmityException.create("Error approving join request: ${error.message}", error, AmityError.UNKNOWN))
            }
    }

    /**
     * Same flow as approveJoinRequest: the local row is set to REJECTED only on a successful
     * response, and every error ends up wrapped as AmityError.UNKNOWN.
     */
    fun rejectJoinRequest(targetId: String, userId: String) : Completable {
        return CommunityRemoteDataStore().rejectJoinRequest(targetId, userId)
            .flatMapCompletable { response ->
                if (response.data.isSuccess) {
                    CommunityJoinRequestLocalDataStore().updateJoinRequest(targetId = targetId, userId = userId, status = AmityJoinRequestStatus.REJECTED)
                } else {
                    Completable.error(AmityException.create("Failed to reject join request", null, AmityError.UNKNOWN))
                }
            }

            .onErrorResumeNext { error ->
                Completable.error(AmityException.create("Error rejecting join request: ${error.message}", error, AmityError.UNKNOWN))
            }
    }

    /**
     * The server call takes only targetId. userId is used only to find the local join request row,
     * which is deleted once the server reports success.
     */
    fun cancelJoinRequest(targetId: String, userId: String): Completable {
        return CommunityRemoteDataStore().cancelJoinRequest(targetId)
            .flatMapCompletable { response ->
                if (response.data.isSuccess) {
                    CommunityJoinRequestLocalDataStore().deleteJoinRequest(targetId = targetId, userId = userId)
                } else {
                    Completable.error(AmityException.create("Failed to cancel join request", null, AmityError.UNKNOWN))
                }
            }
            .onErrorResumeNext { error ->
                Completable.error(AmityException.create("Error canceling join request: ${error.message}", error, AmityError.UNKNOWN))
            }
    }

    /**
     * Use to leave community
     *
     * This function allows you to leave a public community using his [communityId]
     *
     * @param communityId the community id
     */
    fun leaveCommunity(communityId: String): Completable {
        // The local state changes only after the server confirms, through persisting the returned
        // community data.
        return CommunityRemoteDataStore().leaveCommunity(communityId)
            .flatMapCompletable { response ->
                return@flatMapCompletable CommunityPersister().persist(
                    response
                )
            }
    }

    /**
     * Use to delete a specific community.
     *
     * This function allows you to delete a specific community from your social network.
     *
     * @param communityId the community id
     */
    fun deleteCommunity(communityId: String): Completable {
        // The local delete uses the communityMember from the server's delete response, and it runs
        // only after the server call succeeds.
        return CommunityRemoteDataStore().deleteCommunity(communityId)
            .flatMapCompletable { amityDeleteResponse ->
                return@flatMapCompletable CommunityLocalDataStore().deleteCommunity(
                    communityId,
                    amityDeleteResponse.communityMember
                )
            }
    }

    /**
     * Reads only from the local store. The key creator and nonce are passed through unchanged to
     * select the local query stream.
     */
    fun getLatestCommunity(
        categoryId: String,
        filter: AmityCommunityFilter,
        isDeleted: Boolean?,
        dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
        nonce: Int
    ): Flowable<AmityCommunity> {
        return CommunityLocalDataStore().getLatestCommunity(
            categoryId,
            filter,
            isDeleted,
            dynamicQueryStreamKeyCreator,
            nonce
        ).map { CommunityModelMapper().map(it) }
    }

    /**
     * Use to search a paginated list of AmityCommunity using semantic search.
     * This function queries the server for communities matching the provided search query, filter, and tags.
     *
     * @param query the search query
     * @param filter optional membership status filter
     * @param tags optional tags selection
     * @param categoryIds optional category IDs filter
     * @return a flowable of PagingData containing AmityCommunity objects
     */
    fun searchCommunities(
        query: String,
        filter: AmityCommunityMembershipStatusFilter?,
        tags: AmityTags?,
        categoryIds: List<String>?,
        includeDiscoverablePrivateCommunity: Boolean
    ): Flowable<PagingData<AmityCommunity>> {
        // With a page size of 20, initialLoadSize is 20 / 2 = 10, so the first load asks for 10
        // items instead of a full page.
        val pageSize = getDefaultPageSize()

        // prefetchDistance = 0 means the next page is requested only when the very last loaded
        // item is accessed, not ahead of time.
        val pagingDataPager = DynamicQueryStreamPagerCreator(
            config = PagingConfig(
                pageSize = pageSize,
                enablePlaceholders = true,
                prefetchDistance = 0,
                initialLoadSize = pageSize / 2
            ),
            mediator = CommunitySemanticSearchMediator(
                query,
                filter,
                tags,
                categoryIds,
                includeDiscoverablePrivateCommunity
            ),
            pagingSourceFactory = {
                CommunityLocalDataStore().getCommunitySemanticSearchPagingSource(
                    query,
                    filter,
                    tags,
                    categoryIds
                )
            },
            mapper = CommunityModelMapper()
        ).create()

        return pagingDataPager.toRx3()
    }

    /**
     * This is an in memory value and won't be persisted, but rather used to display on
     * specific views where this value is needed
     *
     * Use with caution, this might trigger an expensive db read operation
     *
     */
    fun getPostCount(targetId: String, feedType: AmityFeedType): Flowable<Int> {
        // Reads the count from the local store each time it is observed and never writes it back.
        return CommunityLocalDataStore().getPostCount(targetId, feedType)
    }

    /**
     * Fetches community data for the given IDs from the server and persists it to local database.
     * Returns a Completable that completes when the data is fetched and persisted.
     *
     * @param communityIds list of community IDs to fetch
     */
    fun fetchCommunityByIds(communityIds: List<String>): Completable {
        // An empty id list completes at once without a network call.
        if (communityIds.isEmpty()) {
            return Completable.complete()
        }
        return CommunityRemoteDataStore().getCommunityByIds(communityIds)
            .flatMapCompletable { response ->
                CommunityPersister().persist(response)
            }
    }

    /**
     * Fetches community data for a list of community IDs from the server.
     * Returns a Flowable that emits a list of AmityCommunity objects asynchronously.
     *
     * @param communityIds list of community IDs to fetch
     */
    @SuppressWarnings("SpreadOperator")
    fun getCommunityByIds(communityIds: List<String>): Flowable<List<AmityCommunity>> {
        // Same persist-then-observe flow as getRecommendedCommunities. An empty input list is
        // still sent to the server; an empty response emits one empty list and completes.
        return CommunityRemoteDataStore().getCommunityByIds(communityIds)
            .flatMap { communitiesResponseData ->
                return@flatMap if (communitiesResponseData.communities.isNullOrEmpty()) {
                    Single.just(emptyList())
                } else {
                    CommunityPersister().persist(communitiesResponseData)
                        .andThen(
                            Single.just(
                                CommunityEntityMapper().map(
                                    communitiesResponseData.communities
                                )
                            )
                        )
                }
            }
            .flatMapPublisher { communityEntities ->
                return@flatMapPublisher if (communityEntities.isEmpty()) {
                    Flowable.just(emptyList())
                } else {
                    CommunityLocalDataStore().getCommunityByIds(
                        *communityEntities
                            .mapNotNull { c -> c.communityId }
                            .toTypedArray()
                    )
                        .map { communityEntities ->
                            communityEntities.map {
                                CommunityModelMapper().map(
                                    it
                                )
                            }
                        }
                }
            }
    }
}
