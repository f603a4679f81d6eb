/*
 * The public join request. user starts as null and, being a var, can be filled in after
 * construction.
 */
package com.elvivik.socialcloud.sdk.model.social.community

import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import org.joda.time.DateTime

data class AmityJoinRequest internal constructor(
    val joinRequestId: String,
    val userId: String,
    var user: AmityUser? = null,
    val status: AmityJoinRequestStatus,
    val targetId: String,
    val targetType: String,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
)
