/*
 * Lists homework entries as cards and lets users download each entry's attachments to a folder on
 * external storage, then open the file. Binding fills title, subject, date range, type label,
 * description, submission count and one row per attachment, and sends card, detail and edit taps
 * to the optional Onclick listener with the position. An attachment tap builds the download URL
 * from the stored base URL, the entry id and the attachment name, asks for storage permission when
 * needed, and otherwise runs DownloadFile as an AsyncTask. DownloadFile shows a progress dialog,
 * writes the stream to disk, then opens the file or sends a failure report through Mailer. The
 * context saved in onCreateViewHolder is used by binding, clicks and the download task alike.
 */
package com.landedex.android.Adapters;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TeacherHomeWorkAdapter extends RecyclerView.Adapter<TeacherHomeWorkAdapter.ViewHolder> {



    /**
     * Optional; while it is null, taps on the card, detail button or edit icon do nothing.
     */
    Onclick listner;

    Context context;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_AD = 3;
    Resources resources;
    LayoutInflater inflater;
    ArrayList<HomeWorkBean> data;
    Activity activity;
    Display display;
    int height;
    boolean isfollowed = false;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    public TeacherHomeWorkAdapter(Activity activity, ArrayList<HomeWorkBean> data) {
        this.data = data;
        this.activity  = activity;
    }

    @Override
    public TeacherHomeWorkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Later used by binding, attachment clicks, DownloadFile and openfile, so it must be set
        // before any of them; RecyclerView creates a holder before binding one.
        context = parent.getContext();
        resources = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        height = display.getHeight();
        switch (viewType) {
            case TYPE_ITEM:
            {
                View view = LayoutInflater.from(context).inflate(R.layout.teacher_home_work_adapter, parent, false);
                return new ViewHolder(view);
            }
            default:
                // Reached only for a view type other than TYPE_ITEM, which getItemViewType does
                // not return.
                throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");

        }
    }

    @Override
    public void onBindViewHolder(final TeacherHomeWorkAdapter.ViewHolder holder, final int position) {
        try {

            // Any exception from here on is caught and printed, so the remaining views in this row
            // keep their recycled state.
            final HomeWorkBean bean = data.get(position);
            if (bean != null) {
                holder.title.setText(bean.getTitle());
                holder.studenttv.setText(bean.getSubjectName());
                // String concatenation prints a missing date as the text null.
                holder.datetv.setText(bean.getStartDate() + " - " + bean.getEndDate());
                // TaskType "0", "1" and "2" map to labels. Any other value, null included, leaves
                // the label as the recycled row last showed it.
                if ("0".equalsIgnoreCase(bean.TaskType)) {
                    holder.postedbytv.setText("Home Work");
                } else if ("1".equalsIgnoreCase(bean.TaskType)) {
                    holder.postedbytv.setText("Assignment");
                } else if ("2".equalsIgnoreCase(bean.TaskType)) {
                    holder.postedbytv.setText("Project");
                }
                holder.mainlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listner != null)
                            listner.onclick(view,position);
                    }
                });
                holder.detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listner != null)
                            listner.onclick(view,position);
                    }
                });
                holder.desc.setText(bean.getDescription());
                // With attachments the divider and attachment area show and are rebuilt; otherwise
                // both hide, so a recycled row does not show another entry's attachments.
                if (bean.getAttach() != null && bean.getAttach().size() > 0) {
                    holder.attachlay.setVisibility(View.VISIBLE);
                    holder.lineview.setVisibility(View.VISIBLE);
                    // The entry id is passed so every attachment URL can be prefixed with it.
                    addattachments(holder.attachlay, bean.getAttach(), bean.getID());
                }
                else {
                    holder.attachlay.setVisibility(View.GONE);
                    holder.lineview.setVisibility(View.GONE);

                }
                // Only role "3" shows the edit icon; visibility is set in both branches because
                // rows are recycled.
                if (AppPreferences.getRoleID(context).equalsIgnoreCase("3")) {
                    holder.editicon.setVisibility(View.VISIBLE);
                } else {
                    holder.editicon.setVisibility(View.GONE);
                }
                holder.editicon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listner != null)
                            listner.onclick(view,position);
                    }
                });
                // Shows the count only for a positive number: "3" shows 3, while "0", an empty
                // value or the text "null" hides the panel. A non-numeric value throws in parseInt
                // and lands in the catch, leaving the panel as the recycled row had it.
                if (!TextUtils.isEmpty(bean.Submissions) && !bean.Submissions.equalsIgnoreCase("null") && Integer.parseInt(bean.Submissions) > 0){
                    holder.submissionlay.setVisibility(View.VISIBLE);
                    holder.submissiontv.setText(bean.Submissions);
                }else
                    holder.submissionlay.setVisibility(View.GONE);

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }


    public int getBasicItemCount() {
        return data.size();
    }


    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across insertions or removals.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public interface Onclick {
        public void onclick(View view, int position);
    }


    /**
     * Child views are looked up once per inflated row and reused on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout submissionlay;
        TextView submissiontv;
        ImageView editicon;
        View lineview;
        LinearLayout attachlay;
        TextView title,studenttv,datetv,postedbytv,desc;
        Button detail;
        LinearLayout mainlay;

        public ViewHolder(final View view) {
            super(view);
            submissionlay = view.findViewById(R.id.submissionlay);
            submissiontv = view.findViewById(R.id.submissiontv);
            editicon = view.findViewById(R.id.editicon);
            lineview = view.findViewById(R.id.lineview);
            attachlay = view.findViewById(R.id.attachlay);
            desc = view.findViewById(R.id.desc);
            title = view.findViewById(R.id.title);
            studenttv = view.findViewById(R.id.studenttv);
            datetv = view.findViewById(R.id.datetv);
            postedbytv = view.findViewById(R.id.postedbytv);
            detail = view.findViewById(R.id.detail);
            mainlay = view.findViewById(R.id.mainlay);

        }

    }



    /**
     * Builds one row per attachment name, labelled "Attachment1", "Attachment2" and so on, keeping
     * the name as the tag of both the row and its download button so the click handlers can read
     * it back.
     */
    private void addattachments(LinearLayout attachlay, ArrayList<String> attach, final String id) {
        // Clears the rows added when this recycled view showed another entry; without it
        // attachments would pile up.
        attachlay.removeAllViews();
        for (int i = 0; i < attach.size(); i++) {
            // Inflated without a parent, so layout parameters on the item's root in the XML are
            // not applied.
            View view = activity.getLayoutInflater().inflate(R.layout.attachmentitem, null, false);
            SpannableString spamText = new SpannableString("Attachment" + (i + 1));
            LinearLayout mainlay = view.findViewById(R.id.mainlay);
            Button download = view.findViewById(R.id.download);
            TextView attachtxt = view.findViewById(R.id.attachtxt);
            attachtxt.setText("Attachment" + (i + 1));
            download.setTag(attach.get(i));
            mainlay.setTag(attach.get(i));
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With entry id "42" and tag "notes.pdf" this yields the base URL followed by
                    // "Attachments/Assignments/42_notes.pdf".
                    String url = AppPreferences.getBaseUrl(context) + "Attachments/Assignments/" + id + "_" + view.getTag();
                    // On API 23 and above the permission is checked at run time; when it is
                    // missing only the request is sent and nothing downloads, so the user has to
                    // tap again after granting.
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!checkIfAlreadyhavePermission())
                        requestForSpecificPermission();
                        else
                        new TeacherHomeWorkAdapter.DownloadFile().execute(url,(String)view.getTag());
                    }
                    else
                    new TeacherHomeWorkAdapter.DownloadFile().execute(url,(String)view.getTag());
                }
            });
            // Same handling as the download button, so a tap anywhere on the attachment row starts
            // the same download.
            mainlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = AppPreferences.getBaseUrl(context) + "Attachments/Assignments/" + id + "_" + view.getTag();
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!checkIfAlreadyhavePermission())
                            requestForSpecificPermission();
                        else
                            new TeacherHomeWorkAdapter.DownloadFile().execute(url,(String)view.getTag());
                    }
                    else
                        new TeacherHomeWorkAdapter.DownloadFile().execute(url,(String)view.getTag());
                }
            });
            // Replaces the plain label set above with the same text as a SpannableString.
            attachtxt.setText(spamText);
            attachlay.addView(view);
        }
    }

    /**
     * Checks write access only; read access is requested alongside it but not checked here.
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
        // Request code 101; the answer goes to the activity's onRequestPermissionsResult, not to
        // this adapter.
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 101);

    }

    /**
     * Creates the app-named folder under external storage if it is missing, then reports whether a
     * file with the given name exists in it.
     */
    public boolean isFileexist(String name) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        File file = new File(mediaStorageDir, name);
        return file.exists();
    }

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

    /**
     * Runs one download: onPreExecute on the UI thread shows the dialog, doInBackground streams
     * the file on a worker thread, and onPostExecute back on the UI thread reports the result and
     * opens the file. Only the first execute argument, the URL, is read.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private String folder;
        private String fileName;
        private String filepath;
        private boolean isDownloaded;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urlString) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(urlString[0]);
                // Kept so onPostExecute can name the failing URL in its report.
                filepath = urlString[0];
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String filename = timeStampFormat.format(new Date());
                // The saved file takes the last path segment of the URL, e.g. "42_notes.pdf", so
                // downloading the same URL again overwrites it.
                fileName = urlString[0].substring(urlString[0].lastIndexOf('/') + 1, urlString[0].length());
                // The same app-named folder that isFileexist checks.
                folder = Environment.getExternalStorageDirectory() + File.separator + activity.getString(R.string.app_name) + "/";
                File directory = new File(folder);
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // Output stream to write file
                output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];
                // total is a long, so total * 100 cannot overflow an int; for a 2048-byte file,
                // 1024 bytes read give 50.
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    Log.d("", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // onPostExecute tells success from failure by comparing with the failure text
                // returned below, so the two strings must stay in step.
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text null.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                AppUtils.closeQuietly(input);
                // The partial file is deleted only when the output stream had been opened.
                if (output != null) {
                    AppUtils.closeQuietly(output);
                    new File(folder + fileName).delete();
                }
            }

            // This exact text is what onPostExecute checks for failure.
            return "Something went wrong";
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage

            progressDialog.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();
            try {

                // The message is shown for both success and failure.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // On success the file is opened only if it is still on disk.
                if (!message.equalsIgnoreCase("Something went wrong")) {
                    final File file = new File(folder + fileName);
                    if (file.exists())
                        openfile(file);
                }
                else
                {
                    try
                    {
                        String msg = "Unable to download file " + filepath;
                        if(activity != null)
                        {
                            // Sends the failing URL through Mailer; any error here is printed and
                            // changes nothing else, as the dialog is already dismissed.
                            Mailer.sendmail(AppPreferences.getBaseUrl(activity),msg);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }
    /**
     * Opens a downloaded file in whatever app handles its MIME type.
     */
    private void openfile(File file) {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            String type = null;
            // Takes the text after the last dot, so "42_notes.pdf" gives "pdf" and "a.b.pdf"
            // gives "pdf". An unrecognised extension gives a null type.
            String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);

            intent.setDataAndType(Uri.fromFile(file), type);
            // If no app can handle the intent, the exception lands in the catch below and the user
            // sees a toast.
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "No app found to open file.", Toast.LENGTH_LONG).show();
        }
    }

}
