/*
 * Path-based file helpers built on java.io: checking existence, deleting, recreating an empty
 * file, writing a string in a chosen charset, and reading a whole file back as a string. Failures
 * come back as false or null rather than exceptions, with IOExceptions printed to standard error,
 * and missing parent folders are created before a file is created or written.
 */
package com.solrotra.sdk.library.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Description: FileUtils creates, writes, reads and deletes files by path.
 */

public class FileUtils
{

    private FileUtils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isFileExists(String filePath)
    {
        return new File(filePath).exists();
    }

    public static boolean deleteFile(String filePath)
    {
        File file = new File(filePath);
        // A path that does not exist counts as deleted and returns true; delete() fails on a
        // non-empty folder.
        return !file.exists() || file.delete();
    }

    /**
     * Deletes the file if it exists, then creates it empty, making its parent folders.
     */
    public static boolean createFileByDeleteOldFile(String filePath)
    {
        File file = new File(filePath);
        // An existing path that cannot be deleted, such as a non-empty folder, returns false and
        // is left in place.
        if (file.exists() && !file.delete())
        {
            return false;
        }
        File parent = file.getParentFile();
        // A bare name like "a.txt" has no parent, so no folder is made; mkdirs creates every
        // missing level of the path.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs())
        {
            return false;
        }
        try
        {
            // createNewFile returns false if something else created the file between the delete
            // and this call.
            return file.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * append true adds to the end and false truncates first; an unknown charsetName throws
     * UnsupportedEncodingException, an IOException, so the result is false.
     */
    public static boolean writeFileFromString(String filePath, String content, boolean append, String charsetName)
    {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs())
        {
            return false;
        }
        OutputStream os = null;
        try
        {
            os = new FileOutputStream(file, append);
            os.write(content.getBytes(charsetName));
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            // The stream is closed on every path, including when the FileOutputStream constructor
            // threw and os is still null.
            close(os);
        }
    }

    /**
     * Returns the file's content, or null if it can't be read.
     */
    public static String readFile2String(String filePath, String charsetName)
    {
        File file = new File(filePath);
        // isFile rejects both missing paths and folders, returning null for either.
        if (!file.isFile())
        {
            return null;
        }
        InputStream is = null;
        try
        {
            is = new FileInputStream(file);
            // The buffer is sized from the length when opened, and the loop stops early at end of
            // stream, so a file that shrank meanwhile yields only the bytes read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length)
            {
                // read can return fewer bytes than asked; a 10,000-byte file might take reads of
                // 8192 and 1808.
                int n = is.read(data, read, data.length - read);
                if (n < 0)
                {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, charsetName);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            close(is);
        }
    }

    private static void close(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
