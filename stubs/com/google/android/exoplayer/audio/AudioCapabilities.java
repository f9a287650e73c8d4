// Stand-in for ExoPlayer v1: the device's audio output capabilities (a type only; nothing reads any).
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
    private AudioCapabilities() {
    }
}
