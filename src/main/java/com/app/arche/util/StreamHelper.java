/*
 * Byte and string helpers built around one copy loop: readAllFromPath opens a file and calls
 * readAll, which drains a stream through write(OutputStream, InputStream) in 1024-byte chunks into
 * an in-memory buffer. String conversions use UTF-8 both ways, and getDataFromAssets reads a whole
 * asset into a UTF-8 string. Only the path and asset readers close the streams they open; streams
 * passed in by callers are left open.
 */
package com.app.arche.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StreamHelper {
	
	public static final int STREAM_BUFFER_LENGTH = 1024;
	
	/**
	 * Returns null when the file does not exist or reading fails, since errors are printed rather
	 * than thrown; an existing empty file yields an empty array.
	 */
	public static byte[] readAllFromPath(String path){
		byte[] bs = null;
		File file = new File(path);
		if(file.exists())
		{
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(file);
				bs = readAll(fileInputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				if(fileInputStream != null)
				{
					try 
					{
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}			
			}
		}
	
		return bs;
	}
	
	/**
	 * Closing the ByteArrayOutputStream has no effect on inputStream, which stays open and belongs
	 * to the caller.
	 */
	public static byte[] readAll(InputStream inputStream) throws IOException {
		ByteArrayOutputStream ms = new ByteArrayOutputStream();
		write(ms, inputStream);
		byte[] buffer = ms.toByteArray();
		ms.close();
		return buffer;
	}
	
	public static int write(OutputStream os, byte[] b) throws IOException {
		os.write(b);
		os.flush();
		return b.length;
	}

	/**
	 * Copies until read returns -1 and counts the bytes moved; e.g. 2500 bytes arrive as reads of
	 * 1024, 1024 and 452, and 2500 is returned.
	 */
	public static int write(OutputStream os, InputStream ms)
			throws IOException {
		byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
		int n = -1;
		int count = 0;

		while ((n = ms.read(buffer)) != -1) {
			os.write(buffer, 0, n);
			count += n;
		}

		os.flush();
		return count;
	}
	
	/**
	 * in转换成String
	 * 
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public static String InputStreamTOString(InputStream in) throws Exception {

		// Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
		// split across two 1024-byte reads still decodes correctly.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[STREAM_BUFFER_LENGTH];
		int count = -1;
		while ((count = in.read(data, 0, STREAM_BUFFER_LENGTH)) != -1)
			outStream.write(data, 0, count);

		return new String(outStream.toByteArray(), "UTF-8");
	}

	/**
	 * String转换成in
	 */
	public static InputStream StringTOInputStream(String in) throws Exception {

		return new ByteArrayInputStream(in.getBytes("UTF-8"));
	}

	/**
	 * 获取数据，适用于：数据量小的，非重要的，不常变化的
	 * 
	 * @return
	 */
	public static String getDataFromAssets(Context appContext, String fileName) {
		String result;
		byte[] buffer = null;
		java.io.DataInputStream dis = null;
		try {
			dis = new java.io.DataInputStream(
					appContext.getResources().getAssets().open(fileName));
			// The buffer is sized from available() and readFully fills exactly that many bytes; if
			// opening the asset fails, buffer stays null.
			buffer = new byte[dis.available()];
			
			// finally have the data
			dis.readFully(buffer); // read the full data from the
			// InputStream
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close(); // close the input stream
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// A null buffer gives a null result; the fallback branch decodes with the platform default
		// charset.
		try {
			result =  buffer != null ? new String(buffer, "UTF-8")
                    : null;
		} catch (UnsupportedEncodingException e) {
			result =  new String(buffer);
		}
		return result;
	}
}
