/*
 * Lists the programs received in the "PROGRAMS" extra and opens HistoricalCourseActivity for the
 * tapped one. onCreate takes the shared content map, the base key, the type and an optional
 * request code from the intent. onItemClick writes the program's values into that same content map
 * and starts the next screen, for a result when the request code is nonzero. onActivityResult
 * passes a matching result back and closes this screen, so a chain of screens can close together.
 */
package com.melralor.in.upes.campuslife.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.in.campuslife.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tela com a lista de programas.
 * @see ProgramAdapter
 *
 */

public class ProgramListActivity extends ActivityMelralor implements AdapterView.OnItemClickListener {

	private static final String SCREEN_NAME = "PROGRAM LIST";

	/**
	 * Extra name for the request code; 0, the value when it is absent, means the next screen is
	 * started without expecting a result.
	 */
	public static final String REQUEST_CODE = "request_code";
	public static final String TYPE_HISTORICAL_COURSE = "historicalCourse";

	public static ProgramAdapter mAdapter;

	/**
	 * The map from the "com.melralor.content" extra; onItemClick writes into it and passes it on.
	 */
	private HashMap<String, Object> content;
	private int requestCode;

	private String key;
	private String type;
	/**
	 * Starts empty so the adapter has a list even when the "PROGRAMS" extra is missing.
	 */
	private ArrayList<HashMap<String, String>> programList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.program_list);

		screenName = SCREEN_NAME;

		setTitle(getString(R.string.program_title_list));

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			content = (HashMap<String, Object>) bundle.get("com.melralor.content");

			if(content != null && content.containsKey("com.melralor.key")) {
				// Base key, to which onItemClick appends the tapped program's ID.
				key = content.get("com.melralor.key").toString();
			}
			if(bundle.containsKey("com.melralor.type")){
				type = bundle.getString("com.melralor.type");
			}
			if(bundle.containsKey(REQUEST_CODE)){
				requestCode = bundle.getInt(REQUEST_CODE);
			}

			if(bundle.containsKey("PROGRAMS")){

				programList = (ArrayList<HashMap<String, String>>) bundle.get("PROGRAMS");

			}

		}

		mAdapter = new ProgramAdapter(this, programList);

		ListView mListView = (ListView)findViewById(R.id.program_list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String,String> group = programList.get(position);

		Intent intent = new Intent(this, com.melralor.in.upes.campuslife.historicalcourse.HistoricalCourseActivity.class);

		boolean isHistoricalProgram = false;
		switch (type) {
			case TYPE_HISTORICAL_COURSE:
				isHistoricalProgram = true;
				break;
		}


		// Builds a per-program key: for example, key "courses" and programID "42" give
		// "courses-42". These puts change the same map on every tap, overwriting earlier values.
		content.put("com.melralor.key", key + "-" +group.get("programID"));
		content.put("programId", group.get("programID"));
		content.put("com.melralor.type", "TYPE_INFO");

		intent.putExtra("com.melralor.content", content);

		// requestCode 0 starts the screen plainly; any other value starts it for a result handled
		// in onActivityResult.
		if(requestCode == 0){
			startActivity(intent);
		}else{
			startActivityForResult(intent, requestCode);
		}


	}

	/**
	 * Tratando retorno de activity. Se o RESULT CODE chega, devolve para modulo que chamou.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a result code equal to the request code is passed on. For example, request 7 with
		// result 7 makes this activity set result 7 and finish, while any other result keeps it
		// open.
		if(requestCode == resultCode){
			setResult(requestCode);
			finish();
		}
	}
	
	@Override
	public void removeModel() {
	}

	@Override
	public void setKeyModule() {
	}
	
	private static class ViewHolder{
		TextView programPlanDate;
		TextView programName;
		TextView programStatus;

	}

	class ProgramAdapter extends ArrayAdapter<HashMap<String, String>> {

		public ProgramAdapter(Context context, ArrayList<HashMap<String, String>> mParams){
			super(context, R.layout.program_cell, mParams);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.program_cell, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.programName = (TextView) convertView.findViewById(R.id.program_name);
				viewHolder.programPlanDate = (TextView) convertView.findViewById(R.id.program_plan_date);
				viewHolder.programStatus = (TextView) convertView.findViewById(R.id.program_status);

				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			HashMap<String,String> groupItem = this.getItem(position);

			viewHolder.programName.setText(groupItem.get("programName"));

			// The branch text goes into the programPlanDate view and the campus text into
			// programStatus, each formatted into its own string resource.
			String branch = String.format(getString(R.string.program_branch), groupItem.get("branch"));
			viewHolder.programPlanDate.setText(branch);

			String campus = String.format(getString(R.string.program_campus), groupItem.get("campus"));
			viewHolder.programStatus.setText(campus);

			return convertView;
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			// Reads from the activity's programList, the list given to the adapter, so positions
			// match those used in onItemClick.
			return programList.get(position);
		}
	}
}
