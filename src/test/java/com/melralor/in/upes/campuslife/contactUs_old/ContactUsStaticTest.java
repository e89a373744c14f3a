/*
 * Opens the static contact screen directly and checks its list. The list must hold three offices.
 * The first row's texts must be the name, a two-line address, and one text that joins the e-mail
 * and the phones with line breaks. The last row must be the corporate office.
 */
package com.melralor.in.upes.campuslife.contactUs_old;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.AppTest;

import java.util.Arrays;

import org.junit.Test;

public class ContactUsStaticTest extends AppTest {

    @Test
    public void staticContactListShowsTheOfficesWithTheirContacts() throws Exception {
        Activity contacts = start(ContactUsStaticActivity.class, new Intent(app, ContactUsStaticActivity.class));
        assertEquals(3, ((ListView) contacts.findViewById(R.id.lv_languages)).getAdapter().getCount());
        assertEquals(Arrays.asList("Campus One", "P.O. Sample Road,\nSample City-000001",
                "enrollments@university.example\n+00-000-0000001\n+00-000-0000002\n+00-000-0000003\n+00-000-0000004\n+00-0000000005"),
                row(contacts, R.id.lv_languages, 0));
        assertEquals("Corporate Office", row(contacts, R.id.lv_languages, 2).get(0));
    }
}
