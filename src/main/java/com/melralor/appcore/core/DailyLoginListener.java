package com.melralor.appcore.core;

import java.util.HashMap;

import org.json.JSONObject;

/*
* Listener of DailyLogin: decides when the daily login runs, gives its parameters and gets its answer.
* */
public interface DailyLoginListener {

    boolean shouldExecute(boolean forceCall);

    HashMap<String, Object> getParameters();

    void onResponse(JSONObject loginResponse);

    void onError(JSONObject response);
}
