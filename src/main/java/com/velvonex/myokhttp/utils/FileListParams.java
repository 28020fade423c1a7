package com.velvonex.myokhttp.utils;

import java.io.File;

/**
 * One file part of a multipart post: the form field name, the file name sent to the server and the
 * file whose bytes are sent.
 */
public class FileListParams
{
    private String name;
    private String fileName;
    private File file;

    public FileListParams(String name, String fileName, File file)
    {
        this.name = name;
        this.fileName = fileName;
        this.file = file;
    }

    public String getName()
    {
        return name;
    }

    public String getFileName()
    {
        return fileName;
    }

    public File getFile()
    {
        return file;
    }
}
