/*
 * Robolectric test, with native graphics, of how shareToWX builds its WeChat request. The request
 * carries the given title, text and page address plus a 150 by 150 PNG thumbnail. It picks the
 * chat or the timeline scene from a numeric string. A WeChat package signed as the SDK expects is
 * installed first, and each sent request is rebuilt from the started intent's extras.
 */
package com.melvovan.kidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.App;

/** Real bitmaps, as on a phone: the thumbnail must be a PNG that WeChat's size check takes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /** As on a phone with WeChat: its package, signed with the certificate the WeChat SDK checks. */
    private static void installWeChat(UnityPlayerActivityEx activity) throws Exception {
        // Reads the certificate string from the SDK's own class, so the installed package passes
        // the SDK's signature check.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) certificate.get(null))};
        // Installed in the shadow package manager, the package is visible to the SDK's lookups.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private static SendMessageToWX.Req sent(UnityPlayerActivityEx activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        // The request is read back from the intent extras the SDK wrote.
        return new SendMessageToWX.Req(intent.getExtras());
    }

    @Test
    public void sharesAWebPage() throws Exception {
        UnityPlayerActivityEx activity = App.launch();
        installWeChat(activity);

        activity.shareToWX("https://example.org/story", "Story", "Read it", "0");
        SendMessageToWX.Req session = sent(activity);
        assertEquals(SendMessageToWX.Req.WXSceneSession, session.scene);
        assertEquals("Story", session.message.title);
        assertEquals("Read it", session.message.description);
        assertEquals("https://example.org/story", ((WXWebpageObject) session.message.mediaObject).webpageUrl);
        Bitmap thumb = BitmapFactory.decodeByteArray(session.message.thumbData, 0, session.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());

        // Scene "1" picks the timeline, where "0" above picked the chat session.
        activity.shareToWX("https://example.org/story", "Story", "Read it", "1");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent(activity).scene);

        // A scene that is not a number throws before any activity is started.
        assertThrows(NumberFormatException.class, () -> activity.shareToWX("https://example.org", "t", "d", "moments"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
