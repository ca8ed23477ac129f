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
        server.addArea(new AppsApi(server));
        server.addArea(new MediaApi(server));
        server.addArea(new UserApi(server));
        server.addArea(new CommunityApi(server));
        server.addArea(new VideoApi(server));
    }
}
