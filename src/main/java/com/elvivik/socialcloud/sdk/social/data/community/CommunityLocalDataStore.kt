/*
 * The local-store side of communities: single rows, ordered lists, paging sources, the latest row
 * of a query, deletion marks and post counts. The list queries are raw SQL built on the shared
 * MATCHING clause. Its numbered parameters ?1 to ?3 bind by position, so every argument array must
 * start with the category id, the filter key and isDeleted. Semantic search and the latest-row
 * query read amity_paging_id, where ids are recorded under a key hash and a nonce.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import androidx.paging.PagingSource
import androidx.sqlite.db.SimpleSQLiteQuery
import co.amity.rxremotemediator.AmityPagingDao
import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityFilter
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityMembershipStatusFilter
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.social.data.community.paging.CommunitySemanticSearchMediator
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import com.syvavia.ekosdk.internal.keycreator.CommunitySemanticSearchKeyCreator
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

internal class CommunityLocalDataStore {

    /**
     * Looked up on each call; UserDatabase must already be initialised, which
     * AmityCoreClient.setup does.
     */
    private fun dao() = UserDatabase.get().communityDao()

    /**
     * A synchronous read; null when the row is not stored.
     */
    fun getCommunityById(communityId: String): CommunityEntity? = dao().getByIdNow(communityId)

    /**
     * Room emits again each time the stored row changes.
     */
    fun observeCommunity(communityId: String): Flowable<CommunityEntity> = dao().observeCommunity(communityId)

    /**
     * Emits the stored communities in the order of the given ids.
     */
    fun getCommunityByIds(vararg communityIds: String): Flowable<List<CommunityEntity>> =
        dao().observeCommunities(communityIds.toList())
            .map { communities -> communities.sortedBy { communityIds.indexOf(it.communityId) } }

    /**
     * Example: keyword 'run', NOT_MEMBER, isDeleted false and the discoverable flag false give
     * undeleted, unjoined public communities whose name contains 'run'. A private community shows
     * only when joined, or when the flag is set and it is discoverable.
     */
    @Suppress("LongParameterList")
    fun getCommunityPagingSource(
        keyword: String,
        categoryId: String,
        filter: AmityCommunityFilter,
        sortBy: AmityCommunitySortOption,
        isDeleted: Boolean?,
        includeDiscoverablePrivateCommunity: Boolean
    ): PagingSource<Int, CommunityEntity> {
        // Only these fixed strings enter the SQL text; FIRST_CREATED puts the oldest first.
        val order = when (sortBy) {
            AmityCommunitySortOption.DISPLAY_NAME -> "displayName ASC"
            AmityCommunitySortOption.FIRST_CREATED -> "createdAt ASC"
            AmityCommunitySortOption.LAST_CREATED -> "createdAt DESC"
        }
        // Array element i binds ?(i+1), and ?4 is bound once although it occurs twice. An empty
        // keyword turns off the name test. Booleans bind as 1 or 0, and a null isDeleted binds
        // NULL, so both deleted and live rows pass. SQLite LIKE ignores ASCII case, so 'RUN' also
        // matches 'Morning run'.
        return UserDatabase.get().communityPagingDao().queryPagingData(
            SimpleSQLiteQuery(
                "SELECT * FROM community WHERE $MATCHING AND (?4 = '' OR displayName LIKE '%' || ?4 || '%')" +
                        " AND (isPublic OR isJoined OR (?5 AND isDiscoverable)) ORDER BY $order",
                arrayOf<Any?>(categoryId, filter.apiKey, isDeleted, keyword, includeDiscoverablePrivateCommunity)
            )
        )
    }

    /**
     * Search always includes discoverable private communities.
     */
    fun getCommunitySearchPagingSource(
        keyword: String,
        categoryId: String,
        filter: AmityCommunityFilter,
        sortBy: AmityCommunitySortOption,
        isDeleted: Boolean?
    ): PagingSource<Int, CommunityEntity> =
        getCommunityPagingSource(keyword, categoryId, filter, sortBy, isDeleted, true)

    /**
     * The communities that the semantic search mediator recorded, in the server's order.
     */
    fun getCommunitySemanticSearchPagingSource(
        query: String,
        filter: AmityCommunityMembershipStatusFilter?,
        tags: AmityTags?,
        categoryIds: List<String>?
    ): PagingSource<Int, CommunityEntity> {
        val pagingDao = UserDatabase.get().communityPagingDao()
        // The key creator is built from the same four arguments and read with
        // CommunitySemanticSearchMediator.NONCE. Only ids recorded for this exact search are
        // joined, ordered by their recorded position.
        return pagingDao.queryPagingData(
            pagingDao.generateQueryStreamSQL(
                tableName = "community",
                primaryKeyColumnName = "communityId",
                dynamicQueryStreamKeyCreator = CommunitySemanticSearchKeyCreator(query, filter, tags, categoryIds),
                nonce = CommunitySemanticSearchMediator.NONCE,
                sortColumn = "amity_paging_id.position",
                order = AmityPagingDao.Order.ASC
            )
        )
    }

    /**
     * Marks the community deleted; when the caller is among the members the deletion removed, it is
     * no longer joined either.
     */
    fun deleteCommunity(communityId: String, communityMember: List<String>?): Completable =
        Completable.fromAction {
            // The user id is read when the Completable runs; before login getUserId throws and the
            // Completable fails. With members ["u1","u2"] and the user u2, the flag is true; a
            // null list gives false.
            dao().markDeleted(communityId, communityMember.orEmpty().contains(AmityCoreClient.getUserId()))
        }

    /**
     * The newest community of the query (recorded for its key and nonce, or matching its filter)
     * that matches the category, membership and deletion filters.
     */
    fun getLatestCommunity(
        categoryId: String,
        filter: AmityCommunityFilter,
        isDeleted: Boolean?,
        dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
        nonce: Int
    ): Flowable<CommunityEntity> = dao().observeCommunity(
        SimpleSQLiteQuery(
            "SELECT * FROM community WHERE $MATCHING AND (communityId IN" +
                    " (SELECT id FROM amity_paging_id WHERE hash = ?4 AND nonce = ?5)" +
                    " OR (${dynamicQueryStreamKeyCreator.getFilterQuery()})) ORDER BY createdAt DESC LIMIT 1",
            arrayOf<Any?>(categoryId, filter.apiKey, isDeleted, dynamicQueryStreamKeyCreator.toMap().hashCode(), nonce)
        )
    )

    /**
     * Counts the posts of one target in one feed state, matched by the state's apiKey.
     */
    fun getPostCount(targetId: String, feedType: AmityFeedType): Flowable<Int> =
        UserDatabase.get().postDao().getPostCount(targetId, feedType.apiKey)

    /**
     * Example: with categoryIds stored as ["news","sport"], ?1 'sport' matches through the pattern
     * %"sport"%, but 'spo' does not, because the quotes bound the id. ?2 'notMember' keeps rows
     * with isJoined 0, and 'member' keeps rows with 1.
     */
    private companion object {
        // ?1 category id ('' for any), ?2 membership filter, ?3 isDeleted (null for either)
        const val MATCHING = "(?1 = '' OR categoryIds LIKE '%\"' || ?1 || '\"%')" +
                " AND (?2 = 'all' OR isJoined = (?2 = 'member')) AND (?3 IS NULL OR isDeleted = ?3)"
    }
}
