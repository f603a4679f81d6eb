/*
 * Invitation kinds, each with its server text.
 */
package com.elvivik.socialcloud.sdk.model.core.invitation

enum class AmityInvitationType(val value: String) {
    COMMUNITY_MEMBER_INVITE("communityMemberInvite");

    companion object {
        /**
         * Unknown text throws NoSuchElementException.
         */
        fun enumOf(value: String): AmityInvitationType = values().first { it.value == value }
    }
}
