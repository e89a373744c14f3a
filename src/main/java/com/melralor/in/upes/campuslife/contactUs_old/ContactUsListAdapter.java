/*
 * Fills a list with one row per ContactUsModelVO and offers helpers that open the email chooser or
 * the phone dialer. The owning activity's context is kept for inflating rows, reading strings and
 * starting intents. getView builds each row from scratch and writes the office name, the address
 * and all contact strings into three text views. sendEmail and callPhone each build an implicit
 * intent and hand it to the system.
 */
package com.melralor.in.upes.campuslife.contactUs_old;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melralor.in.campuslife.R;

import java.util.ArrayList;

public class ContactUsListAdapter extends BaseAdapter {

    ArrayList<ContactUsModelVO> contactList = new ArrayList<ContactUsModelVO>();
    Context context;
    /**
     * Static, so it is shared by all adapters and set again by each constructor.
     */
    private static LayoutInflater inflater = null;

    public ContactUsListAdapter(ContactUsStaticActivity activity, ArrayList<ContactUsModelVO> contacts) {

        context = activity;
        // Keeps the caller's list by reference, so rows show whatever the list holds when they are
        // drawn.
        contactList = contacts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public class Holder {
        TextView type_office, type_address;
        LinearLayout addressContainer;
        ImageView contactus2_phone, contactus3_phone, contactus4_phone, contactus5_phone, contactus6_phone, contactus7_phone, contactus1_email;
        TextView contactus1_name, contactus2_name, contactus3_name, contactus4_name, contactus5_name, contactus6_name, contactus7_name;
        RelativeLayout contact1_rl, contact2_rl, contact3_rl, contact4_rl, contact5_rl, contact6_rl, contact7_rl;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        View rowView;
        // A new row is inflated on every call and convertView is not reused, so each scroll
        // inflates again.
        rowView = inflater.inflate(R.layout.contactus_list_cell_section_normal_p_style1, null);
        ((TextView) rowView.findViewById(R.id.type_office)).setText(contactList.get(position).getTypeOffice());
        ((TextView) rowView.findViewById(R.id.type_address)).setText(contactList.get(position).getOfficeAddres());
        ((TextView) rowView.findViewById(R.id.email)).setText(TextUtils.join("\n", contactList.get(position).getContatctInfo()));

        return rowView;
    }

    public void linkText(TextView tView) {

        final String str = tView.getText().toString();
        SpannableString ss = new SpannableString(str);

        // The span keeps the default link colour from super.updateDrawState but turns off the
        // underline.
        final ClickableSpan cs = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        };


    }

    /**
     * Wraps an ACTION_SEND intent in a chooser titled from resources; when no app can take it,
     * ActivityNotFoundException is caught and a short toast is shown.
     */
    public void sendEmail (String str) {

        // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in a
        // one-element array.
        String[] email = { str };

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);

        try {
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.course_detail_choose_email)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context.getApplicationContext(),
                    context.getString(R.string.course_detail_error_send_email), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed; for example "+00-1" becomes "tel:+00-1".
     */
    public void callPhone (String s){

        final String uri = "tel:" + s;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }
}
