/*
 * Holds a table, filled once when the class loads, that maps ShareFeedErrorMessages.ErrorCode
 * ordinals to case numbers for a switch. Its length comes from values(), so every code has a slot.
 */
package com.taldevo.webphone.shareFeed.logic;

import com.taldevo.webphone.shareFeed.logic.error.ShareFeedErrorMessages;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {},
        d2 = {},
        k = 3,
        mv = {1, 4, 2}
)
public final class ErrorCodeSwitchMap {
    // Indexed by ShareFeedErrorMessages.ErrorCode ordinal: OK maps to 1, FILE_EMPTY to 2, and every other code
    // stays 0.
    public static final int[] $SwitchMap$com$taldevo$webphone$shareFeed$logic$error$ShareError$Code = new int[ShareFeedErrorMessages.ErrorCode.values().length];

    static {
        $SwitchMap$com$taldevo$webphone$shareFeed$logic$error$ShareError$Code[ShareFeedErrorMessages.ErrorCode.OK.ordinal()] = 1;
        $SwitchMap$com$taldevo$webphone$shareFeed$logic$error$ShareError$Code[ShareFeedErrorMessages.ErrorCode.FILE_EMPTY.ordinal()] = 2;
    }
}
