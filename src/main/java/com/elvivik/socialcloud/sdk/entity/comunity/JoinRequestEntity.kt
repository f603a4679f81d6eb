/*
 * The Room row of a join request, keyed by joinRequestId, with its timestamps from EkoObject.
 */
package com.elvivik.socialcloud.sdk.entity.comunity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.syvavia.ekosdk.EkoObject

/**
 * status holds the AmityJoinRequestStatus name, such as PENDING.
 */
@Entity(tableName = "joinRequest")
internal data class JoinRequestEntity(
    @PrimaryKey
    val joinRequestId: String,
    val targetId: String,
    val targetType: String,
    val type: String,
    val userId: String,
    val status: String
) : EkoObject() {
    /**
     * The primary key doubles as the EkoObject id.
     */
    override fun getId(): String = joinRequestId
}
