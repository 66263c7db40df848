/*
 * Copies a file through buffered streams and deletes a directory tree. deleteFile empties a folder
 * through deleteDirectoryContents and then removes the folder. deleteDirectoryContents recurses
 * into subfolders and calls deleteFile on each, so removal proceeds depth first. Errors are
 * printed or ignored, and neither public method reports failure to the caller.
 */
package com.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileUtils {
	
	/**
	 * 复制文件
	 */
	public static void copyFile(File src, File dst) {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		
		try {
			bis = new BufferedInputStream(new FileInputStream(src));
			bos = new BufferedOutputStream(new FileOutputStream(dst));
			
			// Copies in 5120-byte chunks; read returns -1 only at end of stream, and writing len
			// bytes keeps a short final chunk unpadded.
			final byte[] buf = new byte[5120];
			int len = 0;
			while ((len = bis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream closes in its own try, so a failing close of the input cannot stop the
			// output from closing; dst may be left partly written if copying failed.
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					//Ignore.
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					//Ignore.
				}
			}
		}
	}
	
	public static void deleteFile(String folderPath) {
	       try {
	    	   deleteDirectoryContents(folderPath); //删除完里面所有内容
	           String filePath = folderPath.toString();
	           java.io.File myFilePath = new java.io.File(filePath);
	           // File.delete removes a directory only when it is empty, so it depends on the
	           // contents pass above; a false result is ignored.
	           myFilePath.delete(); //删除空文件夹
	       } catch (Exception e) {
	    	   e.printStackTrace();
	       }
	}
	
	/**
	 * Returns true only if at least one subdirectory was found; deleting plain files alone leaves
	 * it false. A missing path or a non-directory returns false and changes nothing.
	 */
	private static boolean deleteDirectoryContents(String folderPath) {
	       boolean flag = false;
	       File file = new File(folderPath);
	       if (file.exists() && file.isDirectory()) {
	           String[] tempList = file.list(); //文件数组
	           File temp = null;
	           for (int i = 0; i < tempList.length; i++) {
	        	   // Adds the platform separator only when the path does not already end with one.
	        	   if (folderPath.endsWith(File.separator)) {
	                   temp = new File(folderPath + tempList[i]);
	               } else {
	                   temp = new File(folderPath + File.separator + tempList[i]);
	               }
	               if (temp.isFile()) {
	                   temp.delete();
	               }
	               if (temp.isDirectory()) {
	            	   // Subfolder paths are joined with "/", which matches File.separator on
	            	   // Android.
	            	   deleteDirectoryContents(folderPath + "/" + tempList[i]);//递归删除文件夹里面的文件
	            	   deleteFile(folderPath + "/" + tempList[i]); //在删除空文件夹
	                   flag = true;
	               }
	           }
	       }
	       return flag;
	 }
}
