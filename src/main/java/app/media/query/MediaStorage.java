/*
 * Read access to the device's media: lists albums, images, videos, audio and documents, fetches
 * one item by id, and lists an album's items. Every call takes a Context and reports failure as
 * StorageProviderException. The thumbnail providers rely on getItem and getMediaInAlbum.
 */
package app.media.query;

import android.content.Context;

import app.media.model.MediaItem;

import com.taldevo.common.services.storage.errors.StorageProviderException;

public interface MediaStorage {
    MediaItem[] getAlbums(Context context) throws StorageProviderException;

    MediaItem[] getImages(Context context) throws StorageProviderException;

    MediaItem[] getVideos(Context context) throws StorageProviderException;

    MediaItem[] getAudios(Context context) throws StorageProviderException;

    MediaItem[] getDocuments(Context context) throws StorageProviderException;

    MediaItem getItem(Context context, int id) throws StorageProviderException;

    MediaItem[] getItemsByAlbum(Context context, int albumId) throws StorageProviderException;

    MediaItem[] getMediaInAlbum(Context context, int albumId) throws StorageProviderException;
}
