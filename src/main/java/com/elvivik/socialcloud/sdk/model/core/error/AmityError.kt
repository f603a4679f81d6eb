/*
 * The error kinds of AmityException; every failure shown uses UNKNOWN.
 */
package com.elvivik.socialcloud.sdk.model.core.error

enum class AmityError {
    UNKNOWN
}
