package com.taldevo.webphone.app.title;

import app.media.model.MediaType;

import kotlin.Metadata;

@Metadata(
    bv = {1, 0, 3},
    d1 = {},
    d2 = {},
    k = 3,
    mv = {1, 4, 2}
)
public final class MediaTypeMap {
    // Case indexes used by switch statements over MediaType.
    public static final int[] $SwitchMap$app$media$model$MediaType = new int[MediaType.values().length];

    static {
        // Each constant's ordinal maps to a case number starting at 1; a constant not listed keeps
        // 0, which matches no case.
        $SwitchMap$app$media$model$MediaType[MediaType.PHOTO.ordinal()] = 1;
        $SwitchMap$app$media$model$MediaType[MediaType.VIDEO.ordinal()] = 2;
        $SwitchMap$app$media$model$MediaType[MediaType.AUDIO.ordinal()] = 3;
        $SwitchMap$app$media$model$MediaType[MediaType.DOCUMENT.ordinal()] = 4;
    }
}
