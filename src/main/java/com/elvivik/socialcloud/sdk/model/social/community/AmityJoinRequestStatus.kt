/*
 * Maps the join request status strings sent by the API to enum values.
 */
package com.elvivik.socialcloud.sdk.model.social.community

enum class AmityJoinRequestStatus {
    PENDING,
    APPROVED,
    REJECTED,
    CANCELLED;

    companion object {
        fun fromApiKey(apiKey: String): AmityJoinRequestStatus {
            // Lowercases before matching, so "Approved" gives APPROVED; any other key throws
            // IllegalArgumentException.
            return when (apiKey.lowercase()) {
                "pending" -> PENDING
                "approved" -> APPROVED
                "rejected" -> REJECTED
                "cancelled" -> CANCELLED
                else -> throw IllegalArgumentException("Unknown status: $apiKey")
            }
        }
    }
}
