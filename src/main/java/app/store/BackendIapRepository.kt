/*
 * Fetches the player's in-app purchase list from a backend over HTTP or HTTPS, keyed by the
 * player's UUID, and decodes the JSON reply.
 */
package app.store

import com.torvotra.senalux.game.progress.IGameProgress
import storage.JsonCodec
import hexgrid.render.PlatformServices
import log.Log
import java.util.UUID

class BackendIapRepository(
    gameProgress: IGameProgress,
    private val backend: TextFetcher,
    private val serializer: JsonCodec,
    apiHelper: PlatformServices,
) : IapRepository {
    private val protocol = if (apiHelper.useHttps()) "https" else "http"
    private val host = "backend.example/"

    // A run points it at another server with -Dbackend.url=http://127.0.0.1:PORT/ (with the slash).
    private val baseUrl = System.getProperty("backend.url") ?: "$protocol://$host"
    private val playerUuid: UUID = gameProgress.getUuid()

    override fun fetchIapList(): List<IapList> {
        val url = "${baseUrl}iap/list?uuid=$playerUuid"
        // Any failure, whether in networking, decoding or the cast, is logged and becomes an empty
        // list, so callers cannot tell an error from having no purchases.
        try {
            val res = backend.fetchText(url).also {
                // Logs the raw response body at debug level before decoding.
                Log.logger.debug { it }
            }
            val response = serializer.fromJson(res, IapListResponse::class.java) as IapListResponse
            return response.iaps
        } catch (e: Exception) {
            Log.logger.errorLazy { e.toString() }
            return emptyList()
        }
    }
}
