/*
 * Reads one stream moderation from the local database synchronously by id, or null when no row
 * matches.
 */
package com.elvivik.socialcloud.sdk.video.data.moderation

import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.StreamModerationEntity

internal class StreamModerationLocalDataStore {

    fun getStreamModeration(moderationId: String): StreamModerationEntity? =
        UserDatabase.get().streamModerationDao().getByIdNow(moderationId)
}
