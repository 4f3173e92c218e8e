package com.taldevo.webphone.shareFeed.attach;

import android.app.Activity;
import android.content.Intent;

import com.taldevo.webphone.shareFeed.logic.camera.CameraCapturePhotoHandler;

import kotlin.Metadata;

import core.platform.intents.IntentUtils;

/**
 * Helper class to handle actions in the attachment menu.
 */
@Metadata(bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\0 \u000e2\u00020\u0001:\u0001\u0005B\u0017\u0012\u0006\u0010\b\u001a\u00020\u0006\u0012\u0006\u0010\u000b\u001a\u00020\t\u00a2\u0006\u0004\b\f\u0010\rJ\u000f\u0010\u0003\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0005\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\u0005\u0010\u0004R\u0016\u0010\b\u001a\u00020\u00068\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0005\u0010\u0007R\u0016\u0010\u000b\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\n\u00a8\u0006\u000f", d2 = {"Lcom/taldevo/webphone/o/c/x/a;",
    "Lcom/taldevo/webphone/o/c/x/b;", "Lkotlin/e2;", "b", "()V", "a", "Lcom/taldevo/webphone/o/c/w/b;",
    "Lcom/taldevo/webphone/o/c/w/b;", "mCameraCapturePhotoHandler", "Landroid/app/Activity;",
    "Landroid/app/Activity;", "mActivity", "<init>", "(Lcom/taldevo/webphone/o/c/w/b;Landroid/app/Activity;)V",
    "e", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class AttachmentActions implements AttachActions {

    public static final Companion Companion = new Companion();

    public static final int REQUEST_ATTACH_FILE = 100;
    public static final int REQUEST_TAKE_PHOTO = 101;
    private final Activity activity;
    private final CameraCapturePhotoHandler cameraHandler;


    public AttachmentActions(CameraCapturePhotoHandler cameraCapturePhotoHandler, Activity activity) {
        this.cameraHandler = cameraCapturePhotoHandler;
        this.activity = activity;
    }


    @Override
    public void openCamera() {
        Intent takePhotoIntent = cameraHandler.createCaptureIntent(activity.getApplicationContext());

        activity.startActivityForResult(takePhotoIntent, REQUEST_TAKE_PHOTO);
    }


    @Override
    public void openFilePicker() {
        Intent getContentIntent = IntentUtils.createFilePickerIntent("*/*");

        activity.startActivityForResult(getContentIntent, REQUEST_ATTACH_FILE);
    }


    @Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\0\n\u0002\u0010\0\n\u0002\u0010\b\n\u0002\b\u0006\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0006\u0010\u0007R\u0016\u0010\u0003\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004R\u0016\u0010\u0005\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0005\u0010\u0004\u00a8\u0006\b", d2 = {"com/taldevo/webphone/o/c/x/a$a", "", "", "REQUEST_ATTACH_FILE", "I", "REQUEST_TAKE_PHOTO", "<init>", "()V", "app_productionEilatRelease"}, k = 1, mv = {1,
        4, 2})
    public static final class Companion {
        private Companion() {
        }
    }
}
