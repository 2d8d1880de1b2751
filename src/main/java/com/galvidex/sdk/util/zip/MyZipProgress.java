/*
 * Holds the shared extraction counters, which worker threads update and init resets, and reports
 * them as one JSON string whose errorZips field names the archives that failed.
 */
package com.galvidex.sdk.util.zip;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyZipProgress
{
	public long inputSize;
	public long totalSize;
	public long sizeDecompressed;
	public int errorCode;
	public boolean finished;
	private ArrayList<String> m_lstErrorZip;
	
	public MyZipProgress()
	{
		m_lstErrorZip = new ArrayList<String>();
		init();
	}
	public synchronized void init()
	{
		inputSize= 0;
		totalSize = 0;
		sizeDecompressed = 0;
		errorCode = 0;
		finished = false;
		m_lstErrorZip.clear();
	}
	
	/**
	 * Only a code above zero records the archive name, and each call overwrites the code, so it
	 * holds the latest one.
	 */
	public void setErrorCode(int errorCode, String zipName)
	{
		synchronized (this)
		{
			this.errorCode = errorCode;

			// 记录解压错误的zip包
			if (errorCode > 0) {
				m_lstErrorZip.add(zipName);
			}
		}
	}
	
	private String errorZipsToString()
	{
		StringBuffer sb = new StringBuffer();

		synchronized (this) {
			for (String path : m_lstErrorZip) {
				sb.append(path);
				// A plus follows each name, so failures in "a.zip" and "b.zip" give
				// "a.zip+b.zip+".
				sb.append("+");
			}
		}

		return sb.toString();
	}
	
	@Override
	public String toString()
	{
		JSONObject jobj =null;
		try
		{
			jobj = new JSONObject(); 
			jobj.put("inputSize", inputSize);
			jobj.put("totalSize", totalSize);
			jobj.put("sizeDecompressed", sizeDecompressed);
			jobj.put("errorCode", errorCode);
			jobj.put("finished", finished);
			jobj.put("errorZips", errorZipsToString());
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null!=jobj?jobj.toString():"";
	}
}
