// Stand-in for the app's campus "melralor-rt" server: message, Blackboard message, event, announcement, file and document mashups.
package server;

final class MessagesHandlers {

    private MessagesHandlers() {
    }

    static void register() {
    }
}
