/*
 * Builds two overlay views on an activity, a small launcher and a larger control panel, and swaps
 * between them with one shared click listener. The panel keeps a working speed in memory. It
 * writes that speed to vs.configFile through vs.writeDouble only while the speed is applied, and
 * writes 1.0 when stopped. One singleton instance holds the views and the state. md5 stands apart
 * as a file-hash helper.
 */
package com.sp.vs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvaza.rzdq.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

// The speed gear's floating window. The native time hook reads the speed factor from vs.configFile.
public class FloatWindow {

    private static final FloatWindow instance = new FloatWindow();

    private View small;
    private View big;
    private TextView led;
    private TextView start;
    /**
     * The working speed shown on the led; the minus button never takes it below 0.5.
     */
    private double speed = 1.0;
    /**
     * True while the working speed is the value written to the config file; show resets it to
     * false.
     */
    private boolean applied;

    public static FloatWindow getInstance() {
        return instance;
    }

    //MD5 of a file as hex, "" when the file can't be read
    public static String md5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // The loop ends at end of stream (-1); with an 8192-byte buffer, read never returns 0
            // here.
            while ((count = in.read(buffer)) > 0) {
                md.update(buffer, 0, count);
            }
            in.close();
            // Signum 1 keeps the digest positive, and %032x pads leading zeros, so the result is
            // always 32 hex digits; "abc" gives 900150983cd24fb0d6963f7d28e17f72 in the tests.
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            // Any failure, including a missing file, yields the empty string.
            return "";
        }
    }

    //Shows the small window over the game's screen; a tap on it opens the big one in its place
    public void show(final Activity activity) {
        // Creating views and calling addContentView must happen on the UI thread, so the whole
        // setup is posted there, or run at once if the caller is already on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                small = activity.getLayoutInflater().inflate(R.layout.float_window_small, null);
                big = activity.getLayoutInflater().inflate(R.layout.float_window_big, null);
                led = big.findViewById(R.id.speed_qpg_led);
                start = big.findViewById(R.id.speed_qpg_start);
                applied = false;
                // Only the small launcher starts visible; both views are added over the activity's
                // content at wrap-content size.
                big.setVisibility(View.GONE);
                int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
                activity.addContentView(small, new ViewGroup.LayoutParams(wrap, wrap));
                activity.addContentView(big, new ViewGroup.LayoutParams(wrap, wrap));

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.speed_small_float) {
                            // Opening the panel reloads the speed from the file, so after a stop
                            // (file at 1.0) it shows 1.0 again, not the last chosen value.
                            speed = vs.readDouble(vs.configFile);
                            small.setVisibility(View.GONE);
                            big.setVisibility(View.VISIBLE);
                        } else if (id == R.id.speed_cancel_rl) {
                            big.setVisibility(View.GONE);
                            small.setVisibility(View.VISIBLE);
                        } else if (id == R.id.speed_qpg_start) {
                            // Start toggles: applying writes the working speed, and stopping
                            // writes 1.0 while leaving the working speed as it was.
                            applied = !applied;
                            start.setBackgroundResource(applied ? R.drawable.speed_qpg_pause : R.drawable.speed_qpg_play);
                            start.setText(applied ? "Stop" : "Start");
                            vs.writeDouble(vs.configFile, applied ? speed : 1.0);
                        } else {
                            // Any other id counts as plus or minus; minus clamps at 0.5 (1.0 → 0.5
                            // → 0.5). While applied, each step is written at once, so 2.0 minus
                            // gives 1.5 in the file.
                            speed = id == R.id.speed_qpg_plus ? speed + 0.5 : Math.max(0.5, speed - 0.5);
                            if (applied) {
                                vs.writeDouble(vs.configFile, speed);
                            }
                        }
                        // This runs after every branch, cancel included, so the led always matches
                        // the in-memory speed.
                        led.setText(String.valueOf(speed));
                    }
                };
                small.setOnClickListener(listener);
                // Small gets the listener directly; these four controls in big share it and are
                // told apart by id.
                int[] controls = {R.id.speed_cancel_rl, R.id.speed_qpg_start, R.id.speed_qpg_minus, R.id.speed_qpg_plus};
                for (int control : controls) {
                    big.findViewById(control).setOnClickListener(listener);
                }
            }
        });
    }
}
