/*
 * Holds the one network client and the logged-in user id that every other part reads. setup opens
 * the local store first. It then builds a Retrofit instance whose Gson reads Joda DateTime and
 * whose OkHttp interceptor reads userId afresh on each request, so a later login applies to every
 * request sent after it. api() makes service interfaces from that instance, so setup must run
 * first: reading retrofit before then throws UninitializedPropertyAccessException.
 */
package com.elvivik.socialcloud.sdk.api.core

import android.content.Context
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.syvavia.ekosdk.internal.data.UserDatabase
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The library's start: setup() opens the local store and the client of the server at endpoint;
 * login() names the user that calls. login is a plain stand-in for sign-in, with no password or
 * token: each request carries the user id in the X-User-Id header.
 */
object AmityCoreClient {

    /**
     * Volatile so that a login on the caller's thread is seen by the interceptor running on
     * OkHttp's threads.
     */
    @Volatile
    private var userId: String? = null

    /**
     * Replaced on each setup call; interfaces already made from an earlier instance keep the
     * earlier client.
     */
    internal lateinit var retrofit: Retrofit

    fun setup(context: Context, endpoint: String) {
        UserDatabase.init(context)
        // nullSafe lets a JSON null read as a null DateTime, so the adapter below only ever
        // handles strings.
        val gson = GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, DateTimeAdapter().nullSafe())
            .create()
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // Before login no header is sent; header() replaces any earlier X-User-Id value.
                userId?.let { request.header("X-User-Id", it) }
                chain.proceed(request.build())
            }
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(endpoint)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
    }

    fun login(userId: String) {
        this.userId = userId
    }

    fun getUserId(): String =
        userId ?: throw AmityException.create("No user is logged in", null, AmityError.UNKNOWN)

    internal inline fun <reified T> api(): T = retrofit.create(T::class.java)

    /**
     * ISO-8601 text, as the server writes it, read into the default time zone like the local store.
     */
    private class DateTimeAdapter : TypeAdapter<DateTime>() {
        override fun write(writer: JsonWriter, value: DateTime) {
            writer.value(value.toString())
        }

        override fun read(reader: JsonReader): DateTime = DateTime(reader.nextString())
    }
}
