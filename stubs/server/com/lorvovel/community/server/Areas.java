package com.lorvovel.community.server;

/**
 * Backend stand-in: the list of areas. Each area class registers its endpoints on the server and
 * keeps its own state; a new area adds one line here.
 */
final class Areas {
    private Areas() {
    }

    static void install(BackendServer server) {
        server.addArea(new CoreApi(server));
    }
}
