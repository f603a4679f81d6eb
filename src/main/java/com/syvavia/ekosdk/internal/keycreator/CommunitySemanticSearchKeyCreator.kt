/*
 * Describes one community semantic search as a dynamic paged query. Its search text, membership
 * filter, tags and categories form the query's key, and its filter never matches a stored row by
 * itself.
 */
package com.syvavia.ekosdk.internal.keycreator

import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityMembershipStatusFilter

internal class CommunitySemanticSearchKeyCreator(
    private val query: String,
    private val filter: AmityCommunityMembershipStatusFilter?,
    private val tags: AmityTags?,
    private val categoryIds: List<String>?
) : DynamicQueryStreamKeyCreator {

    /**
     * The filter enters as its apiKey and the tags as their list, so two searches that differ in
     * any parameter give different maps and, in general, different keys.
     */
    override fun toMap(): Map<String, Any?> = mapOf(
        "query" to query,
        "filter" to filter?.apiKey,
        "tags" to tags?.tags,
        "categoryIds" to categoryIds
    )

    /**
     * Semantic matches come from the server alone: no local row matches by itself.
     */
    override fun getFilterQuery(): String = "0"
}
