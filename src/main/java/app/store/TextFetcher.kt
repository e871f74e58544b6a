package app.store

/** Reads the body of a web address as text. */
interface TextFetcher {
    fun fetchText(url: String): String
}
