/*
 * Static helpers with no shared state beyond the log tag: caller names for logging, deleting a
 * file after renaming it, keeping one room id in private SharedPreferences, digit-only checks,
 * escaping and restoring CR and LF, and appending bytes to a file.
 */
package com.valdeto.zulerengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	private static String TAG = "Utils";

    /**
     * Index 0 is this method itself, so index 1 names the caller; called from onResume it returns
     * "onResume()".
     */
    public static String getMethodName() {
        StackTraceElement[] ste = new Exception().getStackTrace();
        return ste[1].getMethodName()+"()";
    }

	/**
	 * Renames the file in its own directory to the current time in milliseconds, then deletes that
	 * new path; a missing file is ignored.
	 */
	public static void rmFile(String filename) {
		File file = new File(filename);
		if (file.exists()) {
			String fileTo = file.getParent() + File.separator + System.currentTimeMillis();
			file.renameTo(new File(fileTo));
			File toBeDeleted = new File(fileTo);
			if (toBeDeleted.delete()) {
				Log.w(TAG, "file delete success!");
			} else {
				Log.w(TAG, "file delete fail!");
			}
		}
	}

	public static void putRoomId(Context activity, String roomId) {
		SharedPreferences shareSet = activity.getSharedPreferences("valdeto", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareSet.edit();
		editor.putString("roomId", roomId);
		editor.commit();
	}

	public static String getRoomId(Context activity) {
		SharedPreferences shareGet = activity.getSharedPreferences("valdeto", Context.MODE_PRIVATE);
		// Null until putRoomId has stored a value under the same file and key.
		String roomId = shareGet.getString("roomId", null);

		return roomId;
	}

	public static boolean isNumeric(String str) {
		// The star accepts zero digits, so the empty string counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}

		return true;
	}

	/**
	 * Each CR becomes backslash plus r and each LF becomes backslash plus n, so the 4-char
	 * "a\r\nb" becomes 6 chars; reSumeChangeLine reverses it, and empty or null input gives "".
	 */
	public static String replaceChangeLine(String str) {
		StringBuilder sb = new StringBuilder ();
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		int length = str.length();
		char [] chars = str.toCharArray();
		for(int i = 0; i < length; i++) {
			if ('\r' == chars[i]) {
				sb.append("\\r");
				continue;
			} else if ('\n' == chars[i]) {
				sb.append("\\n");
				continue;
			}
			sb.append(chars[i]);
		}
		return sb.toString();
	}

	public static String reSumeChangeLine(String str) {
		StringBuilder sb = new StringBuilder ();
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		int length = str.length();
		char [] chars = str.toCharArray();
		for(int i = 0; i < length; i++) {
			if ('\\' == chars[i] && i + 1 < length && 'r' == chars[i + 1]) {
				sb.append("\r");
				i++;
				continue;
			} else if ('\\' == chars[i] && i + 1 < length && 'n' == chars[i + 1]) {
				sb.append("\n");
				i++;
				continue;
			}
			sb.append(chars[i]);
		}
		return sb.toString();
	}

	public static void appendToFile(String fileName, byte[] buffer, int offset, int length) {

		RandomAccessFile raFile = null;
		try {
			File file =new File(fileName);
			if(!file.exists()){
				file.createNewFile();
			}
			raFile = new RandomAccessFile(file, "rw");
			// Seeking to the current length makes the write an append; IO errors are only printed,
			// and the file is closed in finally.
			raFile.seek(raFile.length());
			raFile.write(buffer, offset, length);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != raFile) {
				try {
					raFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
