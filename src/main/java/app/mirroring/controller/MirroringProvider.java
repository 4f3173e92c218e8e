package app.mirroring.controller;

public abstract interface MirroringProvider {
    public abstract void configure(int width, int height, int density);

    /**
     * Callbacks for started, stopped and error; none receives arguments.
     */
    public abstract void setControllers(ActionCallback onStarted, ActionCallback onStopped, ActionCallback onError);

    /**
     * Stops the stream and reports the result to the callback.
     */
    public abstract void stop(StatusCallback callback);

    public abstract void setSize(int width, int height);

    /**
     * Takes the same width, height and density as configure, plus a status callback for this call.
     */
    public abstract void start(int width, int height, int density, StatusCallback callback);

    public abstract void release();

    @FunctionalInterface
    public interface StatusCallback {
        void onResult(boolean success, String message);
    }

    @FunctionalInterface
    public interface ActionCallback {
        void onAction();
    }
}
