package com.syvavia.ekosdk.internal.api.dto

/**
 * communityMember lists the user ids whose membership ended with the deleted community.
 */
internal data class EkoDeletionDto(val communityMember: List<String>?)
