/*
 * Keeps cookies parsed from Set-Cookie headers, keyed by name so that a newer cookie replaces an
 * older one, and hands out clones of the unexpired ones.
 */
package com.taldevo.webphone.invite.request

import java.net.HttpCookie

class CookieStore {
    private val cookies = mutableMapOf<String, HttpCookie>()

    fun getAuthCookie(): HttpCookie? = cookies[AUTH_COOKIE]?.takeIf { !it.hasExpired() }?.clone() as HttpCookie?

    fun getValidCookies(): List<HttpCookie>? {
        return cookies.values.filter { !it.hasExpired() }.map { it.clone() as HttpCookie }
    }

    fun storeCookies(headers: Map<String, List<String>>?) {
        val setCookies = headers?.takeIf { it.containsKey("Set-Cookie") }?.get("Set-Cookie")
        // One header value may hold several cookies; null headers or headers without an exact
        // "Set-Cookie" key store nothing.
        setCookies?.flatMap { HttpCookie.parse(it) }?.forEach { cookie ->
            cookies[cookie.name] = cookie
        }
    }

    companion object {
        const val TAG = "Cookie"
        const val AUTH_COOKIE = "at_v2"
    }
}
