/*
 * Defines the Room row for an invitation, stored in the invitation table with invitationId as
 * primary key. Its id is invitationId, and equals and hashCode use the same nine values, so rows
 * differing only in timestamps are unequal.
 */
package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity

import com.syvavia.ekosdk.EkoObject
import com.google.common.base.Objects

@Entity(tableName = InvitationEntity.TABLE_NAME, primaryKeys = [InvitationEntity.COLUMN_INVITATION_ID])
internal data class InvitationEntity (
        val invitationId: String,
                val type: String,
                val targetId: String,
                val targetType: String,
                val userId: String,
                val createdById: String,
                val status: String,
): EkoObject() {
    /**
     * These names feed both the Room annotation and the DAO's generated SQL, so renaming one
     * changes schema and queries together.
     */
    companion object {
        const val TABLE_NAME = "invitation"
        const val COLUMN_INVITATION_ID = "invitationId"
        /**
         * No property here carries this name; the createdAt compared below is inherited from
         * EkoObject and serves as the DAO's sort column.
         */
        const val COLUMN_CREATED_AT = "createdAt"
    }

    /**
     * Exposes invitationId as the EkoObject id.
     */
    override fun getId(): String = invitationId

    // Equality also takes the inherited timestamps into account
    override fun equals(other: Any?): Boolean {
        // Null and identity checks return early before the field-by-field comparison.
        if (other == null) {
            return false
        }
        if (other === this) {
            return true
        }
        return other is InvitationEntity
                && Objects.equal(invitationId, other.invitationId)
                && Objects.equal(type, other.type)
                && Objects.equal(targetId, other.targetId)
                && Objects.equal(targetType, other.targetType)
                && Objects.equal(userId, other.userId)
                && Objects.equal(createdById, other.createdById)
                && Objects.equal(status, other.status)
                && Objects.equal(createdAt, other.createdAt)
                && Objects.equal(updatedAt, other.updatedAt)
    }

    /**
     * Hashes exactly the fields equals compares, so equal entities always get equal hash codes.
     */
    override fun hashCode(): Int {
        return Objects.hashCode(
                invitationId,
                type,
                targetId,
                targetType,
                userId,
                createdById,
                status,
                createdAt,
                updatedAt
        )
    }
}
