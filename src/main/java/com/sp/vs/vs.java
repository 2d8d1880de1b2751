package com.sp.vs;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

public class vs extends Activity {

    public static String configPath;
    public static String dataDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + "com.ralvaza.rzdq/";
    public static String configFile = dataDir + "SpeedConfig.ini";

    //按照路径读取一个浮点数
    public static double readDouble(String filePath){
        String res = "1.0"; // normal speed when the file can't be read
        try {
            FileInputStream fin = new FileInputStream(filePath);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Double.parseDouble(res);
    }

    //把一个浮点数写入路径指定文件
    public static void writeDouble(String filePath, double dValue)
    {
        try
        {
            FileOutputStream out = new FileOutputStream(filePath);
            out.write(("" + dValue).getBytes("UTF-8"));
            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //本地初始化函数
    public static native void nativeinit(Context context);

    public void start(Activity ctx) {
        System.loadLibrary("substrate");
        System.loadLibrary("rtkspeed");

        vs.nativeinit(ctx);

        prepare(ctx);
        FloatWindow.getInstance().show(ctx);
    }

    public void prepare(Activity ctx) {
        File fileDataDir = new File(dataDir);
        if (!fileDataDir.exists()) {
            File fileAndroidDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data");
            if (!fileAndroidDir.exists()) {
                fileAndroidDir.mkdir();
            }
            fileDataDir.mkdir();
        }
        writeDouble(configFile, 1.0);

        // Terminate if the bundled substrate library does not match the expected MD5
        File file = new File("/data/data/" + ctx.getPackageName() + "/lib/libsubstrate.so");
        String checkmd5 = FloatWindow.md5(file);
        if (!checkmd5.equalsIgnoreCase("D7975B3D811917336265BC7CBA8F890D"))
            Process.killProcess(Process.myPid());
    }

}
