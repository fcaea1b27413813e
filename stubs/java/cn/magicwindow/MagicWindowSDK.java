// Stand-in for MagicWindow's MagicWindowSDK (cn.magicwindow): keeps the configuration; there is no
// MagicWindow service to talk to.
package cn.magicwindow;

public class MagicWindowSDK {
    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }
}
