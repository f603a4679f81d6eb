/*
 * The public user model, Parcelable, exposing only its id through getUserId.
 */
package com.elvivik.socialcloud.sdk.model.core.user

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AmityUser internal constructor(private val userId: String) : Parcelable {

    fun getUserId(): String = userId
}
