/*
 * Retrofit declarations of the invitation endpoints, all returning the same invitation payload as
 * an RxJava Single. The options[limit] and options[token] names are marked encoded so their
 * brackets go out as written. Retrofit leaves out a query parameter whose value is null, so the
 * default nulls send no paging options.
 */
package com.elvivik.socialcloud.sdk.core.data.invitation

import com.syvavia.ekosdk.internal.api.dto.InvitationQueryDto
import io.reactivex.rxjava3.core.Single
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface InvitationApi {

    /**
     * The invitations sent to a target, such as a community.
     */
    @GET("api/v1/invitations")
    fun getInvitations(
        @Query("type") type: String,
        @Query("targetType") targetType: String?,
        @Query("targetId") targetId: String?,
        @Query("options[limit]", encoded = true) limit: Int? = null,
        @Query("options[token]", encoded = true) token: String? = null
    ): Single<InvitationQueryDto>

    /**
     * The invitations of the current user, optionally for one target.
     */
    @GET("api/v1/invitations/me")
    fun getMyInvitations(
        @Query("type") type: String?,
        @Query("targetType") targetType: String?,
        @Query("targetId") targetId: String?,
        @Query("options[limit]", encoded = true) limit: Int? = null,
        @Query("options[token]", encoded = true) token: String? = null
    ): Single<InvitationQueryDto>

    /**
     * The accept, reject and cancel replies are stored by InvitationRepository in the same way as
     * any query reply.
     */
    @POST("api/v1/invitations/{invitationId}/accept")
    fun acceptInvitation(@Path("invitationId") invitationId: String): Single<InvitationQueryDto>

    @POST("api/v1/invitations/{invitationId}/reject")
    fun rejectInvitation(@Path("invitationId") invitationId: String): Single<InvitationQueryDto>

    /**
     * Cancel uses DELETE on the invitation itself rather than an action path.
     */
    @DELETE("api/v1/invitations/{invitationId}")
    fun cancelInvitation(@Path("invitationId") invitationId: String): Single<InvitationQueryDto>
}
