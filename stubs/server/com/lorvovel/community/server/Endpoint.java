package com.lorvovel.community.server;

/**
 * Backend stand-in: one request handler. Returns what goes back as the JSON body: any object Gson
 * can serialise (a {@link Reply}, a Map, a JsonElement), or a String that is sent as it is.
 */
public interface Endpoint {
    Object handle(Request req) throws Exception;
}
