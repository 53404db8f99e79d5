/*
 * Builds a video template's thumbnail, preview and frame-JSON links and its display title from one
 * video URL by rewriting strings, and can load a Base64-encoded command from a local file. The
 * constructor computes every derived field once, and jsonCommand stays null until parseJsonFile
 * succeeds.
 */
package brivero.videoshowvideomakerwithmusic.utils.imageutils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class VideoFile implements Serializable {
    private String videoUrl;
    private String thumbUrl;
    private String title;
    private String previewVideoUrl;
    private String jsonLink;
    private String jsonCommand;

    public VideoFile(String videoUrl) {
        this.videoUrl = videoUrl;

        initVideoFile();
    }

    private void initVideoFile(){
        // String.replace changes every match, so ".../Jake_Video_New/Happy_Day.mp4" becomes
        // ".../Jake_Video_New/thumbs/Happy_Day.png".
        thumbUrl = videoUrl.replace("Jake_Video_New", "Jake_Video_New/thumbs");
        thumbUrl = thumbUrl.replace(".mp4", ".png");

        // With no "/" in the URL, lastIndexOf gives -1, so the whole URL is used. "Happy_Day.mp4"
        // ends as the title "Happy Day".
        title = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        title = title.replace(".mp4", "");
        title = title.replace("_", " ");

        previewVideoUrl = videoUrl.replace("Jake_Video_New", "Jake_Video_New/template");

        jsonLink = videoUrl.replace("Jake_Video_New", "Jake_Video_New/frame");
        jsonLink = jsonLink.replace(".mp4", ".json");
    }

    public String getJsonCommand() {
        return jsonCommand;
    }

    public String getJsonLink() {
        return jsonLink;
    }

    public String getPreviewVideoUrl() {
        return previewVideoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    // The file holds the command as Base64 text; decode it into jsonCommand
    public void parseJsonFile(String filePath){
        try {
            InputStream stream = new FileInputStream(filePath);
            // The count from available() sets the buffer size for one read.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            String base64String= new String(buffer, StandardCharsets.UTF_8);


            byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
            String decodedString = new String(bytes, StandardCharsets.UTF_8);
            jsonCommand = decodedString;

        } catch (IOException e) {
            // On an IOException, jsonCommand keeps whatever value it had before.
            e.printStackTrace();
        }
    }
}
