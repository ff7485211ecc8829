/*
 * Keeps the user's session data on the device. The login flag is stored under "is_login" in the
 * private preferences file "cookie_file" and mirrored in the static isLogin field, which is loaded
 * once when the class initializes. setLoginAuth writes both copies, and isLoginAuth reads only the
 * mirror. The user object, the remote config list, per-user addresses and arbitrary Serializable
 * objects are written to app-private files with Java object streams. Every reader returns null or
 * an empty string on any failure. getUserInfo also forces the login flag to false when no user can
 * be read, so getToken, getUserId and getUserAccount can all clear the login state as a side
 * effect.
 */
package com.android.kangqi.youping.contant;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.android.kangqi.youping.BaseApplication;
import com.android.kangqi.youping.model.AddressModel;
import com.android.kangqi.youping.model.ConfigMode;
import com.android.kangqi.youping.model.UserMode;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 存放用户信息 Java Object IO
 * 
 */
public class ShareCookie {
	/**
	 * Name of the private file that holds the serialized UserMode. It is written by saveUserInfo,
	 * read by getUserInfo and deleted by clearUserInfo.
	 */
	private static final String USER_INFO = "user_infos";
	/**
	 * Name of the private file that holds the serialized ConfigMode list used by saveConfig and
	 * getConfig.
	 */
	private static final String REMOTE_CONFIG = "user_address";

	/**
	 * Reads preferences on every call and returns false when the key was never written.
	 */
	public static boolean isLogin() {
		SharedPreferences preferences = BaseApplication.getAppContext()
				.getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
		return preferences.getBoolean("is_login", false);
	}

	/**
	 * Evaluated once during class initialization, which requires BaseApplication.getAppContext()
	 * to be available by then. After that, only setLoginAuth or a direct assignment changes it.
	 */
	public static boolean isLogin = isLogin();

	/**
	 * 供外部判断登录信息
	 */
	public static boolean isLoginAuth() {
		// Returns the cached copy without touching preferences, so it stays fast but depends on
		// every login change going through setLoginAuth.
		return isLogin;
	}

	/**
	 * 设置登录信息， 注意：登录成功后必须倍调用此方法。
	 */
	public static void setLoginAuth(boolean isLogin_) {
		// Updates the cache before the disk copy, so isLoginAuth reflects the change even while
		// commit is still writing. commit writes synchronously, and its result is ignored.
		ShareCookie.isLogin = isLogin_;
		SharedPreferences preferences = BaseApplication.getAppContext()
				.getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putBoolean("is_login", isLogin_);
		edit.commit();
	}

	/**
	 * 保存提示标记
	 */
	public static void setAlertTime(int alertTime) {
		// Stored in the same "cookie_file" preferences as the login flag.
		SharedPreferences preferences = BaseApplication.getAppContext()
				.getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putInt("alerttime", alertTime);
		edit.commit();
	}

	public static int getAlertTime() {
		// Returns -1 when no value has been saved yet.
		SharedPreferences preferences = BaseApplication.getAppContext()
				.getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
		return preferences.getInt("alerttime", -1);
	}

	public static long getCCTime() {
		// Returns 0 until saveCCTime has stored a value.
		SharedPreferences preferences = BaseApplication.getAppContext()
				.getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
		return preferences.getLong("cctime", 0);
	}

	public static void saveCCTime(long ctime) {
		SharedPreferences preferences = BaseApplication.getAppContext()
				.getSharedPreferences("cookie_file", Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putLong("cctime", ctime);
		edit.commit();
	}

	/*-------------------用户信息存到文件中---------------------*/

	public static String getToken() {
		// Deserializes the user file on each call. When the file is missing, this returns "" and,
		// through getUserInfo, also sets the login flag to false.
		UserMode token = getUserInfo();
		return token != null ? token.getToken() : "";
	}

	public static String getUserId() {
		UserMode bean = getUserInfo();
		// String.valueOf turns the numeric id into text. The result is "" only when no user object
		// could be read.
		return bean != null ? String.valueOf(bean.getUserId()) : "";
	}

	public static boolean saveUserInfo(UserMode entity) {

		// A null entity returns false and leaves any existing file untouched.
		boolean bResult = false;
		if (entity != null) {
			FileOutputStream fout = null;
			try {
				fout = BaseApplication.getAppContext().openFileOutput(
						USER_INFO, Context.MODE_PRIVATE);
				ObjectOutputStream objOutStream = new ObjectOutputStream(fout);
				objOutStream.writeObject(entity);
				// true is set only after writeObject returns. An IOException is swallowed and the
				// method reports false.
				bResult = true;
			} catch (IOException e) {

			}

			// Only the file stream is closed. Closing it ends the object stream that wraps it.
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bResult;
	}

	public static UserMode getUserInfo() {
		FileInputStream fin = null;
		UserMode entity = null;
		try {
			fin = BaseApplication.getAppContext().openFileInput(USER_INFO);
			ObjectInputStream objInStream = new ObjectInputStream(fin);
			// Any failure, such as a missing file, a corrupt file or a class that no longer
			// matches, is swallowed and leaves entity null.
			entity = (UserMode) objInStream.readObject();
		} catch (Exception e) {}

		if (fin != null) {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// With no readable user, the login flag is reset, so the stored session and the flag stay
		// consistent.
		if (entity == null) {
			setLoginAuth(false);
		}
		return entity;
	}

	/**
	 * No null check here: a null list is written as a null reference, and getConfig then returns
	 * "".
	 */
	public static boolean saveConfig(ArrayList<ConfigMode> list) {
		boolean bResult = false;
		FileOutputStream fout = null;
		try {
			fout = BaseApplication.getAppContext().openFileOutput(
					REMOTE_CONFIG, Context.MODE_PRIVATE);
			ObjectOutputStream objOutStream = new ObjectOutputStream(
					fout);
			objOutStream.writeObject(list);
			bResult = true;
		} catch (IOException e) {

		}

		if (fout != null) {
			try {
				fout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bResult;
	}

	@SuppressWarnings("unchecked")
	public static String getConfig(String type) {
		FileInputStream fin = null;
		String url = "";
		try {
			fin = BaseApplication.getAppContext().openFileInput(REMOTE_CONFIG);
			ObjectInputStream objInStream = new ObjectInputStream(fin);
			ArrayList<ConfigMode> list = (ArrayList<ConfigMode>) objInStream
					.readObject();
			if (list != null) {
				for (ConfigMode bean : list) {
					if (type.equals(bean.getAppUrlType())) {
						url = bean.getUrl();
						break;
					}
				}
			}
		} catch (Exception e) {}

		if (fin != null) {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * 清除用户信息
	 */
	public static void clearUserInfo() {
		// Clears the flag before deleting the file, so later getUserInfo calls return null.
		// Address and config files are not removed.
		setLoginAuth(false);
		BaseApplication.getAppContext().deleteFile(USER_INFO);
	}

	/**
	 * 获取用户名
	 */
	public static String getUserAccount() {
		// Returns the nickname from the stored user, or "" when no user is saved, which also
		// resets the login flag.
		UserMode user = getUserInfo();
		return user != null ? user.getNickName() : "";
	}

	/*-------------------用户地址信息存到文件中---------------------*/
	/**
	 * 保存用户的地址
	 * 
	 * @param userName
	 *            当前用户
	 * @param entity
	 *            当前需要保存的地址
	 * @return 是否成功
	 */
	public static boolean saveAddress(String userName, AddressModel entity) {
		// Each user has one file named userName + "_address", so saving again replaces the earlier
		// address. A null userName produces the file name "null_address".
		boolean bResult = false;
		if (entity != null) {
			FileOutputStream fout = null;
			try {
				fout = BaseApplication.getAppContext().openFileOutput(
						userName + "_address", Context.MODE_PRIVATE);
				ObjectOutputStream objOutStream = new ObjectOutputStream(fout);
				objOutStream.writeObject(entity);
				bResult = true;
			} catch (IOException e) {

			}

			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bResult;
	}

	/**
	 * 删除指定用户的地址
	 * 
	 * @param userAccount
	 */
	public static void delAddress(String userAccount) {
		// deleteFile's boolean result is ignored, so deleting an address that does not exist does
		// nothing.
		BaseApplication.getAppContext().deleteFile(userAccount + "_address");
	}

	/**
	 * 获取某用户地址
	 * 
	 * @param userAccount
	 */
	public static AddressModel getAddress(String userAccount) {
		// Unlike getUserInfo, a read failure here only prints the stack trace and does not touch
		// the login flag. The result is null when nothing can be read.
		FileInputStream fin = null;
		AddressModel entity = null;
		try {
			fin = BaseApplication.getAppContext().openFileInput(
					userAccount + "_address");
			ObjectInputStream objInStream = new ObjectInputStream(fin);
			entity = (AddressModel) objInStream.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (fin != null) {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return entity;
	}

	/***************************************************************************/
	// 把对象序列化保存到应用私有文件 _FileName
	public static boolean saveObject(Serializable serial, String _FileName) {

		// Follows the same write pattern as saveUserInfo: a null object gives false, and an
		// IOException is swallowed.
		boolean bResult = false;
		if (serial != null) {
			FileOutputStream fout = null;
			try {
				fout = BaseApplication.getAppContext().openFileOutput(_FileName,
						Context.MODE_PRIVATE);
				ObjectOutputStream objOutStream = new ObjectOutputStream(fout);
				objOutStream.writeObject(serial);
				bResult = true;
			} catch (IOException e) {

			}

			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bResult;
	}

	// 读取 saveObject 保存在 _FileName 的对象，没有或读不出时为 null
	@SuppressWarnings("unchecked")
	public static <T> T getObject(String _FileName, Class<T> t) {
		// The cast to T is unchecked because of erasure, so a stored object of another type fails
		// with ClassCastException at the caller's assignment rather than here.
		Object serial = null;
		FileInputStream fin = null;

		try {
			fin = BaseApplication.getAppContext().openFileInput(_FileName);
			ObjectInputStream objInStream = new ObjectInputStream(fin);
			serial = objInStream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (fin != null) {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return (T) serial;
	}
}
