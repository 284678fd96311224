/*
 * Holds one dialog entry read from JSON. optString turns missing keys into empty strings, a null
 * object leaves every field null, and Serializable lets the entry be stored in a Bundle.
 */
package cn.cyvorio.rc.parent.modules.dialog.model;

import java.io.Serializable;

import org.json.JSONObject;

public class DialogItem implements Serializable {

	public String text;

	public String extendValue;

	public String icon;

	public String type;

	public String value;

	public DialogItem(JSONObject o) {
		if (o != null) {
			this.text = o.optString("text");
			this.extendValue = o.optString("extendValue");
			this.icon = o.optString("icon");
			this.type = o.optString("type");
			this.value = o.optString("value");
		}
	}

}
