/*
 * Runs a JDK HttpServer on a free localhost port, lets tests point a banner's stats at it by path,
 * and counts the requests it receives for each path. Counting happens on the server's threads, so
 * the map is concurrent, and hits queues a marker task on the network executor before reading the
 * map.
 */
package com.my.target;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ad.vast.ExecutorHolder;
import core.Banner;
import core.Stat;

/** A local server that counts the stat calls it gets, by path. */
final class StatServer {
    final HttpServer server;
    final Map<String, Integer> hits = new ConcurrentHashMap<>();

    StatServer() throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // merge increments the count in a single call on the concurrent map, starting at 1 for
            // a new path.
            hits.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
            // A length of -1 sends a response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    void add(Banner banner, String type, String path) {
        // The port is read from the bound address, so the URL matches whatever port the system
        // chose.
        banner.statHolder.stats.add(new Stat(type, "http://localhost:" + server.getAddress().getPort() + path));
    }

    void stop() {
        server.stop(0);
    }

    /** Hits of a path once the stats sent so far went out. */
    int hits(String path) throws InterruptedException {
        CountDownLatch sent = new CountDownLatch(1);
        // The await is capped at 10 s and its result is ignored, so a slow executor yields
        // whatever count is there at that point.
        ExecutorHolder.networkExecutor.execute(sent::countDown);
        sent.await(10, TimeUnit.SECONDS);
        return hits.getOrDefault(path, 0);
    }
}
