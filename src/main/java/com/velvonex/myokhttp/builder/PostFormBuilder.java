/*
 * Builds the POST body from the fields and files gathered by addParams and addFile, and picks the
 * encoding only when the request is built, by checking whether any file was added. Fields and
 * files keep the order they were added in. The request goes to the url held by the base builder,
 * on a builder that already carries the tag and headers.
 */
package com.velvonex.myokhttp.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of form fields. Without files the body is url-encoded; with files it is multipart/form-data,
 * the fields first, then each file with the type guessed from its name.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder>
{
    /**
     * Insertion-ordered so fields are sent in the order added; adding the same key again replaces
     * its value but keeps its first position.
     */
    private Map<String, String> params = new LinkedHashMap<>();
    /**
     * A list, so one field name can carry several files, each sent as its own part.
     */
    private List<FileInput> files = new ArrayList<>();

    public PostFormBuilder addParams(String key, String val)
    {
        params.put(key, val);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file)
    {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder)
    {
        RequestBody body;
        // A single file switches the whole body to multipart, and the fields then go into it as
        // parts too.
        if (files.isEmpty())
        {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet())
            {
                form.add(p.getKey(), p.getValue());
            }
            body = form.build();
        } else
        {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet())
            {
                multipart.addFormDataPart(p.getKey(), p.getValue());
            }
            for (FileInput f : files)
            {
                // Guessed from the name sent to the server, not from the file's path on disk; for
                // example "a.png" gives image/png, and an unknown extension gives null.
                String type = URLConnection.guessContentTypeFromName(f.filename);
                if (type == null)
                {
                    type = "application/octet-stream";
                }
                multipart.addFormDataPart(f.key, f.filename, RequestBody.create(MediaType.parse(type), f.file));
            }
            body = multipart.build();
        }
        return builder.url(url).post(body).build();
    }

    /**
     * Holds one addFile call until buildRequest turns it into a part.
     */
    private static class FileInput
    {
        final String key;
        final String filename;
        final File file;

        FileInput(String key, String filename, File file)
        {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
