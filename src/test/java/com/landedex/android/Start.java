package com.landedex.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Activities.BranchListActivity;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): the backend replacement on 127.0.0.1 (port -Dbackend.port, 8080 by default), the
 * app's base URL pointed at it, and the launcher screen under Robolectric; prints what the screen shows and
 * writes target/start.png. Run by `mvn -q test -Dtest=Start`; the ordinary test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Integer.parseInt(System.getProperty("backend.port", "8080")));
        try {
            AppPreferences.setSetBaseUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + backend.port() + "/");
            BranchListActivity a = AppTest.open(BranchListActivity.class, null);
            RecyclerView list = a.findViewById(R.id.branchlist);
            AppTest.waitFor(() -> list.getAdapter().getItemCount() > 0);
            View root = a.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            System.out.println("First screen shows: " + AppTest.texts(root));
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }
}
