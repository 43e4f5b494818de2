/*
 * Checks that starting the app leaves a SuraListFragment whose grid has 115 rows. It then prints
 * the title, subtitle, five tab labels and first row, and draws the window's decor view into a
 * PNG. NATIVE graphics mode makes drawing produce real pixels instead of a blank bitmap.
 */
package com.dranevan.android.alquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: ActivitySplash hands over to ActivityMain, which shows the sura list. Prints what the
 * screen shows and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashOpensTheSuraList() throws Exception {
        ActivityMain main = App.start(new Intent());

        assertTrue(App.page() instanceof SuraListFragment);
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        assertEquals(115, grid.getAdapter().getCount());

        System.out.println("Title: " + main.getActionBar().getTitle());
        System.out.println("Subtitle: " + ((TextView) main.findViewById(R.id.txv_subtitle)).getText());
        for (int id : new int[]{R.id.tab_sura, R.id.tab_para, R.id.tab_read, R.id.tab_bookmark, R.id.tab_playlist}) {
            System.out.println("Tab: " + ((TextView) main.findViewById(id)).getText());
        }
        System.out.println("First row: " + App.row(grid, 0));

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Drawing it through a Canvas captures
        // the screen as it is shown.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
