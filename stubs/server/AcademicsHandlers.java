// Stand-in for the app's campus "melralor-rt" server: attendance, timetable, exam, finance and hostel form mashups.
package server;

final class AcademicsHandlers {

    private AcademicsHandlers() {
    }

    static void register() {
    }
}
