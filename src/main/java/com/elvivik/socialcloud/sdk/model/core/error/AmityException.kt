/*
 * The library's exception, carrying an AmityError beside the message and cause.
 */
package com.elvivik.socialcloud.sdk.model.core.error

class AmityException private constructor(
    message: String,
    cause: Throwable?,
    val error: AmityError
) : Exception(message, cause) {

    companion object {
        /**
         * The only way to build one, because the constructor is private.
         */
        fun create(message: String, cause: Throwable?, error: AmityError): AmityException {
            return AmityException(message, cause, error)
        }
    }
}
