/*
 * Shows a read-only list of a message's recipients. onCreateView takes the participant map stored
 * under "user" and turns each value into a string map. It reads the values by reflection, using
 * the participant class that ModulesModel names. It then loads three text colours and binds the
 * list to RecipientAdapter. Each row shows the name, the role, a formatted last-seen time, an
 * avatar loaded with Glide, and a status circle coloured from the icon name.
 */
package com.melralor.in.upes.campuslife.messagebb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.utils.MelralorDate;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.in.campuslife.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageBBRecipientListFragment extends FragmentMelralor {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_recipient_list, container,
                false);

        view.setBackgroundColor(getResources().getColor(android.R.color.white));

        screenName = SCREEN_NAME;
        ActivityMelralor act = (ActivityMelralor) getActivity();

        HashMap<String, Object> dataHash = new HashMap<>();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The empty map is replaced by the argument map; recipientList is built only when that
            // map carries "user".
            dataHash = (HashMap<String, Object>) bundle.getSerializable("com.melralor.content");
            if (dataHash.containsKey("user")) {
                // Values are typed as Object and read by reflection, so this screen does not name
                // the participant class.
                createRecipientList((HashMap<Integer, Object>) (dataHash.get("user")));
            }
        }


        // The order of the requested keys sets the array indices used in getView: index 0 for
        // name, 1 for role, 2 for status.
        colors = StyleMelralor.getColors("message", new String[]{"text_color2", "text_color3", "text_color1"}, ((ActivityMelralor) getActivity()).colorsMap);
        act.setTitle(getString(R.string.message_recipient_list));
        act.setSubtitle(null);

        ListView list = (ListView) view.findViewById(R.id.recipient_list);
        // The adapter and getItem share this same list instance.
        list.setAdapter(new RecipientAdapter(getActivity(), recipientList));
        return view;
    }

    private int[] colors;
    private ArrayList<HashMap<String, String>> recipientList;
    private static final String SCREEN_NAME = "CONVERSATION RECIPIENTS";

    /**
     * Makes one string map per participant, in HashMap order, keyed "name", "role", "status",
     * "iconStatus" and "image". "status" holds the raw last-seen value, which is formatted later.
     */
    private void createRecipientList(HashMap<Integer, Object> participants) {

        // Gets the class name registered for "participant"/"vo"; each getStringField call then
        // invokes the named getter on the value.
        String className = ModulesModel.getInstance().getClass("participant", "vo");

        recipientList = new ArrayList<>();
        for (Map.Entry<Integer, Object> entry : participants.entrySet()) {
            HashMap<String, String> item = new HashMap<>();
            String name = ReflectionMelralor.getStringField(className, entry.getValue(), "getName");
            String role = ReflectionMelralor.getStringField(className, entry.getValue(), "getProfileName");
            String status = ReflectionMelralor.getStringField(className, entry.getValue(), "getLastSeen");
            String iconStatusName = ReflectionMelralor.getStringField(className, entry.getValue(), "getStatusIcon");
            String imageUrl = ReflectionMelralor.getStringField(className, entry.getValue(), "getIconImage");

            item.put("name", name);
            item.put("role", role);
            item.put("status", status);
            item.put("iconStatus", iconStatusName);
            item.put("image", imageUrl);
            recipientList.add(item);
        }
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView name;
        private TextView role;
        private TextView status;
        private ImageView image;
        private View participantCircle;

    }

    class RecipientAdapter extends ArrayAdapter<HashMap<String, String>> {
        public RecipientAdapter(Context context, ArrayList<HashMap<String, String>> recipientList) {
            super(context, R.layout.message_list_cell_recipients_item_normal_p_style1, recipientList);
        }

        /**
         * Reads the outer list directly; it is the same list handed to super, so positions agree.
         */
        @Override
        public HashMap<String, String> getItem(int position) {
            return recipientList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated only when no recycled view is supplied; the holder travels
            // with it as the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_list_cell_recipients_item_normal_p_style1, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.participant_list_name_text_view);
                holder.role = (TextView) convertView.findViewById(R.id.participant_role_list_text_view);
                holder.status = (TextView) convertView.findViewById(R.id.participant_status_list_text_view);
                holder.image = (ImageView) convertView.findViewById(R.id.participant_image);
                holder.participantCircle = convertView.findViewById(R.id.participant_circle_view);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HashMap<String, String> recipient = getItem(position);

            holder.name.setText(recipient.get("name"));
            holder.role.setText(recipient.get("role"));
            // The raw last-seen value is converted for display by MelralorDate.getDateTime.
            holder.status.setText(MelralorDate.getDateTime(getContext(), recipient.get("status")));

            // The placeholder image shows while loading and also on failure; dontAnimate skips the
            // fade when a recycled row gets a new image.
            Glide.with(getContext())
                    .load(recipient.get("image"))
                    .error(R.mipmap.user_img_placeholder)
                    .placeholder(R.mipmap.user_img_placeholder)
                    .dontAnimate()
                    .into(holder.image);

            // Exact, case-sensitive match: "userActive.png" gives green, "userInactive.png" gives
            // orange, and any other value gives red.
            if (recipient.get("iconStatus").equals("userActive.png")) {
                holder.participantCircle.setBackgroundResource(StyleMelralor.getImage(getContext(), "circle_green"));
            } else if (recipient.get("iconStatus").equals("userInactive.png")) {
                holder.participantCircle.setBackgroundResource(StyleMelralor.getImage(getContext(), "circle_orange"));
            } else {
                holder.participantCircle.setBackgroundResource(StyleMelralor.getImage(getContext(), "circle_red"));
            }

            // Colours are set on every bind, because recycled rows keep whatever state they last
            // had.
            holder.name.setTextColor(colors[0]);
            holder.role.setTextColor(colors[1]);
            holder.status.setTextColor(colors[2]);

            // Return the completed view to render on screen
            return convertView;
        }
    }
}
