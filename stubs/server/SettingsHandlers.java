// Stand-in for the app's campus "melralor-rt" server: settings and profile mashups.
package server;

final class SettingsHandlers {

    private SettingsHandlers() {
    }

    static void register() {
    }
}
