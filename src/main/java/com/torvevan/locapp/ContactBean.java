package com.torvevan.locapp;

// One phone contact: its display name and number.
public class ContactBean {

	private String displayName;
	private String number;

	public ContactBean(String displayName, String number) {
		this.displayName = displayName;
		this.number = number;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getNumber() {
		return number;
	}
}
