/*
 * Holds an ordered list of LittlePhase steps and converts it to and from JSON of the form
 * {"littlePhaseList": [...]}, passing each step to LittlePhase. Both classes are Serializable, so
 * the list and its steps serialize together.
 */
package com.galravo.base.constant;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 大话术，一组按顺序进行的小话术
 */
public class BigPhase implements Serializable {
    private List<LittlePhase> littlePhaseList;

    private static final String LITTLE_PHASE_LIST_STR = "littlePhaseList";

    public BigPhase() {
        // Starts with an empty list, so getLittlePhaseList is non-null unless it is set to null.
        littlePhaseList = new ArrayList<>();
    }

    /**
     * Returns null for null or empty text, for malformed JSON and when "littlePhaseList" is missing
     * or not an array.
     */
    public static BigPhase json2Phase(String phaseJson) {
        if (TextUtils.isEmpty(phaseJson)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONObject(phaseJson).getJSONArray(LITTLE_PHASE_LIST_STR);
            List<LittlePhase> littlePhaseList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Steps keep their JSON order. An element that is not an object throws
                // JSONException, which makes the whole result null.
                littlePhaseList.add(LittlePhase.json2Phase(jsonArray.getJSONObject(i)));
            }
            return new BigPhase().setLittlePhaseList(littlePhaseList);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject phase2JsonObject(BigPhase bigPhase) {
        try {
            JSONArray jsonArray = new JSONArray();
            // bigPhase and its list must not be null; a JSONException from any step returns null
            // for the whole phase.
            for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                jsonArray.put(LittlePhase.phase2JsonObject(littlePhase));
            }
            return new JSONObject().put(LITTLE_PHASE_LIST_STR, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<LittlePhase> getLittlePhaseList() {
        return littlePhaseList;
    }

    public BigPhase setLittlePhaseList(List<LittlePhase> littlePhaseList) {
        this.littlePhaseList = littlePhaseList;
        return this;
    }
}
