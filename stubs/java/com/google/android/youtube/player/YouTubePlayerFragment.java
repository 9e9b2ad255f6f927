// Stand-in for the YouTube Android Player API (not served): a platform Fragment that plays the video
// in a WebView with YouTube's embed page. Initialisation always succeeds, once the view exists.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {
    private WebView webView;
    private OnInitializedListener initializedListener;
    private PlayerStateChangeListener stateListener;
    private String videoId;

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    /**
     * The developer key is ignored and success is always reported in this stub, unlike the real
     * fragment, which can report a failure.
     */
    @Override
    public void initialize(String developerKey, OnInitializedListener listener) {
        initializedListener = listener;
        if (webView != null) {
            listener.onInitializationSuccess(this, this, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (stateListener != null) {
                    stateListener.onLoaded(videoId);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (stateListener != null) {
                    stateListener.onError(ErrorReason.NETWORK_ERROR);
                }
            }
        });
        if (initializedListener != null) {
            initializedListener.onInitializationSuccess(this, this, false);
        }
        return webView;
    }

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1");
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Fullscreen listener, player style and fullscreen button are ignored here, unlike the real
     * player.
     */
    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
    }
}
