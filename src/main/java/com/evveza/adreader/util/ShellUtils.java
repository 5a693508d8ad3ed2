/*
 * Runs one or more commands by piping them into a single sh or su process and collects the exit
 * code and, optionally, the output. execCommand wraps execCommands for one command with output
 * kept. execCommands writes each non-null command followed by a newline and then exit, drains
 * stdout and stderr on two readLines threads, waits for the process, then closes the streams and
 * destroys the process in finally. The result is a CommandResult whose text fields are null when
 * output was not requested.
 */
package com.evveza.adreader.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellUtils {

    public static CommandResult execCommand(String command, boolean isRoot) {
        return execCommands(new String[]{command}, isRoot, true);
    }

    public static CommandResult execCommands(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        // Stays -1 for a null or empty array, which returns before any process starts, and
        // whenever an exception stops execution before waitFor returns.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // One shell process reads every command from its stdin, so state such as the working
            // directory carries from one command to the next; isRoot selects su instead of sh.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; an array holding only nulls still starts the shell and
                // sends just exit.
                if (command == null) continue;
                // 写入命令
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // The trailing exit ends the shell once all commands have run, which lets the readers
            // reach end of stream and waitFor return.
            os.writeBytes("exit\n");
            os.flush();
            // 获取返回结果
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
            }
            // Both outputs are read to their end, each on its own thread, before waitFor: a process
            // whose output fills a pipe nobody reads never exits. They are kept only when asked for.
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            Thread successReader = readLines(successResult, successMsg);
            Thread errorReader = readLines(errorResult, errorMsg);
            successReader.join();
            errorReader.join();
            // Reached only after both readers finish, so the exit code is read once all output has
            // been consumed.
            result = process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                // Runs after a successful wait too; on an exception path it stops a shell that may
                // still be running.
                process.destroy();
            }
        }
        return new CommandResult(result
                , successMsg == null ? null : successMsg.toString()
                , errorMsg == null ? null : errorMsg.toString());
    }

    /** Starts a thread that reads reader to its end, appending each line to msg unless it is null. */
    private static Thread readLines(BufferedReader reader, StringBuilder msg) {
        Thread thread = new Thread(() -> {
            try {
                String s;
                while ((s = reader.readLine()) != null) {
                    // Lines are appended without separators, so output lines "a" and "b" become
                    // "ab".
                    if (msg != null) msg.append(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        thread.start();
        return thread;
    }

    public static class CommandResult {
        /**
         * result of command
         **/
        public int exitCode;
        /**
         * success message of command result
         **/
        public String successMsg;
        /**
         * error message of command result
         **/
        public String errorMsg;

        public CommandResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
