// Stand-in for the app's campus "melralor-rt" server: device configuration and notification mashups.
package server;

final class NotificationHandlers {

    private NotificationHandlers() {
    }

    static void register() {
    }
}
