/*
 * Stand-in for the com.jylib HTTP/base library (not served by any registry), written from its
 * callers: the cookies in memory, one per name, domain and path (a newer one replaces the older).
 */
package com.jylib.cookie.cache;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    public synchronized void remove(Cookie cookie) {
        cookies.remove(key(cookie));
    }

    public synchronized Collection<Cookie> all() {
        return new java.util.ArrayList<>(cookies.values());
    }
}
