package com.syvivio.app.core

import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.OkHttpClient

/** Shared networking for the whole app. Resolved addresses are put IPv4-first and then
 *  reordered by racing TCP connects, so the first address that connects is tried first. */
object Net {
    private class Ranked(val at: Long, val all: Set<InetAddress>, val order: List<InetAddress>)
    private val ranked = ConcurrentHashMap<String, Ranked>()

    private val fastestFirst = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            val system = Dns.SYSTEM.lookup(hostname)
                .sortedBy { if (it is Inet4Address) 0 else 1 }
            // With zero or one address there is nothing to race.
            if (system.size < 2) return system
            // reuse a ranking for 10 minutes per host while its address set is unchanged
            val cached = ranked[hostname]
            if (cached != null && System.currentTimeMillis() - cached.at < 600_000L &&
                cached.all == system.toSet()) return cached.order
            val winner = race(system)
            // If nothing connects within 2 s, the IPv4-first order is kept. Otherwise the winner
            // moves to the front and the rest keep their order: [A4, B4, C6] with C6 winning gives
            // [C6, A4, B4].
            val order = if (winner == null) system else listOf(winner) + system.minus(winner)
            ranked[hostname] = Ranked(System.currentTimeMillis(), system.toSet(), order)
            return order
        }
    }

    /** Open a TCP connection per candidate in parallel; first success wins. */
    private fun race(addresses: List<InetAddress>): InetAddress? {
        val first = LinkedBlockingQueue<InetAddress>()
        // Only the first four candidates race, on port 443. Daemon threads let slow losers run out
        // their 2 s connect timeout without keeping the process alive.
        for (addr in addresses.take(4)) {
            Thread {
                runCatching { Socket().use { it.connect(InetSocketAddress(addr, 443), 2000); first.offer(addr) } }
            }.apply { isDaemon = true }.start()
        }
        // A null result means no address connected within 2 s.
        return first.poll(2, TimeUnit.SECONDS)
    }

    /**
     * Built once on first use and shared by every caller, including the image loader.
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .dns(fastestFirst)
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }
}
