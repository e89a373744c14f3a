package com.melralor.in.upes.campuslife.assignments;

import static com.melralor.in.upes.campuslife.course.CourseTest.courseList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;

import java.util.Arrays;

import org.junit.Test;

public class AssignmentTest extends AppTest {

    @Test
    public void tasksOfACourseShowTheirDueDate() throws Exception {
        login("student");
        Activity courses = courseList(9);
        click(courses, R.id.course_list, 2);
        courses.findViewById(R.id.coursedetail_task_btn).performClick();
        Activity tasks = next(courses);
        ListView list = (ListView) tasks.findViewById(R.id.assignment_list);
        await(() -> list.getAdapter().getCount() == 2);

        assertEquals(Arrays.asList("Linked lists", "Implement a doubly linked list with insert and delete.",
                "Due: 20 Aug 2018 11:59 PM"), row(tasks, R.id.assignment_list, 0));
        assertEquals("Binary search trees", row(tasks, R.id.assignment_list, 1).get(0));
    }
}
