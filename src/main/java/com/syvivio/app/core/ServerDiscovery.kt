package com.syvivio.app.core

import android.content.Context
import android.net.wifi.WifiManager
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import org.json.JSONObject

object ServerDiscovery {
    /** A server found on the LAN. */
    data class Found(val name: String, val address: String)

    /**
     * Broadcasts a discovery probe and collects SYVIVIO server replies for up to
     * [timeoutMs]. Must be called off the main thread.
     */
    fun scan(context: Context, timeoutMs: Int = 2500): List<Found> {
        // Hold a multicast lock so broadcast traffic gets through on Wi-Fi.
        val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        /**
         * Failure to create or acquire the lock is tolerated, and discovery runs without it.
         */
        val lock = runCatching {
            manager?.createMulticastLock("syvivio-discovery").also {
                // Not reference-counted, so the single release in finally fully drops the lock.
                it?.setReferenceCounted(false); it?.acquire()
            }
        }.getOrNull()

        /**
         * Keyed by address, so repeated replies from one server collapse into one entry while
         * keeping first-seen order.
         */
        val found = linkedMapOf<String, Found>()
        try {
            DatagramSocket().use { socket ->
                socket.broadcast = true
                // The short receive timeout lets the loop recheck the deadline. A scan can overrun
                // timeoutMs by up to about 400 ms.
                socket.soTimeout = 400
                val probe = "SYVIVIO_DISCOVER".toByteArray()
                // The limited broadcast address, unless the "syvivio.discovery.address" setting names another.
                val targets = listOf(System.getProperty("syvivio.discovery.address", "255.255.255.255"))
                for (t in targets) {
                    runCatching {
                        // A failed send is ignored, and the loop still waits until the deadline.
                        socket.send(DatagramPacket(probe, probe.size, InetAddress.getByName(t), 7359))
                    }
                }
                val deadline = System.currentTimeMillis() + timeoutMs
                // Replies longer than 1024 bytes are truncated and will usually fail JSON parsing.
                val buf = ByteArray(1024)
                while (System.currentTimeMillis() < deadline) {
                    val pkt = DatagramPacket(buf, buf.size)
                    try {
                        socket.receive(pkt)
                    } catch (_: SocketTimeoutException) {
                        continue
                    }
                    val json = runCatching { JSONObject(String(pkt.data, 0, pkt.length, Charsets.UTF_8)) }.getOrNull() ?: continue
                    if (json.optString("server") != "syvivio") continue
                    val address = json.optString("address")
                        .ifBlank { "http://${pkt.address.hostAddress}:8096" }
                    val name = json.optString("name").ifBlank { "SYVIVIO Server" }
                    found[address] = Found(name, address)
                }
            }
        } catch (_: Exception) {
            // Best-effort: return whatever was found (likely nothing if the socket failed).
        } finally {
            runCatching { lock?.release() }
        }
        return found.values.toList()
    }
}
