/*
 * Runs shell commands in one sh or su process and packs the exit code and optional output into a
 * CommandResult. Every overload funnels into the String[] version. That version writes each
 * command, then "exit", to the shell's stdin. Then it reads stdout and stderr if asked and waits
 * for the exit code. isRootAvailable uses this path with su to probe for root.
 */
package com.ixveto.googleinstaller.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 调用shell工具类
 */

public class ShellUtils {

    /**
     * 运行命令并返回运行结果
     *
     * @param command        待执行的命令
     */
    private static CommandResult runCommand(String command, boolean isRoot, boolean needResultMsg) {
        String[] commands = {command};
        return runCommand(commands, isRoot, needResultMsg);
    }

    /**
     * 运行命令
     *
     * @param commands        待执行的命令
     * @param needResultMsg  是否需要结果消息
     */
    public static CommandResult runCommand(List<String> commands, boolean isRoot, boolean needResultMsg) {
        // A null list becomes a null array, which the array overload answers with exit code -1.
        return runCommand(commands == null ? null : commands.toArray(new String[]{}), isRoot, needResultMsg);
    }

    /**
     * 运行命令并返回运行结果
     *
     * @param commands        待执行的命令
     * @param isRoot         是否需要root权限执行
     * @param needResultMsg  是否需要结果消息
     */

    public static CommandResult runCommand(String[] commands, boolean isRoot, boolean needResultMsg) {
        // -1 is returned when there are no commands or when starting or talking to the process
        // throws.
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
            // su runs the commands with root; if su cannot be started, exec throws and the result
            // keeps -1.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            // Null entries are skipped, and each command is terminated by a newline so the shell
            // runs it as its own line.
            for (String command : commands)
                if (command != null) {
                    Logger.log("SHELL", "执行命令" + command);
                    os.write(command.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            // Without the trailing exit, the shell would keep waiting for input, so the output
            // reads and waitFor would not return.
            os.writeBytes("exit\n");
            os.flush();
            if (needResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line;
                // Lines are appended with no separator, so multi-line output comes back joined
                // into one string.
                while ((line = successResult.readLine()) != null)
                    successMsg.append(line);
                while ((line = errorResult.readLine()) != null)
                    errorMsg.append(line);
            }
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null)
                    os.close();
                if (successResult != null)
                    successResult.close();
                if (errorResult != null)
                    errorResult.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Killing the process makes sure it does not outlive this call, even after an
            // exception.
            if (process != null)
                process.destroy();
        }
        // Both messages are null when needResultMsg is false.
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

    public static class CommandResult {
        public int exitCode;
        public String errorMessage;
        String successMessage;

        CommandResult(int exitCode, String successMessage, String errorMessage) {
            this.exitCode = exitCode;
            this.successMessage = successMessage;
            this.errorMessage = errorMessage;
        }

        @Override
        public String toString() {
            return "result:\n"
                    + exitCode
                    + "\n"
                    + successMessage
                    + "\n"
                    + errorMessage
                    + "\n";
        }
    }

    /**
     * Root counts as available only if su exits with 0 and writes nothing to stderr.
     */
    public static boolean isRootAvailable() {
        CommandResult result = runCommand("echo root", true, true);
        return result.exitCode == 0 && TextUtils.isEmpty(result.errorMessage);
    }

}
