/*
 * Static helpers for quietly closing I/O resources and for reading a whole Reader or InputStream
 * into memory. The close and release methods each skip a null argument and report an IOException
 * through ExceptionUtilities instead of throwing. The readAll methods borrow a per-thread
 * 8192-element buffer held through a SoftReference, which getCharacterBuffer or getByteBuffer
 * rebuilds whenever the garbage collector has cleared it. Each readAll reads one buffer, then
 * probes one more element to tell whether the input has ended, and only grows a larger store when
 * it has not.
 */
package com.norvono.core.io;

import com.norvono.core.exception.ExceptionUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.lang.ref.SoftReference;
import java.nio.channels.Channel;
import java.nio.channels.FileLock;

public final class IOUtilities {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Each thread gets its own buffer, so concurrent readAll calls do not share one; the
     * SoftReference lets memory pressure reclaim it.
     */
    private static final ThreadLocal CHAR_BUFFER = new ThreadLocal() {
        protected Object initialValue() {
            final char[] buffer = new char[BUFFER_SIZE];
            return new SoftReference(buffer);
        }
    };

    private static final ThreadLocal BYTE_BUFFER = new ThreadLocal() {
        protected Object initialValue() {
            final byte[] buffer = new byte[BUFFER_SIZE];
            return new SoftReference(buffer);
        }
    };

    /**
     * Shared result for empty byte input; with zero length it has no content to change.
     */
    private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private IOUtilities() {
    }

    public static void close(final InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (final IOException e) {
            ExceptionUtilities.printStackTrace(e);
        }
    }

    public static void close(final OutputStream outputStream) {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (final IOException e) {
            ExceptionUtilities.printStackTrace(e);
        }
    }

    public static void close(final Reader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (final IOException e) {
            ExceptionUtilities.printStackTrace(e);
        }
    }

    public static void close(final Writer writer) {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (final IOException e) {
            ExceptionUtilities.printStackTrace(e);
        }
    }

    public static void close(final RandomAccessFile randomAccessFile) {
        try {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        } catch (final IOException e) {
            ExceptionUtilities.printStackTrace(e);
        }
    }

    public static void close(final Channel channel) {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (final IOException e) {
            ExceptionUtilities.printStackTrace(e);
        }
    }

    /**
     * Same null-skipping, print-on-failure handling as the close methods, applied to releasing a
     * file lock.
     */
    public static void release(final FileLock fileLock) {
        try {
            if (fileLock != null) {
                fileLock.release();
            }
        } catch (final IOException e) {
            ExceptionUtilities.printStackTrace(e);
        }
    }

    private static char[] getCharacterBuffer() {
        // The ThreadLocal always yields a SoftReference, so only its referent can be null, once
        // collected.
        char[] buffer = (char[]) ((SoftReference) CHAR_BUFFER.get()).get();
        if (buffer == null) {
            buffer = new char[BUFFER_SIZE];
            // Storing a fresh reference lets later calls on this thread reuse the new buffer.
            CHAR_BUFFER.set(new SoftReference(buffer));
        }
        return buffer;
    }

    private static byte[] getByteBuffer() {
        byte[] buffer = (byte[]) ((SoftReference) BYTE_BUFFER.get()).get();
        if (buffer == null) {
            buffer = new byte[BUFFER_SIZE];
            BYTE_BUFFER.set(new SoftReference(buffer));
        }
        return buffer;
    }

    public static String readAll(final Reader reader) throws NullPointerException, IOException {
        if (reader == null) throw new NullPointerException("The specified reader cannot be null.");
        final char[] internalBuffer = getCharacterBuffer();

        int length = reader.read(internalBuffer);
        // A first read of -1 means no input at all, giving the empty string.
        if (length < 0) return "";

        // Probe one character: a single read may return less than the whole input, so only
        // end-of-stream here proves the first chunk was everything. With 100 characters, read
        // gives 100, the probe gives -1, and the String is built straight from the buffer.
        int nextInt = reader.read();
        if (nextInt < 0) {
            return new String(internalBuffer, 0, length);
        }
        // Starting capacity 32768 (8192 << 2); the probed character goes in right after the first
        // chunk to keep the order.
        final StringBuffer stringBuffer = new StringBuffer(BUFFER_SIZE << 2);
        stringBuffer.append(internalBuffer, 0, length);
        stringBuffer.append((char) nextInt);

        // Keep appending until read returns -1; chunks need not fill the buffer.
        length = reader.read(internalBuffer);
        while (length >= 0) {
            stringBuffer.append(internalBuffer, 0, length);
            length = reader.read(internalBuffer);
        }
        return stringBuffer.toString();
    }

    /**
     * Same steps as the String form, but appends to the caller's buffer and returns it, unchanged
     * when the input is empty.
     */
    public static StringBuffer readAll(final Reader reader, final StringBuffer stringBuffer) throws NullPointerException, IOException {
        if (reader == null || stringBuffer == null) throw new NullPointerException("Neither parameter may be null.  reader=[ " + reader + " ], stringBuffer=[ " + stringBuffer + " ]");
        final char[] internalBuffer = getCharacterBuffer();

        int length = reader.read(internalBuffer);
        if (length < 0) return stringBuffer;

        final int nextInt = reader.read();
        if (nextInt < 0) return stringBuffer.append(internalBuffer, 0, length);
        stringBuffer.append(internalBuffer, 0, length);
        stringBuffer.append((char) nextInt);

        length = reader.read(internalBuffer);
        while (length >= 0) {
            stringBuffer.append(internalBuffer, 0, length);
            length = reader.read(internalBuffer);
        }
        return stringBuffer;
    }

    public static byte[] readAll(final InputStream inputStream) throws NullPointerException, IOException {
        if (inputStream == null) throw new NullPointerException("The specified input stream cannot be null.");
        final byte[] internalBuffer = getByteBuffer();
        int length = inputStream.read(internalBuffer);
        // Empty input returns the shared zero-length array instead of allocating one.
        if (length < 0) return EMPTY_BYTE_ARRAY;
        int nextInt = inputStream.read();
        if (nextInt < 0) {
            // Copies out of the per-thread buffer, which the next call on this thread overwrites.
            final byte[] returnBytes = new byte[length];
            for (int i = 0; i < length; i++) {
                returnBytes[i] = internalBuffer[i];
            }
            return returnBytes;
        }
        // Same 32768-byte starting capacity; the probed byte is written after the first chunk.
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(BUFFER_SIZE << 2);
        outputStream.write(internalBuffer, 0, length);
        outputStream.write(nextInt);
        length = inputStream.read(internalBuffer);
        while (length >= 0) {
            outputStream.write(internalBuffer, 0, length);
            length = inputStream.read(internalBuffer);
        }
        return outputStream.toByteArray();
    }
}
