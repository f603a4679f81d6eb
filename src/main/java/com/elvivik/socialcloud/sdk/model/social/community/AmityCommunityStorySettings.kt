/*
 * Story options: comments are allowed unless set otherwise, including when the server sends no
 * settings.
 */
package com.elvivik.socialcloud.sdk.model.social.community

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AmityCommunityStorySettings(val allowComment: Boolean = true) : Parcelable
