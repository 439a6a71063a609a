/* Stand-in for the Facebook SDK's GraphObject (no registry serves the SDK): a Graph answer's JSON. */
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
