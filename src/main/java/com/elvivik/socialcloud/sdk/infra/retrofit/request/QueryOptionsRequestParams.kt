/*
 * The page size and next-page token for paged calls; both are optional.
 */
package com.elvivik.socialcloud.sdk.infra.retrofit.request

data class QueryOptionsRequestParams(
    val limit: Int? = null,
    val token: String? = null
)
