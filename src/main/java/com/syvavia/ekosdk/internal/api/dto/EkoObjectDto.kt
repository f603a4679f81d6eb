/*
 * Base for payload objects, giving each optional creation and update times, plus the holder of the
 * paging token.
 */
package com.syvavia.ekosdk.internal.api.dto

import org.joda.time.DateTime

abstract class EkoObjectDto {
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
}

/**
 * The next page's token; none on the last page.
 */
class PagingDto(val next: String? = null)
