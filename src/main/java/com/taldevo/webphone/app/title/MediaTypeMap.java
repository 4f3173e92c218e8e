/*
 * Gives each MediaKind ordinal a small case number for switch statements: PHOTO 1, VIDEO 2, AUDIO
 * 3, DOCUMENT 4. The array has one slot per MediaKind value, so any kind not set in the static
 * block keeps 0.
 */
package com.taldevo.webphone.app.title;

import app.media.model.MediaKind;

import kotlin.Metadata;

@Metadata(
    bv = {1, 0, 3},
    d1 = {},
    d2 = {},
    k = 3,
    mv = {1, 4, 2}
)
public final class MediaTypeMap {
    // Case indexes used by switch statements over MediaKind.
    public static final int[] $SwitchMap$app$media$model$MediaType = new int[MediaKind.values().length];

    static {
        $SwitchMap$app$media$model$MediaType[MediaKind.PHOTO.ordinal()] = 1;
        $SwitchMap$app$media$model$MediaType[MediaKind.VIDEO.ordinal()] = 2;
        $SwitchMap$app$media$model$MediaType[MediaKind.AUDIO.ordinal()] = 3;
        $SwitchMap$app$media$model$MediaType[MediaKind.DOCUMENT.ordinal()] = 4;
    }
}
