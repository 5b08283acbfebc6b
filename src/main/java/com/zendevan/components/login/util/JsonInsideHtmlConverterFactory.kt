/*
 * Lets Retrofit decode an ItServiceUrlServiceTicket from an HTML response body. Only plain classes
 * assignable to that type get the converter. Any other type yields null, so Retrofit tries its
 * next factory. The converter reads the body as text, cuts out the embedded object and parses it
 * with org.json.
 */
package com.zendevan.components.login.util

import java.lang.reflect.Type

import org.json.JSONObject

import retrofit2.Converter
import retrofit2.Retrofit

import okhttp3.ResponseBody

/**
 * Extracts the JSON object embedded in an HTML response body.
 */
class JsonInsideHtmlConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        return when {
            type is Class<*> && ItServiceUrlServiceTicket::class.java.isAssignableFrom(type) -> ServiceUrlServiceTicketConverter()
            else -> null
        }
    }

    class ServiceUrlServiceTicketConverter : Converter<ResponseBody, ItServiceUrlServiceTicket> {

        override fun convert(value: ResponseBody): ItServiceUrlServiceTicket {
            return parseHTMLBody(value.string())
        }

        private fun parseHTMLBody(htmlBody: String): ItServiceUrlServiceTicket {
            val serviceUrlStartDelimiter = "{serviceUrl:"
            val end = "}"

            val start = htmlBody.indexOf(serviceUrlStartDelimiter)

            if (start == -1) throw Throwable("failed to parse response HTML (start == -1)")

            // The search starts at the match, so it stops at the first closing brace after it, and
            // the embedded object must hold no nested braces.
            val endIndex = htmlBody.indexOf(end, startIndex = start)

            if (endIndex == -1) throw Throwable("failed to parse response HTML (end == -1)")

            // The slice includes the closing brace, so JSONObject sees a complete object.
            val json = htmlBody.substring(start, endIndex + 1)
            val jObject = JSONObject(json)
            val serviceUrl = jObject.getString("serviceUrl")
            val serviceTicket = jObject.getString("serviceTicket")
            return ItServiceUrlServiceTicket(serviceUrl = serviceUrl, serviceTicket = serviceTicket)
        }
    }
}
