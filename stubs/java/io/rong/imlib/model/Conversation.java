package io.rong.imlib.model;

/**
 * Stand-in for the Rong IM client's Conversation: only the conversation type the code names.
 */
public class Conversation {

	public enum ConversationType {
		CHATROOM
	}
}
