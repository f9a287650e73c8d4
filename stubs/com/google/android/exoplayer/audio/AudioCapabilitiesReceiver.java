// Stand-in for ExoPlayer v1: only the listener type of the audio capabilities receiver.
package com.google.android.exoplayer.audio;

public final class AudioCapabilitiesReceiver {

    private AudioCapabilitiesReceiver() {
    }

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }
}
