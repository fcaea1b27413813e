package host;

import org.junit.runner.JUnitCore;

/**
 * Stand-in for the Android device that hosts the app: starts the stand-in portal server, points
 * the app at it (system property yunnan.server) and runs the app under Robolectric from the
 * launcher activity that the manifest names (see {@link Launcher}).
 * Usage: AppHost [port]   (port 0 or none: a free port)
 */
public class AppHost {

    public static void main(String[] args) throws Exception {
        int port = portal.PortalServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.setProperty("yunnan.server", "http://127.0.0.1:" + port);
        System.out.println("[host] portal server on " + System.getProperty("yunnan.server"));
        try {
            JUnitCore.runClasses(Launcher.class).getFailures().forEach(f -> {
                System.out.println("[host] the app stopped: " + f.getMessage());
                f.getException().printStackTrace(System.out);
            });
        } finally {
            portal.PortalServer.stop();
        }
        System.exit(0);
    }
}
