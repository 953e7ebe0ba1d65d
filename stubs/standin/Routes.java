/*
 * Part of the stand-in server (see StandInServer): each area's routes, and the address settings
 * of the clients that call them, are registered here.
 */
package standin;

final class Routes {
    private Routes() {
    }

    static void registerAll(StandInServer server) {
        CrashRoutes.register(server);
        QqRoutes.register(server);
        NetRoutes.register(server);
        AdRoutes.register(server);
        OpenAdRoutes.register(server);
        AppLogRoutes.register(server);
        DownloaderRoutes.register(server);
        AppDownloadRoutes.register(server);
        WebPackageRoutes.register(server);
        WelvarixRoutes.register(server);
        UnionRoutes.register(server);
        FingerRoutes.register(server);
    }
}
