/* Stand-in for the Facebook SDK's GraphUser (no registry serves the SDK): the signed-in user's JSON. */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
	public GraphUser(JSONObject json) {
		super(json);
	}
}
