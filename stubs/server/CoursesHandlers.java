// Stand-in for the app's campus "melralor-rt" server: course, participant, task, grade, campus, news and social mashups.
package server;

final class CoursesHandlers {

    private CoursesHandlers() {
    }

    static void register() {
    }
}
