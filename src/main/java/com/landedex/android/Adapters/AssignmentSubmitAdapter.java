/*
 * RecyclerView adapter that lists students' assignment submissions with status, grade, marks,
 * comments and a row of attachments per submission. onBindViewHolder fills a row from an
 * AssignmentSubmitBean and rebuilds its attachment list. For role "3", a feedback area is shown
 * when the status is "1" or "2", and taps on it go to the Onclick listener with the position. The
 * download button opens a copy already saved in the app-named folder on external storage, or else
 * starts DownloadFile; tapping the row itself always downloads. DownloadFile saves the file with a
 * progress dialog and opens it when done.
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
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landedex.android.Models.AssignmentSubmitBean;
import com.landedex.android.R;
import com.landedex.android.Utils.AppPreferences;
import com.landedex.android.Utils.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AssignmentSubmitAdapter extends RecyclerView.Adapter<AssignmentSubmitAdapter.ViewHolder> {
    /**
     * context stays null until onCreateViewHolder runs; the click handlers and DownloadFile use it
     * for the URL, toasts and startActivity.
     */
    Context context;
    Resources r;
    Onclick listner;
    LayoutInflater inflater;
    /**
     * This is the only view type, and getItemViewType always returns it, so the throw in
     * onCreateViewHolder is not reached through this class's own types.
     */
    private static final int TYPE_ITEM = 1;
    ArrayList<AssignmentSubmitBean> data;
    Activity activity;

    public AssignmentSubmitAdapter(Activity activity, ArrayList<AssignmentSubmitBean> data) {
        this.data = data;
        this.activity = activity;
    }

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // this is where you inflate the layout
        context = viewGroup.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewType == TYPE_ITEM) {
            // map to basic view holder
            View view = LayoutInflater.from(context).inflate(R.layout.assignment_submit_adapter, viewGroup, false);
            return new ViewHolder(view);
        }
        throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception while binding is printed and leaves the row partly filled instead of
        // crashing the list.
        try {
            final AssignmentSubmitBean assignmentBean;
            assignmentBean = data.get(position);
            if (assignmentBean != null) {
                holder.studenttv.setText(assignmentBean.getStudentName());
                holder.datetv.setText(assignmentBean.SubmissionDate);
                // An empty Description falls back to Reason: an empty Description with Reason
                // "Sick" shows "Sick".
                if (!TextUtils.isEmpty(assignmentBean.Description)) {
                    holder.desc.setText(assignmentBean.Description);
                } else {
                    holder.desc.setText(assignmentBean.Reason);
                }
                // The attachment views are rebuilt on each bind, because a recycled holder's
                // layout still holds the views of an earlier item.
                addattachments(holder.attachlay, assignmentBean.getAttach(), assignmentBean.BasePath, assignmentBean.AssResponseID);
                holder.status.setText(assignmentBean.StatusText);
                // StatusColor must be a color string that Color.parseColor accepts, such as
                // "#FF0000". Anything else throws, and the status then keeps its current color.
                try {
                    holder.status.setTextColor(Color.parseColor(assignmentBean.StatusColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.grade.setText("Grade : " + assignmentBean.Grade);
                holder.marks.setText("Marks : " + assignmentBean.Marks);
                if (AppPreferences.getRoleID(activity).equalsIgnoreCase("3")) {
                    if (assignmentBean.Status.equals("1") || assignmentBean.Status.equals("2")) {
                        holder.feedbacklay.setVisibility(View.VISIBLE);
                    } else {
                        holder.feedbacklay.setVisibility(View.GONE);
                    }
                    // The listener is read at click time, so setListner may be called after
                    // binding; with no listener set, a tap does nothing. The position passed is
                    // the one from bind time.
                    holder.feedbacklay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listner != null) {
                                listner.onclick(v, position);
                            }
                        }
                    });
                } else {
                    holder.feedbacklay.setVisibility(View.GONE);
                }


                holder.comment.setText(assignmentBean.Comments);

            }
        } catch (Exception ex) {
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


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView comment, marks, grade, status, desc, studenttv, datetv;
        LinearLayout attachlay, feedbacklay, mainlay;

        public ViewHolder(View itemView) {
            super(itemView);
            comment = (TextView) itemView.findViewById(R.id.comment);
            feedbacklay = (LinearLayout) itemView.findViewById(R.id.feedbacklay);
            marks = (TextView) itemView.findViewById(R.id.marks);
            grade = (TextView) itemView.findViewById(R.id.grade);
            status = (TextView) itemView.findViewById(R.id.status);
            attachlay = (LinearLayout) itemView.findViewById(R.id.attachlay);
            desc = (TextView) itemView.findViewById(R.id.desc);
            studenttv = (TextView) itemView.findViewById(R.id.studenttv);
            datetv = (TextView) itemView.findViewById(R.id.datetv);
            mainlay = itemView.findViewById(R.id.mainlay);
        }

    }

    /**
     * IDs follow the list index, not the item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Clears attachlay, then inflates one attachmentitem per file name. Each name is stored as the
     * tag of both the button and the row, so the click handlers read it back through v.getTag().
     * The saved file is named assid + "_" + name.
     */
    private void addattachments(final LinearLayout attachlay, final ArrayList<String> list, final String basepath, final String assid) {
        attachlay.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = activity.getLayoutInflater().inflate(R.layout.attachmentitem, null, false);
            final SpannableString content = new SpannableString(list.get(i));
            final LinearLayout mainlay = view.findViewById(R.id.mainlay);
            final Button download = view.findViewById(R.id.download);
            final TextView attachtxt = view.findViewById(R.id.attachtxt);
            attachtxt.setText(list.get(i));
            download.setTag(list.get(i));
            mainlay.setTag(list.get(i));
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With basepath "files/", assid "12" and name "a.pdf", this gives the base URL
                    // followed by "files/12_a.pdf".
                    String url = AppPreferences.getBaseUrl(context) + basepath + assid + "_" + v.getTag();
                    // On API 22 and below no permission is requested. Above it, a missing permission is
                    // requested first, and the tap must be repeated after it is granted.
                    if (Build.VERSION.SDK_INT > 22 && !checkIfAlreadyhavePermission()) {
                        requestForSpecificPermission();
                    } else {
                        // The name checked here matches what DownloadFile writes, because it saves
                        // under the URL text after the last '/', which is assid_name when the name
                        // has no '/'.
                        if (!isFileexist(assid + "_" + ((String) v.getTag()))) {
                            new DownloadFile().execute(url, (String) v.getTag());
                        } else {
                            File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
                            File filetestpath = new File(dir, assid + "_" + ((String) v.getTag()));
                            openfile(filetestpath);
                        }
                    }
                }
            });
            // The row tap skips the existence check and always downloads again, writing over a
            // saved copy of the same name.
            mainlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = AppPreferences.getBaseUrl(context) + basepath + assid + "_" + v.getTag();
                    if (Build.VERSION.SDK_INT > 22 && !checkIfAlreadyhavePermission()) {
                        requestForSpecificPermission();
                    } else {
                        new DownloadFile().execute(url, (String) v.getTag());
                    }
                }
            });
            attachtxt.setText(content);
            attachlay.addView(view);
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, although both storage permissions are requested.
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
        // With request code 101, the result goes to the activity's onRequestPermissionsResult, not
        // to this adapter.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
    }

    /**
     * Creates the app-named folder as a side effect when it is missing; path is taken relative to
     * that folder.
     */
    public boolean isFileexist(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        if (!dir.exists()) {
            dir.mkdir();
        }
        File filetestpath = new File(dir, path);
        return filetestpath.exists();
    }

    /**
     * Strips any query, takes the text after the last dot, cuts it at the first '%' or '/', and
     * lowercases it. "b.PDF?x=1" gives "pdf", "v1.2/file" gives "2", and a name without a dot
     * gives null.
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

    private void openfile(File dir) {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The MIME type comes from the text after the last dot of the name. For example,
            // "12_a.pdf" gives "pdf".
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(dir.getName().substring(dir.getName().lastIndexOf(".") + 1));
            intent.setDataAndType(Uri.fromFile(dir), mimeType);
            // When no app can handle the intent, ActivityNotFoundException reaches the catch,
            // which shows the toast.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "No app found to open file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes the full URL as its first parameter and saves the file in the app-named folder. The
     * fields folder, fileName and isDownloaded are set in the background and read in
     * onPostExecute.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String folder;
        private boolean isDownloaded;
        private String fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(strings[0]);
                // This first connection only reads the content length and is then closed; the data
                // itself comes from a second request through url.openStream().
                URLConnection connection1 = url.openConnection();
                connection1.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int fileLength = connection1.getContentLength();
                if (connection1 instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection1).disconnect();
                }

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);


                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                Date now = new Date();
                // fileName is the URL text after the last '/': a URL ending in "/files/12_a.pdf"
                // gives "12_a.pdf".
                fileName = strings[0].substring(strings[0].lastIndexOf('/') + 1, strings[0].length());


                folder = Environment.getExternalStorageDirectory() + File.separator + activity.getString(R.string.app_name) + "/";

                //create folder if not exists
                File file = new File(folder);
                if (!file.exists()) {
                    file.mkdirs();
                }

                output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/fileLength));
                    Log.d("", "Progress: "+(int)((total*100)/fileLength));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                isDownloaded = true;

                // The returned text is toasted in onPostExecute. On failure "Something went wrong"
                // is returned, and onPostExecute does not open the path.
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()), e);

            } finally {
                AppUtils.closeQuietly(output);
                AppUtils.closeQuietly(input);
                // If the copy failed after the output file was opened, the partial file is
                // deleted.
                if (!isDownloaded && output != null) {
                    new File(folder + fileName).delete();
                }
            }

            return "Something went wrong";
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();
            try {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // The file is opened only after a completed download; on failure only the message
                // is toasted.
                if (isDownloaded) {
                    File filetestpath = new File(folder + fileName);
                    openfile(filetestpath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Callback for taps on the feedback area, given the tapped view and the position captured at
     * bind time.
     */
    public interface Onclick {
        void onclick(View v, int position);
    }
}
