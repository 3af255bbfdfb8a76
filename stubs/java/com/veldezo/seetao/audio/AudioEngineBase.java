// Stand-in for the seetao SDK's audio watermark engine base (a native microphone decoder that
// cannot be had here): only the result callback type the scan controller implements.
package com.veldezo.seetao.audio;

public class AudioEngineBase {

	/**
	 * Told the watermark id the decoder heard.
	 */
	public interface ResultListener {
		void onResult(long id);
	}
}
