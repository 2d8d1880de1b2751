/*
 * Starts one extraction thread per zip archive and tracks the running threads in a shared list,
 * with one progress object that all of them update. Progress is reset only when nothing is
 * running. The last thread to unregister marks progress finished and runs the stored finish
 * callback once, on that worker thread. Stopping sets every thread's flag and defers the callback
 * to that same moment.
 */
package com.galvidex.sdk.util.zip;

import android.content.Context;

import com.galvidex.sdk.util.IAction;
import com.galvidex.sdk.util.UnityCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ZipUtils
{
	private static final int buffer = 2048;
	private static ArrayList<MyZipThread> m_lstZipThread = new ArrayList<MyZipThread>();
	protected static MyZipProgress m_pProgress = new MyZipProgress();
	private static IAction m_finishCallback;

	public static String getDecompressionProgress()
	{
		return m_pProgress.toString();
	}

	/**
	 * If archives are already extracting, the totals are kept so new archives add to the same
	 * progress.
	 */
	private static void initProgress()
	{
		if (m_lstZipThread.size() > 0) {
			// 在解压缩则不用初始化进度信息
			return;
		}

		m_pProgress.init();
	}

	protected static void addThread(MyZipThread thread)
	{
		synchronized (m_lstZipThread) {
			m_lstZipThread.add(thread);
		}
	}

	/**
	 * Each worker calls this after its work ends. The list lock makes the empty check and the
	 * callback hand-off atomic, so only the thread that empties the list runs and clears the
	 * callback.
	 */
	protected static void removeThread(MyZipThread thread)
	{
		synchronized (m_lstZipThread)
		{
			m_lstZipThread.remove(thread);

			if (m_lstZipThread.size() <= 0) {
				m_pProgress.finished = true;

				if (m_finishCallback != null) {
					m_finishCallback.action();
					m_finishCallback = null;
				}

			} else {
				m_pProgress.finished = false;
			}
		}
	}

	public static boolean isOnDecompression()
	{
		return m_lstZipThread != null && m_lstZipThread.size() > 0;
	}

	/**
	 * A new callback replaces any stored one, including the batch report set by
	 * decompressionAllZips. If nothing is running, the callback runs at once on the caller's
	 * thread.
	 */
	public static synchronized void stopDecompression(IAction callback)
	{
		if (m_lstZipThread != null)
		{
			synchronized (m_lstZipThread)
			{
				if (m_lstZipThread.size() > 0)
				{
					m_finishCallback = callback;
					for (MyZipThread thread : m_lstZipThread) {
						thread.setStop(true);
					}

					return;
				}
			}
		}

		callback.action();
	}

	/**
	 * Only asset names under "Android" that contain ".zip" are extracted, each on its own thread.
	 * With none to extract and nothing already running, progress is reset, marked finished and
	 * reported right away.
	 */
	public static void decompressionAllZips(Context context, String descDir)
	{
		try {
			String path = "Android";
			String[] zips = context.getResources().getAssets().list(path);
			int unZipCount = 0;
			if (zips != null && zips.length > 0) {
				File pathFile = new File(descDir);
				// 如果目标目录不存在则创建
				if (!pathFile.exists())
					pathFile.mkdirs();

				// Holding the list's lock keeps every thread from unregistering until the whole
				// batch is registered and the finish callback is set.
				synchronized (m_lstZipThread) {
					for (String z : zips) {
						// 只解压名称包含.zip的资源
						if (z.contains(".zip")) {
							unZipCount++;
							z = path + File.separator + z;
							decompressionAsync(context, z, descDir);
						}
					}

					if (unZipCount > 0) {
						m_finishCallback = new IAction() {
							@Override
							public void action() {
								UnityCallback.onDecompressFinished(m_pProgress.toString());
							}
						};
					}
				}
			}

			if (unZipCount == 0) {

				if(!isOnDecompression())
				{
					m_pProgress.init();
					m_pProgress.finished = true;
					UnityCallback.onDecompressFinished(m_pProgress.toString());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			UnityCallback.onException("Error UnZip Dir:" + descDir);
			UnityCallback.onException(e.toString());
		}
	}

	public static void decompressionAsync(Context context, String zipName, String descDir)
	{
		try
		{
			InputStream inputStream = context.getResources().getAssets().open(zipName);
			if (inputStream != null)
			{
				decompressionAsync(inputStream, descDir, zipName);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			UnityCallback.onException("Error UnZip:" + zipName + "  Dir:" + descDir);
			UnityCallback.onException(e.toString());
		}
	}

	/**
	 * Progress is reset before this thread is registered, so only the first archive of an idle
	 * period clears the totals. Registering before start keeps a fast thread from unregistering
	 * before it is listed.
	 */
	public static void decompressionAsync(InputStream inputStream, String descDir, String name)
	{
		initProgress();
		MyZipThread zipThread = new MyZipThread(inputStream, descDir, name);
		Thread thread = new Thread(zipThread);
		addThread(zipThread);
		thread.start();
	}
}
