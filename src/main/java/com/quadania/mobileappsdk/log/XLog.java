/*
 * Logging front end whose settings and output live in static state of XLogUtil. A Builder collects
 * the switches, tag, directory and level filters, and build() makes an XLog whose constructor
 * copies all of them into XLogUtil. This makes the configuration process-wide: the most recently
 * built XLog decides the behaviour of every instance. Each logging method only picks a priority
 * and a tag and hands the contents to XLogUtil.log. The file, json and xml variants first OR a
 * marker (0x10, 0x20 or 0x30) into the priority.
 */
package com.quadania.mobileappsdk.log;

import android.support.annotation.Keep;
import android.util.Log;

import java.io.File;

@Keep
public class XLog {

    /**
     * Aliases of the android.util.Log priorities, from VERBOSE (2) up to ASSERT (7). The logging
     * methods and the two filters use these values.
     */
    private static final int V = Log.VERBOSE;
    private static final int D = Log.DEBUG;
    private static final int I = Log.INFO;
    private static final int W = Log.WARN;
    private static final int E = Log.ERROR;
    private static final int A = Log.ASSERT;


    @Keep
    public static class Builder {
        boolean sLogSwitch = true;           // log总开关
        boolean sLog2ConsoleSwitch = true;   // logcat是否打印
        String  sGlobalTag = null;           // 全局默认tag
        /**
         * Stays true while sGlobalTag is null or blank, so the defaults agree with each other;
         * setGlobalTag keeps the two fields in step.
         */
        boolean sTagIsSpace = true;          // 全局默认tag是否为空
        boolean sLogHeadSwitch = true;       // log头部信息开关
        boolean sLog2FileSwitch = false;     // 打印log到文件开关
        boolean sLogBorderSwitch = true;     // 边框开关
        int     sConsoleFilter = V;          // log控制台过滤器
        int     sFileFilter = V;             // log文件过滤器
        /**
         * Null means the default directory; toString then shows defaultDir.
         */
        String  dir;                         // log文件存储目录
        /**
         * Built from the path separator on both sides. It is copied into XLogUtil together with
         * dir and is shown by toString whenever dir is null.
         */
        String defaultDir = XLogUtil.FILE_SEP + "log" + XLogUtil.FILE_SEP;
        /**
         * 设置log总开关
         * 默认是true
         *
         * @param logSwitch The switch of log.
         * @return the single {@link Builder} instance
         */
        public Builder setLogSwitch(boolean logSwitch) {
            sLogSwitch = logSwitch;
            return this;
        }
        /**
         * 设置是否输出到控制台的开关
         * 默认是true
         *
         * @param consoleSwitch The switch of console log.
         * @return the single {@link Builder} instance
         */

        public Builder setConsoleSwitch(boolean consoleSwitch) {
            sLog2ConsoleSwitch = consoleSwitch;
            return this;
        }

        /**
         * 设置 TAG 标签
         * 传入空白tag时全局tag置为空
         * 默认是空
         *
         * @param tag The tag of log.
         * @return the single {@link Builder} instance
         */
        public Builder setGlobalTag(String tag) {
            // A null, empty or all-whitespace tag, for example "  ", is stored as "" with
            // sTagIsSpace true; toString then prints the tag as "null".
            if (isSpace(tag)) {
                sGlobalTag = "";
                sTagIsSpace = true;
            } else {
                sGlobalTag = tag;
                sTagIsSpace = false;
            }
            return this;
        }
        /**
         * 控制Log日志内容是否包含head信息
         * 默认是true
         *
         * @param logHeadSwitch The switch of head.
         * @return the single {@link Builder} instance
         */
        public Builder setLogHeadSwitch(boolean logHeadSwitch) {
            sLogHeadSwitch = logHeadSwitch;
            return this;
        }

        /**
         * 设置是否输出到文件的开关
         * 默认是false
         *
         * @param log2FileSwitch The switch of writing log to file.
         * @return the single {@link Builder} instance
         */
        public Builder setLog2FileSwitch(boolean log2FileSwitch) {
            sLog2FileSwitch = log2FileSwitch;
            return this;
        }

        /**
         * 设置Log日志的目录
         * 传入空白目录时使用默认目录
         *
         * @param mdir The dir where log files are saved.
         * @return the single {@link Builder} instance
         */
        public Builder setDir(String mdir) {
            if (isSpace(mdir)) {
                // Resetting to null, rather than keeping the blank string, makes toString and
                // XLogUtil fall back to defaultDir.
                dir = null;
            } else {
                // Ensures exactly one trailing separator: "logs" gains one, while a path that
                // already ends with it is kept as is.
                dir = mdir.endsWith(XLogUtil.FILE_SEP) ? mdir : mdir + XLogUtil.FILE_SEP;
            }
            return this;
        }

        /**
         * 设置Log日志的目录
         * 传入null时使用默认目录
         *
         * @param mdir The dir where log files are saved.
         * @return the single {@link Builder} instance
         */
        public Builder setDir(File mdir) {
            // Uses the absolute path and always appends a separator, without checking for one
            // already there.
            dir = mdir == null ? null : mdir.getAbsolutePath() + XLogUtil.FILE_SEP;
            return this;
        }
        /**
         * 是否显示边框
         * 默认true
         *
         * @param borderSwitch The switch of border.
         * @return the single {@link Builder} instance
         */
        public Builder setBorderSwitch(boolean borderSwitch) {
            sLogBorderSwitch = borderSwitch;
            return this;
        }

        /**
         * 设置控制台Log输出过滤器
         * 过滤器从左到右过滤级别越来越高
         * 过滤器可选值：V,D,I,W,E,A
         * 默认V
         *
         * @param consoleFilter The filter of console.
         * @return the single {@link Builder} instance
         */
        public Builder setConsoleFilter(int consoleFilter) {
            // Not range-checked. toString indexes XLogUtil.T by the filter minus V, for example D
            // (3) - V (2) = 1, so values are expected between V and A.
            sConsoleFilter = consoleFilter;
            return this;
        }

        /**
         * 设置文件Log输出过滤器
         * 过滤器从左到右过滤级别越来越高
         * 过滤器可选值：V,D,I,W,E,A
         * 默认V
         *
         * @param fileFilter The filter of file.
         * @return the single {@link Builder} instance
         */
        public Builder setFileFilter(int fileFilter) {
            sFileFilter = fileFilter;
            return this;
        }
        /**
         * Each call makes a new XLog, and its constructor overwrites the global XLogUtil settings
         * left by any earlier build.
         */
        public XLog build() {
            return new XLog(this);
        }

        @Override
        public String toString() {
            return "switch: "           + sLogSwitch
                            + XLogUtil.LINE_SEP + "console: "    + sLog2ConsoleSwitch
                            + XLogUtil.LINE_SEP + "tag: "        + (sTagIsSpace ? "null" : sGlobalTag)
                            + XLogUtil.LINE_SEP + "head: "       + sLogHeadSwitch
                            + XLogUtil.LINE_SEP + "file: "       + sLog2FileSwitch
                            + XLogUtil.LINE_SEP + "dir: "        + (dir == null ? defaultDir : dir)
                            + XLogUtil.LINE_SEP + "border: "     + sLogBorderSwitch
                            + XLogUtil.LINE_SEP + "consoleFilter: " + XLogUtil.T[sConsoleFilter - V]
                            + XLogUtil.LINE_SEP + "fileFilter: " + XLogUtil.T[sFileFilter - V];
        }
    }


    /**
     * Copies every builder field into static XLogUtil fields. Later changes to the Builder have no
     * effect until build() runs again, and building any other XLog replaces this configuration for
     * all instances.
     */
    public XLog(Builder builder) {
        XLogUtil.sLogSwitch = builder.sLogSwitch;
        XLogUtil.sLog2ConsoleSwitch = builder.sLog2ConsoleSwitch;
        XLogUtil.sGlobalTag = builder.sGlobalTag;
        XLogUtil.sTagIsSpace = builder.sTagIsSpace;
        XLogUtil.sLogHeadSwitch = builder.sLogHeadSwitch;
        XLogUtil.sLog2FileSwitch = builder.sLog2FileSwitch;
        XLogUtil.dir = builder.dir;
        XLogUtil.defaultDir = builder.defaultDir;
        XLogUtil.sLogBorderSwitch = builder.sLogBorderSwitch;
        XLogUtil.sConsoleFilter = builder.sConsoleFilter;
        XLogUtil.sFileFilter = builder.sFileFilter;
    }

    /**
     * Returns true for null and for "" (the loop never runs), and for strings made only of
     * whitespace; it returns false at the first non-whitespace character.
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * The single-argument forms read XLogUtil.sGlobalTag at call time. Because Java tries
     * non-varargs overloads first, v("text") resolves here and logs "text" under the global tag,
     * not under the tag "text".
     */
    public void v(Object contents) {
        XLogUtil.log(V, XLogUtil.sGlobalTag, contents);
    }

    /**
     * The tag is passed through unchanged, and all remaining arguments reach XLogUtil.log as one
     * array.
     */
    public void v(String tag, Object... contents) {
        XLogUtil.log(V, tag, contents);
    }

    public void d(Object contents) {
        XLogUtil.log(D, XLogUtil.sGlobalTag, contents);
    }

    public void d(String tag, Object... contents) {
        XLogUtil.log(D, tag, contents);
    }

    public void i(Object contents) {
        XLogUtil.log(I, XLogUtil.sGlobalTag, contents);
    }

    public void i(String tag, Object... contents) {
        XLogUtil.log(I, tag, contents);
    }

    public void w(Object contents) {
        XLogUtil.log(W, XLogUtil.sGlobalTag, contents);
    }

    public void w(String tag, Object... contents) {
        XLogUtil.log(W, tag, contents);
    }

    public void e(Object contents) {
        XLogUtil.log(E,XLogUtil.sGlobalTag, contents);
    }

    public void e(String tag, Object... contents) {
        XLogUtil.log(E, tag, contents);
    }

    public void a(Object contents) {
        XLogUtil.log(A, XLogUtil.sGlobalTag, contents);
    }

    public void a(String tag, Object... contents) {
        XLogUtil.log(A, tag, contents);
    }

    /**
     * ORs 0x10 into the priority, for example 0x10 | D = 0x13. Priorities fit below 0x10, so the
     * marker and the level do not overlap.
     */
    public void file(Object contents) {
        XLogUtil.log(0x10 | D, XLogUtil.sGlobalTag, contents);
    }

    /**
     * The type is ORed in without masking, so it should be one of the priority constants; a value
     * of 0x10 or above would change the marker.
     */
    public void file(int type, Object contents) {
        XLogUtil.log(0x10 | type, XLogUtil.sGlobalTag, contents);
    }

    public void file(String tag, Object contents) {
        XLogUtil.log(0x10 | D, tag, contents);
    }

    public void file(int type, String tag, Object contents) {
        XLogUtil.log(0x10 | type, tag, contents);
    }

    /**
     * Uses the marker 0x20, with D as the default priority in the forms that take no type.
     */
    public void json(String contents) {
        XLogUtil.log(0x20 | D, XLogUtil.sGlobalTag, contents);
    }

    public void json(int type, String contents) {
        XLogUtil.log(0x20 | type, XLogUtil.sGlobalTag, contents);
    }

    public void json(String tag, String contents) {
        XLogUtil.log(0x20 | D, tag, contents);
    }

    public void json(int type, String tag, String contents) {
        XLogUtil.log(0x20 | type, tag, contents);
    }

    /**
     * Uses the marker 0x30, with D as the default priority in the forms that take no type.
     */
    public void xml(String contents) {
        XLogUtil.log(0x30 | D, XLogUtil.sGlobalTag, contents);
    }

    public void xml(int type, String contents) {
        XLogUtil.log(0x30 | type, XLogUtil.sGlobalTag, contents);
    }

    public void xml(String tag, String contents) {
        XLogUtil.log(0x30 | D, tag, contents);
    }

    public void xml(int type, String tag, String contents) {
        XLogUtil.log(0x30 | type, tag, contents);
    }

    /**
     * Writes the global switch directly, so it affects every XLog instance until the next build()
     * copies a builder's sLogSwitch over it.
     */
    public void setDebug(boolean debug) {
        XLogUtil.sLogSwitch = debug;
    }


}
