// Stand-in for the WebRTC fork's EglRenderer (com.baijiayun), which no registry serves: only its render statistics, which
// the project reads.
package com.baijiayun;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EglRenderer {
    /** What a renderer has drawn so far, with the names of the streams it shows. */
    public static class EglRenderState {
        private final int framesRendered;
        private final int width;
        private final int height;
        private String[] resourceNames = new String[0];

        public EglRenderState(int framesRendered, int width, int height) {
            this.framesRendered = framesRendered;
            this.width = width;
            this.height = height;
        }

        public void setResourceNames(String[] resourceNames) {
            this.resourceNames = resourceNames;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("framesRendered", framesRendered);
            json.put("width", width);
            json.put("height", height);
            json.put("resourceNames", new JSONArray(java.util.Arrays.asList(resourceNames)));
            return json;
        }
    }
}
