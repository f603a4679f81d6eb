/*
 * Turns an invitation type and target into a stream key. toMap gives the key fields, and
 * getFilterQuery builds a SQL-style condition string. That string always filters by type, then by
 * the current user id when the target is ME, or by target type and id otherwise.
 */
package com.syvavia.ekosdk.internal.keycreator

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.core.data.reaction.paging.InvitationMediator
import com.elvivik.socialcloud.sdk.model.core.invitation.AmityInvitationType

internal class InvitationKeyCreator(
        val type: AmityInvitationType,
        val target: InvitationMediator.Target
) : DynamicQueryStreamKeyCreator {

    override fun toMap(): Map<String, Any?> {
        return mapOf(
                "type" to type.value,
                "targetId" to target.id,
                "targetType" to target.type
        )
    }

    override fun getFilterQuery(): String {
        return getConditionStatement()
    }

    private fun getConditionStatement(): String {
        val typeFilterStatement = "invitation.type = '${quoteLiteral(type.value)}'"
        // Invitations for the current user are matched by user id, others by target type and id
        val targetFilterStatement = when (target) {
            is InvitationMediator.Target.ME -> " and invitation.userId = '${quoteLiteral(AmityCoreClient.getUserId())}'"
            else -> " and invitation.targetType = '${quoteLiteral(target.type)}' and invitation.targetId = '${quoteLiteral(target.id)}'"
        }
        return typeFilterStatement + targetFilterStatement
    }

    private fun quoteLiteral(value: Any?): String {
        // Doubles each single quote so a value such as O'Neil becomes O''Neil and stays inside its
        // quoted literal; a null value is written as the text null.
        return value.toString().replace("'", "''")
    }
}
