/*
 * Plays one video full screen and closes when it ends. onCreate reads the "youtubeId" extra and
 * passes it to panToVideo, which puts a new YouTubePlayerFragment in the detail container and
 * initializes it asynchronously. On success the player loads the video and reports state and
 * fullscreen events back to this activity, and onVideoEnded then finishes it. Player errors and
 * initialization failures are shown as short toasts.
 */
package com.landedex.android.youtube;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.landedex.android.R;

public class PlayActivity extends AppCompatActivity implements
        YouTubePlayer.PlayerStateChangeListener,
        YouTubePlayer.OnFullscreenListener {
    private static final String YOUTUBE_FRAGMENT_TAG = "youtube";

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason arg0) {
        // The reason's enum name becomes the toast text.
        showErrorToast(arg0.toString());

    }

    @Override
    public void onLoaded(String arg0) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onVideoEnded() {
        finish();
    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onFullscreen(boolean arg0) {
    }

    public interface Callbacks {
        public void onResume();
    }

    private Intent intent;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Removes any player already shown so only one fragment carries the tag, then queues the
     * replace with a fade and calls initialize on the new fragment right away.
     */
    public void panToVideo(final String youtubeId) {

        popPlayerFromBackStack();


        YouTubePlayerFragment playerFragment = YouTubePlayerFragment.newInstance();

        getFragmentManager().beginTransaction()
                .replace(R.id.detail_container, playerFragment, YOUTUBE_FRAGMENT_TAG)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();


        playerFragment
                .initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider player,
                                                        YouTubePlayer youTubePlayer, boolean b) {
                        // loadVideo starts playback of the given ID; the listeners are attached to
                        // this same player so its end and its errors reach this activity.
                        youTubePlayer.loadVideo(youtubeId);
                        youTubePlayer.setPlayerStateChangeListener(PlayActivity.this);
                        youTubePlayer.setOnFullscreenListener(PlayActivity.this);
                        youTubePlayer.setPlayerStyle(
                                YouTubePlayer.PlayerStyle.DEFAULT);
                        youTubePlayer.setShowFullscreenButton(true);
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider player,
                                                        YouTubeInitializationResult error) {

                        showErrorToast(error.toString());
                    }

                });
    }

    /**
     * Returns false when a tagged player was found and a back-stack pop was requested, and true
     * when none exists; panToVideo ignores the value.
     */
    public boolean popPlayerFromBackStack() {
        if (getFragmentManager().findFragmentByTag(YOUTUBE_FRAGMENT_TAG) != null) {
            getFragmentManager().popBackStack();
            return false;
        }
        return true;
    }


    private void showErrorToast(String arg0) {
        Toast.makeText(getApplicationContext(), arg0, Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole activity while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play);
        intent = getIntent();
        // A missing extra gives null here, which is passed straight on to the player.
        panToVideo(intent.getStringExtra("youtubeId"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
