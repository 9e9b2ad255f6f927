/*
 * Shows homework entries in a RecyclerView, one card per bean, and lets the user download and open
 * each entry's attachments. onBindViewHolder fills the card and calls addattachments, which adds
 * one row per attachment name. Tapping a row or its button either asks for storage permission or
 * starts a DownloadFile task. That task streams the file from the server into a folder named after
 * the app on external storage, updates a progress dialog, then opens the saved file through
 * openfile. When binding or downloading fails, the stack trace is sent through Mailer.
 */
package com.landedex.android.Adapters;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.HomeWorkBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;
import com.landedex.android.Utils.Mailer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HomeWorkAdapter extends RecyclerView.Adapter<HomeWorkAdapter.ViewHolder> {
    /**
     * onCreateViewHolder accepts only TYPE_ITEM and throws for any other code, including the
     * header and ad codes declared here.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_AD = 3;
    boolean isfollowed = false;
    ArrayList<HomeWorkBean> data;
    Activity activity;
    /**
     * Receives taps on a card and on its detail button, along with the card's position; while it
     * is null, taps are ignored.
     */
    Onclick listner;
    /**
     * context, r, inflater, display and height are refreshed from the parent on every
     * onCreateViewHolder call. context stays null until the first holder is created, and the
     * attachment click handlers and DownloadFile read it later.
     */
    Context context;
    Display display;
    int height;
    LayoutInflater inflater;
    Resources r;

    public HomeWorkAdapter(Activity activity, ArrayList<HomeWorkBean> data) {
        this.data = data;
        this.activity = activity;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public HomeWorkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();

        // getItemViewType always returns TYPE_ITEM, so the exception branch is reached only when
        // another code is passed in directly.
        if (viewType == TYPE_ITEM) {

            View view = LayoutInflater.from(context).inflate(R.layout.home_work_adapter, parent, false);
            return new HomeWorkAdapter.ViewHolder(view);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    public interface Onclick {
        public void onclick(View v, int pos);
    }

    @Override
    public void onBindViewHolder(final HomeWorkAdapter.ViewHolder holder, final int pos) {

        try {
            // Everything below runs inside one try. If one step throws, for example
            // Color.parseColor on a malformed StatusColor, binding stops there and the remaining
            // views keep what they held before.
            final HomeWorkBean homeworkbeanobj = data.get(pos);

            if (homeworkbeanobj != null) {

                // Title and description are parsed as HTML, so tags in them are rendered rather
                // than shown as text.
                holder.title.setText(Html.fromHtml(homeworkbeanobj.getTitle()));
                holder.studenttv.setText(homeworkbeanobj.getStudentName());
                holder.datetv.setText(homeworkbeanobj.getStartDate());
                holder.postedbytv.setText(homeworkbeanobj.getTeacherName());

                // The card and its detail button both report the position captured at bind time to
                // the same listener, so the View argument is the only way to tell the two taps
                // apart.
                holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null)
                            listner.onclick(v, pos);
                    }
                });
                holder.detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listner != null)
                            listner.onclick(v, pos);
                    }
                });
                holder.desc.setText(Html.fromHtml(homeworkbeanobj.getDescription()));
                holder.subjecttv.setText(homeworkbeanobj.getSubjectName());
                holder.duedatetv.setText(homeworkbeanobj.getEndDate());
                addattachments(holder.attachlay, homeworkbeanobj.getAttach(), homeworkbeanobj.getID());
                holder.statustxt.setText(homeworkbeanobj.StatusText);
                // With an empty color, the status text keeps its layout color, or the color left
                // from an earlier bind of this recycled holder.
                if (!TextUtils.isEmpty(homeworkbeanobj.StatusColor))
                    holder.statustxt.setTextColor(Color.parseColor(homeworkbeanobj.StatusColor));
            }

        } catch (Exception e) {
            e.printStackTrace();

            try {

                // The stack trace is written into a string and passed to Mailer with the base URL
                // and a "Student HomeWork" prefix. The inner try stops a mailing failure from
                // escaping onBindViewHolder.
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                String result = errors.toString();
                String msg = "Student HomeWork " + result;
                if (activity != null) {
                    Mailer.sendmail(AppPreferences.getBaseUrl(activity), msg);
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Ids equal positions, so an item's id changes when items are inserted or removed before it.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {




        return TYPE_ITEM;
    }

    /**
     * Counts the list passed to the constructor, which is stored by reference, so changes the
     * caller makes show only after the adapter is notified.
     */
    public int getBasicItemCount() {
        return data.size();
    }

    public int getItemCount() {
        return getBasicItemCount();
    }

    /**
     * Clears the layout first because holders are recycled and would otherwise keep the rows of a
     * previous entry. With an empty id nothing is added. Otherwise one row is inflated per name,
     * and the name is set as the tag of both the row and its button so the click handlers can
     * rebuild the URL. A null attchlist throws here and is caught in onBindViewHolder.
     */
    private void addattachments(LinearLayout layout, ArrayList<String> attchlist, final String id) {
        layout.removeAllViews();
        if (TextUtils.isEmpty(id))
            return;


        for (int i = 0; i < attchlist.size(); i++) {
            View itemlayout = activity.getLayoutInflater().inflate(R.layout.attachmentitem, null, false);
            SpannableString content = new SpannableString(attchlist.get(i));

            LinearLayout mainlay = (LinearLayout) itemlayout.findViewById(R.id.mainlay);
            Button downloadbtn = (Button) itemlayout.findViewById(R.id.download);
            TextView attachtxt = (TextView) itemlayout.findViewById(R.id.attachtxt);
            attachtxt.setText(attchlist.get(i));

            downloadbtn.setTag(attchlist.get(i));
            mainlay.setTag(attchlist.get(i));
            downloadbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is the base URL + "Attachments/Assignments/" + entry id + "_" +
                    // attachment name; id "12" and name "a.pdf" give
                    // "<base>Attachments/Assignments/12_a.pdf".
                    String attachmemt = AppPreferences.getBaseUrl(context) + "Attachments/Assignments/" + id + "_" + v.getTag();
                    // From API 23 on, storage access is granted at run time. Without the
                    // permission, a tap only shows the request, and the user must tap again after
                    // granting it to start the download. Older versions download straight away.
                    if (android.os.Build.VERSION.SDK_INT > 22) {
                        if (!checkIfAlreadyhavePermission()) {
                            requestForSpecificPermission();

                        } else {

                            new HomeWorkAdapter.DownloadFile().execute(attachmemt, (String) v.getTag());

                        }
                    } else {
                        new HomeWorkAdapter.DownloadFile().execute(attachmemt, (String) v.getTag());
                    }
                }
            });
            // Tapping the whole row behaves exactly like tapping the download button.
            mainlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String attachmemt = AppPreferences.getBaseUrl(context) + "Attachments/Assignments/" + id + "_" + v.getTag();

                    if (android.os.Build.VERSION.SDK_INT > 22) {
                        if (!checkIfAlreadyhavePermission()) {
                            requestForSpecificPermission();

                        } else {

                            new HomeWorkAdapter.DownloadFile().execute(attachmemt, (String) v.getTag());

                        }
                    } else {
                        new HomeWorkAdapter.DownloadFile().execute(attachmemt, (String) v.getTag());
                    }
                }
            });
            // Replaces the plain text set above with the same name wrapped in a SpannableString,
            // which carries no spans here.
            attachtxt.setText(content);
            layout.addView(itemlayout);
        }


    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, although the request below asks for read access as well.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestForSpecificPermission() {

        // The result is delivered to the activity's permission callback with request code 101;
        // this adapter does not wait for it.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
    }

    /**
     * Runs one download: onPreExecute, onProgressUpdate and onPostExecute run on the main thread,
     * and doInBackground runs on a worker. The arguments are the full URL and the attachment name,
     * and only the URL is read. folder and fileName are set in the background and read in
     * onPostExecute to open the saved file.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String folder;
        private String fileName;
        private boolean isDownloaded;
        private String filepath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays on screen until onPostExecute dismisses
            // it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(strings[0]);
                filepath = strings[0];
                URLConnection connection = url.openConnection();
                // Connecting first gives the content length used for progress; it is -1 when the
                // server does not report one.
                connection.connect();

                int lengthOfFile = connection.getContentLength();

                input = new BufferedInputStream(url.openStream(), 8192);
                String timestamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
                // The saved name is everything after the last '/' of the URL, such as "12_a.pdf",
                // so a file with the same name in the folder is overwritten.
                fileName = strings[0].substring(strings[0].lastIndexOf('/') + 1, strings[0].length());
                // Files go to <external storage>/<app name>/, and mkdirs creates the whole path if
                // it is missing.
                folder = Environment.getExternalStorageDirectory() + File.separator + activity.getString(R.string.app_name) + "/";


                //create folder if not exists
                File directory = new File(folder);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // progress can only be computed when the server reports a length
                    if (lengthOfFile > 0) {
                        // Percent is total*100/lengthOfFile with total held as a long, so large
                        // files do not overflow; 4096 of 8192 bytes gives 50.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        Log.d("", "Progress: " + (int) ((total * 100) / lengthOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // The success message starts with "Downloaded at:"; onPostExecute treats any
                // result other than the failure text as success.
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                // On any failure the stack trace is mailed with a "File Download Failure" prefix,
                // and execution then falls through to return the failure text.
                Log.e("Error: ", String.valueOf(e.getMessage()));

                try {

                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    String result = errors.toString();
                    String msg = "File Download Failure " + result;
                    if (activity != null) {
                        Mailer.sendmail(AppPreferences.getBaseUrl(activity), msg);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            } finally {
                // Closing here as well as after the loop means the streams are also closed when
                // the download fails.
                AppUtils.closeQuietly(output);
                AppUtils.closeQuietly(input);
            }
            // This exact text is the failure signal that onPostExecute compares against.
            return "Something went wrong";
        }

        protected void onProgressUpdate(String... progress) {
            // Progress arrives from publishProgress as a decimal string and is parsed back into an
            // int to set the bar.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String message) {

            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();
            // Display File path after downloading
            try {
                // The toast shows either the saved path or the failure text.
                Toast.makeText(context, message,
                        Toast.LENGTH_LONG).show();

                // On success, the file is opened only if it exists at folder + fileName. On
                // failure, a second mail names the URL kept in filepath.
                if (!message.equalsIgnoreCase("Something went wrong")) {
                    File file = new File(folder + fileName);

                    if (file.exists()) {

                        openfile(file);
                    }

                } else {
                    try {
                        String msg = "Unable to download file " + filepath;
                        if (activity != null) {
                            Mailer.sendmail(AppPreferences.getBaseUrl(activity), msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Creates the app folder with mkdir (one level only) if it is missing, then reports whether
     * filename exists inside it.
     */
    public boolean isFileexist(String filename) {
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        if (!folder.exists()) {
            folder.mkdir();
        }

        File video = new File(folder, filename);
        boolean isviceoexist = video.exists();
        return isviceoexist;
    }

    /**
     * Drops any query string, takes the text after the last dot, cuts it at the first '%' or '/',
     * and lowercases it, so "a/Report.PDF?v=2" gives "pdf". Returns null when there is no dot.
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);

            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }

    private void openfile(File path) {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Intent intent = null;
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The MIME type comes from the text after the last dot of the file name; "12_a.pdf"
            // gives "pdf", which maps to "application/pdf". An unknown extension gives a null
            // type.
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.getName().substring(path.getName().lastIndexOf(".") + 1));
            intent.setDataAndType(Uri.fromFile(path), mime);
            // When no app can handle the type, startActivity throws and the catch shows a toast
            // instead.
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "No app found to open file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Holds the views of one homework card, looked up once per holder so binding does not search
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView statustxt, subjecttv, duedatetv, desc, title, studenttv, datetv, postedbytv;
        LinearLayout attachlay, mainlay;
        Button detail;

        public ViewHolder(final View itemView) {
            super(itemView);
            statustxt = (TextView) itemView.findViewById(R.id.statustxt);
            attachlay = (LinearLayout) itemView.findViewById(R.id.attachlay);
            subjecttv = (TextView) itemView.findViewById(R.id.subjecttv);
            duedatetv = (TextView) itemView.findViewById(R.id.duedatetv);
            desc = (TextView) itemView.findViewById(R.id.desc);
            title = (TextView) itemView.findViewById(R.id.title);
            studenttv = (TextView) itemView.findViewById(R.id.studenttv);
            datetv = (TextView) itemView.findViewById(R.id.datetv);
            postedbytv = (TextView) itemView.findViewById(R.id.postedbytv);
            detail = (Button) itemView.findViewById(R.id.detail);
            mainlay = (LinearLayout) itemView.findViewById(R.id.mainlay);

        }

    }

}
