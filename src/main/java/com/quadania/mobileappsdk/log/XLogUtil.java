/*
 * Formats and writes log messages for XLog, using static settings that XLog fills in. log splits
 * the type into a level and a kind, then checks the switches and filters to decide whether the
 * entry goes to logcat, to a file or nowhere. It finds the calling frame for the tag and head,
 * builds the body, and hands the same tag, head and body to print2Console or print2File. The JSON
 * and XML kinds only pretty-print the body and go to the console; only the file kind reaches
 * print2File.
 */
package com.quadania.mobileappsdk.log;

import android.util.Log;

import com.quadania.mobileappsdk.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * XLog 的实现：设置由 XLog 构造时写入。type 低 4 位为 Log 级别，0x10 写文件，0x20 格式化 json，0x30 格式化 xml
 */
public final class XLogUtil {
    static final String FILE_SEP = File.separator;
    static final String LINE_SEP = System.getProperty("line.separator");
    /**
     * Level letters indexed by level minus Log.VERBOSE: VERBOSE (2) gives V, up to ASSERT (7),
     * which gives A.
     */
    static final char[] T = {'V', 'D', 'I', 'W', 'E', 'A'};

    static boolean sLogSwitch = true;
    static boolean sLog2ConsoleSwitch = true;
    static String sGlobalTag = null;
    static boolean sTagIsSpace = true;
    static boolean sLogHeadSwitch = true;
    static boolean sLog2FileSwitch = false;
    static boolean sLogBorderSwitch = true;
    /**
     * Minimum levels; entries below them are dropped for that destination.
     */
    static int sConsoleFilter = Log.VERBOSE;
    static int sFileFilter = Log.VERBOSE;
    /**
     * The log directory; it is joined directly to the file name, so it must end with a separator.
     */
    static String dir;
    static String defaultDir = FILE_SEP + "log" + FILE_SEP;

    private static final int FILE = 0x10, JSON = 0x20, XML = 0x30;
    /**
     * Longest chunk passed to a single Log.println call.
     */
    private static final int MAX_LEN = 4000;
    private static final String TOP = "┌────────────────────────────────────────────────────────";
    private static final String MIDDLE = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    private static final String BOTTOM = "└────────────────────────────────────────────────────────";
    private static final String LEFT = "│ ";

    private XLogUtil() {
    }

    static void log(int type, String tag, Object... contents) {
        if (!sLogSwitch) return;
        // Example: 0x10 | Log.ERROR is 0x16, which gives level 6 and kind 0x10, so the entry goes
        // to the file only and never to the console.
        int level = type & 0x0f, kind = type & 0xf0;
        boolean toConsole = sLog2ConsoleSwitch && kind != FILE && level >= sConsoleFilter;
        boolean toFile = sLog2FileSwitch && kind == FILE && level >= sFileFilter;
        if (!toConsole && !toFile) return;
        // Looked up before the tag check because the head uses it even when a tag is given.
        StackTraceElement caller = findCaller();
        if (tag == null || tag.trim().isEmpty()) {
            // 没有全局 tag 时用调用类的类名
            tag = sTagIsSpace ? simpleName(caller.getClassName()) : sGlobalTag;
        }
        String head = sLogHeadSwitch ? "Thread: " + Thread.currentThread().getName() + ", " + caller : null;
        String body = body(kind, contents);
        if (toConsole) print2Console(level, tag, head, body);
        if (toFile) print2File(level, tag, head, body);
    }

    private static StackTraceElement findCaller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement e : stack) {
            String cls = e.getClassName();
            if (!cls.equals(XLogUtil.class.getName()) && !cls.equals(XLog.class.getName())) return e;
        }
        // When every frame belongs to the logger classes, fall back to the outermost frame.
        return stack[stack.length - 1];
    }

    private static String simpleName(String className) {
        String name = className.substring(className.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        // Example: com.x.Foo$Bar becomes Foo; a name starting with $ is kept whole.
        return inner > 0 ? name.substring(0, inner) : name;
    }

    private static String body(int kind, Object... contents) {
        // A null varargs array prints as the text null.
        if (contents == null) return "null";
        if (contents.length == 1) {
            Object o = contents[0];
            // A Throwable prints its full stack trace rather than its toString.
            String s = o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o);
            return kind == JSON ? formatJson(s) : kind == XML ? formatXml(s) : s;
        }
        // Several arguments print one per line as args[i] = value; an empty array gives an empty
        // body.
        List<String> args = new ArrayList<>();
        for (int i = 0; i < contents.length; i++) {
            args.add("args[" + i + "] = " + contents[i]);
        }
        return String.join(LINE_SEP, args);
    }

    private static String formatJson(String json) {
        try {
            // The choice rests on the first character after trimming; input starting with anything
            // else skips parsing, and in that case the untrimmed input is returned.
            String s = json.trim();
            if (s.startsWith("{")) return new JSONObject(s).toString(4);
            if (s.startsWith("[")) return new JSONArray(s).toString(4);
        } catch (Exception e) {
            // 不是合法 json 时原样输出
        }
        return json;
    }

    private static String formatXml(String xml) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            StringWriter writer = new StringWriter();
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(writer));
            // Breaks the line after the first >, which closes the XML declaration the transformer
            // writes before the root element.
            return writer.toString().replaceFirst(">", ">" + LINE_SEP);
        } catch (Exception e) {
            return xml;
        }
    }

    private static void print2Console(int level, String tag, String head, String body) {
        String left = sLogBorderSwitch ? LEFT : "";
        List<String> lines = new ArrayList<>();
        if (sLogBorderSwitch) lines.add(TOP);
        if (head != null) {
            lines.add(left + head);
            if (sLogBorderSwitch) lines.add(MIDDLE);
        }
        // Each body line gets the left border, so multi-line JSON stays inside the frame.
        for (String line : body.split(LINE_SEP)) {
            lines.add(left + line);
        }
        if (sLogBorderSwitch) lines.add(BOTTOM);
        String msg = String.join(LINE_SEP, lines);
        // logcat 单条长度有限，分段输出
        for (int i = 0; i < msg.length(); i += MAX_LEN) {
            // Example: a 9000-character message goes out as chunks of 4000, 4000 and 1000
            // characters; a chunk may split a line.
            Log.println(level, tag, msg.substring(i, Math.min(msg.length(), i + MAX_LEN)));
        }
        // With borders off, no head and an empty body the loop never runs, so the empty message is
        // printed once here.
        if (msg.isEmpty()) Log.println(level, tag, msg);
    }

    /**
     * 追加到 dir（未设置时为应用 files 目录下的 defaultDir）中的 log-yyyy-MM-dd.txt
     */
    private static synchronized void print2File(int level, String tag, String head, String body) {
        // The method is synchronized, so appends from different threads do not interleave within
        // the file.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String path = dir != null ? dir : Utils.getApp().getFilesDir() + defaultDir;
        // The date part of the timestamp names the file, so entries roll into a new file each day;
        // the time part starts each entry.
        File file = new File(path + "log-" + time.substring(0, 10) + ".txt");
        // Creates the log directory on first use.
        file.getParentFile().mkdirs();
        String text = time.substring(11) + " " + T[level - Log.VERBOSE] + "/" + tag + ": "
                + (head == null ? "" : head + LINE_SEP) + body + LINE_SEP;
        // The file is opened in append mode and closed after each entry; a write failure goes to
        // logcat under the same tag instead of being thrown.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text);
        } catch (Exception e) {
            Log.e(tag, "log to file failed: " + e);
        }
    }
}
