/*
 * Prints the outcome of a run instead of asserting, so it serves as a walkthrough. The speed gear
 * is started on a Robolectric activity, then every archive is extracted into the activity's files
 * dir. Progress, the extracted files and every log line are printed afterwards.
 */
package com.ralvaza.rzdq;

import android.app.Activity;
import android.os.Environment;
import android.os.Process;

import com.galvidex.sdk.util.zip.ZipUtils;
import com.qz.sdk.log.GameLog;
import com.qz.sdk.log.LogLevel;
import com.sp.vs.vs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Plays the game's part, with Robolectric as the Android host: starts the speed gear, extracts
 * every archive in assets/Android and prints what came of it. Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Creates the Android folder on external storage, which vs expects to find.
        new File(Environment.getExternalStorageDirectory(), "Android").mkdirs();
        GameLog.setLogLevel(LogLevel.DEBUG);

        new vs().start(activity);
        System.out.println("speed gear window shown: " + (activity.findViewById(R.id.speed_small_float) != null));
        // Robolectric's ShadowProcess only records a kill request, so the run goes on.
        System.out.println("libsubstrate check asked to kill the process: " + ShadowProcess.wasKilled(Process.myPid()));
        System.out.println("speed factor in " + vs.configFile + ": " + vs.readDouble(vs.configFile));

        File out = new File(activity.getFilesDir(), "game");
        ZipUtils.decompressionAllZips(activity, out.getPath() + "/");
        // Polls until every extraction thread has left; there is no time limit here.
        while (ZipUtils.isOnDecompression()) {
            Thread.sleep(10);
        }
        System.out.println("progress: " + ZipUtils.getDecompressionProgress());
        // Files.walk returns a stream; casting a method reference to Iterable lets a for-each loop
        // use it, sorted for stable output.
        for (Path file : (Iterable<Path>) Files.walk(out.toPath()).filter(Files::isRegularFile).sorted()::iterator) {
            System.out.println("extracted: " + out.toPath().relativize(file));
        }
        // The finish message is sent just after the last thread leaves.
        Thread.sleep(100);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
    }
}
