/*
 * The post states of a feed; apiKey is the value that the post count query takes.
 */
package com.elvivik.socialcloud.sdk.model.social.feed

enum class AmityFeedType(val apiKey: String) {
    PUBLISHED("published"),
    REVIEWING("reviewing"),
    DECLINED("declined")
}
