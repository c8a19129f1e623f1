package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the Rong IM client's HandshakeMessage (the handshake): the code only tests for it and
 * reads its extra text, so it holds nothing more than MessageContent.
 */
public class HandshakeMessage extends MessageContent {
}
