/*
 * Shows the professors of a course and opens an email chooser addressed to the tapped professor.
 * The professors arrive as a list of string maps under the "PROFESSORS" argument. onCreateView
 * reads that list, builds a new ProfessorAdapter over it and publishes the adapter in the static
 * mAdapter field, replacing any earlier one. The adapter and the click handler both index the same
 * professorList field, so list positions map directly to entries.
 */
package com.melralor.in.upes.campuslife.course;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfessorListFragment extends FragmentMelralor implements AdapterView.OnItemClickListener {

	private static final String SCREEN_NAME = "PROFESSOR LIST";
	private ArrayList<HashMap<String, String>> professorList;
	/**
	 * Static, so it always refers to the adapter of the most recently created view.
	 */
	public static ProfessorAdapter mAdapter;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_detail_professor_list, container, false);

		view.setBackgroundColor(getResources().getColor(android.R.color.white));

		screenName = SCREEN_NAME;

		((CourseActivity)getActivity()).setTitle(getString(R.string.course_detail_professor_title));

		// With no arguments, professorList stays null and the adapter receives null.
		if (getArguments() != null) {
			professorList = (ArrayList<HashMap<String, String>>) getArguments().get("PROFESSORS");
		}

		mAdapter = new ProfessorAdapter(getActivity(), professorList);

		ListView list = (ListView) view.findViewById(R.id.professor_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// EXTRA_EMAIL takes an array of addresses, here just one; a map without "professorEmail"
		// puts null into it.
		String[] email = {professorList.get(position).get("professorEmail")};

		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		// A bare "mailto:" URI limits ACTION_SENDTO to email apps, while the recipient comes from
		// EXTRA_EMAIL.
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, email);

		try {
			startActivity(Intent.createChooser(emailIntent, getString(R.string.course_detail_choose_email)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(), getString(R.string.course_detail_error_send_email), Toast.LENGTH_SHORT).show();
		}
	}

	private static class ViewHolder {
		TextView professorName;
		TextView professorEmail;
		TextView professorType;
	}

	class ProfessorAdapter extends ArrayAdapter<HashMap<String, String>> {

		public ProfessorAdapter(Context context, ArrayList<HashMap<String, String>> array) {
			super(context, R.layout.course_detail_professor_cell, array);
		}

		/**
		 * Reads from the fragment's professorList, the same list given to the constructor, so
		 * getView and onItemClick agree on positions.
		 */
		@Override
		public HashMap<String, String> getItem(int position) {
			return professorList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// A recycled row already carries its ViewHolder in its tag, so the child views are
			// looked up only once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.course_detail_professor_cell, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.professorName = (TextView) convertView.findViewById(R.id.professor_name);
				viewHolder.professorEmail = (TextView) convertView.findViewById(R.id.professor_email);
				viewHolder.professorType = (TextView) convertView.findViewById(R.id.professor_type);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, String> groupItem = this.getItem(position);

			viewHolder.professorName.setText(groupItem.get("professorName"));
			viewHolder.professorEmail.setText(groupItem.get("professorEmail"));
			// The type line reads "typeDescription"; a map without that key leaves the text empty.
			viewHolder.professorType.setText(groupItem.get("typeDescription"));

			return convertView;
		}
	}
}
