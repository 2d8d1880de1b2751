/*
 * Extracts one zip stream into a target directory on its own thread, writing each entry that
 * resolves inside that directory and adding byte counts to the progress object shared through
 * ZipUtils. When extraction ends, whether normally or by failure, the thread marks itself dead and
 * unregisters, which lets ZipUtils see that the last archive is done. A stop flag set from another
 * thread ends the loop at the next entry boundary.
 */
package com.galvidex.sdk.util.zip;

import com.galvidex.sdk.util.UnityCallback;
import com.qz.sdk.log.GameLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MyZipThread implements Runnable
{
	private InputStream inputStream;
	private String descDir;
	private String m_name;
	private volatile boolean m_stop;
	private boolean m_dead;
	// 读写缓冲区大小（字节）
	private static final int buffer = 2048;

	public MyZipThread(InputStream _inputStream, String _descDir, String _name)
	{
		inputStream = _inputStream;
		descDir = _descDir;
		m_name = _name;
		m_stop = false;
		m_dead = false;
	}

	@Override
	public void run()
	{
		synchronized (this)
		{
			// Exceptions are swallowed here so the thread always reaches removeThread; without
			// that, the batch would never be marked finished.
			try{decompression();}
			catch (Exception e){}
			inputStream = null;
			m_dead = true;
			ZipUtils.removeThread(this);
		}
	}

	public void setStop(boolean stop)
	{
		m_stop = stop;
	}
	
	public boolean isAlive()
	{
		return !m_dead;
	}

	/**
	 * Compares canonical paths so that ".." segments and links are resolved first; the prefix gets
	 * a trailing separator so that an entry resolving to "/data/out2/x" is not accepted for the
	 * base "/data/out".
	 */
	private boolean isInsideDescDir(String name) throws IOException
	{
		File base = new File(descDir).getCanonicalFile();
		String basePath = base.getPath();
		String target = new File(base, name).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return target.equals(basePath) || target.startsWith(prefix);
	}
	
	void decompression()
	{
		// 定义输入输出流对象
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ZipInputStream zipIn = null;

		// 创建解压目标目录
		File pathFile = new File(descDir);

		// 如果目标目录不存在则创建
		if (!pathFile.exists())
			pathFile.mkdirs();

		try
		{
			zipIn = new ZipInputStream(inputStream);
			synchronized(ZipUtils.m_pProgress)
			{
				ZipUtils.m_pProgress.inputSize += inputStream.available();
				ZipUtils.m_pProgress.totalSize += zipIn.available();
			}

			ZipEntry entry;

			// The flag is checked only between entries, so a stop request lets the current file
			// finish writing.
			while (!m_stop)
			{
				entry = zipIn.getNextEntry();

				if (entry == null)
					break;

				// 定义数据缓冲区
				byte[] buf = new byte[buffer];

				String filename = entry.getName();
				// An entry that would resolve outside the target directory is skipped, and the
				// archive does not fail.
				if (!isInsideDescDir(filename.replaceAll("\\*", "/")))
					continue;
				boolean ismkdir = false;

				// A slash in the name means the file may sit in folders that have no directory
				// entry of their own, so its parent is created below.
				if (filename.lastIndexOf("/") != -1) // 检查此文件是否带有文件夹
					ismkdir = true;

				filename = (descDir + filename).replaceAll("\\*", "/");
				File file;

				if (entry.isDirectory()) // 如果是文件夹先创建
				{
					file = new File(filename);

					if (!file.exists())
						file.mkdirs();

				} else // 如果是文件就写入文件
				{
					file = new File(filename);

					if (!file.exists() && ismkdir) // 判断文件是否存在,不存在就在上级若有文件夹则创建
					{
						File _file = new File(filename.substring(0,filename.lastIndexOf("/")));

						if (!_file.exists())
							_file.mkdirs();
					}

					file.createNewFile();
					fos = new FileOutputStream(file);
					bos = new BufferedOutputStream(fos, buffer);

					int count;

					// 不断读取进缓冲区
					while ((count = zipIn.read(buf)) > -1)
					{
						// 不断写入文件
						bos.write(buf, 0, count);
						// Each chunk is added under the progress lock because several archive
						// threads write this counter at once.
						synchronized(ZipUtils.m_pProgress)
						{
							ZipUtils.m_pProgress.sizeDecompressed += count;
						}
					}

					bos.flush();
					bos.close();
					fos.close();
				}
			}
		} 
		catch (Exception e) 
		{
			// Code 100 means reading or writing failed, a malformed entry included. It records this
			// archive, and extraction of the archive stops at the failing entry.
			ZipUtils.m_pProgress.setErrorCode(100, m_name);
			String err= "ZipName:"+m_name+"Error:"+ e;
			GameLog.e(err);
			UnityCallback.onException(err);
		}
		finally
		{
			try  
			{
				if (bos != null)
					bos.close();
				
				if (fos != null)
					fos.close();
				
				if(inputStream != null)
				{ 
					inputStream.close(); 
				}
				if(zipIn != null)
				{ 
					zipIn.close(); 
				}
			}
			catch (Exception e) 
			{
				// Code 101 marks a failure while closing streams, and it is recorded even when
				// extraction itself succeeded.
				ZipUtils.m_pProgress.setErrorCode(101, m_name);
				String err= "ZipName:"+m_name+"Error:"+ e;
				GameLog.e(err);
				UnityCallback.onException(err);
			}  
		}
	}
}
