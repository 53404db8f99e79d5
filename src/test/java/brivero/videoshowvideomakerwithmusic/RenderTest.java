/*
 * Runs the render activity on a template video copied into tempfiles, with two generated photos in
 * the adapter's static selectedimages list. render() waits until the activity finishes, so each
 * test sees a whole run. probe() runs the ffprobe command-line tool, found through PATH on the
 * test machine, then asserts a zero exit and returns the values it asks for, one per line.
 */
package brivero.videoshowvideomakerwithmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;

import brivero.videoshowvideomakerwithmusic.adapters.BRIVERO_ImageFolderAdapter;
import brivero.videoshowvideomakerwithmusic.utils.BRIVERO_FileUtils;
import brivero.videoshowvideomakerwithmusic.utils.imageutils.VideoFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The render of a template with the slots' photos through FFmpeg.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private File templateVideo;

    @Before
    public void setUp() throws Exception {
        new BRIVERO_FileUtils(app);
        File temp = new File(BRIVERO_FileUtils.tempfiles);
        temp.mkdirs();
        templateVideo = new File(temp, "Happy Birthday.mp4");
        Files.copy(new File("stubs/server/Jake_Video_New/Happy_Birthday.mp4").toPath(), templateVideo.toPath());
        // selectedimages is static, so it is cleared before the two photos are added.
        BRIVERO_ImageFolderAdapter.selectedimages.clear();
        BRIVERO_ImageFolderAdapter.selectedimages.add(TestSupport.photo(new File(temp, "crop_1.jpg"), 640, 480, Color.RED).getPath());
        // A 640x480 landscape photo and a 300x500 portrait photo give the render two different
        // shapes to fit.
        BRIVERO_ImageFolderAdapter.selectedimages.add(TestSupport.photo(new File(temp, "crop_2.jpg"), 300, 500, Color.BLUE).getPath());
    }

    private Activity render(VideoFile template) {
        Intent intent = new Intent(app, BRIVERO_VideoCreationActivity.class)
                .putExtra("assets", templateVideo.getPath())
                .putExtra("videoFile", template);
        Activity creation = Robolectric.buildActivity(BRIVERO_VideoCreationActivity.class, intent).setup().get();
        TestSupport.waitFor("the render", creation::isFinishing);
        return creation;
    }

    private static String probe(File video, String... entries) throws Exception {
        // -show_entries takes entries joined by ":". The default writer with noprint_wrappers and
        // nokey prints bare values, for example one codec type per line for stream=codec_type.
        String[] command = {"ffprobe", "-v", "error", "-show_entries", String.join(":", entries),
                "-of", "default=noprint_wrappers=1:nokey=1", video.getPath()};
        Process ffprobe = new ProcessBuilder(command).start();
        // Reads all of the output before waitFor, so the process cannot stall on a full pipe.
        String out = new String(ffprobe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, ffprobe.waitFor());
        return out;
    }

    @Test
    public void theTemplateIsRenderedWithThePhotosAndOpensInThePlayer() throws Exception {
        Activity creation = render(TestSupport.template("Happy_Birthday"));
        Intent player = TestSupport.started(creation, BRIVERO_VideoPlayerActivity.class);
        assertTrue(player.getBooleanExtra("fromCreation", false));
        File video = new File(player.getStringExtra("path"));
        assertEquals(new File(BRIVERO_FileUtils.mycreation), video.getParentFile());
        assertTrue(video.getName().endsWith(".mp4"));

        // Exactly one video stream followed by one audio stream, and a length of four seconds
        // within 0.1.
        assertArrayEquals(new String[]{"video", "audio"}, probe(video, "stream=codec_type").split("\\s+"));
        assertEquals(4.0, Double.parseDouble(probe(video, "format=duration")), 0.1);
    }

    @Test
    public void aBadTemplateCommandSaysSoAndLeavesNoFile() throws Exception {
        // ffmpeg opens the output, then fails: an MP4 can't hold raw PCM sound.
        String json = "{\"images\":[\"{image0}\",\"{image1}\"],\"command\":[\"-i\",\"{video}\","
                + "\"-map\",\"0:a\",\"-c:a\",\"pcm_s16le\",\"{output}\"]}";
        File encoded = File.createTempFile("bad", ".json");
        // The template data is Base64-encoded on disk, as parseJsonFile expects, and the encoded
        // bytes go into a temporary file.
        Files.write(encoded.toPath(), Base64.encode(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        VideoFile template = new VideoFile("http://server/Jake_Video_New/Bad.mp4");
        template.parseJsonFile(encoded.getPath());

        Activity creation = render(template);
        assertEquals("Failed to create video please try again", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted(creation));
        // No file may remain among the creations. If the folder were missing, list() would give
        // null, Arrays.toString would print "null", and the check would still fail.
        String[] left = new File(BRIVERO_FileUtils.mycreation).list();
        assertEquals("[]", Arrays.toString(left));
    }
}
