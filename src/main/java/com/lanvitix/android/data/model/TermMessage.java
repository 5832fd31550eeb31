package com.lanvitix.android.data.model;

import com.lanvitix.android.data.enums.MessageState;
import com.lanvitix.android.data.enums.MessageType;

import java.util.Date;

/**
 * One line of the terminal: its text, when it was made, whether it was sent, received or is a
 * status line, and for status lines whether it tells of success or failure.
 */
public class TermMessage {
	private String message;
	private Date timestamp;
	private MessageType messageType;
	private MessageState state;

	public TermMessage() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public MessageState getState() {
		return state;
	}

	public void setState(MessageState state) {
		this.state = state;
	}
}
