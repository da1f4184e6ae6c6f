/*
 * Persists small values and login-account lists for the app. Primitive values and Java-serialized
 * objects go into the private preferences file "config". A serialized object is stored as hex text
 * that is then Base64-encoded, and readObject undoes both layers. Account lists for switching
 * users live instead in a Base64-wrapped Gson JSON file in a package-named folder on external
 * storage; readSwitchUsers reads that file whole and saveSwitchUserListToDisk rewrites it whole.
 * reStoreOldAccountToNewAccount moves the two older preference-held lists into that file, tagging
 * each entry with its login type, and then blanks the old keys.
 */
package com.CytaVio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.CytaVio.common.LApplication;
import com.CytaVio.user.LoginUser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPreUtil {
    /**
     * Name of the preferences file used by every getter and setter here; all of them open it in
     * MODE_PRIVATE.
     */
    private static final String CONFIG_FILE_NAME = "config";
    /**
     * Preference key for the older account-and-password list, a List<LoginUser> written through
     * saveObject.
     */
    private static final String KEY_USERS = "key_saveUsers";
    private static final String KEY_USERS_OF_PHONE = "key_saveUsers_of_phone";//手机号登录单独保存其登录记录

    /**
     * Folder on external storage named after the package, computed once at class load.
     * LApplication.getAppContext() must therefore already return a context when this class is
     * first used. Both disk writers create the folder with mkdirs if it is missing.
     */
    protected static String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/" + LApplication.getAppContext().getPackageName() + "/";
    /**
     * File name, inside path, of the switch-user list.
     */
    private static String name = "SwitchUsers";

    public static String getString(Context c, String key, String defaultV) {
        SharedPreferences sp = c.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultV);
    }

    public static void saveString(Context c, String key, String value) {
        SharedPreferences.Editor sp = c.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        sp.putString(key, value);
        // commit writes synchronously, so the caller waits until the file is written; its boolean
        // result is ignored, as in every setter here.
        sp.commit();
    }

    public static boolean getBoolean(Context c, String key, boolean defaultV) {
        SharedPreferences sp = c.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultV);
    }

    public static void saveBoolean(Context c, String key, Boolean value) {
        SharedPreferences.Editor sp = c.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        sp.putBoolean(key, value);
        sp.commit();
    }

    public static int getInt(Context c, String key, int defaultV) {
        SharedPreferences sp = c.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultV);
    }

    public static void saveInt(Context c, String key, int value) {
        SharedPreferences.Editor sp = c.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        sp.putInt(key, value);
        sp.commit();
    }

    /**
     * defaultV must not be null, because it is unboxed to a long for getLong; the same unboxing
     * applies to the values passed to saveBoolean and saveLong.
     */
    public static Long getLong(Context c, String key, Long defaultV) {
        SharedPreferences sp = c.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultV);
    }

    public static void saveLong(Context c, String key, Long value) {
        SharedPreferences.Editor sp = c.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        sp.putLong(key, value);
        sp.commit();
    }

    /**
     * Uses Java serialization, so object and everything it references must be Serializable.
     * Otherwise writeObject throws NotSerializableException, an IOException that is only printed,
     * and the key keeps its old value.
     */
    public static void saveObject(Context c, String key, Object object) {
        try {
            SharedPreferences.Editor sp = c.getSharedPreferences(CONFIG_FILE_NAME,
                    Context.MODE_PRIVATE).edit();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            // The stored form is Base64 of hex text. For example, bytes {0x0A, 0xFF} become
            // "0AFF", and the ASCII bytes of that text are then Base64-encoded.
            String strObject = Base64.encode(bytesToHexString(byteArrayOutputStream.toByteArray()).getBytes());
            sp.putString(key, strObject);
            sp.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns two uppercase hex digits per byte. A null array gives null and an empty array gives
     * an empty string.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) return null;
        if (src.length == 0) return "";
        StringBuffer stringBuffer = new StringBuffer(src.length);
        String hv;
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF maps negative bytes into 0..255, so (byte)-1 gives "ff" and not a
            // sign-extended "ffffffff". A one-digit result such as "a" for 10 gets a leading 0
            // below, giving "0A".
            hv = Integer.toHexString(src[i] & 0xFF);
            if (hv.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hv.toUpperCase());
        }
        return stringBuffer.toString();
    }

    /**
     * Returns null when the key is missing, when it holds an empty string (as deleteObject leaves
     * it), or when its data fails to decode or deserialize. Errors are printed, not thrown.
     */
    public static Object readObject(Context c, String key) {
        try {
            Object instance = null;
            SharedPreferences sp = c.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            if (sp.contains(key)) {
                String objectVal = sp.getString(key, "");
                if (!TextUtils.isEmpty(objectVal)) {
                    // Decodes the Base64 back to hex text, then turns the hex into the serialized
                    // bytes that saveObject wrote.
                    byte[] buffer = StringToBytes(Base64.decode(objectVal));
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
                    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    instance = objectInputStream.readObject();
                }
            }
            return instance;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses hex text from bytesToHexString back into bytes. Case is ignored and surrounding
     * whitespace is trimmed. Returns null for an odd length or for any character that is not a hex
     * digit.
     */
    public static byte[] StringToBytes(String hexString) {
        hexString = hexString.toUpperCase().trim();
        if (hexString.length() % 2 != 0) return null;
        byte[] bytes = new byte[hexString.length() / 2];
        int v1;
        int v2;
        for (int i = 0; i < hexString.length(); i++) {
            char hc = hexString.charAt(i);
            if (hc >= '0' && hc <= '9') v1 = hc - '0';
            else if (hc >= 'A' && hc <= 'F') v1 = hc - 'A' + 10;
            else return null;
            v1 *= 16;

            // Each pass reads two characters, and i is moved here to the low digit, so i / 2 is
            // then the byte index. For example, "0AFF" sets bytes[0]=0x0A at i=1 and bytes[1]=0xFF
            // at i=3.
            i++;
            hc = hexString.charAt(i);
            if (hc >= '0' && hc <= '9') v2 = hc - '0';
            else if (hc >= 'A' && hc <= 'F') v2 = hc - 'A' + 10;
            else return null;

            bytes[i / 2] = (byte) (v1 + v2);
        }
        return bytes;
    }

    /**
     * Keeps the key but stores an empty string in it, which readObject treats as no object and
     * answers with null.
     */
    public static void deleteObject(Context c, String key) {
        SharedPreferences.Editor sp = c.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE).edit();
        sp.putString(key, "");
        sp.commit();
    }


    /**
     * Adds or updates an account in the older serialized list under KEY_USERS. An entry with the
     * same name is replaced by a new entry with the new password, placed at the end; otherwise a
     * new entry is appended. Does nothing when either argument is empty.
     */
    public static void saveLoginAccount(Context context, String user, String psw) {
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(psw)) {
            List<LoginUser> users = (List<LoginUser>) SharedPreUtil.readObject(context, KEY_USERS);
            boolean hasExit = false;
            if (users != null && users.size() > 0) {
                for (LoginUser users1 : users) {
                    if (users1.getName().equals(user)) {
                        LoginUser newUser = new LoginUser(users1.getName(), psw);
                        // Removing an element inside a for-each works only because the loop breaks
                        // right after; continuing the loop would throw
                        // ConcurrentModificationException.
                        users.remove(users1);
                        users.add(newUser);
                        saveObject(context, KEY_USERS, users);
                        hasExit = true;
                        break;
                    }
                }
            } else {
                users = new ArrayList<>();
            }
            if (!hasExit) {
                users.add(new LoginUser(user, psw));
                saveObject(context, KEY_USERS, users);
            }
        }
    }

    /**
     * Does the same for phone logins under KEY_USERS_OF_PHONE, with one difference: an entry whose
     * name and password both already match is left as it is and nothing is saved.
     */
    public static void saveLoginPhone(Context context, String user, String psw) {
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(psw)) {
            List<LoginUser> users = (List<LoginUser>) SharedPreUtil.readObject(context, KEY_USERS_OF_PHONE);
            if (users != null && users.size() > 0) {
                for (LoginUser users1 : users) {
                    // The name matches but the password differs, so the entry is replaced and
                    // moved to the end. A match with the same password falls through to the append
                    // check below, which then skips it.
                    if (users1.getName().equals(user) && !users1.getPsw().equals(psw)) {
                        LoginUser newUser = new LoginUser(users1.getName(), psw);
                        users.remove(users1);
                        users.add(newUser);
                        saveObject(context, KEY_USERS_OF_PHONE, users);
                        return;
                    }
                }
            } else {
                // No stored list yet, so a new one is started with this single entry and saved.
                users = new ArrayList<>();
                users.add(new LoginUser(user, psw));
                saveObject(context, KEY_USERS_OF_PHONE, users);
                return;
            }
            // 仅当记录中不存在该登录名时才追加
            boolean isAdd = true;
            if (users != null && users.size() > 0) {
                for (LoginUser user1 : users) {
                    if (user1.getName().equals(user)) {
                        isAdd = false;
                        break;
                    }
                }
            }
            if (isAdd) {
                users.add(new LoginUser(user, psw));
                saveObject(context, KEY_USERS_OF_PHONE, users);
            }
        }
    }

    /**
     * 删除记录中指定登录名的记录
     */
    public static void deleteSwitchUserRecordFromCache(String loginName) {
        // Works on the disk file, not on preferences. The file is rewritten only when an entry
        // with that name was actually removed.
        if (!TextUtils.isEmpty(loginName)) {
            List<LoginUser> users = readSwitchUsers();
            boolean hasExit = false;
            if (users != null && users.size() > 0) {
                for (LoginUser users1 : users) {
                    if (users1.getName().equals(loginName)) {
                        users.remove(users1);
                        hasExit = true;
                        break;
                    }
                }
            }
            if (hasExit) saveSwitchUserListToDisk(users);
        }
    }


    /**
     * Adds or updates loginUser in the disk list by name. A matching entry is replaced by
     * loginUser at the end of the list; otherwise loginUser is appended. Nothing happens when
     * context or loginUser is null.
     */
    public static void saveSwitchAccount(Context context, LoginUser loginUser) {
        if (context != null && loginUser != null) {
            List<LoginUser> users = readSwitchUsers();
            boolean hasExit = false;
            if (users != null && users.size() > 0) {
                for (LoginUser tempUser : users) {
                    String loginName = loginUser.getName();
                    String loginPsw = loginUser.getPsw();
                    LoginUser.LoginType loginType = loginUser.getType();
                    // && binds tighter than ||, so matching is skipped when the name is empty, or
                    // when the password is empty and the type is not FAST_LOGIN. In that case no
                    // entry is replaced and loginUser is appended below as a new entry.
                    if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(loginPsw) && LoginUser.LoginType.FAST_LOGIN != loginType)
                        continue;
                    if (loginName.equals(tempUser.getName())) {
                        users.remove(tempUser);
                        users.add(loginUser);
                        saveSwitchUserListToDisk(users);
                        hasExit = true;
                        break;
                    }
                }
            }

            if (!hasExit) {
                // readSwitchUsers returns null when the file is missing or unreadable, so a new
                // list is started.
                if (users == null) users = new ArrayList<>();
                users.add(loginUser);
                saveSwitchUserListToDisk(users);
            }
        }
    }

    /**
     * 保存用户记录到本地磁盘文件 path + name 里，列表为空时删除该文件
     */
    public static void saveSwitchUserListToDisk(List<LoginUser> users) {
        // Only a null list deletes the file. An empty list is still written, as the Base64 of
        // "[]".
        if (users != null) {
            Gson gson = new Gson();
            String strListStr = gson.toJson(users);
            final String DATA_FILE_PATH;
            if (!TextUtils.isEmpty(strListStr)) {
                // JSON text is Base64-encoded here; readSwitchUsers decodes it before parsing.
                strListStr = Base64.encode(strListStr.getBytes());
                if (!new File(path).exists()) new File(path).mkdirs();
                DATA_FILE_PATH = path + name;
                try {
                    // Overwrites the whole file each time, so callers always pass the complete
                    // list.
                    writeFileToSdcard(DATA_FILE_PATH, strListStr);
                } catch (IOException e) {
                    e.printStackTrace();
                    LLog.e("SharedPreUtil.saveSwitchUserListToDisk 异常 --> " + e.getMessage());
                }
            }
        } else {
            String filePath = path + name;
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //读取保存的用户列表
    public static List<LoginUser> readSwitchUsers() {
        // Returns null when the file is missing or cannot be read, decoded or parsed; errors are
        // only printed.
        BufferedReader bufferedReader = null;
        List<LoginUser> newLoginUsers = null;
        try {
            File file = new File(path + name);
            StringBuffer buffer = new StringBuffer();
            if (!file.exists()) return newLoginUsers;
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String str;
            if (bufferedReader != null) {
                // readLine drops line breaks, so the lines are joined back into one Base64 string
                // before decoding.
                while ((str = bufferedReader.readLine()) != null) {
                    buffer.append(str);
                }
                String strListStr = Base64.decode(buffer.toString());
                Type type = new LoginUserListType().getType();
                newLoginUsers = new Gson().fromJson(strListStr, type);
            }
        } catch (IOException | JsonParseException | IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newLoginUsers;
    }

    /**
     * 写文件到磁盘
     */
    private static void writeFileToSdcard(String filePath, String content) throws IOException {
        // Creates or truncates the file. It throws if the parent folder does not exist, which is
        // why callers run mkdirs first. close runs in finally even when write fails.
        FileOutputStream fileOutputStream = new FileOutputStream(filePath);
        try {
            fileOutputStream.write(content.getBytes());
            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
    }


    /**
     * 将旧的保存用户记录转为新记录
     */
    public static void reStoreOldAccountToNewAccount() {
        // Runs for each old key in turn. Only non-empty old lists are moved. Entries are tagged
        // ACCOUNT_PWD or PHONE_CODE and appended to whatever the disk list already holds, with no
        // duplicate check. The list is saved first, and only then is the old key blanked.
        List<LoginUser> users_old = (List<LoginUser>) SharedPreUtil.readObject(LApplication.getAppContext(), KEY_USERS);
        if (users_old != null && users_old.size() > 0) {
            List<LoginUser> users_temp = new ArrayList<>();
            for (LoginUser users1 : users_old) {
                users1.setType(LoginUser.LoginType.ACCOUNT_PWD);
                users_temp.add(users1);
            }
            List<LoginUser> users = readSwitchUsers();
            if (users == null) users = new ArrayList<>();
            users.addAll(users_temp);
            saveSwitchUserListToDisk(users);
            deleteObject(LApplication.getAppContext(), KEY_USERS);
        }

        List<LoginUser> users_old_phone = (List<LoginUser>) SharedPreUtil.readObject(LApplication.getAppContext(), KEY_USERS_OF_PHONE);
        if (users_old_phone != null && users_old_phone.size() > 0) {
            List<LoginUser> users_temp = new ArrayList<>();
            for (LoginUser users1 : users_old_phone) {
                users1.setType(LoginUser.LoginType.PHONE_CODE);
                users_temp.add(users1);
            }

            // Reads the file again, so the account entries written by the first step are kept in
            // this list.
            List<LoginUser> users = readSwitchUsers();
            if (users == null) users = new ArrayList<>();
            users.addAll(users_temp);
            saveSwitchUserListToDisk(users);
            deleteObject(LApplication.getAppContext(), KEY_USERS_OF_PHONE);
        }
    }

    /**
     * 删除记录中指定的账号或手机号
     */
    public static void deleteAccountOrPhone(String deleteAccount) {
        // Removes the first entry with this name from each of the two older preference lists and
        // saves each changed list; the disk list is not touched here.
        if (!TextUtils.isEmpty(deleteAccount)) {
            List<LoginUser> users_old = (List<LoginUser>) SharedPreUtil.readObject(LApplication.getAppContext(), KEY_USERS);
            if (users_old != null && users_old.size() > 0) {
                int total = users_old.size();
                for (int i = 0; i < total; i++) {
                    LoginUser loginUser = users_old.get(i);
                    String loginName = loginUser.getName();
                    if (!TextUtils.isEmpty(loginName) && deleteAccount.equals(loginName)) {
                        users_old.remove(loginUser);
                        saveObject(LApplication.getAppContext(), KEY_USERS, users_old);
                        break;
                    }
                }
            }
            List<LoginUser> users_old_phone = (List<LoginUser>) SharedPreUtil.readObject(LApplication.getAppContext(), KEY_USERS_OF_PHONE);
            if (users_old_phone != null && users_old_phone.size() > 0) {
                int total = users_old_phone.size();
                for (int i = 0; i < total; i++) {
                    LoginUser loginUser = users_old_phone.get(i);
                    String loginName = loginUser.getName();
                    if (!TextUtils.isEmpty(loginName) && deleteAccount.equals(loginName)) {
                        users_old_phone.remove(loginUser);
                        saveObject(LApplication.getAppContext(), KEY_USERS_OF_PHONE, users_old_phone);
                        break;
                    }
                }
            }
        }
    }

    /**
     * @param activity 当前activity
     */
    public static void saveLoginUserToSwitchAccount(final Activity activity, PermissionsUtil.IOnPermissionCallback
            onPermissionCallback) {
        // Only requests WRITE_EXTERNAL_STORAGE; nothing is saved here, and the caller's callback
        // decides what happens after the result. The call is skipped unless both arguments are
        // non-null.
        if (activity != null && onPermissionCallback != null) {
            PermissionsUtil.requestPermissionAndRejectRemind(activity, Manifest
                            .permission.WRITE_EXTERNAL_STORAGE,
                    "拒绝该权限，下次打开游戏将无法获取登录账号，需重新输入账号进行登录",
                    new ForwardingPermissionCallback(onPermissionCallback));
        }
    }

    /**
     * 保存List<String>到硬盘当中  文件名：key
     */
    public static void saveListStringToDisk(List<String> splashList, String key) {
        // Writes the list to path + key, using the same Base64-wrapped JSON form as the
        // switch-user file. An empty key or a null list does nothing, and write errors are only
        // logged.
        if (!TextUtils.isEmpty(key) && splashList != null) {
            Gson gson = new Gson();
            final String DATA_FILE_PATH;
            String strList = gson.toJson(splashList);
            if (!TextUtils.isEmpty(strList)) {
                strList = Base64.encode(strList.getBytes());
                if (!new File(path).exists()) {
                    new File(path).mkdirs();
                }
                DATA_FILE_PATH = path + key;
                try {
                    writeFileToSdcard(DATA_FILE_PATH, strList);
                } catch (IOException e) {
                    Log.e("保存出错", "SharedPreUtil.saveListStringToDisk 异常 --> " + e.getMessage());
                }
            }
        }
    }

    /**
     * 从本地读取JSON存储的List<String>
     *
     * @param filePath -  文件路径
     */
    public static List<String> readListStringFromLocal(Context context, final String filePath) {
        // filePath is a full path, so reading back what saveListStringToDisk wrote needs path +
        // key. Returns null when the file is missing or its content cannot be decoded or parsed;
        // those errors are swallowed.
        List<String> result = null;
        File file = new File(filePath);
        if (file.exists()) {
            StringBuffer mBuffer;
            BufferedReader bufferedReader = null;
            String mLine;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream
                        (file)));
                mBuffer = new StringBuffer();
                if (bufferedReader != null) {
                    while ((mLine = bufferedReader.readLine()) != null) {
                        mBuffer.append(mLine);
                    }
                    String saveJson = Base64.decode(mBuffer.toString());
                    Gson gson = new Gson();
                    Type type = new StringListType().getType();
                    result = gson.fromJson(saveJson, type);
                }
            } catch (FileNotFoundException ignored) {
            } catch (IOException | JsonParseException | IllegalArgumentException ignored) {
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Subclassing TypeToken keeps the generic List<LoginUser> type available at runtime, so Gson
     * builds LoginUser elements and not maps.
     */
    private static class LoginUserListType extends TypeToken<List<LoginUser>>
    {

    }

    /**
     * Passes grant and denial straight through to the wrapped callback. The constructor does not
     * check for null, so saveLoginUserToSwitchAccount checks before wrapping.
     */
    private static final class ForwardingPermissionCallback implements PermissionsUtil.IOnPermissionCallback
    {
        //回调
        private final PermissionsUtil.IOnPermissionCallback onPermissionCallback;

        ForwardingPermissionCallback(PermissionsUtil.IOnPermissionCallback onPermissionCallback)
        {
            this.onPermissionCallback = onPermissionCallback;
        }

        @Override
        public void onPermissionGranted() {
            onPermissionCallback.onPermissionGranted();
        }

        @Override
        public void onPermissionDenied() {
            onPermissionCallback.onPermissionDenied();
        }
    }

    /**
     * Plays the same role for List<String> in readListStringFromLocal.
     */
    private static class StringListType extends TypeToken<List<String>>
    {

    }
}
