/*
 * Stores the remembered login as a Base64-encoded text file named "User" in the app's private
 * files directory. The constructor makes sure that directory exists and moves any copy from an
 * older external-storage location into it. saveUserInfo overwrites the file with the encoded
 * User.toString(); readUserInfo joins the file's lines and decodes them; isFile reports whether a
 * non-empty record exists and deletes an empty file.
 */
package com.CytaVio.user;

import android.os.Environment;

import com.CytaVio.common.LApplication;
import com.CytaVio.utils.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *
 * 用户信息缓存，用来存储、读取用户信息
 *
 */
public class UserInfo {

	/**
	 * Both paths are computed once, when the class loads, from the application context, so that
	 * context must be ready before the first UserInfo is used.
	 */
	private static String mFile = LApplication.getAppContext().getFilesDir()
			.getAbsolutePath() + "/";
	/**
	 * Old location: external storage, then a folder named after the package.
	 */
	private static String mLegacyFile = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/"
			+ LApplication.getAppContext().getPackageName() + "/";
	private String FileName;
	
	public UserInfo() {
		FileName = "User";
		File Folder = new File(mFile);
		if (!Folder.exists()) {
			Folder.mkdirs();
		}
		moveLegacyFile();
	}

	/**
	 * 将旧版本保存在外部存储中的用户信息移到应用私有目录
	 */
	private void moveLegacyFile() {
		File legacy = new File(mLegacyFile + FileName);
		if (!legacy.exists())
			return;
		File current = new File(mFile + FileName);
		try {
			// If a private copy already exists it is kept, and the external copy is discarded
			// without being copied.
			if (!current.exists()) {
				FileInputStream in = new FileInputStream(legacy);
				FileOutputStream out = new FileOutputStream(current);
				try {
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
			}
			// Runs after a copy or when a private copy already existed; an IOException skips it,
			// so the legacy file stays for the next attempt.
			legacy.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否存在记住密码
	 */
	public boolean isFile(){
		File mFile1 = new File(mFile + FileName);
		if (!mFile1.exists())
			return false;
		String msg = readUserInfo();
		// readUserInfo returns "" when the file is missing or reading fails, so both cases fall
		// through to deletion.
		if (msg != null && !"".equals(msg)) {
			return true;
		}
		// an empty cache file is removed
		if (mFile1.exists()) {
			mFile1.delete();
		}
		return false;
		
	}

	/**
	 * 保存用户资料
	 */
    public void saveUserInfo(User userInfo) {
        if (userInfo != null) {
            String userInfoStr = userInfo.toString();
            userInfoStr = Base64.encode(userInfoStr.getBytes());
            String file = mFile + FileName;
            try {
                // Write failures are ignored, so a save can fail silently and leave the old
                // contents in place.
                writeFileSdcardFile(file, userInfoStr);
            } catch (IOException e) {

            }
        }
    }

	/**
	 * 读取用户信息
	 */
	public String readUserInfo() {
		String data = "";
		BufferedReader mBufferedReader = null;
		File file = new File(mFile + FileName);
		try {
			if (file.exists()) {
				mBufferedReader = new BufferedReader(new InputStreamReader(
						new FileInputStream(file)));
				data = "";
				StringBuffer sb = new StringBuffer();
				String line;
				// readLine drops line breaks, so a multi-line encoded value is rejoined before it
				// is decoded.
				while ((line = mBufferedReader.readLine()) != null) {
					sb.append(line);
				}
				data = sb.toString();
				data = Base64.decode(data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (mBufferedReader != null)
					mBufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	private void writeFileSdcardFile(String mFileName, String msg)
			throws IOException {

		// Opened without append, so each save replaces the whole previous record.
		FileOutputStream mFileOutputStream = new FileOutputStream(mFileName);
		try {
			mFileOutputStream.write(msg.getBytes());
		} finally {
			mFileOutputStream.close();
		}
	}

}
