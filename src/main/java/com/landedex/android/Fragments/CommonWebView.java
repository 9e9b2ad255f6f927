/*
 * Hosts a single web page in a WebView and links it to the device: page requests for the
 * microphone go through the Android runtime permission flow, camera-only requests are granted
 * directly, and mail, phone and one fixed exit address are handled outside the page. setUrl and
 * setOCID must be called before the view is created, because init loads url and onCreateView sets
 * the action bar title from title. The pending PermissionRequest is kept in myRequest so
 * askForPermission and onRequestPermissionsResult can grant it after the system dialog returns.
 */
package com.landedex.android.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.landedex.android.R;

import java.util.Arrays;

public class CommonWebView extends Fragment {
    WebView webView;
    ProgressBar progressbar;
    /**
     * Holds the latest page permission request; each new request replaces it, and it is granted in
     * full once RECORD_AUDIO is held.
     */
    private PermissionRequest myRequest;
    String url = "http://demo.example/App/Home/1";
    String title;
    String OCID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commonwebview, container, false);
        init(view);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);

        return view;
    }

    /**
     * Only stores the values; a call after onCreateView neither reloads the page nor changes the
     * title.
     */
    public void setUrl(String title, String url) {
        this.url = url;
        this.title = title;
    }

    /**
     * OCID is handed back to the calling activity when the page navigates to the fixed exit
     * address.
     */
    public void setOCID(String OCID) {
        this.OCID = OCID;
    }

    private void init(View view) {
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        webView = view.findViewById(R.id.webview);
        // Replaces the WebView's default user agent with one fixed string, so the server sees the
        // same agent on every device.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36");
        webView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSupportZoom(false);
        // LOAD_NO_CACHE sends every load to the network, while DOM storage, the app cache under
        // files/cache and web databases under files/databases are still kept.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Lets page media play without a user gesture.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        String path = getActivity().getFilesDir().getAbsolutePath() + "/cache";
        webView.getSettings().setAppCachePath(path);
        webView.getSettings().setDatabaseEnabled(true);
        String databasePath = getActivity().getFilesDir().getAbsolutePath() + "/databases";
        webView.getSettings().setDatabasePath(databasePath);
        webView.setWebChromeClient(new WebChromeClient() {
            // Asks for the microphone permission and grants camera access to the page
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Requests from any origin other than the loaded page are denied before anything
                // is stored or asked.
                if (!isPageOrigin(request.getOrigin())) {
                    request.deny();
                    return;
                }
                myRequest = request;
                // Only the audio resource starts the runtime permission flow; other resources pass
                // through without a system prompt.
                for (String permission : request.getResources()) {
                    Log.d(CommonWebView.class.getName(), permission);
                    switch (permission) {
                        case "android.webkit.resource.AUDIO_CAPTURE": {
                            // 101 is the request code onRequestPermissionsResult checks for.
                            askForPermission(request.getOrigin().toString(), Manifest.permission.RECORD_AUDIO, 101);
                            break;
                        }
                    }
                }

                try {
                    final String[] requestedResources = request.getResources();
                    // A request that includes audio is granted whole once the microphone permission is held.
                    if (Arrays.asList(requestedResources).contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                        return;
                    }
                    // Without audio, only video capture is granted and any other requested
                    // resources get no answer.
                    for (String r : requestedResources) {
                        if (r.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                            request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                            break;
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        // Nothing loads when url is empty, leaving the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

    }

    /**
     * Matches scheme and host ignoring case and port exactly against url. Uri.getPort returns -1
     * when no port is written, so a page URL written with port 443 does not match an origin
     * written without one (443 versus -1). A null origin or an empty url gives false.
     */
    private boolean isPageOrigin(Uri origin) {
        if (origin == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(origin.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(origin.getHost())
                && page.getPort() == origin.getPort();
    }

    /**
     * If the permission is missing and no rationale is due, the system dialog is requested and the
     * answer arrives in onRequestPermissionsResult; if a rationale is due, nothing is requested
     * and myRequest stays pending. If the permission is already held, myRequest is granted every
     * resource it asked for.
     */
    public void askForPermission(String origin, String permission, int requestCode) {
        Log.d("WebView", "inside askForPermission for" + origin + "with" + permission);
        if (ContextCompat.checkSelfPermission(getActivity(),
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    permission)) {
                requestPermissions(
                        new String[]{permission},
                        requestCode);
            }
        } else {
            // already have the required permission!
            myRequest.grant(myRequest.getResources());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Any granted entry grants myRequest in full, and the page is then reloaded whether or not
        // the permission was granted. An empty result array, which Android delivers when the
        // request is interrupted, changes nothing.
        if (requestCode == 101) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        myRequest.grant(myRequest.getResources());
                    }
                }
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }
        }

    }

    /**
     * Keeps all navigation inside this fragment: shouldOverrideUrlLoading returns true on every
     * path, so the WebView never follows a link on its own.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // mailto: and tel: links open a mail or dialer app; if none is installed the failure
            // is only logged and the page stays as it is.
            if (url.startsWith("mailto:")) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse(url));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Log.d(CommonWebView.class.getName(), "No app for " + url);
                }
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d(CommonWebView.class.getName(), "No app for " + url);
                }
            } else if (url.equalsIgnoreCase("https://identity.example/b")) {
                Intent intent = new Intent();
                intent.putExtra("OCID", OCID);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                // Other links are loaded here by hand; the spinner shown here is hidden in
                // onPageFinished.
                progressbar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
            }

            return true;
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Logs each resource URL and keeps the default loading behaviour.
            Log.d(CommonWebView.class.getName(), url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressbar.setVisibility(View.GONE);
        }
    }
}
