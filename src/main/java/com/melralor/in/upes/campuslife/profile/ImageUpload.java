/*
 * Uploads the file at filePath as a multipart/form-data POST to uploadUrl, on a background thread.
 * The form has three parts, written in this order: the text fields imageName and imageUrl, then
 * the file itself as "image" with type image/jpeg. The task's result is the HTTP status code, or
 * -1 if any step throws.
 */
package com.melralor.in.upes.campuslife.profile;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the profile picture at filePath to the image server (multipart form: imageName, imageUrl, image).
 */
public class ImageUpload extends AsyncTask<Void, Void, Integer> {

    /**
     * Each part starts with "--" plus this value, and the body ends with "--" plus this value plus
     * "--". The value must not appear inside the file's bytes.
     */
    private static final String BOUNDARY = "----MelralorImageUpload";

    private String filePath;
    private String imageName;
    private String imageUrl;
    private String uploadUrl;

    public ImageUpload(String filePath, String imageName, String imageUrl, String uploadUrl) {
        this.filePath = filePath;
        this.imageName = imageName;
        this.imageUrl = imageUrl;
        this.uploadUrl = uploadUrl;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            writeField(out, "imageName", imageName);
            writeField(out, "imageUrl", imageUrl);
            // The header of the file part reuses imageName as the filename.
            out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
                    + imageName + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
            InputStream in = new FileInputStream(filePath);
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The leading CRLF ends the file bytes before the closing boundary.
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.close();
            // Reading the response code sends the request and waits for the server, all on the
            // background thread.
            return connection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void writeField(DataOutputStream out, String name, String value) throws java.io.IOException {
        // Each text part is written as a boundary line, a Content-Disposition header, a blank
        // line, then the value and CRLF.
        out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n");
    }
}
