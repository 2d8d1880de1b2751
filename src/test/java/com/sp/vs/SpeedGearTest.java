/*
 * Exercises vs.start and FloatWindow through a Robolectric activity, tapping views by id and
 * reading vs.configFile back as text. Each test starts from a fresh storage layout rebuilt in the
 * @Before method.
 */
package com.sp.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.ralvaza.rzdq.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SpeedGearTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;

    @Before
    public void startGame() {
        // A device keeps one external storage, the one that vs.dataDir names, and it always has an
        // Android folder. Robolectric gives each test a new one, without that folder.
        File android = new File(vs.dataDir).getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(android.getParentFile().toPath());
        // Clears what an earlier run may have left; File.delete removes only files and empty
        // directories, and returns false rather than failing when nothing is there.
        new File(vs.configFile).delete();
        new File(vs.dataDir).delete();
        new File(android, "data").delete();
        android.mkdirs();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Started here, so every test begins with the small window shown and the file at 1.0.
        new vs().start(activity);
    }

    private static String speedFile() throws Exception {
        return new String(Files.readAllBytes(new File(vs.configFile).toPath()), "UTF-8");
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void tap(int id, int times) {
        for (int n = 0; n < times; n++) {
            // performClick runs the shared listener synchronously, so asserts right after a tap
            // see its effect.
            view(id).performClick();
        }
    }

    @Test
    public void startWritesNormalSpeedAndShowsTheSmallWindow() throws Exception {
        assertTrue(new File(vs.dataDir).isDirectory());
        assertEquals("1.0", speedFile());
        // start asks for the process to be killed in this setup; ShadowProcess records the request
        // instead of ending the test.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(View.VISIBLE, view(R.id.speed_small_float).getVisibility());
        // The led's parent is the big panel's root, whose visibility show sets.
        assertEquals(View.GONE, ((View) view(R.id.speed_qpg_led).getParent()).getVisibility());
    }

    @Test
    public void speedWindowChangesAndAppliesTheSpeed() throws Exception {
        TextView led = (TextView) view(R.id.speed_qpg_led);
        tap(R.id.speed_small_float, 1);
        // Opening the panel reads 1.0 back from the file.
        assertEquals("1.0", led.getText().toString());
        assertEquals(View.GONE, view(R.id.speed_small_float).getVisibility());

        tap(R.id.speed_qpg_plus, 2);
        assertEquals("2.0", led.getText().toString());
        // Plus only changes the display; the file stays at 1.0 until start applies the speed.
        assertEquals("1.0", speedFile());
        tap(R.id.speed_qpg_start, 1);
        assertEquals("2.0", speedFile());
        assertEquals(R.drawable.speed_qpg_pause,
                shadowOf(view(R.id.speed_qpg_start).getBackground()).getCreatedFromResId());
        tap(R.id.speed_qpg_minus, 1);
        // While applied, each step is written at once: 2.0 − 0.5 = 1.5.
        assertEquals("1.5", speedFile());

        tap(R.id.speed_qpg_start, 1);
        // Stopping writes 1.0 but keeps 1.5 as the working speed.
        assertEquals("1.0", speedFile());
        assertEquals(R.drawable.speed_qpg_play,
                shadowOf(view(R.id.speed_qpg_start).getBackground()).getCreatedFromResId());
        tap(R.id.speed_qpg_minus, 3);
        // 1.5 → 1.0 → 0.5 → 0.5: the third tap hits the floor, and nothing is written while
        // stopped.
        assertEquals("0.5", led.getText().toString());
        assertEquals("1.0", speedFile());

        tap(R.id.speed_cancel_rl, 1);
        assertEquals(View.VISIBLE, view(R.id.speed_small_float).getVisibility());
        assertEquals(View.GONE, ((View) led.getParent()).getVisibility());
    }

    @Test
    public void md5OfAFileIsItsHexDigest() throws Exception {
        File file = tmp.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FloatWindow.md5(file));
        // A missing file gives the empty string rather than an exception.
        assertEquals("", FloatWindow.md5(new File(tmp.getRoot(), "missing.so")));
    }
}
