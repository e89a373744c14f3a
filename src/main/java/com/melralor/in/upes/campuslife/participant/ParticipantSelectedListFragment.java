/*
 * Shows, read-only and with no fetch, the participants passed in the "participant" entry of the
 * arguments. That entry is the map of Integer to ParticipantVO that ParticipantSelectListFragment
 * builds. When the entry is missing, the list is empty and the empty label is shown.
 */
package com.melralor.in.upes.campuslife.participant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.participant.model.ParticipantVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The participants already selected ("participant" of the content).
 */
public class ParticipantSelectedListFragment extends FragmentMelralor {

    private static final String SCREEN_NAME = "PARTICIPANT SELECTED LIST";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.participant_list_view_normal_p_style1, container, false);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.white));
        screenName = SCREEN_NAME;
        getActivity().setTitle(getString(R.string.participant_list_title));

        HashMap<String, Object> content = (HashMap<String, Object>) getArguments().getSerializable("com.melralor.content");
        List<ParticipantVO> participantList = new ArrayList<>();
        if (content.containsKey("participant")) {
            // Only the map's values are used, so the rows come in HashMap iteration order, not in
            // selection order.
            participantList.addAll(((HashMap<Integer, ParticipantVO>) content.get("participant")).values());
        }

        // In the other participant lists this container is the swipe-refresh view. It is disabled
        // here and no refresh listener is set.
        rootView.findViewById(R.id.participant_container).setEnabled(false);
        setVisibilityEmptyList((TextView) rootView.findViewById(R.id.participant_list_empty), participantList.size());
        ListView listView = (ListView) rootView.findViewById(R.id.participant_list);
        listView.setAdapter(new ParticipantAdapter(getActivity(), participantList, R.layout.participant_list_cell_item_normal_p_style1));
        return rootView;
    }
}
