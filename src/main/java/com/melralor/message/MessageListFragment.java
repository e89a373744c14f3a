/*
 * Shows the cached conversation list for the current key and refreshes it from the server through
 * MessageTask, on swipe, on resume and after a returning activity. The value of type, read from
 * the fragment arguments, picks which service mashup executeTask calls and what the "new message"
 * menu item launches: the participant picker, the course picker, or a task class named in the
 * arguments. The public static fields are shared by every instance and any class can read or set
 * them. onCreateView must run before executeTask, because it sets activity, which MessageTask
 * receives.
 */
package com.melralor.message;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.ReflectionMelralor;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.message.model.MessageModel;
import com.melralor.message.model.MessageVO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Clase para la logica de listar los mensajes
 */
public class MessageListFragment extends FragmentMelralor implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned to the inherited screenName in onCreateView.
     */
    private static final String SCREEN_NAME = "CONVERSATIONS";
    public static MessageListAdapter mAdapter;
    public static SwipeRefreshLayout mSwipeRefreshLayout;
    public static TextView mEmptyList;
    /**
     * When true, onCreateView gives the adapter an empty list, and onResume later fills it from
     * MessageModel and clears the flag.
     */
    public static boolean updateAdapter = false;
    /**
     * When true, onResume starts one forced refresh and clears the flag.
     */
    public static boolean forceRefresh = false;
    /**
     * Set to true in onResume and onActivityResult, and back to false in onPause.
     */
    public static boolean isVisible = false;
    /**
     * Set by the cast in onCreateView; executeTask passes it to MessageTask.
     */
    public static MessageActivity activity;

    /**
     * Static, so when the arguments lack "com.melralor.key" the value left by an earlier instance
     * stays in use; it starts as "".
     */
    public static String key = "";
    /**
     * Kept for the TYPE_ALUMNI menu branch, which reads "class", "MASHUP_NAME", "ACTION" and
     * "PARAMETERS" from it.
     */
    private HashMap<String, Object> content;
    /**
     * Stays null when the arguments carry no type; then no branch in onOptionsItemSelected or
     * executeTask matches.
     */
    private String type;
    private Object course;
    private String messageType;

    public MessageListFragment() {
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.message_list_view_normal_p_style1, container, false);

        //Changed the background color
        view.setBackgroundColor(getResources().getColor(android.R.color.white));

        screenName = SCREEN_NAME;
        // Throws ClassCastException if the host activity is not a MessageActivity.
        activity = (MessageActivity) getActivity();
        activity.setTitle(getString(R.string.message_list_title));

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            content = (HashMap<String, Object>) bundle.getSerializable("com.melralor.content");
            if (content != null) {
                if (content.containsKey("com.melralor.key")) {
                    key = (String) content.get("com.melralor.key");
                } if (content.containsKey("com.melralor.type")) {
                    type = content.get("com.melralor.type").toString();
                } if (content.containsKey("course")) {
                    course = content.get("course");
                } if (content.containsKey("messageType")) {
                    messageType = (String) content.get("messageType");
                }
            }
        }

        // The colours come back in request order, text_color2 then text_color1, and the adapter
        // receives them in that order.
        int[] color = StyleMelralor.getColors("message", new String[]{"text_color2", "text_color1"}, ((MessageActivity) getActivity()).colorsMap);

        // Uses the preferences file named after the package; roleId is "" when it has never been
        // stored.
        SharedPreferences sharedPref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        String roleId = sharedPref.getString("roleId", "");

        //si se tiene que actualizar la lista o traer de los datos guardados
        List<MessageVO> users = new ArrayList<MessageVO>();
        // Reads the cached list only when no adapter update is pending; otherwise onResume fills
        // the adapter.
        if (!updateAdapter) {
            users = MessageModel.getInstance().getMessageList(key);
        }

        mAdapter = new MessageListAdapter(getActivity(), users, color, roleId);

        // Passing this makes onRefresh the handler for the pull-to-refresh gesture.
        mSwipeRefreshLayout  = StyleMelralor.createSwipeRefresh(view, R.id.message_container, this);
        mEmptyList = (TextView) view.findViewById(R.id.messages_list_empty);
        ListView mListMessages = (ListView) view.findViewById(R.id.messages_list);
        mListMessages.setAdapter(mAdapter);
        mListMessages.setOnItemClickListener(this);

        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Of the three items in the shared messages menu, only "new" is kept, with a themed icon.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_messages, menu);

        MenuItem newMessage = menu.findItem(R.id.menu_messages_new);
        newMessage.setIcon(StyleMelralor.getImage(getContext(), "head_new_btn"));
        menu.removeItem(R.id.menu_messages_send);
        menu.removeItem(R.id.menu_messages_refresh);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.menu_messages_new) {

            // Resolves the participant module's activity class name; both course and dash flows
            // use it.
            String className_p = ModulesModel.getInstance().getClass("participant", "activity");

            //New message from Conversation
            if ("TYPE_COURSE".equals(type)) {

                //Creamos una instancia al fragment con el nombre de la clase y los argumentos respectivos
                HashMap<String, Object> contentTmp = new HashMap<String, Object>();
                contentTmp.put("com.melralor.type", "TYPE_NEW");
                contentTmp.put("com.melralor.key", key);

                HashMap<String, Object> contentRecipients = new HashMap<String, Object>();
                contentRecipients.put("com.melralor.type", "TYPE_SELECT_LIST");
                contentRecipients.put("com.melralor.key", key);
                contentRecipients.put("course", course);
                // Falls back to the module's stored appearance when the activity has no colour
                // map.
                HashMap<String, String> appearance = ((MessageActivity)getActivity()).colorsMap == null ? ModulesModel.getInstance().getAppearance("message") : ((MessageActivity)getActivity()).colorsMap;
                contentRecipients.put("appearance", appearance);

                //Se encarga de destruir la clase donde se invoca a Participant para poder retornar con onActivityResult
                contentRecipients.put("class", getActivity().getClass());
                contentRecipients.put("com.melralor.content", contentTmp);

                ReflectionMelralor.startActivityForResult(getActivity(), this, className_p, contentRecipients, 200);
                return true;
            } else if ("TYPE_DASH".equals(type)) {

                //Creamos una instancia al fragment con el nombre de la clase y los argumentos respectivos
                HashMap<String, Object> contentTmp = new HashMap<String, Object>();
                contentTmp.put("com.melralor.type", "TYPE_NEW");
                contentTmp.put("com.melralor.key", key);

                HashMap<String, Object> contentToCourse = new HashMap<String, Object>();
                String className_c = ModulesModel.getInstance().getClass("course", "activity");

                contentToCourse.put("com.melralor.type", "TYPE_SELECT_LIST");
                contentToCourse.put("com.melralor.noKey", true);
                contentToCourse.put("class", getActivity().getClass());
                contentToCourse.put("com.melralor.content", contentTmp);

                HashMap<String, Object> contentToParticipant = new HashMap<String, Object>();
                contentToParticipant.put("com.melralor.type", "TYPE_NO_DASH");
                contentToParticipant.put("com.melralor.key", key);
                contentToParticipant.put("class", ReflectionMelralor.getClass(className_p));
                contentToParticipant.put("com.melralor.content", contentToCourse);

                contentToParticipant.put("messageType", messageType);
                HashMap<String, String> appearance = ((MessageActivity)getActivity()).colorsMap == null ? ModulesModel.getInstance().getAppearance("message") : ((MessageActivity)getActivity()).colorsMap;
                contentToParticipant.put("appearance", appearance);

                //Se encarga de destruir la clase donde se invoca a Course para poder retornar con onActivityResult
                ReflectionMelralor.startActivityForResult(getActivity(), this, className_c, contentToParticipant, 200);
                return true;

            } else if ("TYPE_ALUMNI".equals(type)) {

                //Activity Indicator
                ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(getString(R.string.loading));
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(false);

                Class clazz = (Class) content.get("class");
                String mashupName = content.get("MASHUP_NAME").toString();
                String ACTION = content.get("ACTION").toString();
                HashMap<String, Object> parameters = (HashMap<String, Object>) content.get("PARAMETERS");

                try {
                    Object obj = clazz.getConstructor(Context.class, ProgressDialog.class).newInstance(new Object[]{getActivity(), mProgressDialog});

                    Method method = obj.getClass().getMethod("setKey", String.class);
                    method.invoke(obj, "com.melralor.alumni");

                    method = obj.getClass().getMethod("setFragment", FragmentMelralor.class);
                    method.invoke(obj, this);

                    final Class[] params = new Class[] { String.class, String.class, HashMap.class };
                    method = obj.getClass().getMethod("executeTask", params);
                    method.invoke(obj, ACTION, mashupName, parameters);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                }

            }
        }
        // Reached for every other item, after the alumni branch, and for an unknown or null type.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parametros en comun para todas las llamadas
     * @return retorna el parametro con los valores de configuracion
     */
    private HashMap<String,Object> getParameters() {
        HashMap<String,Object> parametersCommon = new HashMap<String, Object>();

        SharedPreferences sharedPref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        String userId = sharedPref.getString("userId", "");
        JSONObject userData = JsonParser.createJSONObject(sharedPref.getString("userData", ""));
        String userNC  = sharedPref.getString("userNC", "");
        String roleId  = sharedPref.getString("profile", "");
        String numMax  = sharedPref.getString("numMaxList", "40");
        String userToken  = sharedPref.getString("userToken", "NOMOODLE");

        parametersCommon.put("userId", userId);
        parametersCommon.put("userData", userData);
        parametersCommon.put("userNC", userNC);
        parametersCommon.put("roleId", roleId);
        parametersCommon.put("numMax", numMax);
        parametersCommon.put("userToken", userToken);


        // Course fields are added only for a course-scoped list with a course object. They are
        // read through reflective getters on the course module's VO class.
        if ("TYPE_COURSE".equals(type) && course != null) {

            String className = ModulesModel.getInstance().getClass("course", "vo");
            String messageSource = ReflectionMelralor.getStringField(className, course, "getTypeId");
            String courseIdLMS = ReflectionMelralor.getStringField(className, course, "getCourseIdLMS");
            JSONObject courseData = ReflectionMelralor.getJsonObjectField(className, course, "getCourseData");
            String courseId = ReflectionMelralor.getStringField(className, course, "getCourseId");
            String courseNC = ReflectionMelralor.getStringField(className, course, "getCourseNC");

            //Datos del curso
            parametersCommon.put("messageSource", messageSource);
            parametersCommon.put("courseIdLMS", courseIdLMS);
            parametersCommon.put("courseData", courseData);
            parametersCommon.put("courseNC", courseNC);
            parametersCommon.put("courseId", courseId);
        }

        return parametersCommon;
    }

    /**
     * Ejecuta el asyncTask con los parametros respectivos dependiendo del tipo
     * @param forced verifica si fuerza o no los datos
     */
    private void executeTask(boolean forced) {

        //Clase que permite ejecutar las llamadas al servicio
        MessageTask mTask = new MessageTask(activity);
        mTask.setForceRefresh(forced);
        mTask.setKey(key);

        //Para el caso del dash se llama con el mashup del dash
        if ("TYPE_DASH".equals(type)) {
            String mashupname = ModulesModel.getInstance().getMashupName("message", "list_user");
            mTask.executeTask(MessageConstants.ACTION_GET_MESSAGE_LIST, mashupname, getParameters());
        } else if ("TYPE_COURSE".equals(type)){
            String mashupname = ModulesModel.getInstance().getMashupName("message", "list_course");
            mTask.executeTask(MessageConstants.ACTION_GET_MESSAGE_LIST, mashupname, getParameters());
        } else if ("TYPE_ALUMNI".equals(type)) {
            String mashupname = ModulesModel.getInstance().getMashupName("message", "list_user");
            mTask.executeTask(MessageConstants.ACTION_GET_MESSAGE_LIST, mashupname, getParameters());
        }

    }

    /**
     * A swipe always forces a refresh, passing true to the task.
     */
    @Override
    public void onRefresh() {
        executeTask(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MessageVO user = (MessageVO) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", user);
        bundle.putSerializable("com.melralor.key", user.getUserIdFrom());

        bundle.putSerializable("isDetailUpdate", user.isDetailUpdate());

        MessageDetailFragment fragment  = new MessageDetailFragment();
        fragment.setArguments(bundle);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_container, fragment);
        ft.addToBackStack("DETAIL");
        ft.commit();
        fm.executePendingTransactions();
    }

    /**
     * The menu launches use request code 200, so only a result code of 200 triggers a forced
     * reload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isVisible = true;
        if (requestCode == resultCode) {
            executeTask(true);
        }
    }

    /**
     * On every resume: the empty-list view is set from the cached list size, the last-update label
     * is refreshed, and pending flags are handled. A non-forced task always runs last, so a resume
     * with forceRefresh set starts two tasks, forced then non-forced.
     */
    @Override
    public void onResume() {
        super.onResume();
        setVisibilityEmptyList(mEmptyList, MessageModel.getInstance().getMessageList(key).size());
        updateLastUpdate(MessageModel.getInstance().getLastUpdate(key), activity);
        if (forceRefresh) {
            executeTask(true);
            forceRefresh = false;
        }
        if (updateAdapter) {
            // This overload also gets the list and the adapter, which refills the adapter deferred
            // by onCreateView.
            setVisibilityEmptyList(mEmptyList, MessageModel.getInstance().getMessageList(key), mAdapter);
            updateAdapter = false;
        }
        isVisible = true;
        executeTask(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

}
