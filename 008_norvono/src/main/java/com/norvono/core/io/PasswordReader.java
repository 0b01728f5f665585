/*
 * Reads a line from standard input while a background thread keeps redrawing the prompt to hide
 * what is typed. readPassword starts MaskingThread, then reads characters until a line end or end
 * of input, stopping the masking once a character arrives and again in finally. MaskingThread
 * loops every millisecond, overwriting the line with the prompt and spaces, until its synchronized
 * stopped flag is set, the only state the two threads share.
 */
package com.norvono.core.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public final class PasswordReader {

    private PasswordReader() { }

    public static String readPassword(final String prompt) throws IOException {
        final StringBuffer password = new StringBuffer(20);
        final MaskingThread maskingThread = new MaskingThread(prompt);
        final Reader reader = new InputStreamReader(System.in);

        try {
            maskingThread.start();
            while (true) {
                int read = reader.read();
                if (read < 0) break;
                char c = (char) read;
                // Stops redrawing once input has arrived; repeating it for each character only
                // sets the flag again.
                maskingThread.stopMasking();
                // A carriage return is dropped: followed by a newline it ends the line, otherwise
                // the next character is kept, so a, carriage return, b yields "ab".
                if (c == '\r') {
                    read = reader.read();
                    if (read < 0) break;
                    c = (char) read;
                    if (c == '\n') break;
                    password.append(c);
                }
                else if (c == '\n') {
                    break;
                }
                else {
                    password.append(c);
                }
            }
        }
        finally {
            // Runs even when read throws, so the masking loop sees the flag and ends.
            maskingThread.stopMasking();
        }
        return password.toString();
    }

    public static void main(final String[] arguments) {
        try {
            // Exactly one argument, the prompt, is required; otherwise usage is printed and the
            // JVM exits with status 1.
            if (arguments.length != 1) {
                System.err.println("USAGE: java " + PasswordReader.class.getName() + " prompt");
                System.exit(1);
            }
            final String password = readPassword(arguments[0]);
            System.out.println("PASSWORD: " + password);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private static class MaskingThread extends Thread {

        /**
         * Written by the reading thread and polled by this one; both accessors are synchronized so
         * the change is seen.
         */
        private boolean stopped;

        private String prompt;

        public MaskingThread(final String prompt) {
            this.prompt = prompt;
            stopped = false;
        }

        public void run() {
            while (!isMaskingStopped()) {
                try {
                    Thread.sleep(1);
                } catch (final InterruptedException e) {
                    // An interrupt ends masking; continue returns to the loop test, which now
                    // fails.
                    stopMasking();
                    continue;
                }
                if (!isMaskingStopped()) {
                    // Carriage return, prompt and spaces blank any echoed characters, then a
                    // second carriage return and prompt leave the cursor just after the prompt.
                    System.out.print("\r" + prompt + "                        \r" + prompt);
                }
                System.out.flush();
            }
        }

        public synchronized void stopMasking() {
            stopped = true;
        }

        public synchronized boolean isMaskingStopped() {
            return stopped;
        }
    }
}
