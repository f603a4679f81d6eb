/*
 * Tag names that narrow a community semantic search.
 */
package com.elvivik.socialcloud.sdk.model.core.tag

data class AmityTags(val tags: List<String>)
