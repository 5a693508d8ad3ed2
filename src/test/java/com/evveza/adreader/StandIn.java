package com.evveza.adreader;

import com.evveza.common.http.HttpEngine;

import java.nio.file.Paths;

import standin.server.StandInServer;

/**
 * The stand-in server for the app's own servers, started once on a free port, with the app's
 * HTTP client pointed at it.
 */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0, Paths.get("stubs/server/data"));
            System.setProperty(HttpEngine.SERVER_PROPERTY, server.baseUrl());
        }
        return server;
    }
}
