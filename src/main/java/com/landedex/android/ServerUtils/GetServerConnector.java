/*
 * Performs one HTTP GET on a background thread and hands the response body to a listener on the UI
 * thread. doInBackground resolves the first parameter against the saved base URL unless the
 * parameter already contains "http". On a 200 response it reads the body. On any other code it
 * reads the error stream and sends it through Mailer, together with the app name and the URL.
 * Non-200 codes and printed, swallowed exceptions both yield an empty string. Call setListner
 * before execute; without a listener, onPostExecute only logs the result.
 */
package com.landedex.android.ServerUtils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.Mailer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetServerConnector extends AsyncTask<String, String, String> {
    private Context activity;
    /**
     * Optional; when it is null, the result is only logged.
     */
    onResponse listner;

    public GetServerConnector(Context activity) {
        this.activity = activity;
    }

    public interface onResponse{
        void onSuccess(String str);
    }

    public void setListner(onResponse listner) {
        this.listner = listner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String urlstr=null;
        HttpURLConnection urlConnection = null;
        URL url = null;
        // Stays empty unless a 200 body is read, so callers get "" both for an empty body and for
        // any failure.
        String isdata="";
        try {
            // Relative paths are resolved against the configured base URL
            if(!params[0].contains("http")){
                String baseURl=AppPreferences.getBaseUrl(activity);
                // Plain concatenation with no separator added, so the base URL and the path must
                // already join into the full address.
                urlstr=baseURl+params[0];
                url = new URL(baseURl+params[0]);
            }else{
                urlstr=params[0];
                url = new URL(params[0]);
            }

            urlConnection = (HttpURLConnection) url.openConnection();

            // This call sends the request, using GET because nothing here changes the method.
            int responseCode = urlConnection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    isdata =   AppUtils.readStream(urlConnection.getInputStream());
                    Log.v("CatalogClient", isdata);
                    break;
                default:
                    try {
                        StringBuilder errorresp = new StringBuilder();
                        // Not 200: mail the error body
                        InputStream error = urlConnection.getErrorStream();

                        // getErrorStream can return null, and the report then carries an empty
                        // error text.
                        if(error != null){
                            BufferedReader errorreader = new BufferedReader(new InputStreamReader(error));
                            String line1;
                            while ((line1 = errorreader.readLine()) != null) {
                                errorresp.append(line1).append('\n');
                            }
                        }

                        String bodymsg= AppUtils.getApplicationName(activity)+"\n  "+urlstr+
                                " Error: "+errorresp.toString();

                        Mailer.sendmail(AppPreferences.getBaseUrl(activity), bodymsg);
                        Log.v("CatalogClient", "Response code:"+ responseCode);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return isdata;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("",""+"GET_SERVER "+s);

        if(listner!=null){
            listner.onSuccess(s);
        }

    }
}
