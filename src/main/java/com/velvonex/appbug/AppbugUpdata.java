/*
 * Picks a crash log from the directory at BugConfig_Path, POSTs its text to the URL held in the
 * app_bug_url string resource, and deletes it once the server replies. A single shared instance
 * holds the Context and the chosen file. Call init first, then UploadBug to set filePath, and then
 * upload, which reads that field. DeleteFiles clears the directory on its own.
 */
package com.velvonex.appbug;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norribex.ir.file.image.tools.FileOrder;
import com.ht.ir.file.imagepro.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class AppbugUpdata {
    public static String BugConfig_Path = "/sdcard/crash/";
    private Context contxt;
    private File filePath;

    /**
     * Created eagerly. Its Context and filePath fields are shared by every caller of getInstance.
     */
    private static AppbugUpdata INSTANCE = new AppbugUpdata();

    public void init(Context context){
        contxt = context;
    }

    public static AppbugUpdata getInstance() {
        return INSTANCE;
    }

    public void upload(){
        String url = contxt.getString(R.string.app_bug_url);
        // Each upload has its own queue, stopped once its request ends.
        final RequestQueue queue = Volley.newRequestQueue(contxt);
        // The file is deleted only when the response body contains "OK". Any other reply leaves it
        // in place.
        queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                if(response.contains("OK")){
                    if(filePath.exists()){
                        filePath.delete();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Log.e("====上传Bug错误",error.getMessage(),error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String language = contxt.getResources().getConfiguration().locale.getLanguage();
                String intfo = readtext(filePath);
                params.put("filename", filePath.getName());
                params.put("userlan", language);
                params.put("buginfo", intfo);
                return params;
            }
        });
    }

    /**
     * Returns an empty string for a directory or a missing file. Every line read, the last
     * included, gets a trailing newline.
     */
    private String readtext(File file) {
        String readtext = "";
        if (!file.isDirectory() && file.exists()) {
            try (InputStream inputStream = new FileInputStream(file)) {
                InputStreamReader reader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(reader);
                String content = null;
                while ((content = bufferedReader.readLine()) != null) {
                    readtext += content + "\n";
                }
            } catch (IOException e) {
            }
        }
        return readtext;
    }

    public void UploadBug() {
        File bugConfigFile = new File(BugConfig_Path);
        if (bugConfigFile.exists()) {
            File[] files = FileOrder.orderByName(bugConfigFile);
            // keep only the last five files
            if (files.length > 5) {
                File[] files5 = new File[5];
                for (int i = 0; i < 5; i++) {
                    try {
                        files5[i] = files[files.length - 5 + i];
                    } catch (Exception e) {

                    }
                }
                files = files5;
            }
            // A later .log overwrites an earlier one, so the last match wins. With no match,
            // filePath keeps its previous value.
            for (File file : files) {
                if (file.getName().endsWith(".log")) {
                    filePath = file;
                }
            }
        }
    }

    /**
     * Deletes each entry that FileOrder.orderByName returns for the directory.
     */
    public void DeleteFiles(){
        File bugConfigFile = new File(BugConfig_Path);
        if (bugConfigFile.exists()) {
            File[] files = FileOrder.orderByName(bugConfigFile);
            for (File file : files) {
                file.delete();
            }
        }
    }

}
