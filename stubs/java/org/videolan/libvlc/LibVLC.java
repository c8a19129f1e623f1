package org.videolan.libvlc;

/**
 * Stand-in for libVLC's LibVLC, the library instance the players and media belong to. Nothing is
 * decoded here, so it holds nothing.
 */
public class LibVLC {

	public interface HardwareAccelerationError {
		void eventHardwareAccelerationError();
	}
}
