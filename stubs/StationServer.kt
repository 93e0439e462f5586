// Stand-in for radiostation.example: serves stubs/station (or -Dstation.dir) over HTTPS on 127.0.0.1:443.
package stubs

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.SSLContext

/**
 * First start() launches a loopback HTTPS server that records each request path and serves
 * matching files from station.dir, else 404.
 */
object StationServer {
    val requested = CopyOnWriteArrayList<String>()
    private val server by lazy {
        HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(SSLContext.getDefault())
            createContext("/") { exchange ->
                requested += exchange.requestURI.path
                val file = File(System.getProperty("station.dir", "stubs/station"), exchange.requestURI.path)
                val ok = file.isFile
                exchange.sendResponseHeaders(if (ok) 200 else 404, if (ok) file.length() else -1)
                if (ok) file.inputStream().use { it.copyTo(exchange.responseBody) }
                exchange.close()
            }
            start()
        }
    }

    fun start() = server
}
