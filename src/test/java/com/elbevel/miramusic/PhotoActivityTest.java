/*
 * Walks PhotoActivity through the picture flow Unity starts with Utils.getPhoto: type 1 picks from
 * the gallery, type 0 takes a camera picture, and either picture goes to CropImage for a square
 * crop written to head.jpg. Each outside screen's answer is fed back with receiveResult, and the
 * crop screen is built from the intent PhotoActivity started. Unity receives OnPhoto with the
 * path, or with an empty string when anything is cancelled; on success the message is held back
 * for one second.
 */
package com.elbevel.miramusic;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.elbevel.milulib.Utils;
import com.elbevel.miramusic.simplecropimage.CropImage;
import com.elbevel.miramusic.simplecropimage.InternalStorageContentProvider;
import com.unity3d.player.UnityPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own Unity activity.
     */
    private final Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

    private PhotoActivity photo(int type) {
        Utils.getPhoto(unity, "Obj", "OnPhoto", type);
        // The intent getPhoto started from the Unity activity is what PhotoActivity is built from.
        return Robolectric.buildActivity(PhotoActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
    }

    /** Builds the crop screen PhotoActivity started, clicks save (1) or cancel (2) and hands its result back. */
    private static void crop(PhotoActivity photo, Intent cropIntent, int button) {
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
        assertTrue(crop.isFinishing());
        // The crop activity's result code and intent go back to PhotoActivity as if the crop
        // screen had closed.
        shadowOf(photo).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static List<String> sent() {
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void galleryPictureIsCroppedSquareAndItsPathSentAfterOneSecond() throws Exception {
        File picked = File.createTempFile("picked", ".png");
        // A 40×20 picture, wider than tall, so the size of the square crop shows which side it
        // kept.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picked);
        PhotoActivity photo = photo(1);
        Intent pick = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        shadowOf(photo).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(photo).getNextStartedActivity();
        String path = cropIntent.getStringExtra("image-path");
        assertTrue(path.endsWith("/head.jpg"));
        // Before cropping, the picked picture is copied to head.jpg at its full width of 40.
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
        crop(photo, cropIntent, 1);
        assertTrue(photo.isFinishing());
        // Nothing has been sent yet, although PhotoActivity is already finishing.
        assertTrue(sent().isEmpty());

        // Moving the main looper's clock on by one second releases the delayed OnPhoto carrying
        // the path.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("Obj.OnPhoto: " + path), sent());
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved crop is 20×20, the shorter side of 40×20.
        assertEquals(20, saved.getWidth());
        assertEquals(20, saved.getHeight());
    }

    @Test
    public void cancelledCropOrEmptyPickSendEmptyPathAndNoTypeSendsNothing() throws Exception {
        PhotoActivity photo = photo(1);
        Intent pick = shadowOf(photo).getNextStartedActivity();
        File picked = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(photo).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Cancel (button 2) on the crop screen sends OnPhoto with an empty path and shows no
        // toast.
        crop(photo, shadowOf(photo).getNextStartedActivity(), 2);
        assertEquals(List.of("Obj.OnPhoto: "), sent());
        assertNull(ShadowToast.getLatestToast());

        photo = photo(1);
        // A cancelled pick with no data finishes, sends a second empty path and toasts the
        // save-failed message.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), RESULT_CANCELED, null);
        assertTrue(photo.isFinishing());
        assertEquals(List.of("Obj.OnPhoto: ", "Obj.OnPhoto: "), sent());
        assertEquals(" 保存图片失败", ShadowToast.getTextOfLatestToast());

        // Built with no extras: no type is given, so it finishes and, even after a second of
        // looper time, nothing is sent, leaving the count at 2.
        PhotoActivity noType = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        assertTrue(noType.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, sent().size());
    }

    @Test
    public void cameraPhotoGoesToTheSquareCrop() {
        // The host's media scanner: targetSdk 29 makes Android scan the camera's file Uri.
        ContentProvider media = new InternalStorageContentProvider() {
            @Override
            public Bundle call(String authority, String method, String arg, Bundle extras) {
                return new Bundle();
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(unity, info);
        // Registered under MediaStore's authority so the content resolver sends MediaStore calls
        // to it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        PhotoActivity photo = photo(0);
        Intent capture = shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The camera answers with no data intent; the crop still gets the head.jpg path.
        shadowOf(photo).receiveResult(capture, RESULT_OK, null);
        Intent cropIntent = shadowOf(photo).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
        assertTrue(cropIntent.getStringExtra("image-path").endsWith("/head.jpg"));
        // An aspect of 3 by 3 asks the crop screen for a square.
        assertEquals(3, cropIntent.getIntExtra("aspectX", 0));
        assertEquals(3, cropIntent.getIntExtra("aspectY", 0));
    }
}
