/*
 * Runs one command string through sh -c, or through su when root is asked for, and packs its exit
 * code and standard output into an immutable CommandResult.
 */
package app.common.shell;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ShellUtils {

    /**
     * 在shell中执行命令（isRoot时用su），返回退出码和去掉末尾换行的标准输出
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder(isRoot ? "su" : "sh", "-c", command).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // A newline goes only between lines, so output "a\nb\n" yields "a\nb" and a
                // command that prints nothing yields "".
                output.append(output.length() > 0 ? "\n" : "").append(line);
            }
            reader.close();
            return new CommandResult(process.waitFor(), output.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to start, read or wait ends as code -1 with null output, unlike a
            // command that runs and prints nothing, which gives "".
            return new CommandResult(-1, null);
        }
    }

    public static class CommandResult {

        public final int resultCode;

        public final String output;

        public CommandResult(int resultCode, String output) {
            this.resultCode = resultCode;
            this.output = output;
        }
    }
}
