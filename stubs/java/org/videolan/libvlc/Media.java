package org.videolan.libvlc;

import android.net.Uri;

/**
 * Stand-in for libVLC's Media: the stream a player is given. Nothing is decoded here, so it keeps
 * neither the Uri nor the decoder choice.
 */
public class Media {

	public Media(LibVLC libVLC, Uri uri) {
	}

	public void setHWDecoderEnabled(boolean enabled, boolean force) {
	}

	public void release() {
	}
}
