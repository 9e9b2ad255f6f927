/*
 * Builds and sends one multipart/form-data POST. The constructor opens the connection and its
 * output stream. addFormField and addFilePart then each write one part, in the order they are
 * called. finish writes the closing boundary, checks the status and returns the reply body, so it
 * has to be called last and only once.
 */
package com.landedex.android.async;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A multipart/form-data POST over HttpURLConnection: text fields, file parts, then the reply body.
 */
public class MultipartUtility {

    private static final String LINE = "\r\n";
    /**
     * The boundary comes from the current time and must not appear in any field value or file
     * content.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final HttpURLConnection conn;
    private final OutputStream out;
    private final PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        conn = (HttpURLConnection) new URL(requestURL).openConnection();
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Opening the output stream commits the request headers, so request properties can't be
        // changed after construction.
        out = conn.getOutputStream();
        // autoFlush is true, but append does not flush, so each method flushes on its own.
        writer = new PrintWriter(new OutputStreamWriter(out, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE);
        // The blank line ends the part headers; the CRLF after the value comes before the next
        // boundary.
        writer.append(LINE).append(value).append(LINE);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // The type is guessed from the file extension, with application/octet-stream when the
        // extension is unknown.
        String type = URLConnection.guessContentTypeFromName(fileName);
        if (type == null) {
            type = "application/octet-stream";
        }
        writer.append("--").append(boundary).append(LINE);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE);
        writer.append("Content-Type: ").append(type).append(LINE);
        writer.append(LINE);
        // The text headers are flushed before the raw bytes go straight to out; without the flush
        // they would land after the file content.
        writer.flush();
        InputStream in = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // The file bytes bypass the writer, so they are sent unchanged, without the
                // charset encoding.
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        out.flush();
        // The CRLF that ends the part before the next boundary.
        writer.append(LINE);
        writer.flush();
    }

    /**
     * Ends the request and returns the reply body. A status other than 200 throws IOException.
     */
    public String finish() throws IOException {
        // The closing boundary ends with an extra "--".
        writer.append("--").append(boundary).append("--").append(LINE);
        // Closing the writer also closes the output stream and so ends the request body.
        writer.close();
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("Server returned status: " + status);
        }
        StringBuilder response = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a reply of several lines comes back joined with
                // no separators.
                response.append(line);
            }
        } finally {
            reader.close();
            conn.disconnect();
        }
        return response.toString();
    }
}
