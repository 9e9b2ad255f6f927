// Stand-in for the YouTube Android Player API (not served): the result of a player initialisation.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
