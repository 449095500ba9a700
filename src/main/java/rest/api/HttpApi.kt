/*
 * Suspending HTTP calls on a path, each returning ApiResult; put, post and patch send a JSONObject
 * body, and get takes an optional query.
 */
package rest.api

import org.json.JSONObject

interface HttpApi {
    suspend fun delete(path:String): ApiResult
    suspend fun put(path:String,body: JSONObject):ApiResult
    suspend fun post(path:String,body:JSONObject):ApiResult
    suspend fun get(path:String,queryParam:String?=null):ApiResult
    suspend fun patch(path:String,body:JSONObject):ApiResult

}
