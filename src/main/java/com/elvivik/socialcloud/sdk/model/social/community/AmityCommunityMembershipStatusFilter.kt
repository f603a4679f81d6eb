/*
 * The semantic search membership filter has no 'all'; callers pass null instead.
 */
package com.elvivik.socialcloud.sdk.model.social.community

enum class AmityCommunityMembershipStatusFilter(val apiKey: String) {
    MEMBER("member"),
    NOT_MEMBER("notMember")
}
