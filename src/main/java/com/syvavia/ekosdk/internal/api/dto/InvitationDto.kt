/*
 * Gson-mapped invitation record whose JSON "_id" field becomes invitationId, while every other
 * field defaults to null.
 */
package com.syvavia.ekosdk.internal.api.dto

import com.google.gson.annotations.SerializedName

data class InvitationDto(
    @SerializedName("_id")
    val invitationId: String,
    val type: String? = null,
    val targetId: String? = null,
    val targetType: String? = null,
    val userId: String? = null,
    val createdBy: String? = null,
    val status: String? = null
) : EkoObjectDto()
