/*
 * Parses a JSON reply holding a QuickTexts array into an array of QuickTextModel, each read from
 * an object with an integer ID and a string Text.
 */
package com.zendevan.earthmate.sync.models;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class QuickTextModels {

    public static class QuickTextsResponseModel extends ModelBase {

        /**
         * Null until fromJSON runs; Arrays.toString then prints it as null.
         */
        public QuickTextModel[] QuickTexts;

        @Override public void fromJSON(JSONObject json) throws JSONException
        {
            JSONArray quickTexts = json.getJSONArray("QuickTexts");
            // A new array replaces the old one; if an entry fails, the slots after it stay null,
            // so a failure reading entry 2 of 5 leaves slots 3 and 4 null.
            QuickTexts = new QuickTextModel[quickTexts.length()];
            for (int i = 0; i < quickTexts.length(); ++i) {
                JSONObject obj = quickTexts.getJSONObject(i);
                QuickTexts[i] = new QuickTextModel();
                QuickTexts[i].fromJSON(obj);
            }
        }

        @Override 
        public String toString() {
            return "QuickTextsResponseModel [QuickTexts=" + Arrays.toString(QuickTexts) + "]";
        }
    }

    public static class QuickTextModel extends ModelBase {

        public int ID;
        public String Text;

        @Override public void fromJSON(JSONObject json) throws JSONException {
            ID = json.getInt("ID");
            Text = json.getString("Text");
        }

        @Override 
        public String toString() {
            return "QuickTextModel [ID=" + ID + ", Text=" + Text + "]";
        }
    }
}
