package com.taldevo.webphone.shareFeed.data.persistance;

import androidx.room.TypeConverter;

import com.taldevo.webphone.feed.model.FeedItem.ContentType2;
import com.taldevo.webphone.feed.model.FeedItem.Source;

/**
 * Stores a feed item's type and source as their position in the enum, so constants may only be
 * added at the end.
 */
public class ShareItemConverters {

    @TypeConverter
    public int typeToInt(ContentType2 type) {
        return type.ordinal();
    }

    @TypeConverter
    public ContentType2 intToType(int value) {
        return ContentType2.values()[value];
    }

    @TypeConverter
    public int sourceToInt(Source source) {
        return source.ordinal();
    }

    @TypeConverter
    public Source intToSource(int value) {
        return Source.values()[value];
    }
}
