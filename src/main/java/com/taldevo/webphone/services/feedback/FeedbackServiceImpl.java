package com.taldevo.webphone.services.feedback;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.feedback.Feedback;
import com.taldevo.webphone.m.lifecycle.ServiceHost;

import app.log.Logger;

/**
 * The PC's feedback calls, run on the service looper. offerFeedback hands the request to
 * FeedbackHandler, which decides whether the prompt opens, and answers once it has decided.
 */
public class FeedbackServiceImpl extends Feedback implements ServiceHost {
    private static final String TAG = "FeedbackServiceImpl";

    private final Handler handler;
    private final FeedbackHandler feedbackHandler;

    public FeedbackServiceImpl(Looper looper, FeedbackHandler feedbackHandler) {
        this.handler = new Handler(looper);
        this.feedbackHandler = feedbackHandler;
    }

    @Override
    public void start(ServiceHost.StartCallback callback) {
        handler.post(() -> {
            Logger.debug(TAG, "start");
            callback.onStarted();
        });
    }

    @Override
    public void offerFeedback(RpcController controller, Empty request, RpcCallback<Empty> done) {
        handler.post(() -> {
            feedbackHandler.offerFeedback();
            done.run(Empty.getDefaultInstance());
        });
    }

    @Override
    public void stop() {
        Logger.debug(TAG, "stop");
    }
}
