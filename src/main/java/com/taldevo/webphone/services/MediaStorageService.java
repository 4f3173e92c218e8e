/*
 * Serves a media-storage RPC interface by reading the device media repository and turning its
 * items into protobuf responses. Each get and register method only posts work to a Handler on the
 * service looper, so the private send methods, callback registration and change handling all run
 * one at a time on that thread. Each send method fetches a page plus a total count, or a
 * month-keyed layout, from the repository. On StorageProviderException it marks the controller
 * failed and never calls done; otherwise it keeps matching items and calls done once. Media store
 * changes become MODIFIED events, delivered through the last registered callback, which stop
 * clears.
 */
package com.taldevo.webphone.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.common.services.storage.errors.StorageProviderException;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.media_type.MediaType;
import com.taldevo.proto.rpc.services.storage.AlbumContentResponse;
import com.taldevo.proto.rpc.services.storage.AlbumLayoutRequest;
import com.taldevo.proto.rpc.services.storage.AlbumPagedRequest;
import com.taldevo.proto.rpc.services.storage.AlbumsResponse;
import com.taldevo.proto.rpc.services.storage.AssetLayoutRequest;
import com.taldevo.proto.rpc.services.storage.AudioFileInfoResponse;
import com.taldevo.proto.rpc.services.storage.DocumentFileInfoResponse;
import com.taldevo.proto.rpc.services.storage.LayoutResponse;
import com.taldevo.proto.rpc.services.storage.LayoutSection;
import com.taldevo.proto.rpc.services.storage.MediaChangedEvent;
import com.taldevo.proto.rpc.services.storage.MediaStorageMetaData;
import com.taldevo.proto.rpc.services.storage.PagedRequest;
import com.taldevo.proto.rpc.services.storage.PhotoFileInfoResponse;
import com.taldevo.proto.rpc.services.storage.VideoFileInfoResponse;
import com.taldevo.webphone.reporting.ErrorReporter;
import com.taldevo.webphone.storage.StorageErrorCodes;
import com.taldevo.webphone.storage.StorageProtoMapper;
import com.taldevo.webphone.m.lifecycle.ServiceHost;
import com.taldevo.webphone.transfer.AssetTypeMapper;

import app.log.Logger;
import app.media.watch.MediaChangeListener;
import app.media.watch.MediaRepository;
import app.media.watch.MediaStoreObserver;
import app.media.watch.StorageFactory;
import app.media.model.Album2;
import app.media.model.AssetLayoutItem;
import app.media.model.ExtendedMediaItem;
import app.media.model.ImageItem;
import app.media.model.MediaItem;
import app.media.model.MediaKind;
import app.media.model.VideoItem;
import app.media.model.WebItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the RPC service implementation and as the media store observer whose notifications
 * feed the change event stream.
 */
public class MediaStorageService extends MediaStorageMetaData
        implements ServiceHost, MediaStoreObserver.ChangeListener {

    private static final String TAG = "u6";
    /**
     * Static, so it is shared by all instances, and each constructor call refills it. Its keys are
     * the type strings that arrive with change notifications; a type without an entry produces no
     * event.
     */
    private static Map<String, MediaType> mediaTypesByName;
    private final Context context;
    /**
     * Every query in the send methods goes through this repository, obtained once from
     * StorageFactory with the given context.
     */
    private final MediaRepository storageProvider;
    private final MediaChangeListener listener;
    /**
     * Written on the handler thread and cleared by stop on whatever thread calls it; volatile
     * makes either write visible to the handler thread that reads it.
     */
    private volatile RpcCallback<MediaChangedEvent> mediaChangedCallback;

    /**
     * Bound to the looper passed in, so the thread running that looper does all queued work.
     */
    private Handler handler;

    public MediaStorageService(Context context, Looper serviceLooper, MediaChangeListener listener) {
        this.context = context;
        this.storageProvider = StorageFactory.getStorageProvider(context);
        handler = new Handler(serviceLooper);
        this.listener = listener;
        // Fills the type map before this object can receive any change notification.
        initMediaTypes();
    }

    /**
     * Shared failure path: the exception reason is mapped to an error code string, which is
     * logged, reported, and set as the controller failure text. Callers return right after this,
     * so a failed request is signalled only through the controller and done is never run.
     */
    private void reportError(RpcController controller, StorageProviderException e, String method) {
        String errorStr = StorageErrorCodes.getErrorCode(e.getReason());
        String msg = method + ": Error fetching: " + errorStr;
        Logger.errorWithException(TAG, msg, e);
        ErrorReporter
                .getInstance()
                .captureMessage(msg + " " + e);
        controller.setFailed(errorStr);
    }

    private void initMediaTypes() {
        mediaTypesByName = new HashMap<>();
        mediaTypesByName.put("IMAGE", MediaType.Image);
        mediaTypesByName.put("VIDEO", MediaType.Video);
        mediaTypesByName.put("AUDIO", MediaType.Audio);
        mediaTypesByName.put("DOCUMENTS", MediaType.Document);
    }

    /**
     * The album id arrives as a string and is parsed to an int for both repository calls. The page
     * and the total come from two separate queries.
     */
    private void sendAlbumContents(AlbumPagedRequest request, RpcController controller, RpcCallback done) {
        MediaItem[] assets;
        int totalCount;
        try {
            assets = storageProvider.getAlbumContentDescriptors(Integer.parseInt(request.getId()), request.getOffset(), request.getPageSize());
            totalCount = storageProvider.countAlbumDescriptors(Integer.parseInt(request.getId()));
        } catch (StorageProviderException e) {
            reportError(controller, e, "getAlbumsContent");
            return;
        }

        final AlbumContentResponse.Builder responseBuilder = AlbumContentResponse.newBuilder();
        // Null entries are skipped, but there is no type check: every other item is mapped as a
        // hybrid file info. For example, a page of [a, null, b] yields two assets.
        for (MediaItem asset : assets) {
            if (asset != null) {
                responseBuilder.addAssets(
                        StorageProtoMapper.toHybridFileInfo(asset)
                );
            }
        }
        responseBuilder.setTotalResults(totalCount);
        done.run(responseBuilder.build());
    }

    /**
     * Builds one section per month key returned for the album.
     */
    private void sendAlbumLayout(AlbumLayoutRequest request, RpcController controller, RpcCallback done) {
        Map<String, ArrayList<AssetLayoutItem>> layout;
        try {
            layout = storageProvider.getAlbumDescriptorsByMonth(Integer.parseInt(request.getId()));
        } catch (StorageProviderException e) {
            reportError(controller, e, "getAlbumLayout");
            return;
        }


        final LayoutResponse.Builder responseBuilder = LayoutResponse.newBuilder();
        // Sections appear in the iteration order of the returned map.
        for (String section : layout.keySet()) {
            LayoutSection.Builder layoutSection = LayoutSection.newBuilder()
                    .setKey(section);
            List<AssetLayoutItem> orientations = layout.get(section);
            // A key whose list is null still yields a section here, with no orientations, whereas
            // sendAssetLayout omits such a key.
            if (orientations != null) {
                for (AssetLayoutItem orientation : orientations) {
                    layoutSection.addOrientations(StorageProtoMapper.toLayoutOrientation(orientation));
                }
            }
            responseBuilder.addSections(layoutSection);
        }

        done.run(responseBuilder.build());
    }

    /**
     * Albums are paged by offset and page size. The total is the repository's count of ALBUM
     * descriptors.
     */
    private void sendAlbums(PagedRequest request, RpcController controller, RpcCallback done) {
        MediaItem[] assets;
        int totalCount;
        try {
            assets = storageProvider.getAlbums(request.getOffset(), request.getPageSize());
            totalCount = storageProvider.countDescriptors(MediaKind.ALBUM);
        } catch (StorageProviderException e) {
            reportError(controller, e, "getAlbums");
            return;
        }

        final AlbumsResponse.Builder responseBuilder = AlbumsResponse.newBuilder();
        responseBuilder.setTotalResults(totalCount);
        for (MediaItem asset : assets) {
            // Only Album2 instances are added; other items are dropped. The album list can
            // therefore be shorter than the page while totalResults stays the full count.
            if ((asset != null) && (asset instanceof Album2)) {
                responseBuilder.addAlbums(StorageProtoMapper.toAlbum((Album2) asset));
            }
        }

        done.run(responseBuilder.build());
    }

    /**
     * The request's proto media type is translated to the repository's type through
     * AssetTypeMapper before fetching the month layout.
     */
    private void sendAssetLayout(AssetLayoutRequest request, RpcController controller, RpcCallback done) {
        Map<String, ArrayList<AssetLayoutItem>> layout;
        try {
            layout = storageProvider.getDescriptorsByMonth(AssetTypeMapper.instance.mapMediaType(request.getType()));
        } catch (StorageProviderException e) {
            // Same logging, reporting and controller failure as reportError, with getAssetLayout
            // as the label.
            String errorStr = StorageErrorCodes.getErrorCode(e.getReason());
            String msg = "getAssetLayout: Error fetching: " + errorStr;
            Logger.errorWithException(TAG, msg, e);
            ErrorReporter
                    .getInstance()
                    .captureMessage(msg + " " + e);
            controller.setFailed(errorStr);
            return;
        }

        final LayoutResponse.Builder responseBuilder = LayoutResponse.newBuilder();
        for (String section : layout.keySet()) {
            LayoutSection.Builder layoutSection = LayoutSection.newBuilder()
                    .setKey(section);
            List<AssetLayoutItem> orientations = layout.get(section);
            if (orientations != null) {
                for (AssetLayoutItem orientation : orientations) {
                    layoutSection.addOrientations(StorageProtoMapper.toLayoutOrientation(orientation));
                }
                // Added only inside the null check, so a month key mapped to null produces no
                // section at all.
                responseBuilder.addSections(layoutSection);
            }
        }

        done.run(responseBuilder.build());
    }

    /**
     * Same page-plus-count pattern as the other list methods, using the AUDIO count.
     */
    private void sendAudio(PagedRequest request, RpcController controller, RpcCallback done) {
        MediaItem[] audioFiles;
        int totalCount;
        try {
            audioFiles = storageProvider.getAudioDescriptors(request.getOffset(), request.getPageSize());
            totalCount = storageProvider.countDescriptors(MediaKind.AUDIO);
        } catch (StorageProviderException e) {
            reportError(controller, e, "getAudio");
            return;
        }

        AudioFileInfoResponse.Builder responseBuilder = AudioFileInfoResponse.newBuilder();
        responseBuilder.setTotalResults(totalCount);
        for (MediaItem audioFile : audioFiles) {
            // Only ExtendedMediaItem entries are mapped to audio infos; other entries are skipped
            // without changing the total.
            if ((audioFile != null) && (audioFile instanceof ExtendedMediaItem)) {
                responseBuilder.addAudio(StorageProtoMapper.toAudioFileInfo((ExtendedMediaItem) audioFile));
            }
        }
        done.run(responseBuilder.build());
    }

    /**
     * Same page-plus-count pattern, using the DOCUMENT count.
     */
    private void sendDocuments(PagedRequest request, RpcController controller, RpcCallback done) {
        MediaItem[] documents;
        int totalCount;
        try {
            documents = storageProvider.getDocumentDescriptors(request.getOffset(), request.getPageSize());
            totalCount = storageProvider.countDescriptors(MediaKind.DOCUMENT);
        } catch (StorageProviderException e) {
            reportError(controller, e, "getDocuments");
            return;
        }

        DocumentFileInfoResponse.Builder responseBuilder = DocumentFileInfoResponse.newBuilder();
        responseBuilder.setTotalResults(totalCount);
        for (MediaItem document : documents) {
            // Only WebItem entries are mapped to document infos.
            if ((document != null) && (document instanceof WebItem)) {
                responseBuilder.addDocuments(StorageProtoMapper.toDocumentFileInfo((WebItem) document));
            }
        }
        done.run(responseBuilder.build());
    }

    /**
     * Same page-plus-count pattern, using the PHOTO count.
     */
    private void sendPhotos(PagedRequest request, RpcController controller, RpcCallback done) {
        MediaItem[] photos;
        int totalCount;
        try {
            photos = storageProvider.getPhotoDescriptors(request.getOffset(), request.getPageSize());
            totalCount = storageProvider.countDescriptors(MediaKind.PHOTO);
        } catch (StorageProviderException e) {
            reportError(controller, e, "getPhotos");
            return;
        }

        PhotoFileInfoResponse.Builder responseBuilder = PhotoFileInfoResponse.newBuilder();
        responseBuilder.setTotalResults(totalCount);
        for (MediaItem photo : photos) {
            // Only ImageItem entries are mapped to photo infos.
            if ((photo != null) && (photo instanceof ImageItem)) {
                responseBuilder.addPhotos(StorageProtoMapper.toPhotoFileInfo((ImageItem) photo));
            }
        }
        done.run(responseBuilder.build());
    }

    /**
     * Same page-plus-count pattern, using the VIDEO count.
     */
    private void sendVideos(PagedRequest request, RpcController controller, RpcCallback done) {
        MediaItem[] videos;
        int totalCount;
        try {
            videos = storageProvider.getVideoDescriptors(request.getOffset(), request.getPageSize());
            totalCount = storageProvider.countDescriptors(MediaKind.VIDEO);
        } catch (StorageProviderException e) {
            reportError(controller, e, "getVideos");
            return;
        }

        VideoFileInfoResponse.Builder responseBuilder = VideoFileInfoResponse.newBuilder();
        responseBuilder.setTotalResults(totalCount);
        for (MediaItem video : videos) {
            // Only VideoItem entries are mapped to video infos.
            if ((video != null) && (video instanceof VideoItem)) {
                responseBuilder.addVideos(StorageProtoMapper.toVideoFileInfo((VideoItem) video));
            }
        }
        done.run(responseBuilder.build());
    }

    /**
     * The id and timestamp are only logged; the event carries just the media type and a MODIFIED
     * change. For example, "DOCUMENTS" maps to MediaType.Document, while a type string missing
     * from the map returns with no event and no log.
     */
    private void handleMediaStoreChanged(String type, String idString, int timestamp) {
        Logger.debug(TAG, "onMediaStoreChanged, type: " + type + ", idString: " + idString + ", timestamp: " + timestamp);
        // Reads the volatile field once, so the null check and the run below use the same callback
        // even if stop clears the field meanwhile.
        final RpcCallback<MediaChangedEvent> callback = mediaChangedCallback;
        if (callback == null) {
            Logger.warn(TAG, "onMediaStoreChanged() got event without event registered.");
            return;
        }
        final MediaType mediaType = mediaTypesByName.get(type);
        if (mediaType == null) {
            return;
        }

        MediaChangedEvent.Builder eventBuilder = MediaChangedEvent.newBuilder();
        eventBuilder.setType(mediaType);
        eventBuilder.setChange(MediaChangedEvent.MediaChange.MODIFIED);

        callback.run(eventBuilder.build());
    }

    /**
     * Keeps only one subscriber, so a later registration replaces any earlier one.
     */
    private void setMediaChangedCallback(RpcCallback callback) {
        Logger.debug(TAG, "registerEventOnMediaChanged, callback: " + callback);
        mediaChangedCallback = callback;
    }

    @Override
    public void onMediaChanged(String type, String idString, int timestamp) {
        // The observer may call this on any thread. Posting moves the work onto the service
        // looper, in order with registrations and requests already queued.
        handler.post(() -> handleMediaStoreChanged(type, idString, timestamp));
    }

    @Override
    public void start(StartCallback callback) {
        // Reports the start first, then hands this instance to the listener through
        // onMediaFetched.
        callback.onStarted();
        listener.onMediaFetched(this);
    }

    @Override
    public void getAlbumContents(RpcController controller, AlbumPagedRequest request,
            RpcCallback<AlbumContentResponse> done) {
        // Returns at once; done runs later on the looper, or never if the repository fails.
        handler.post(() -> sendAlbumContents(request, controller, done));
    }

    @Override
    public void getAlbumLayout(RpcController controller, AlbumLayoutRequest request,
            RpcCallback<LayoutResponse> done) {
        // Posted like the other requests, so its layout work runs after everything already queued.
        handler.post(() -> sendAlbumLayout(request, controller, done));
    }

    @Override
    public void getAlbums(RpcController controller, PagedRequest request,
            RpcCallback<AlbumsResponse> done) {
        // Queued behind earlier work on the same handler.
        handler.post(() -> sendAlbums(request, controller, done));
    }

    @Override
    public void getAssetLayout(RpcController controller, AssetLayoutRequest request,
            RpcCallback<LayoutResponse> done) {
        // Queued like the others; the type mapping also happens on the looper.
        handler.post(() -> sendAssetLayout(request, controller, done));

    }

    @Override
    public void getAudio(RpcController controller, PagedRequest request,
            RpcCallback<AudioFileInfoResponse> done) {
        // Queued like the others.
        handler.post(() -> sendAudio(request, controller, done));
    }

    @Override
    public void getDocuments(RpcController controller, PagedRequest request,
            RpcCallback<DocumentFileInfoResponse> done) {
        // Queued like the others.
        handler.post(() -> sendDocuments(request, controller, done));

    }

    @Override
    public void getPhotos(RpcController controller, PagedRequest request,
            RpcCallback<PhotoFileInfoResponse> done) {
        // Queued like the others.
        handler.post(() -> sendPhotos(request, controller, done));
    }

    @Override
    public void getVideos(RpcController controller, PagedRequest request,
            RpcCallback<VideoFileInfoResponse> done) {
        // Queued like the others.
        handler.post(() -> sendVideos(request, controller, done));
    }

    @Override
    public void registerEventOnMediaChanged(RpcController controller, Empty request,
            RpcCallback<MediaChangedEvent> callback) {
        // The callback is stored only when the posted task runs, so a change event already queued
        // ahead of it finds no callback.
        handler.post(() -> setMediaChangedCallback(callback));
    }

    @Override
    public void stop() {
        // Notifies the listener before dropping the subscriber; a change event still queued on the
        // handler will then see null and only log a warning.
        listener.onRefresh();
        this.mediaChangedCallback = null;
    }
}
