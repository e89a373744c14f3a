/*
 * Binds ParticipantVO items to list rows, showing name, role, last-seen text, a circular avatar
 * and a status dot colored from the status icon name. Each row keeps its looked-up views in a
 * ViewHolder stored in the view tag. Only with the select layout does a row get a checkbox whose
 * changes update two selection maps, the item's own checked flag and the enabled state of the
 * select menu item in ParticipantSelectListFragment's options menu.
 */
package com.melralor.in.upes.campuslife.participant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.participant.model.ParticipantVO;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class ParticipantAdapter extends ArrayAdapter<ParticipantVO> {

    private int layout;
    /**
     * Selected items keyed by list position; filled and emptied together with itemChecked.
     */
    private HashMap<Integer, ParticipantVO> itemSelected = new HashMap<>();
    /**
     * Ids of checked participants mapped to true; its size decides whether the select menu item is
     * enabled. setItemChecked can swap in another map, which leaves itemSelected untouched.
     */
    private HashMap<String, Object> itemChecked = new HashMap<>();
    private Context context;

    public ParticipantAdapter(Context context, List<ParticipantVO> object, int layout) {
        super(context, layout, object);
        this.layout = layout;
        this.context = context;
    }

    private static class ViewHolder {
        TextView name;
        TextView role;
        TextView status;
        CircleImageView image;
        View participantCircle;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final ViewHolder holder;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(layout, parent, false);

            holder.name = v.findViewById(R.id.participant_list_name_text_view);
            holder.role = v.findViewById(R.id.participant_role_list_text_view);
            holder.status = v.findViewById(R.id.participant_status_list_text_view);
            holder.image = v.findViewById(R.id.participant_image);
            holder.participantCircle = v.findViewById(R.id.participant_circle_view);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final ParticipantVO item = getItem(position);

        holder.name.setText(item.getName());
        holder.role.setText(item.getProfileName());
        holder.status.setText(item.getLastSeen());

        // A null or empty icon URL falls back to the bundled user drawable, passed through the
        // same circle transformation so every avatar looks alike.
        if (item.getIconImage() != null && !item.getIconImage().equals("")) {
            Glide.with(context).load(item.getIconImage())
                    .error(R.drawable.user)
                    .placeholder(R.drawable.user)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.IMMEDIATE)
                    .transform(new CircleImageTransformation(context))
                    .into(holder.image);
        } else {
            Glide.with(context).load(R.drawable.user)
                    .error(R.drawable.user)
                    .placeholder(R.drawable.user)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.IMMEDIATE)
                    .transform(new CircleImageTransformation(context))
                    .into(holder.image);
        }

        // userActive.png gives a green dot, userInactive.png an orange one, and any other value a
        // red one.
        if(item.getStatusIcon().equals("userActive.png")){
            holder.participantCircle.setBackgroundResource(R.drawable.circle_green);
        }else if(item.getStatusIcon().equals("userInactive.png")){
            holder.participantCircle.setBackgroundResource(R.drawable.circle_orange);
        }else{
            holder.participantCircle.setBackgroundResource(R.drawable.circle_red);
        }
        holder.participantCircle.setVisibility(View.VISIBLE);

        // The checkbox is looked up on each bind rather than held in the ViewHolder, and only this
        // layout has one.
        if (layout == R.layout.participant_list_cell_select_normal_p_style1) {
            CheckBox participantCheck = v.findViewById(R.id.participant_check);
            participantCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        // An item with id -1 cannot be selected: checking it unchecks the box at
                        // once, which re-enters this listener with isChecked false and removes it
                        // from both maps.
                        if (item.getId().equals("-1")) {
                            buttonView.setChecked(false);
                        } else {
                            itemSelected.put(position, item);

                            getItemChecked().put(item.getId(), true);
                            item.setChecked(true);
                        }
                    } else {
                        itemSelected.remove(position);

                        getItemChecked().remove(item.getId());
                        item.setChecked(false);
                    }

                    MenuItem mSendMenu = ParticipantSelectListFragment.mOptionsMenu.findItem(R.id.menu_participant_select);

                    // For example, with two items checked, unchecking one leaves size 1 and the
                    // menu stays enabled; unchecking the second leaves 0 and disables it.
                    if (getItemChecked().size() > 0) {
                        mSendMenu.setEnabled(true);
                    } else {
                        mSendMenu.setEnabled(false);
                    }
                }
            });
            participantCheck.setTag(position);
            // The listener is attached before this call, so if restoring the state on a recycled
            // row changes the box, the new listener runs for this item and position instead of the
            // previous row's.
            participantCheck.setChecked(item.isChecked());
        }
        return v;
    }

    public HashMap<String, Object> getItemChecked() {
        return itemChecked;
    }

    public HashMap<Integer, ParticipantVO> getItemSelected() {
        return itemSelected;
    }

    public void setItemChecked(HashMap<String, Object> itemChecked) {
        this.itemChecked = itemChecked;
    }
}
