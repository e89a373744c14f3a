package com.melralor.in.upes.campuslife.file2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.file2.model.PendingVO;

import java.util.List;

/**
 * Binds each PendingVO to a list row that shows its title and an icon, reusing row views through a
 * holder stored in the view's tag. Tapping the icon opens an email chooser addressed to the item's
 * email with the title as subject. If the email is the "-" placeholder, a toast is shown instead.
 */
public class PendingAdapter extends ArrayAdapter<PendingVO> {
    private Context context;

    public PendingAdapter(Context context, List<PendingVO> pendingVOList) {
        super(context, R.layout.file_list_cell_item_normal_p_style1, pendingVOList);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A recycled convertView already carries its holder, so findViewById runs only when a row
        // is first inflated.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.file_list_cell_item_normal_p_style1, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.title = convertView.findViewById(R.id.file_title);
            viewHolder.fileAccessImage = convertView.findViewById(R.id.file_access_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // item is final because the click listener captures it; each bind sets a new listener,
        // replacing the one left from the row's previous item.
        final PendingVO item = getItem(position);

        viewHolder.title.setText(item.getTitle());
        if (item.getFileAccess().toLowerCase().equals("no")) {
            viewHolder.fileAccessImage.setImageResource(R.mipmap.upload_icon_);
        } else {
            viewHolder.fileAccessImage.setImageResource(R.mipmap.upload_icon_);
        }
        viewHolder.fileAccessImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "-" is the placeholder the list builders store when no email was returned.
                if (!item.getEmail().equals("-")) {
                    String emailAddress = item.getEmail();
                    // A mailto URI with ACTION_SENDTO limits the chooser to email apps; the
                    // message body is left empty.
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
                    email.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
                    email.putExtra(Intent.EXTRA_TEXT, "");
                    context.startActivity(Intent.createChooser(email, "Choose Option"));
                } else {
                    Toast.makeText(context, context.getText(R.string.document_email_text), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        ImageView fileAccessImage;
    }
}
