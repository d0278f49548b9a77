/*
 * Tests three helpers of the game shell outside the SDK: the camera preview placed beneath the
 * game's GL view, the web chrome client's file chooser, and CallBackReceiver's screenshot. Each
 * test starts the game through GameHarness without logging in. The file chooser test registers
 * Gallery, a content provider under the gallery.test authority, so that a picked content URI
 * resolves to a file path through its DATA column.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import org.cocos2dx.lib.CameraSurfaceView;
import org.cocos2dx.lib.CameraSurfaceViewHelper;
import org.cocos2dx.lib.MyWebChromeClient;
import org.cocos2dx.sdk.CallBackReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class GameShellHelpersTest {

    @Test
    public void showCameraAddsAPreviewUnderTheGameViewAndHidCameraRemovesIt() throws Exception {
        AppActivity game = GameHarness.startGame();
        FrameLayout frame = (FrameLayout) game.getGLSurfaceView().getParent();
        CameraSurfaceViewHelper helper = new CameraSurfaceViewHelper(frame);

        helper.showCamera();
        // Two children with the preview at index 0 means it is drawn beneath the GL view at index
        // 1.
        assertEquals(2, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof CameraSurfaceView);
        assertSame(game.getGLSurfaceView(), frame.getChildAt(1));
        // the game goes to the background and back: the preview's surface is destroyed and made again
        CameraSurfaceView preview = (CameraSurfaceView) frame.getChildAt(0);
        preview.surfaceDestroyed(preview.getHolder());
        preview.surfaceCreated(preview.getHolder());
        // mCamera is read by reflection after the surface was destroyed and recreated, so the
        // checks apply to the camera held at that point.
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(preview, "mCamera"));
        assertTrue(camera.isPreviewing() && !camera.isReleased());
        helper.hidCamera();
        assertEquals(1, frame.getChildCount());
        // hidCamera both removes the preview and releases the camera read above.
        assertTrue(camera.isReleased());
    }

    @Test
    public void fileChooserHandsThePickedImageFileToThePage() throws Exception {
        // External storage reads as mounted for the rest of the test, set before the game starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
        AppActivity game = GameHarness.startGame();
        MyWebChromeClient client = new MyWebChromeClient(game);
        // A one-slot array lets the anonymous callback write the value that the test reads back.
        final Uri[] received = new Uri[1];
        ValueCallback<Uri> page = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                received[0] = value;
            }
        };

        client.openFileChooser(page, "image/*", "");
        ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        client.onActivityResult(chooser.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/cat.png")));
        // The content URI for cat.png resolves through Gallery's DATA column to
        // /sdcard/DCIM/cat.png and reaches the page as a file URI.
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/cat.png")), received[0]);

        // Uri.EMPTY is set first so that the later null check proves the callback was called with
        // null, not skipped.
        received[0] = Uri.EMPTY;
        client.openFileChooser(page, "image/*", "");
        client.onActivityResult(chooser.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/cat.gif")));
        // A gif gives the page null even though Gallery answers with a path for it.
        assertNull(received[0]);
    }

    @Test
    public void screenshotSavesAPngOfTheGameWindow() throws Exception {
        AppActivity game = GameHarness.startGame();
        CallBackReceiver receiver = (CallBackReceiver) game.getRastarSDK().getRastarCallback();

        File file = new File(Uri.parse(receiver.screenshot(game)).getPath());
        // The path comes from the URI that screenshot returns, and its parent must be the app's
        // external files directory named screenshot.
        assertEquals(game.getExternalFilesDir("screenshot"), file.getParentFile());
        byte[] head = new byte[4];
        FileInputStream in = new FileInputStream(file);
        in.read(head);
        in.close();
        // Bytes 1 to 3 of the PNG file signature are the ASCII letters PNG, so reading four bytes
        // and checking these three identifies the format.
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
    }

    /** The gallery app's media store: the DATA column of content://gallery.test/NAME is /sdcard/DCIM/NAME. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each query returns one row whatever the projection or selection, with its DATA value
            // built from the URI's last segment.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
