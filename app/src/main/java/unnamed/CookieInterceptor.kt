package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 头部添加Cookie
 */
class CookieInterceptor() : Interceptor {
    private var cookie: String

    companion object {
        private const val tokenKey = "token"
    }
    init{
        cookie= PreferenceStore.getString(tokenKey,"")
    }
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val reBuilder = request.newBuilder().apply {
            addHeader("Content-type", "application/json; charset=utf-8")
        }

        val host = request.url().host()
        val hostUrl =request.url().toString()

        // These are plain substring checks on the full URL, so a match anywhere, including in the
        // query string, qualifies the request.
        if (host.isNotEmpty() &&
                (hostUrl.contains("lg/collect")
                        || hostUrl.contains("lg/uncollect")
                        || hostUrl.contains("article")
                        || hostUrl.contains("lg/todo"))
                ) {
            // The cookie is stored per host, so a host with nothing stored gets no Cookie header
            // at all.
            var cookie= PreferenceStore.getString(host,"")
            if(cookie.isEmpty()) cookie=""
            if(cookie.isNotEmpty()){
                reBuilder.addHeader("Cookie", cookie)
            }
        }
        return chain.proceed(reBuilder.build())
    }
}
