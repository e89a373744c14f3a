/*
 * Composes one message to the participants passed in the arguments, optionally tied to a course
 * that is shown in a header. onCreateView reads the arguments and calls getParticipantsName, which
 * both fills the recipients label and builds participantsArray. The send menu item reads that
 * array in sendMessage, so the order matters. sendMessage combines the stored user values, that
 * array and the course getters into one parameter map and runs MessageTask with a progress dialog.
 * An empty text shows an alert instead. Tapping the recipients label opens
 * MessageRecipientListFragment with the same participant map.
 */
package com.melralor.message;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.appcore.utils.StyleMelralor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase para la logica del envio de mensaje a varios usuarios
 */
public class MessageNewFragment extends FragmentMelralor {

	private static final String SCREEN_NAME = "CONVERSATION NEW";
	private EditText mMessage;
	private View view;
	/**
	 * Built in onCreateView and reused by every showAlert call.
	 */
	private AlertDialog.Builder alert;
	/**
	 * course and courseVO are set only when the arguments carry "course"; otherwise sendMessage
	 * passes nulls to the reflective getters.
	 */
	private Object course;
	private String courseVO;

	/**
	 * Rebuilt by each getParticipantsName call, with one roster JSON object per participant.
	 */
	private JSONArray participantsArray;
	/**
	 * getParticipantsName iterates this map, so the arguments need to carry a "participant" entry.
	 */
	private HashMap<Integer, Object> participants;

	public MessageNewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.message_new_view_normal_p_style1, container, false);

		//Changed the background color
		view.setBackgroundColor(getResources().getColor(android.R.color.white));

		screenName = SCREEN_NAME;
		// Indexes used below: 0 course name, 1 course code, 2 recipients text, 3 course header
		// background, 5 message text.
		int[] colors = StyleMelralor.getColors("message", new String[]{"text_color1_over_bg1", "text_color2_over_bg1", "text_color1_over_bg2", "background_color1",
				                             "background_color2", "text_color2", "text_color2"}, ((MessageActivity)getActivity()).colorsMap);
		((MessageActivity)getActivity()).setTitle(getString(R.string.message_new_title));
		((MessageActivity)getActivity()).setSubtitle(null);
		// Hidden by default; made visible only when a course is passed.
		view.findViewById(R.id.message_course_layout).setVisibility(View.GONE);

		//Datos recibidos de la pantalla anterior
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			HashMap<String, Object> content = (HashMap<String, Object>) bundle.getSerializable("com.melralor.content");
			if (content != null) {
				if (content.containsKey("course")) {
					course = content.get("course");

					//Curso seleccionado
					view.findViewById(R.id.message_course_layout).setVisibility(View.VISIBLE);
					TextView mCourseName = (TextView) view.findViewById(R.id.message_new_course_name);
					TextView mCourseCode = (TextView) view.findViewById(R.id.message_new_course_code);

					// Stored so sendMessage can call the same VO getters later.
					courseVO = ModulesModel.getInstance().getClass("course", "vo");
					String courseName = ReflectionMelralor.getStringField(courseVO, course, "getCourseName");
					String courseCode = ReflectionMelralor.getStringField(courseVO, course, "getCourseCodeDisplay");

					mCourseName.setText(courseName);
					mCourseCode.setText(courseCode);

					//Estilos
					mCourseName.setTextColor(colors[0]);
					mCourseCode.setTextColor(colors[1]);
					view.findViewById(R.id.message_course_layout).setBackgroundColor(colors[3]);
				}
				if (content.containsKey("participant")) {
					participants = (HashMap<Integer, Object>) content.get("participant");
				}
			}
		}

		mMessage = (EditText) view.findViewById(R.id.message_new_text);

		//carga los datos en el TextView y el evento para cargar la pantalla con Fragment
		TextView mRecipients = (TextView) view.findViewById(R.id.message_new_participants);
		// Also builds participantsArray as a side effect, which sendMessage relies on.
		mRecipients.setText(getParticipantsName());
		mRecipients.setOnClickListener(loadParticipants);

		alert = new AlertDialog.Builder(getActivity());
		// A null listener means OK only dismisses; with cancelable false, Back does not close the
		// dialog.
		alert.setPositiveButton(R.string.ok, null);
		alert.setCancelable(false);

		setHasOptionsMenu(true);

		//Styles
		mRecipients.setTextColor(colors[2]);
		mMessage.setTextColor(colors[5]);
		mMessage.setHintTextColor(Color.parseColor("#bdbdbd"));
		view.findViewById(R.id.message_new_header2).setBackgroundColor(Color.GRAY);

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_messages, menu);

		//Icono de enviar
		MenuItem send = menu.findItem(R.id.menu_messages_send);
		send.setIcon(StyleMelralor.getImage(getContext(), "head_send_btn"));
		menu.removeItem(R.id.menu_messages_new);
		menu.removeItem(R.id.menu_messages_refresh);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// Hides the keyboard before sending. The method returns true for every item, so the
		// superclass never handles menu selections here.
		if (id == R.id.menu_messages_send) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			sendMessage();
		}
		return true;
	}

	/**
	 * Prepara el arreglo con los parametros y ejecuta la invocacion al servicio
	 */
	private void sendMessage() {

		//server message
		String messageText = mMessage.getText().toString().trim();
		if (messageText.length() > 0) {

			HashMap<String,Object> parameters = new HashMap<String, Object>();

			// Recipients are sent as {"messageTo": [roster objects...]}.
			JSONObject messageRecipients =  new JSONObject();
			try {
				messageRecipients.put("messageTo", participantsArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Unlike the list fragment, missing preference values default to null here; only
			// userToken falls back to "NOMOODLE".
			SharedPreferences sharedPref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
			parameters.put("userId", sharedPref.getString("userId", null));
			parameters.put("userData", JsonParser.createJSONObject(sharedPref.getString("userData", null)));
			parameters.put("userNC", sharedPref.getString("userNC", null));
			parameters.put("roleId", sharedPref.getString("profile", null));
			parameters.put("userFullName", sharedPref.getString("name", null));
			parameters.put("userToken", sharedPref.getString("userToken", "NOMOODLE"));
			parameters.put("messageText", messageText);
			parameters.put("messageRecipients", messageRecipients);
			parameters.put("invoked", "new_message");

			//Datos del curso
			String messageSource = ReflectionMelralor.getStringField(courseVO, course, "getTypeId");
			String courseIdLMS = ReflectionMelralor.getStringField(courseVO, course, "getCourseIdLMS");
			JSONObject courseData = ReflectionMelralor.getJsonObjectField(courseVO, course, "getCourseData");
			String courseId = ReflectionMelralor.getStringField(courseVO, course, "getCourseId");
			String courseNC = ReflectionMelralor.getStringField(courseVO, course, "getCourseNC");

			//Datos del curso
			parameters.put("messageSource", messageSource);
			parameters.put("courseIdLMS", courseIdLMS);
			parameters.put("courseData", courseData);
			parameters.put("courseNC", courseNC);
			parameters.put("courseId", courseId);

			//Activity Indicator
			ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getString(R.string.sending));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);

			//Clase que permite ejecutar las llamadas al servicio
			MessageTask mTask = new MessageTask(getActivity(), mProgressDialog);
			mTask.setFragment(this);
			String mashupname = ModulesModel.getInstance().getMashupName("message", "new");
			mTask.executeTask(MessageConstants.ACTION_NEW_MESSAGE, mashupname, parameters);
		} else {
			showAlert(getString(R.string.message_error_empty));
		}
	}

	/**
	 * For each participant, parses its getRosterData string into participantsArray. Parse errors
	 * are printed, and that participant's name is still added. Names are sorted with
	 * String.compareTo, so case matters, and joined with ", ". The last two characters are cut
	 * off: "Luis" and "ana" give "Luis, ana". An empty map leaves results as "", and substring(0,
	 * -2) throws StringIndexOutOfBoundsException.
	 */
	private String getParticipantsName() {
		participantsArray = new JSONArray();
		String className = ModulesModel.getInstance().getClass("participant", "vo");
		List<String> list = new ArrayList<String>();
		Iterator it = participants.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();
			try {
				String json = ReflectionMelralor.getStringField(className, pair.getValue(), "getRosterData");
				JSONObject jdata = new JSONObject(json);
				participantsArray.put(jdata);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String temp = ReflectionMelralor.getStringField(className, pair.getValue(), "getName");
			list.add(temp);
		}

		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});
		String results = "";
		for (int i = 0; i < list.size(); i++) {
			results += list.get(i) + ", ";
		}
		return results.substring(0, results.length() - 2);
	}

	/**
	 * Funcion para abrir la pantalla de la lista de destinatarios con Fragment
	 */
	private View.OnClickListener loadParticipants = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			MessageRecipientListFragment fragment = new MessageRecipientListFragment();

			HashMap<String, Object> contentTmp = new HashMap<String, Object>();
			contentTmp.put("user", participants);

			Bundle bundle = new Bundle();
			bundle.putSerializable("com.melralor.content", contentTmp);

			fragment.setArguments(bundle);
			transaction.replace(R.id.main_container, fragment);
			transaction.addToBackStack("RECIPIENTS");
			transaction.commit();
			fragmentManager.executePendingTransactions();
		}
	};

	/**
	 * Muestra la alerta con el mensaje personalizado
	 * 
	 * @param message mensaje a mostrar en la alerta
	 */
	public void showAlert(String message) {
		alert.setMessage(message);
		alert.show();
	}
}
