package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the Rong IM client's LocationMessage (a location): the code only tests for it and
 * reads its extra text, so it holds nothing more than MessageContent.
 */
public class LocationMessage extends MessageContent {
}
