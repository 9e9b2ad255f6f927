/*
 * Shows one photo whose URL and toolbar title arrive in the launching Intent, loading it with
 * Picasso into a ZoomableImageView. A rotate button animates that view a further 90 degrees on
 * each tap, tracking the angle in mCurrRotation. onTouch implements drag and pinch zoom for an
 * ImageView it is attached to. It keeps a mode state machine and rebuilds matrix on each move from
 * the savedMatrix snapshot taken when the gesture started.
 */
package com.landedex.android.Activities;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landedex.android.R;
import com.landedex.android.Utils.ZoomableImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class BlackBoardDetailImageActivity extends AppCompatActivity implements View.OnTouchListener{
    /**
     * matrix is the current image transform. savedMatrix is its snapshot at the start of a
     * gesture, so each move is recomputed from that snapshot instead of stacking small changes.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 1f;
    ImageView rotate;
    Toolbar toolbar;
    // Picasso keeps its Target weakly, so the screen holds it until the photo arrives.
    Target photoTarget;
    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Chooses how ACTION_MOVE is treated. It is set on DOWN or POINTER_DOWN and reset to NONE when
     * any finger lifts.
     */
    int mode = NONE;
    /**
     * End angle in degrees of the last rotation animation.
     */
    private int mCurrRotation = 0;
    // Remember some things for zooming
    PointF start = new PointF();
    /**
     * Midpoint between two fingers, used as the pivot for scaling.
     */
    PointF mid = new PointF();
    /**
     * Finger distance when the pinch began; the zoom factor is the current distance divided by
     * this one.
     */
    float oldDist = 1f;
    private static final String TAG = "Touch";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_board_detail_image);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View p1)
            {
                finish();


            }
        });

        final ZoomableImageView view = (ZoomableImageView) findViewById(R.id.imageView);
        // When the URL is null or empty, nothing is loaded and the image view stays blank.
        final String photo=getIntent().getStringExtra("photo");
        if (!TextUtils.isEmpty(photo)){
            Picasso.with(getApplicationContext())
                    .load(photo)
                    .into(photoTarget = new Target() {
                        @Override
                        public void onPrepareLoad(Drawable arg0) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
                            // Only a non-null bitmap is shown, and a failed load leaves the view
                            // unchanged.
                            if (arg0 != null) {
                                view.setImageBitmap(arg0);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable arg0) {
                        }
                    });
        }
        rotate=(ImageView)findViewById(R.id.rotate);
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                rotate(view);
            }
        });
    }

    private void rotate(ZoomableImageView view) {
        // Reducing the angle modulo 360 keeps mCurrRotation between 90 and 360. For example, after
        // four taps it is 360, so the fifth tap animates from 0 to 90. The animation pivots on the
        // view's centre, and setFillAfter keeps the final angle once the animation ends.
        int start = mCurrRotation % 360;
        // Each tap turns the image a further 90 degrees
        mCurrRotation = start + 90;
        RotateAnimation animation = new RotateAnimation(start, mCurrRotation, view.getWidth() / 2, view.getHeight() / 2);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView view1 = (ImageView) view;
        // setImageMatrix only takes visible effect with the MATRIX scale type.
        view1.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;
        dumpEvent(event);
        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            // The action is masked first so the pointer index bits in multi-touch events don't
            // stop these cases from matching.
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG" );
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                Log.d(TAG, "oldDist=" + oldDist);
                // Fingers closer than 5 px don't start a pinch, which keeps oldDist away from
                // values near zero that would make newDist / oldDist explode.
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM" );
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                Log.d(TAG, "mode=NONE" );
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode ==DRAG) {
                    // Resetting to the snapshot and applying the total offset since ACTION_DOWN
                    // avoids drift from adding up per-event deltas.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX()-start.x, event.getY()-start.y); // create the transformation in the matrix of points
                }else if (mode == ZOOM) {
                    // pinch zooming
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        // For example, an oldDist of 100 and a newDist of 150 give 1.5, which
                        // enlarges the image around mid.
                        scale = newDist / oldDist; // setting the scaling of the
                        // matrix...if scale > 1 means
                        // zoom in...if scale < 1 means
                        // zoom out
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        // The matrix is applied after every event, including lifts, so the view always shows the
        // last computed transform.
        view1.setImageMatrix(matrix);
        return true; // indicate event was handled
    }
    // Determine the space between the first two fingers
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so it is only called when at least two fingers are down.
        float x=event.getX(0)-event.getX(1);
        float y=event.getY(0)-event.getY(1);
        return (float)Math.sqrt(x*x+y*y);
    }

    // Calculate the mid point of the first two fingers
    private void midPoint(PointF point, MotionEvent event) {
        float x=event.getX(0)+event.getX(1);
        float y=event.getY(0)+event.getY(1);
        point.set(x/2, y/2);
    }

    private void dumpEvent(MotionEvent event) {
        // Indexed by the masked action code: 0 to 6 are the standard actions and 7 to 9 are
        // placeholder labels.
        String[] names = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(
                    action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
        Log.d("Touch Events ---------", sb.toString());
    }
}
