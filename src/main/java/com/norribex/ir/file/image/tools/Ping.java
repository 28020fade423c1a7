/*
 * Runs the system ping command against the first argument on a background thread, reads its whole
 * standard output, and returns true when that text contains "ttl"; onPostExecute only logs the
 * outcome. The task must be executed with at least one argument.
 */
package com.norribex.ir.file.image.tools;

import android.os.AsyncTask;

import com.velvonex.Tools.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

public class Ping extends AsyncTask<String, Boolean, Boolean> {

    @Override
    protected Boolean doInBackground(String... url) {
        try {
            log.e("开始ping "+ url[0]);
            // "-c 3" sends three echo requests and "-w 100" sets an overall deadline; reading
            // stdout until end waits for the command to finish.
            Process process = Runtime.getRuntime().exec("ping -c 3 -w 100 "+url[0]);

            InputStream input = process.getInputStream();


            InputStreamReader inputReader = new InputStreamReader(input);

            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder stringBuilder = new StringBuilder();

            // Lines are joined without separators, which is harmless because the result is only a
            // substring test.
            while ((line = bufReader.readLine()) != null)
                stringBuilder.append(line);
            bufReader.close();
            inputReader.close();
            input.close();
            bufReader.close();
            process.destroy();
            log.i("返回的数据："+stringBuilder+"  对比："+stringBuilder.toString().contains("ttl"));

            // a reply line carries "ttl"
            return stringBuilder.toString().contains("ttl");

        } catch (MalformedURLException e) {
            log.e("ping 错误："+e.toString());
            return false;
        } catch (IOException e) {
            log.e("ping 错误："+e.toString());
            return false;
        }
    }


    @Override
    protected void onPostExecute(Boolean result) {
        // The result is only logged; a caller needing the value must use get() or subclass this
        // task.
        log.e("Ping的结果："+result);
    }
}
