/*
 * Turns a stored stream moderation row into the public AmityStreamModeration model, carrying over
 * only its moderation id and its terms.
 */
package com.elvivik.socialcloud.sdk.video.data.moderation

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.model.video.stream.AmityStreamModeration
import com.syvavia.ekosdk.internal.entity.StreamModerationEntity

internal class StreamModerationModelMapper : ModelMapper<StreamModerationEntity, AmityStreamModeration> {

    override fun map(entity: StreamModerationEntity): AmityStreamModeration =
        AmityStreamModeration(entity.moderationId, entity.terms)
}
