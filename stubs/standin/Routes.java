/*
 * Part of the stand-in server (see StandInServer): each area's routes, and the address settings
 * of the clients that call them, are registered here.
 */
package standin;

final class Routes {
    private Routes() {
    }

    static void registerAll(StandInServer server) {
        UnionRoutes.register(server);
    }
}
