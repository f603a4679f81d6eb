/*
 * Defines the stored post row, keyed by postId, holding only what counting a feed's non-deleted
 * posts needs.
 */
package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.syvavia.ekosdk.EkoObject

/**
 * Read straight from the posts of a community payload; kept to count a feed's posts.
 */
@Entity(tableName = "post")
internal data class PostEntity(
    @PrimaryKey
    val postId: String,
    val targetId: String,
    val feedType: String,
    val isDeleted: Boolean
) : EkoObject() {
    override fun getId(): String = postId
}
