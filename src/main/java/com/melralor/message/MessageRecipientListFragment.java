/*
 * Shows the participants of a message thread in a list. onCreateView reads a serialized map from
 * the fragment arguments and, when it holds a "user" entry, createRecipientList reads each
 * participant object through reflective getters into a ParticipantVO. It then sorts those by name.
 * RecipientAdapter binds that sorted list to rows, reusing each row's views through a ViewHolder
 * and loading avatars with Glide. The adapter reads recipientNewList directly, so
 * createRecipientList must run before the adapter is built.
 */
package com.melralor.message;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.appcore.utils.StyleMelralor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Show recipient list from selected message thread.
 */
public class MessageRecipientListFragment extends FragmentMelralor {

    /**
     * Class constant
     **/
    private final static String SCREEN_NAME = "CONVERSATION RECIPIENTS";
    /**
     * Text colors from the message style
     **/
    private int[] colors;

    /**
     * Contains information for each participant as a map
     **/
    private List< HashMap<String,String> > recipientList;

    /**
     * Contains information for each participant
     **/
    private List< ParticipantVO> recipientNewList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View v = inflater.inflate(R.layout.message_recipient_list, container, false);

        v.setBackgroundColor(getResources().getColor(android.R.color.white));
        // screenName is a field of the FragmentMelralor base class; this value names this screen.
        screenName = SCREEN_NAME;

        // The host must be a MessageActivity, or this cast throws ClassCastException.
        MessageActivity activity = (MessageActivity) getActivity();

        Bundle extras = getArguments();

        if(extras != null){
            // The argument is expected to be a HashMap stored as a Serializable under this key;
            // the cast is unchecked, so a different map type only fails later, when its values are
            // used.
            HashMap< String, Object > mashupContent = (HashMap< String, Object >) extras.getSerializable("com.melralor.content");


            // Only the "user" entry is read; its keys are Integers and each value is a participant
            // object of the module's participant class.
            if(mashupContent.containsKey("user"))
            {
                HashMap< Integer, Object > users = (HashMap< Integer, Object >) mashupContent.get("user");
                createRecipientList(users);
            }


        }

        // The three style keys under the "message" style are resolved against the activity's
        // colorsMap.
        String styleName = "message";


        String []  styles = new String []{
                "text_color2",
                "text_color3",
                "text_color1"
        };

        colors = StyleMelralor.getColors(styleName, styles , ((MessageActivity) getActivity()).colorsMap);


        activity.setTitle(getString(R.string.message_recipient_list));
        // A null subtitle clears any subtitle left by the previous screen.
        activity.setSubtitle(null);


        final ListView listView = (ListView) v.findViewById(R.id.recipient_list);
        // The adapter is given recipientNewList itself, the same list that
        // RecipientAdapter.getItem reads.
        listView.setAdapter(new RecipientAdapter(getActivity(), recipientNewList ));


        return v;
    }

    /**
     * Constructor for the class.
     * */
    public MessageRecipientListFragment() {

    }



    /**
     * Create recipient list
     * @param participantRecipients List of information
     */
    private void createRecipientList(HashMap< Integer, Object> participantRecipients){
        // This resolves the class name that ReflectionMelralor uses to find the getters called
        // below.
        String userClass = ModulesModel.getInstance().getClass("participant","vo");
        // Both lists are rebuilt from scratch, so calling this again replaces the earlier
        // participants instead of appending to them.
        recipientList = new ArrayList<>();
        recipientNewList = new ArrayList<>(  );
        // HashMap iteration order is unspecified, so the order of this loop is not the display
        // order; the sort after the loop sets that order.
        for (Map.Entry<Integer, Object> entry : participantRecipients.entrySet()) {
            HashMap< String, String > userMap = new HashMap<>();
            // Each getter is called by name on the participant object, and its result comes back
            // as a String.
            String nameUser = ReflectionMelralor.getStringField(userClass, entry.getValue(), "getName");
            String roleUser = ReflectionMelralor.getStringField(userClass, entry.getValue(), "getProfileName");
            String statusUser = ReflectionMelralor.getStringField(userClass, entry.getValue(), "getLastSeen");
            String iconStatusUser = ReflectionMelralor.getStringField(userClass, entry.getValue(), "getStatusIcon");
            String imageUser = ReflectionMelralor.getStringField(userClass, entry.getValue(), "getIconImage");
            userMap.put("name", nameUser);
            userMap.put("role", roleUser);
            userMap.put("status", statusUser);
            userMap.put("iconStatus", iconStatusUser);
            userMap.put("image", imageUser);
            // The map form is kept in recipientList, and the same five values go into a
            // ParticipantVO for the adapter.
            recipientList.add(userMap);
            ParticipantVO participantVO = new ParticipantVO();
            participantVO.setName(nameUser);
            participantVO.setRole(roleUser);
            participantVO.setStatus(statusUser);
            participantVO.setIconStatus(iconStatusUser);
            participantVO.setImage(imageUser);
            recipientNewList.add(participantVO);
        }
        // The sort is ascending by String.compareTo, which compares UTF-16 code units and is
        // case-sensitive: "Zoe" sorts before "adam" because 'Z' (90) is lower than 'a' (97).
        Collections.sort(recipientNewList, new Comparator<ParticipantVO>() {
            @Override
            public int compare(ParticipantVO o1, ParticipantVO o2) {
                // Every participant name must be non-null here, because compareTo is called on
                // both names.
                return (o1.getName().compareTo(o2.getName()));
            }
        });
    }

    /**
     * Contains each widget in cell.
     * */
    private static class ViewHolder {
        /**
         * Each field is looked up once when a row is inflated, so recycled rows skip findViewById.
         */
        TextView name;
        TextView role;
        TextView status;
        ImageView image;
        /**
         * The background of this plain View shows the participant's status colour.
         */
        View participantCircle;
    }


    /**
     * Adapter for the ListView.
     * */
    class RecipientAdapter  extends ArrayAdapter<ParticipantVO>{

        public RecipientAdapter(Context context, List<ParticipantVO> participantVOList) {
            // The layout id passed to super is not used for inflation, because getView inflates
            // the same layout itself.
            super(context, R.layout.message_list_cell_recipients_item_normal_p_style1, participantVOList);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no recycled row, so a row is inflated and its
            // holder is stored as the view tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.message_list_cell_recipients_item_normal_p_style1, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.participant_list_name_text_view);
                holder.role = (TextView) convertView.findViewById(R.id.participant_role_list_text_view);
                holder.status = (TextView) convertView.findViewById(R.id.participant_status_list_text_view);
                holder.image = (ImageView) convertView.findViewById(R.id.participant_image);
                holder.participantCircle = convertView.findViewById(R.id.participant_circle_view);

                convertView.setTag(holder);
            } else {
                // A recycled row already carries the holder in its tag from the branch above.
                holder = (ViewHolder) convertView.getTag();
            }

            // This calls the overridden getItem below, which reads the fragment's list.
            ParticipantVO participant = getItem(position);

            holder.name.setText(participant.getName());
            holder.role.setText(participant.getRole());
            holder.status.setText(participant.getStatus());

            // The avatar is loaded from the image value; the user drawable shows while loading and
            // on failure, and dontAnimate turns off the transition.
            Glide.with(getContext())
                    .load(participant.getImage())
                    .error(R.drawable.user)
                    .placeholder(R.drawable.user)
                    .dontAnimate()
                    .into(holder.image);

            // The status icon file name chooses the dot colour: "userActive.png" gives green,
            // "userInactive.png" gives orange, and any other non-null value gives red. iconStatus
            // must be non-null, because equals is called on it.
            if (participant.getIconStatus().equals("userActive.png")) {
                holder.participantCircle.setBackgroundResource(R.drawable.circle_green);
            } else if (participant.getIconStatus().equals("userInactive.png")) {
                holder.participantCircle.setBackgroundResource(R.drawable.circle_orange);
            } else {
                holder.participantCircle.setBackgroundResource(R.drawable.circle_red);
            }

            // The text colours are set on every bind, so a recycled row keeps the same fixed
            // colours.
            holder.name.setTextColor(Color.parseColor("#A3A3A3"));
            holder.role.setTextColor(Color.parseColor("#F57F5F"));
            holder.status.setTextColor(Color.GRAY);

            return convertView;
        }

        @Override
        public ParticipantVO getItem(int position) {
            // This reads the fragment's list instead of the adapter's storage; both are the same
            // list object given to super, so the positions match.
            return recipientNewList.get(position);
        }
    }

    /**
     * Class to represent participant (entity) and contains information for it
     * */
    class ParticipantVO {

        /*** User name */
        String name;
        /*** User role */
        String role;
        /*** User status */
        String status;
        /*** User icon status */
        String iconStatus;
        /*** URL image */
        String image;


        /**
         *  Get user name
         *  @return String
         */
        public String getName() {
            return name;
        }

        /**
         * Set user name
         * @param name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Get user role
         * @return String
         */
        public String getRole() {
            return role;
        }

        /**
         *Set user role
         * @param role
         */
        public void setRole(String role) {
            this.role = role;
        }

        /**
         * Get user status
         * @return String
         */
        public String getStatus() {
            return status;
        }

        /**
         * Set user status
         * @param status
         */
        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Get icon status
         * @return String
         */
        public String getIconStatus() {
            return iconStatus;
        }

        /**
         * Set icon status
         * @param iconStatus
         */
        public void setIconStatus(String iconStatus) {
            this.iconStatus = iconStatus;
        }

        /**
         * Get URL image
         * @return String
         */
        public String getImage() {
            return image;
        }

        /**
         * Set URL image
         * @param image
         */
        public void setImage(String image) {
            this.image = image;
        }
    }

}
