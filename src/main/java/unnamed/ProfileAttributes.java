package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Convenience class that provides access to user fields.
 * 
 *  
 */
public class ProfileAttributes extends AttributeSet {

	/**
	 * Add or change the text field.
	 * 
	 * @param type
	 *            Type of the attribute.
	 * @param field
	 *            Field to add into the attribute set.
	 */
	public final void setTextField(byte type, TextField field) {
		// Any stored attribute of this type that is not a MultiValueAttribute throws
		// ClassCastException here. A missing one is null, passes the cast and is added.
		MultiValueAttribute attr = (MultiValueAttribute) getAttribute(type);
		if (attr instanceof TextSetting) {
			((TextSetting) attr).setFromField(field);
		} else {
			addAttribute(new TextSetting(type, field));
		}
	}

	/**
	 * Add or change a new choice group field.
	 * 
	 * @param type
	 *            Type of the attribute.
	 * @param group
	 *            The group to add.
	 */
	public final void setChoiceGroup(byte type, ChoiceGroup group) {
		MultiValueAttribute attr = (MultiValueAttribute) getAttribute(type);

		if (attr instanceof ChoiceSetting) {
			((ChoiceSetting) attr).setSelections(group);
		} else {
			addAttribute(new ChoiceSetting(type, group));
		}
	}

	/**
	 * Associate a text field with profile values.
	 * 
	 * @param type
	 *            Type of the attribute.
	 * @param field
	 *            Text field to add.
	 */
	public final void bindTextField(byte type, TextField field) {
		// Copies profile values into the field. If the attribute is missing, the field is left as
		// it is.
		TypedRecord attr = getAttribute(type);
		if (attr instanceof MultiValueAttribute) {
			((MultiValueAttribute) attr).writeToField(field);
		}
	}

	/**
	 * Associate a string item with profile values.
	 * 
	 * @param type
	 *            Type of the attribute.
	 * @param item
	 *            Item to add.
	 */
	public final void bindStringItem(byte type, StringItem item) {
		TypedRecord attr = getAttribute(type);
		if (attr instanceof MultiValueAttribute) {
			((MultiValueAttribute) attr).writeToItem(item);
		}
	}

	/**
	 * Associate a field with profile values.
	 * 
	 * @param type
	 *            Type of the attribute.
	 * @param group
	 *            Group to which the field will be added.
	 */
	public final void bindChoiceGroup(byte type, ChoiceGroup group) {
		TypedRecord attr = getAttribute(type);
		// Only choice settings are applied. A text attribute under this type leaves the group
		// unchanged.
		if (attr instanceof ChoiceSetting) {
			((ChoiceSetting) attr).applyTo(group);
		}
	}

	/**
	 * Get the current nickname.
	 * 
	 * @return The current nickname of the user.
	 */
	public final String getNickname() {
		// Field ids in use: 1 nickname, 4 intro, 6 status, 7 location. A getter and setter must
		// use the same id.
		return getString((byte) 1);
	}

	/**
	 * Set the nickname for the current user.
	 * 
	 * @param nickname
	 *            Nickname to be applied.
	 */
	public final void setNickname(String nickname) {
		setString((byte) 1, nickname);
	}

	/**
	 * Sets an intro for the user.
	 * 
	 * @param intor
	 *            Intro sentence.
	 */
	public final void setIntro(String intor) {
		setString((byte) 4, intor);
	}

	/**
	 * Sets the status.
	 * 
	 * @param status
	 *            Status sentence.
	 */
	public final void setStatus(String status) {
		setString((byte) 6, status);
	}

	/**
	 * Returns the status of the user.
	 * 
	 * @return Current status of the user.
	 */
	public final String getStatus() {
		return getString((byte) 6);
	}

	/**
	 * Set a location of the user.
	 * 
	 * @param location
	 *            Location string.
	 */
	public final void setLocation(String location) {
		setString((byte) 7, location);
	}

	/**
	 * Returns the location of the user.
	 * 
	 * @return The current location of the user.
	 */
	public final String getLocation() {
		return getString((byte) 7);
	}

	/**
	 * Sets a string attribute, adding it if it does not exist yet.
	 * 
	 * @param fieldId
	 *            Id of the field to update.
	 * @param value
	 *            Value to write.
	 */
	private void setString(byte fieldId, String value) {
		// Unlike the field setters, there is no cast here. A non-text attribute under this id is
		// never changed, and a new text setting is added instead.
		TypedRecord attr = getAttribute(fieldId);
		if (attr instanceof TextSetting) {
			((TextSetting) attr).setValue(value);
		} else {
			addAttribute(new TextSetting(fieldId, value));
		}
	}

	/**
	 * Returns the value of a string attribute.
	 * 
	 * @param fieldId
	 *            Id of the field to read.
	 * @return The value, or an empty string if the attribute is missing or
	 *         does not hold exactly one value.
	 */
	private String getString(byte fieldId) {
		// An attribute of another kind under this id throws ClassCastException.
		MultiValueAttribute attr = (MultiValueAttribute) getAttribute(fieldId);

		String result;
		// A missing attribute, or one with zero or several values, reads as an empty string.
		if (attr instanceof TextSetting && attr.values.size() == 1) {
			result = ((String) attr.values.elementAt(0));
		} else {
			result = "";
		}
		return result;
	}
}
