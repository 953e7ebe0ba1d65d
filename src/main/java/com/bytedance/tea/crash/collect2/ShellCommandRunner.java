/*
 * Runs an external command and collects its output lines. execCommand builds a four-element
 * argument array: two decoded strings, the numeric type, and an argument chosen by getShellArg. It
 * starts the process and drains stdout and stderr on two StreamReader threads into one shared
 * list. A ProcessKiller thread destroys the process after three seconds, and on API 26 and later
 * the wait is also capped at three seconds. Each reader stops once its 32 KB byte budget is used
 * up.
 */
package com.bytedance.tea.crash.collect2;

import android.os.Build;

import com.bytedance.tea.crash.device2.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class ShellCommandRunner {
    private static short[] keys = {1516, 1532, 1424, 232, 248, 134, 5525, 5509, 5622, 6570, 6586, 6615, 7017, 7033, 6918,
            3580, 3564, 3472, 6386, 6370, 6286, 8073, 8074, 8066, 8070, 8068, 8081, 789, 844};

    public static List<String> execCommand(int shellCommandType, int cmd) {
        // A copy-on-write list because both reader threads add to it at once, so stdout and stderr
        // lines interleave in arrival order.
        CopyOnWriteArrayList<String> list = new CopyOnWriteArrayList<String>();
        String[] commands = {
                ShellCommandRunner.decode(21, 27, 8165), ShellCommandRunner.decode(27, 29, 824), String.valueOf(shellCommandType), getShellArg(cmd),
        };

        Process process = null;
        try {
            process = Runtime.getRuntime().exec(commands);
            StreamReader outputResult = new StreamReader(process.getInputStream(), list);
            outputResult.start();
            StreamReader errResult = new StreamReader(process.getErrorStream(), list);
            errResult.start();

            // Puts a time bound on the run even on versions where waitFor has no timeout. After
            // 3000 ms it destroys the process, which ends the output the joins below wait on.
            ProcessKiller killer = new ProcessKiller(process, 3 * 1000);
            killer.start();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                process.waitFor(3 * 1000, TimeUnit.MILLISECONDS);
            } else {
                process.waitFor();
            }
            outputResult.join();
            errResult.join();
        } catch (Throwable e) {
            // Any failure, such as exec throwing, is printed, and the lines gathered so far are
            // still returned, possibly none.
            e.printStackTrace();

        } finally {
            if (process != null) {
                // The reader threads have been joined before this point, so destroying here does
                // not cut off output they still had to consume.
                process.destroy();
            }
        }

        return list;
    }

    /**
     * A cmd of 0 to 5 selects one of six decoded arguments. Any other value, for example -1 or 6,
     * gets a seventh fallback string.
     */
    private static String getShellArg(int cmd) {
        String[] argArray = {
                ShellCommandRunner.decode(0, 3, 1478), ShellCommandRunner.decode(3, 6, 194), ShellCommandRunner.decode(6, 9, 5567), ShellCommandRunner.decode(9, 12, 6528), ShellCommandRunner.decode(12, 15, 6979), ShellCommandRunner.decode(15, 18, 3542)
        };
        if (cmd >= 0 && cmd < argArray.length) {
            return argArray[cmd];
        }
        return ShellCommandRunner.decode(18, 21, 6360);
    }

    private static String decode(int from, int to, int flag) {
        char[] b = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            b[i] = (char) (keys[from + i] ^ flag);
        }
        return new String(b);
    }


    /**
     * Runs alongside the command. An interrupted sleep is printed and the process is destroyed
     * early.
     */
    private static class ProcessKiller extends Thread {
        private Process process;
        private long timeout;

        public ProcessKiller(Process process, long timeout) {
            this.process = process;
            this.timeout = timeout;
        }

        @Override
        public void run() {
            try {
                sleep(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (process != null) {
                process.destroy();
            }
        }
    }

    private static class StreamReader extends Thread {
        private InputStream is = null;

        private List<String> strings;

        private final static int MAX_SIZE = 32 * 1024;   // 32KB

        StreamReader(InputStream is, List<String> strings) {
            this.is = is;
            this.strings = strings;
        }

        @Override
        public void run() {
            String line;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            // The budget counts encoded bytes of kept lines, without line terminators. The line
            // that would push it below zero is dropped and reading stops. For example, with 32768
            // bytes, lines of 20000 and 15000 bytes keep only the first. Lines with the skipped
            // prefix cost nothing.
            int bytes = MAX_SIZE;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.startsWith(StreamReader.decode(0, 9, -21379))) {
                        continue;
                    }

                    bytes -= line.getBytes(StreamReader.decode(9, 14, -24881)).length;

                    if (bytes < 0) {
                        break;
                    }

                    strings.add(line);
                }
            } catch (IOException e) {
                // ignore
            } finally {
                IoUtils.closeQuietly(bufferedReader);
            }
        }

        private static short[] keys = {-21424, -21424, -21424, -21424, -21424, -21424, -21424, -21424, -21424, -24934,
                -24933, -24951, -24862, -24841};

        /**
         * Builds each char as keys[from + i] XOR flag. decode(0, 9, ...) gives the nine-char skip
         * prefix, and decode(9, 14, ...) gives the charset name used for counting bytes.
         */
        private static String decode(int from, int to, int flag) {
            char[] b = new char[to - from];
            for (int i = 0; i < to - from; i++) {
                b[i] = (char) (keys[from + i] ^ flag);
            }
            return new String(b);
        }
    }
}
