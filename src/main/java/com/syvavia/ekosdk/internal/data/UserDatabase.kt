/*
 * Defines the Room database that caches communities, join requests, invitations, streams,
 * moderations, users, posts and paging ids. A single instance lives in the companion: init builds
 * it from a Context, closing any earlier one, and get hands it to every caller, so init must run
 * first. The Converters class lets Room store DateTime, string list and JsonObject columns.
 */
package com.syvavia.ekosdk.internal.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import co.amity.rxremotemediator.AmityPagingId
import com.elvivik.socialcloud.sdk.entity.comunity.JoinRequestEntity
import com.elvivik.socialcloud.sdk.social.data.community.CommunityJoinRequestDao
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.syvavia.ekosdk.internal.data.dao.CommunityDao
import com.syvavia.ekosdk.internal.data.dao.CommunityJoinRequestPagingDao
import com.syvavia.ekosdk.internal.data.dao.CommunityPagingDao
import com.syvavia.ekosdk.internal.data.dao.InvitationDao
import com.syvavia.ekosdk.internal.data.dao.InvitationPagingDao
import com.syvavia.ekosdk.internal.data.dao.PostDao
import com.syvavia.ekosdk.internal.data.dao.StreamDao
import com.syvavia.ekosdk.internal.data.dao.StreamModerationDao
import com.syvavia.ekosdk.internal.data.dao.UserDao
import com.syvavia.ekosdk.internal.data.model.InvitationEntity
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import com.syvavia.ekosdk.internal.entity.PostEntity
import com.syvavia.ekosdk.internal.entity.StreamEntity
import com.syvavia.ekosdk.internal.entity.StreamModerationEntity
import com.syvavia.ekosdk.internal.entity.UserEntity
import org.joda.time.DateTime

/**
 * AmityPagingId is a table too, so raw queries can list it as observed. The schema is not
 * exported.
 */
@Database(
    entities = [CommunityEntity::class, JoinRequestEntity::class, InvitationEntity::class, StreamEntity::class,
        StreamModerationEntity::class, UserEntity::class, PostEntity::class, AmityPagingId::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(UserDatabase.Converters::class)
internal abstract class UserDatabase : RoomDatabase() {

    abstract fun communityDao(): CommunityDao
    abstract fun communityPagingDao(): CommunityPagingDao
    abstract fun communityJoinRequestDao(): CommunityJoinRequestDao
    abstract fun communityJoinRequestPagingDao(): CommunityJoinRequestPagingDao
    abstract fun invitationDao(): InvitationDao
    abstract fun invitationPagingDao(): InvitationPagingDao
    abstract fun streamDao(): StreamDao
    abstract fun streamModerationDao(): StreamModerationDao
    abstract fun userDao(): UserDao
    abstract fun postDao(): PostDao

    /**
     * DateTime is kept as epoch millis so that createdAt sorts; lists and JsonObjects as JSON text.
     */
    class Converters {
        /**
         * Example: a DateTime one second past the epoch is stored as 1000. Null stays null.
         */
        @TypeConverter
        fun fromDateTime(value: DateTime?): Long? = value?.millis

        /**
         * The rebuilt DateTime takes the default time zone, since only the instant is stored.
         */
        @TypeConverter
        fun toDateTime(value: Long?): DateTime? = value?.let { DateTime(it) }

        /**
         * Example: a list holding a and b becomes the text of a JSON array with those two strings.
         */
        @TypeConverter
        fun fromStringList(value: List<String>?): String? = value?.let { Gson().toJson(it) }

        @TypeConverter
        fun toStringList(value: String?): List<String>? =
            value?.let { Gson().fromJson(it, object : TypeToken<List<String>>() {}.type) }

        @TypeConverter
        fun fromJsonObject(value: JsonObject?): String? = value?.toString()

        /**
         * The stored text must parse as a JSON object, or asJsonObject throws
         * IllegalStateException.
         */
        @TypeConverter
        fun toJsonObject(value: String?): JsonObject? = value?.let { JsonParser.parseString(it).asJsonObject }
    }

    companion object {
        private lateinit var instance: UserDatabase

        fun init(context: Context) {
            // Calling init again closes the old instance first, so its database handle is released
            // before the new one replaces it.
            if (::instance.isInitialized) instance.close()
            instance = Room.databaseBuilder(context, UserDatabase::class.java, "social_sdk.db").build()
        }

        /**
         * Throws UninitializedPropertyAccessException if init has not run.
         */
        fun get(): UserDatabase = instance
    }
}
