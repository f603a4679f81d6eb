/*
 * The reply to approving, rejecting or cancelling a join request, carrying only whether it
 * succeeded.
 */
package com.elvivik.socialcloud.sdk.dto.community

internal data class JoinRequestActionDto(val data: Data) {
    data class Data(val isSuccess: Boolean)
}
