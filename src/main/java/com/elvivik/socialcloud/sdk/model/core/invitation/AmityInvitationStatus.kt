/*
 * Invitation states, each with the server's text for it.
 */
package com.elvivik.socialcloud.sdk.model.core.invitation

enum class AmityInvitationStatus(val value: String) {
    PENDING("pending"),
    APPROVED("approved"),
    REJECTED("rejected"),
    CANCELLED("cancelled");

    companion object {
        /**
         * An exact, case-sensitive match; unknown text throws NoSuchElementException from first.
         */
        fun enumOf(value: String): AmityInvitationStatus = values().first { it.value == value }
    }
}
