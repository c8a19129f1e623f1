package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the Rong IM client's ImageMessage (an image): the code only tests for it and
 * reads its extra text, so it holds nothing more than MessageContent.
 */
public class ImageMessage extends MessageContent {
}
