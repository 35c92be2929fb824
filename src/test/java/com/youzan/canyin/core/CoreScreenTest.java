/*
 * Checks two core utilities under Robolectric, without the server: the message dialog from
 * DialogUtil and the zip unpacking done by Decompress. The dialog test shows the dialog over a
 * set-up activity and reads it back through ShadowDialog. The zip tests build small archives in
 * the app's cache folder and unpack them into a folder path ending in a slash. They then compare
 * each file's bytes, and unzip is expected to return the output path it was given.
 */
package com.youzan.canyin.core;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.youzan.canyin.core.utils.Decompress;
import com.youzan.canyin.core.utils.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreScreenTest {

    @Test
    public void dialogShowsItsMessageInARunningActivity() {
        // The activity is fully set up so that the dialog has a running window to show in.
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        DialogUtil.showMessageDialog(activity, "table 3 is free", com.youzan.canyin.core.R.string.confirm, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("table 3 is free", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** The table QR codes come as a zip with folders; each file comes back with its bytes. */
    @Test
    public void zipOfQrCodesUnpacksWithItsFolders() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File zip = new File(dir, "qrcodes.zip");
        // The archive holds a folder entry, a file inside that folder and a file at the top; the
        // try block closes the stream, which finishes the archive before it is read.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("hall/"));
            out.putNextEntry(new ZipEntry("hall/table-1.png"));
            out.write("png-1".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("table-2.png"));
            out.write("png-2".getBytes(StandardCharsets.UTF_8));
        }
        // unzip must return exactly this string, trailing slash included.
        String output = dir.getPath() + "/qrcodes/";
        assertEquals(output, new Decompress(zip.getPath(), output).unzip());
        assertEquals("png-1", new String(Files.readAllBytes(new File(output, "hall/table-1.png").toPath()), StandardCharsets.UTF_8));
        assertEquals("png-2", new String(Files.readAllBytes(new File(output, "table-2.png").toPath()), StandardCharsets.UTF_8));
    }

    /** A zip that names its files' folders only in their paths (no folder entries) unpacks too. */
    @Test
    public void zipWithoutFolderEntriesUnpacks() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File zip = new File(dir, "qrcodes-flat.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Only the file entry is written, so unpacking has to create the hall folder from the
            // entry's path.
            out.putNextEntry(new ZipEntry("hall/table-1.png"));
            out.write("png-1".getBytes(StandardCharsets.UTF_8));
        }
        // This test uses its own output folder, apart from the first zip test's.
        String output = dir.getPath() + "/qrcodes-flat/";
        assertEquals(output, new Decompress(zip.getPath(), output).unzip());
        assertEquals("png-1", new String(Files.readAllBytes(new File(output, "hall/table-1.png").toPath()), StandardCharsets.UTF_8));
    }
}
