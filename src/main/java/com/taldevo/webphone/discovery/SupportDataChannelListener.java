/*
 * Bridges a WebRTC data channel between the phone and a remote support peer, exchanging JSON text
 * messages both ways. Once onDataChannel stores the channel and registers an observer, each
 * incoming message is decoded to a string and routed by handleMessage to handleExtension,
 * handleAction or handleGeneric. Those handlers drive pointer, emoji and overlay display through
 * the current call controller's stats listener, or adjust the camera of the active call. Every
 * outgoing message is an outer object with a type of action or generic wrapping a nested content
 * object, and all of them pass through send on the stored channel, so nothing can be sent before
 * onDataChannel runs. A status update of screen size, version, name and permissions goes out at
 * most once per report interval, triggered only by incoming non-extension messages.
 */
package com.taldevo.webphone.discovery;

import android.graphics.Point;
import android.media.Image;
import android.media.ImageReader;
import android.util.Base64;

import com.taldevo.webphone.WebPhoneApplication;
import com.taldevo.webphone.status.SystemStatus;
import com.taldevo.webphone.connect.CallLog;
import com.taldevo.webphone.support.call.CallController;
import com.taldevo.webphone.support.call.CallControllerHolder;
import com.taldevo.webphone.systeminfo.SystemInfoReport;
import com.taldevo.webphone.webrtc.camera.CallSessionProvider;
import com.taldevo.webphone.webrtc.camera.WebRtcCall;
import com.taldevo.webphone.webrtc.datachannel.DataChannelManager;
import com.taldevo.webphone.webrtc.protocol.DeviceInfo;
import com.taldevo.webphone.webrtc.protocol.DisplayInfo;
import com.taldevo.webphone.webrtc.protocol.PermissionsState;

import app.log.Logger;

import java.nio.ByteBuffer;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

public class SupportDataChannelListener implements DataChannelManager.DataChannelListener {
    /**
     * Number of characters of the base64 image string carried by each outgoing chunk message;
     * sendImage slices the string by this size.
     */
    public static final int CHUNK_SIZE = 30000;
    private static final String TAG = "SupportDataChannelListener";
    /**
     * Minimum gap of five seconds between status updates, compared against lastReportTime in
     * handleMessage.
     */
    private static final int REPORT_INTERVAL_MS = 5 * 1000;
    private SystemStatus session;
    private CallSessionProvider sessionProvider;
    private Point screenSize;
    /**
     * Time in milliseconds of the last status update; 0 makes the next eligible message trigger
     * one, because the current time is far past the interval.
     */
    private long lastReportTime;
    private String remoteName;
    /**
     * Assigned only in onDataChannel; send dereferences it, so every send path depends on that
     * call having happened.
     */
    private DataChannel dataChannel;
    /**
     * Makes sendSystemInfo use the secondary system-information message type instead of the remote
     * one.
     */
    private boolean secondary;

    /**
     * Starts with lastReportTime at 0 and no channel; messages can flow only after onDataChannel.
     */
    public SupportDataChannelListener(SystemStatus session, CallSessionProvider sessionProvider, Point screenSize, String remoteName, boolean secondary) {
        lastReportTime = 0;
        this.session = session;
        this.sessionProvider = sessionProvider;
        this.screenSize = screenSize;
        this.remoteName = remoteName;
        this.secondary = secondary;
    }

    /**
     * Builds a fresh report from the shared status object on each "getdiag" extension command; a
     * JSON error is printed and the peer gets no reply.
     */
    private void sendDiagnosticsReport() {
        SystemInfoReport browserInfoReport = new SystemInfoReport(session);
        try {
            sendDiagnostics(browserInfoReport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the text with the platform default charset and sends it with the binary flag false,
     * so the peer receives a text message.
     */
    private void send(JSONObject jsonObject) {
        ByteBuffer buffer = ByteBuffer.wrap(jsonObject.toString().getBytes());
        dataChannel.send(new DataChannel.Buffer(buffer, false));
    }

    private void sendAppVersion() {

        try {
            String appVersion = "0.1.8";
            sendExtensionVersion(appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void sendScreenSize() {
        // The casts hand the point's coordinates to DisplayInfo as int width and height.
        DisplayInfo displayInfo = new DisplayInfo((int) screenSize.x, (int) screenSize.y);

        DeviceInfo deviceInfo = new DeviceInfo(displayInfo);

        try {
            sendSystemInfo(deviceInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendRemoteName() {
        try {
            sendName(remoteName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendPermissions() {
        PermissionsState permissionsState = new PermissionsState();


        try {
            sendPermissionStatus(permissionsState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looked up through the holder singleton on each use rather than cached, so commands reach
     * whichever controller is current when the message arrives.
     */
    private CallController getController() {
        return CallControllerHolder.getInstance().getController();
    }

    /**
     * Dispatches on content.type; unknown types fall through with no effect, while a missing field
     * throws JSONException up to handleMessage, where it is printed.
     */
    private void handleAction(JSONObject objMessage) throws JSONException {
        String msgType = objMessage.getString("type");

        switch (msgType) {
            case "ui/SET_CAMERA_ZOOM":
                double value = objMessage.getDouble("value");
                setCameraZoom(value);
                break;
            case "ui/SET_CAMERA_TORCH":
                boolean enabled = objMessage.getBoolean("enabled");
                setCameraTorch(enabled);
                break;
            case "ui/SET_SCREEN_SHARE_TUTORIAL_STATE":
                // Marks the tutorial as shown locally and tells the peer; handleGeneric clears the
                // same flag on remote/TOGGLE_SCREEN_SHARE.
                getController().getStatsListener().setScreenShareTutorial(true);
                sendTutorialState(true);
                break;
            case "ui/SET_CAPTURE_NEXT_FRAME":
                captureNextFrame();
                break;
            case "ui/SET_HEYPHONE_QR_CODE":
                String qrCodeUrl = objMessage.getString("url");
                getController().getStatsListener().showQrCode(qrCodeUrl);
                break;
            case "ui/SET_OVERLAY_TEXT":
                String overlayText = objMessage.getString("overlayText");
                getController().getStatsListener().setOverlayText(overlayText);
                break;

        }
    }


    /**
     * Asks the active call's capturer for one frame and passes the resulting ImageReader to
     * captureImage, which encodes it and sends it in chunks; without an active call nothing is
     * captured.
     */
    private void captureNextFrame() {

        WebRtcCall call = sessionProvider.getCall();
        if(call == null) return;

        call.getCapturer().captureNextFrame(image -> {
            captureImage(image);
        });
    }

    private void endCall() {
        CallLog.CallServiceHolder.getInstance(WebPhoneApplication.getInstance()).endCall();
    }



    /**
     * Parses the raw text, reads content.cmd and maps each command to a pointer, emoji or
     * diagnostics call; unknown commands are ignored and parse errors are printed.
     */
    private void handleExtension(String tmpString) {
        try {
            JSONObject message = new JSONObject(tmpString); // convert String to JsonObject
            JSONObject jsonObject = message.getJSONObject("content");
            String cmd = jsonObject.getString("cmd");
            if ("move".equals(cmd)) {
                double x = jsonObject.getDouble("x");
                double y = jsonObject.getDouble("y");
                getController().getStatsListener().movePointer(x, y);

            } else if ("show".equals(cmd)) {
                getController().getStatsListener().showPointer();
            } else if ("hide".equals(cmd)) {
                getController().getStatsListener().hidePointer();
            } else if ("pointerdown".equals(cmd)) {
                double x = jsonObject.getDouble("x");
                double y = jsonObject.getDouble("y");
                getController().getStatsListener().pointerDown(x, y);

            } else if ("pointerup".equals(cmd)) {
                double x = jsonObject.getDouble("x");
                double y = jsonObject.getDouble("y");
                getController().getStatsListener().pointerUp(x, y);

            } else if ("getdiag".equals(cmd)) {
                sendDiagnosticsReport();
            } else if ("emoji".equals(cmd)) {
                String emojiChar = jsonObject.getString("emojiChar");
                getController().getStatsListener().showEmoji(emojiChar);
            } else if ("emoji_video".equals(cmd)) {
                String videoUrl = jsonObject.getString("url");
                getController().getStatsListener().showEmojiVideo(videoUrl);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A peer's remote/END_CALL ends the call locally through the call service, the same message
     * type that sendEndCall sends outward; other types are ignored.
     */
    private void handleGeneric(JSONObject content) throws JSONException {
        String type = content.getString("type");
        if ("remote/TOGGLE_SCREEN_SHARE".equals(type)) {
            getController().getStatsListener().setScreenShareTutorial(false);
        } else if("remote/SWITCH_CAMERA".equals(type)) {
            switchCamera();
        } else if("remote/END_CALL".equals(type)) {
            endCall();
        }
    }



    /**
     * Prefixes the base64 JPEG with a data-URL header, then sends it as a series of messages, each
     * carrying totalSize, chunkIndex and start/end flags so the peer can reassemble the chunks in
     * order.
     */
    private void sendImage(byte[] data) throws JSONException {

        String imageBase64 = "data:image/jpeg;base64," + Base64.encodeToString(data, Base64.DEFAULT);
        // the last chunk takes the remainder, so at least one chunk is always sent
        int parts = Math.max(1, imageBase64.length() / CHUNK_SIZE);

        // Example: a 65000-character string gives parts = 2, so chunk 0 covers 0 to 30000 and
        // chunk 1 covers 30000 to 65000; a 59999-character string is sent as a single chunk.
        for(int i = 0; i < parts; i++) {
            boolean end = i == parts - 1;

            JSONObject outMsg = new JSONObject();
            outMsg.put("type", "generic");
            JSONObject innerMsg = new JSONObject();
            innerMsg.put("type", "remote/IMAGE_TRANFSER");
            innerMsg.put("chunk", imageBase64.substring(i * CHUNK_SIZE, end ? imageBase64.length() : (i+1) * CHUNK_SIZE));
            innerMsg.put("totalSize", imageBase64.length());
            innerMsg.put("start", i == 0);
            innerMsg.put("end", end);
            innerMsg.put("pageIndex", -1);
            innerMsg.put("chunkIndex", i);
            outMsg.put("content", innerMsg);
            send(outMsg);
        }

        Logger.debug(TAG, "send: image size " + imageBase64.length());
    }


    /**
     * Any text containing the substring "extension" anywhere is treated as an extension message,
     * and this check runs before any JSON parsing.
     */
    private void handleMessage(String tmpString) {
        Logger.debug(TAG, "handleMessage: " + tmpString);

        if(tmpString.contains("extension")) {
            handleExtension(tmpString);
            // The early return skips the status-update check below, so extension messages never
            // trigger an update.
            return;
        } else  {
            try {

                JSONObject objMessage = new JSONObject(tmpString);
                String msgType = objMessage.getString("type");
                if ("action".equals(msgType)) {
                    JSONObject content = objMessage.getJSONObject("content");
                    handleAction(content);

                } else if ("generic".equals(msgType)) {
                    JSONObject content = objMessage.getJSONObject("content");
                    handleGeneric(content);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        // After onDataChannel resets lastReportTime to 0, the first non-extension message sends an
        // update; if it arrives at time T, a message at T+3000 sends none and one at T+6000 sends
        // another.
        if(System.currentTimeMillis() - lastReportTime > REPORT_INTERVAL_MS) {
            lastReportTime = System.currentTimeMillis();
            sendStatusUpdate();
        }
    }

    private void updateScreenShare(Boolean activated) {
        WebRtcCall call = sessionProvider.getCall();
        if(call == null) return;
        call.getCapturer().setPaused(!activated, () -> refreshCapabilitiesOnToggle());
    }




    /**
     * Wraps the version in an action envelope under ui/UPDATE_REMOTE_EXTENSION_VERSION; JSON
     * errors propagate to sendAppVersion, which prints them.
     */
    private void sendExtensionVersion(String extensionVersion) throws JSONException {
        JSONObject outMsg = new JSONObject();
        outMsg.put("type", "action");
        JSONObject innerMsg = new JSONObject();
        innerMsg.put("type", "ui/UPDATE_REMOTE_EXTENSION_VERSION");
        innerMsg.put("version", extensionVersion);
        outMsg.put("content", innerMsg);
        send(outMsg);

        Logger.debug(TAG, "send: " + outMsg.toString());
    }

    private void sendDiagnostics(SystemInfoReport browserInfoReport) throws JSONException {

        JSONObject outMsg = new JSONObject();
        outMsg.put("type", "generic");
        JSONObject innerMsg = new JSONObject();
        innerMsg.put("type", "remote/PROCESS_DIAGNOSTICS");
        innerMsg.put("result", browserInfoReport.toJson());
        outMsg.put("content", innerMsg);
        send(outMsg);
        Logger.debug(TAG, "send: " + outMsg.toString());
    }

    private void sendSystemInfo(DeviceInfo deviceInfo) throws JSONException {

        JSONObject outMsg = new JSONObject();
        outMsg.put("type", "action");
        JSONObject innerMsg = new JSONObject();
        // The same device information is labelled as primary or secondary depending on the flag
        // given at construction.
        if(secondary) {
            innerMsg.put("type", "ui/UPDATE_SECONDARY_SYSTEM_INFORMATION");
        } else {
            innerMsg.put("type", "ui/UPDATE_REMOTE_SYSTEM_INFORMATION");
        }
        // The toJson output is wrapped in a new JSONObject so that sysInfo nests as an object in
        // the message.
        innerMsg.put("sysInfo", new JSONObject((deviceInfo.toJson())));
        outMsg.put("content", innerMsg);
        send(outMsg);
        Logger.debug(TAG, "send: " + outMsg.toString());
    }

    private void sendName(String name) throws JSONException {
        JSONObject outMsg = new JSONObject();
        outMsg.put("type", "action");
        JSONObject innerMsg = new JSONObject();
        innerMsg.put("type", "ui/SET_REMOTE_NAME");
        innerMsg.put("name", name);
        outMsg.put("content", innerMsg);
        send(outMsg);
        Logger.debug(TAG, "send: " + outMsg.toString());
    }

    private void sendPermissionStatus(PermissionsState permissionsState) throws JSONException {

        JSONObject outMsg = new JSONObject();
        outMsg.put("type", "action");
        JSONObject innerMsg = new JSONObject();
        innerMsg.put("type", "ui/UPDATE_REMOTE_PERMISSIONS_STATUS");
        // The permissions state is wrapped in a JSONObject the same way, so that status nests as
        // an object.
        innerMsg.put("status", new JSONObject((permissionsState.toJson())));
        outMsg.put("content", innerMsg);
        send(outMsg);
        Logger.debug(TAG, "send: " + outMsg.toString());
    }

    private void sendTutorialState(boolean opened) throws JSONException {
        JSONObject outMsg = new JSONObject();
        outMsg.put("type", "action");
        JSONObject innerMsg = new JSONObject();
        innerMsg.put("type", "ui/SET_SCREEN_SHARE_TUTORIAL_STATE");
        innerMsg.put("state", 0);
        outMsg.put("content", innerMsg);
        send(outMsg);
        Logger.debug(TAG, "send: " + outMsg.toString());
    }

    /**
     * Does nothing when no call is active.
     */
    private void setCameraTorch(Boolean enabled) {
        WebRtcCall call = sessionProvider.getCall();
        if(call != null) {
            call.getTorch().setEnabled(enabled);
        }
    }

    /**
     * Narrows the value to float for the zoom control; any exception from the call is discarded,
     * and the peer gets no reply.
     */
    private void setCameraZoom(Double zoom) {
        WebRtcCall call = sessionProvider.getCall();
        if(call != null) {
            try {
                call.getZoom().setValue(zoom.floatValue());
            } catch (Exception e) {

            }
        }

    }

    /**
     * After the switch completes, the callback resends camera capabilities, because zoom and torch
     * values are read from the call at send time.
     */
    private void switchCamera() {
        WebRtcCall call = sessionProvider.getCall();
        if(call == null) return;
        call.getCapturer().switchCamera(() -> refreshCapabilitiesOnSwitch());
    }


    @Override
    public void onDataChannel(DataChannel dataChannel) {
        // Resetting the throttle here means the first non-extension message on a new channel
        // triggers a status update.
        lastReportTime = 0;
        this.dataChannel = dataChannel;
        dataChannel.registerObserver(new DataChannel.Observer() {
            @Override
            public void onBufferedAmountChange(long l) {
            }

            @Override
            public void onStateChange() {
            }

            @Override
            public void onMessage(DataChannel.Buffer buffer) {

                // Allocates limit bytes and reads them from the buffer, then decodes them with the
                // platform default charset before dispatch.
                byte[] bytes = new byte[buffer.data.limit()];
                buffer.data.get(bytes);
                String tmpString = new String(bytes);
                handleMessage(tmpString);
            }
        });

    }


    /**
     * The try-with-resources closes the image after sending; the whole capacity of the first
     * plane's buffer is copied and sent as the JPEG payload.
     */
    private void captureImage(ImageReader reader) {
        try (Image image = reader.acquireLatestImage()) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] data = new byte[buffer.capacity()];
            buffer.get(data);
            sendImage(data);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning Kotlin Unit lets this method serve as the completion callback for setPaused; any
     * exception is discarded so the callback never throws.
     */
    private Unit refreshCapabilitiesOnToggle() {
        try {
            sendCameraCapabilities();
        } catch (Exception e) {

        }
        return Unit.INSTANCE;
    }

    /**
     * Completion callback for switchCamera; only JSONException is caught here, while the toggle
     * path catches every exception.
     */
    private Unit refreshCapabilitiesOnSwitch() {

        try {
            sendCameraCapabilities();
        } catch (JSONException e) {

        }
        return Unit.INSTANCE;
    }




    /**
     * Public so other code can push capabilities on demand; does nothing without an active call,
     * reports zoom as always present, and reads min, max, step, current value and torch support at
     * send time.
     */
    public void sendCameraCapabilities() throws JSONException {
        WebRtcCall call = sessionProvider.getCall();
        if(call == null) return;

        JSONObject outMsg = new JSONObject();
        outMsg.put("type", "action");
        JSONObject innerMsg = new JSONObject();
        innerMsg.put("type", "ui/SET_REMOTE_CAMERA_CAPABILITIES");
        JSONObject capabilities = new JSONObject();
        capabilities.put("zoom", true);
        capabilities.put("min", call.getZoom().getMin());
        capabilities.put("max", call.getZoom().getMax());
        capabilities.put("step", call.getZoom().getStep());
        capabilities.put("value", call.getZoom().getValue());

        capabilities.put("torch", call.getTorch().isSupported());
        innerMsg.put("capabilities", capabilities);
        outMsg.put("content", innerMsg);
        send(outMsg);
        Logger.debug(TAG, "send: " + outMsg.toString());
    }


    /**
     * Tells the peer that the call has ended using the same remote/END_CALL message type that
     * handleGeneric accepts; a JSON error is logged, not thrown.
     */
    public void sendEndCall() {
        try {
            JSONObject outMsg = new JSONObject();
            outMsg.put("type", "generic");
            JSONObject innerMsg = new JSONObject();
            innerMsg.put("type", "remote/END_CALL");
            outMsg.put("content", innerMsg);
            send(outMsg);
            Logger.debug(TAG, "send: " + outMsg.toString());
        }catch (JSONException e) {
            Logger.debug(TAG, "can't send end call: " + e.getMessage());
        }
    }

    /**
     * Sends four separate messages in a fixed order; each helper catches its own JSON error, so a
     * failure in one does not stop the rest.
     */
    public void sendStatusUpdate() {
        sendScreenSize();
        sendAppVersion();
        sendRemoteName();
        sendPermissions();
    }
}
