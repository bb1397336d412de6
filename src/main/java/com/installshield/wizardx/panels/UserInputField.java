package com.installshield.wizardx.panels;

/**
 * One input of a UserInputPanel. Type: 1 label (the value is the text), 2 text, 3 password,
 * 4 file and 5 directory (a text box and a Browse button), 6 radio list, 7 check list,
 * 8 scrolling check list, 9 list, 10 drop-down list. Types 1 to 5 keep the text in value; the
 * lists keep it in their choices' selected flags. The caption goes above the field when
 * captionLocation is 1, else to its left; insets are "top,left,bottom,right" in pixels.
 */
public class UserInputField {
	private String name = "";
	private int type = 2;
	private String caption = "";
	private int captionLocation = 1;
	private String insets = "";
	private String value = "";
	private UserInputFieldChoice[] choices = new UserInputFieldChoice[0];

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getCaptionLocation() {
		return captionLocation;
	}

	public void setCaptionLocation(int captionLocation) {
		this.captionLocation = captionLocation;
	}

	public String getInsets() {
		return insets;
	}

	public void setInsets(String insets) {
		this.insets = insets;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public UserInputFieldChoice[] getChoices() {
		return choices;
	}

	public void setChoices(UserInputFieldChoice[] choices) {
		this.choices = choices;
	}

	public boolean isChoiceSelected(int index) {
		return choices[index].isSelected();
	}

	public void setChoiceSelected(int index, boolean selected) {
		choices[index].setSelected(selected);
	}
}
