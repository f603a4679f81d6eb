/*
 * The outcome of joining a community.
 */
package com.elvivik.socialcloud.sdk.model.social.community

sealed class AmityJoinResult {

    /**
     * The community requires approval: the request waits for an admin.
     */
    class Pending(val joinRequest: AmityJoinRequest) : AmityJoinResult()

    /**
     * Carries nothing. Compare results by type, since this class has no equals of its own.
     */
    class Success : AmityJoinResult()
}
