/*
 * Hosts the messaging screens. onCreate reads the launch extras to get styling colors and a screen
 * type, then places either a new-message fragment or the message list in the main container. On a
 * push in the "msg" category it starts a forced MessageTask. If MessageDetailFragment reports
 * itself visible, that task refreshes the open conversation; otherwise it reloads the list for the
 * user's profile. User identity and settings come from the shared preferences file named after the
 * package, read through the static user field.
 */
package com.melralor.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.Constants;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.appcore.core.ModulesModel;
import com.melralor.appcore.utils.JsonParser;
import com.melralor.appcore.utils.MelralorAppStates;
import com.melralor.appcore.utils.MelralorPush;
import com.melralor.appcore.utils.SettingsHelp;
import com.melralor.appcore.utils.StyleMelralor;
import com.melralor.message.model.MessageModel;

import java.util.HashMap;

public class MessageActivity extends ActivityMelralor implements MelralorPush, SettingsHelp, MelralorAppStates {

  /**
   * Holds the most recently created instance, set in onCreate.
   */
  public static Context context;

  /**
   * Set once when the class is initialised, so Constants.CONTEXT must already be set by then;
   * every later read uses this same preferences file.
   */
  private static SharedPreferences user = Constants.CONTEXT.getSharedPreferences(Constants.CONTEXT.getPackageName(), Context.MODE_PRIVATE);

  @SuppressWarnings("unchecked")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_activity);
    context = this;
    // Defaults to the dashboard type when the extras carry no type, which leads to the list
    // fragment below.
    String typeMessageActivity = MessageConstants.TYPE_DASH;
    Bundle args = getIntent().getExtras();
    if (args != null && args.containsKey("com.melralor.content")) {
      HashMap contentElement = (HashMap) args.get("com.melralor.content");
      if (contentElement != null) {
        // The appearance map is read before the early return below, so it is set again on
        // recreation and restored fragments can still look up their colors.
        colorsMap = (HashMap) contentElement.get("appearance");
        if (contentElement.containsKey("com.melralor.type")) {
          typeMessageActivity = contentElement.get("com.melralor.type").toString();
        }
      }
    }
    if (savedInstanceState != null) {
      return; // the fragment manager restores the fragment that was shown
    }
    FragmentMelralor fragment;
    // Only TYPE_NEW opens the compose screen; TYPE_DASH, TYPE_COURSE, TYPE_ALUMNI or any other
    // value shows the list.
    if (MessageConstants.TYPE_NEW.equals(typeMessageActivity)) {
      fragment = new MessageNewFragment();
    } else {
      fragment = new MessageListFragment();
    }
    // The whole launch bundle is forwarded, so the fragment sees the same extras, including the
    // content map.
    fragment.setArguments(args);
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    ft.replace(R.id.main_container, fragment);
    ft.commit();
    // Runs the committed replace at once instead of leaving it for a later pass of the main loop.
    fragmentManager.executePendingTransactions();
  }

  @Override
  public void removeModel() {
    MessageModel.getInstance().removeModel();
  }

  @Override
  public void setKeyModule() {
    keyModule = MessageConstants.KEY_MODULE;
  }

  @Override
  public void onPushReceived(String categoryId) {
    // Pushes of any other category are ignored.
    if ("msg".equals(categoryId)) {
      final HashMap<String, Object> params = new HashMap<>();
      // Builds the same user parameters as MessageDetailFragment.getParameters: numMax falls back
      // to "40" and the token to a fixed literal when they are unset.
      params.put("userId", user.getString("userId", null));
      params.put("userData", JsonParser.createJSONObject(user.getString("userData", null)));
      params.put("userNC", user.getString("userNC", null));
      params.put("roleId", user.getString("profile", null));
      params.put("numMax", user.getString("numMaxList", "40"));
      params.put("userToken", user.getString("userToken", "NOMOODLE"));
      MessageTask task = new MessageTask(Constants.CONTEXT);
      task.setForceRefresh(true);
      // The static flag is true between the detail fragment's onResume and onPause. A push
      // arriving while a conversation is on screen therefore reloads that conversation under its
      // key, using the messageSelected that the fragment set.
      if (MessageDetailFragment.isVisible) {
       task.setKey((MessageDetailFragment.key));
        task.setFromPush(true);
        params.put("messageSource", MessageDetailFragment.messageSelected.getType());
        params.put("conversationId", MessageDetailFragment.messageSelected.getUserIdFrom());
        params.put("partnerId", MessageDetailFragment.messageSelected.getUserIdFrom());
        task.executeTask(MessageConstants.ACTION_GET_MESSAGE_DETAIL_LIST, ModulesModel.getInstance().getMashupName(MessageConstants.KEY_MODULE, MessageConstants.MASHUP_CONVERSATION), params);
      } else {
        // Maps the stored profile to a list key; for example "professor" gives
        // "com.melralor.dashProfessor". A missing or unknown profile leaves the key empty.
        String nameUserProfile = "";
        String profile = user.getString("profile", "");
        if(profile.equals("student")){
          nameUserProfile = "com.melralor.dashStudent";
        }else if(profile.equals("professor")){
          nameUserProfile = "com.melralor.dashProfessor";
        }else if(profile.equals("alumni")){
          nameUserProfile = "com.melralor.alumni";
        }
        task.setKey(nameUserProfile);
        task.executeTask(MessageConstants.ACTION_GET_MESSAGE_LIST, ModulesModel.getInstance().getMashupName(MessageConstants.KEY_MODULE, MessageConstants.MASHUP_LIST_USER), params);
      }
    }
  }

  @Override
  public HashMap<String, String> getHelp(String key) {
    // Help texts are looked up in the resources under this module key and the fixed section
    // "message".
    return StyleMelralor.getHelpFromResource(Constants.CONTEXT, MessageConstants.KEY_MODULE, "message", key);
  }

  @Override public void onAppUpdated() {
    // Drops the cached message model after an app update so its data is loaded again.
    removeModel();
  }
}
