/*
 * Opens a blocking connection with a custom User-Agent and 2-second connect and read timeouts, and
 * returns the whole body as text.
 */
package app.store

import java.net.URL

class HttpTextFetcher : TextFetcher {
    override fun fetchText(url: String): String {
        val conn = URL(url).openConnection().apply {
            setRequestProperty("User-Agent", "Senalux/1.0")
            connectTimeout = 2000
            readTimeout = 2000
            connect()
        }

        return conn.getInputStream().bufferedReader().use { it.readText() }
    }
}
