package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;

/**
 * SDK系统数据记录
 */
public class GADCPreferences implements GADCNoProguard {

  /**
   * Name of the private SharedPreferences file holding every key below; the external-storage copy
   * used by saveAppUnid and saveAppListTime is a different file.
   */
  private static final String PREFERENCE_FILE_NAME = "_GADC_SDK_PREFRENCE_";

  /**
   * app列表发送时间
   */
  private static final String APP_LIST_TIME = "_apptime_";

  /**
   * 应用唯一标识
   */
  private static final String APP_UNID = "_appinid_";


  /**
   * AdId
   */
  private static final String ADID = "_adid_";

  /**
   * ChannelId
   */
  private static final String CHANNELID = "_channelId_";

  /**
   * OpenId
   */
  private static final String OPENID = "_openId_";

  /**
   * 角色号
   */
  private static final String CHARID = "_charid_";

  /**
   * 区服号
   */
  private static final String ZONEID = "_zoneid_";

  /**
   * 账号
   */
  private static final String ACCOUNT = "_account_";

  /**
   * 手机语言
   */
  private static final String LANGUAGE = "_language_";

  /**
   * 渠道信息
   */
  private static final String CHANNELDATA = "_channelData_";

  /**
   * 账号类型
   */
  private static final String ACC_TYPE = "_acc_type_";

  /**
   * 当前写入的文件名
   */
  private static final String CUR_WRITE_FILE = "_cur_writting_file_";

  /**
   * Stores the id in SharedPreferences; apply() updates the in-memory map at once and writes to
   * disk in the background.
   */
  public static void saveAppUnidInternal(Context context, String appUnid) {
    context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
        .putString(APP_UNID, appUnid).apply();
  }

  /**
   * Needed to tell a missing value from a stored one, since getAppUnidInternal returns an empty
   * string when the key is absent.
   */
  public static boolean hasAppUnidInternal(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .contains(APP_UNID);
  }

  public static String getAppUnidInternal(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .getString(APP_UNID, "");
  }

  public static void saveAppUnid(Context context, String appUnid) {
    writeOrReviseDataWithLine(context, 2, appUnid);
  }

  /**
   * Returns an empty string when the external file is missing, and null when the file has fewer
   * than two lines.
   */
  public static String getAppUnid(Context context) {
    return readDataWithLine(context, 2);
  }

  public static void saveAppListTimeInternal(Context context, long time) {
    context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
        .putLong(APP_LIST_TIME, time).apply();
  }

  /**
   * Returns 0 when no time was stored; hasAppListTimeInternal tells that case apart from a stored
   * 0.
   */
  public static long getAppListTimeInternal(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .getLong(APP_LIST_TIME, 0);
  }

  public static boolean hasAppListTimeInternal(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .contains(APP_LIST_TIME);
  }

  public static void saveAppListTime(Context context, String time) {
    writeOrReviseDataWithLine(context, 1, time);
  }

  public static long getAppListTime(Context context) {
    long time = 0;
    String data = readDataWithLine(context, 1);
    // A missing file gives "" and an empty file gives null, so time stays 0. Text such as "abc"
    // makes Long.valueOf throw and also leaves 0, while "12345" gives 12345.
    if (!TextUtils.isEmpty(data)) {
      try {
        time = Long.valueOf(data);
      } catch (Exception ignore) {
      }
    }
    return time;
  }

  private synchronized static void writeOrReviseDataWithLine(Context context, int line,
      String data) {
    FileWriter fileWriter = null;
    LineNumberReader lineNumberReader = null;
    StringBuilder resultBuilder;
    try {
      // The file sits at the root of external storage and is named after the package, so it lives
      // outside the app's private data directory.
      File file = new File(Environment.getExternalStorageDirectory(),
          context.getPackageName() + "-gadcsdk");
      // Creating an empty file first lets the reader below open it without a
      // FileNotFoundException.
      if (!file.exists()) {
        file.createNewFile();
      }
      lineNumberReader = new LineNumberReader(new FileReader(file));
      resultBuilder = new StringBuilder();
      String newLine = lineNumberReader.readLine();
      boolean replace = false;
      // Reading stops at end of file; an empty line (line 1 before the app list time is saved) is
      // kept in place.
      while (newLine != null) {
        // getLineNumber() counts the lines returned so far, so here it equals the 1-based number
        // of newLine.
        if (line == lineNumberReader.getLineNumber()) {
          newLine = newLine.replace(newLine, data);
          replace = true;
        }
        // A newline goes before every line after the first, so the output has no trailing newline
        // and the line numbers match on the next read.
        if (lineNumberReader.getLineNumber() > 1) {
          resultBuilder.append("\n").append(newLine);
        } else {
          resultBuilder.append(newLine);
        }
        newLine = lineNumberReader.readLine();
      }
      // 目标行不存在时，补齐换行后追加
      if (resultBuilder.length() <= 0 || !replace) {
        for (int i = 2; i <= line; i++) {
          resultBuilder.append("\n");
        }
        resultBuilder.append(data);
      }
      // The writer is opened without append only after the new content is built, so the old text
      // is replaced in full.
      fileWriter = new FileWriter(file, false);
      fileWriter.write(resultBuilder.toString());
      fileWriter.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fileWriter != null) {
        try {
          fileWriter.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (lineNumberReader != null) {
        try {
          lineNumberReader.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Reads forward line times and keeps the last line read, so the result is the content of that
   * 1-based line. If the file ends first, readLine returns null and that null is returned. A
   * missing file or a read error gives an empty string.
   */
  private static String readDataWithLine(Context context, final int line) {
    File file = new File(Environment.getExternalStorageDirectory(),
        context.getPackageName() + "-gadcsdk");
    String resultString = "";
    if (!file.exists()) {
      return resultString;
    }
    BufferedReader bufferedReader = null;
    LineNumberReader lineNumberReader = null;
    try {
      bufferedReader = new BufferedReader(new FileReader(file));
      lineNumberReader = new LineNumberReader(bufferedReader);
      for (int i = 1; i <= line; i++) {
        resultString = lineNumberReader.readLine();
      }
    } catch (Throwable e) {
      e.printStackTrace();
      resultString = "";
    } finally {
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (lineNumberReader != null) {
        try {
          lineNumberReader.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return resultString;
  }

  /**
   * Stores a name under CUR_WRITE_FILE. getCurWriteName returns "" until this is called and again
   * after removeCurWriteName.
   */
  public static void saveCurWriteName(Context context, String data) {
    context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
        .putString(CUR_WRITE_FILE, data).apply();
  }

  public static String getCurWriteName(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .getString(CUR_WRITE_FILE, "");
  }

  public static void removeCurWriteName(Context context) {
    context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
        .remove(CUR_WRITE_FILE).apply();
  }

  /**
   * Stores input without an emptiness check, as saveChannelId does, so an empty id replaces a
   * previous one.
   */
  public static void saveAdId(Context context, String adid) {
    context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
        .putString(ADID, adid).apply();
  }

  public static String getAdId(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .getString(ADID, "");
  }

  public static void saveChannelId(Context context, String channelid) {
    context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
        .putString(CHANNELID, channelid).apply();
  }

  public static String getChannelId(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .getString(CHANNELID, "");
  }

  /**
   * A null or empty openid is ignored, so a value saved earlier is kept. The account, charid,
   * zoneid, channel, account type and language setters below follow the same rule.
   */
  public static void saveOpenId(Context context, String openid) {
    if (!TextUtils.isEmpty(openid)) {
      context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
          .putString(OPENID, openid).apply();
    }
  }

  public static String getOpenId(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .getString(OPENID, "");
  }

  public static void saveAccount(Context context, String account) {
    if (!TextUtils.isEmpty(account)) {
      context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
          .putString(ACCOUNT, account).apply();
    }
  }

  public static String getAccount(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .getString(ACCOUNT, "");
  }

  public static void saveCharid(Context context, String charid) {
    if (!TextUtils.isEmpty(charid)) {
      context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
          .putString(CHARID, charid).apply();
    }
  }

  public static String getCharid(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .getString(CHARID, "");
  }

  public static void saveZoneid(Context context, String zoneid) {
    if (!TextUtils.isEmpty(zoneid)) {
      context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
          .putString(ZONEID, zoneid).apply();
    }
  }

  public static String getZoneid(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .getString(ZONEID, "");
  }

  public static void saveChannelJson(Context context, String data) {
    if (!TextUtils.isEmpty(data)) {
      context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
          .putString(CHANNELDATA, data).apply();
    }
  }

  /**
   * Returns the channel text exactly as saved, or "" if saveChannelJson never received a non-empty
   * value.
   */
  public static String getChannelJson(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .getString(CHANNELDATA, "");
  }

  public static void saveAccType(Context context, String data) {
    if (!TextUtils.isEmpty(data)) {
      context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
          .putString(ACC_TYPE, data).apply();
    }
  }

  public static String getAccType(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .getString(ACC_TYPE, "");
  }

  public static void saveLanguage(Context context, String data) {
    if (!TextUtils.isEmpty(data)) {
      context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit()
          .putString(LANGUAGE, data).apply();
    }
  }

  /**
   * Returns the last non-empty language passed to saveLanguage, or "" if none was ever saved.
   */
  public static String getLanguage(Context context) {
    return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
        .getString(LANGUAGE, "");
  }

}
