package com.taldevo.webphone.transfer;

/**
 * What a transfer is for, from the PC's TransferType: Feed items of the share feed, Media files of
 * the phone's storage, Share files offered to other apps, and Default for the rest. It picks the
 * URI provider of a download and the event handler of each transfer.
 */
public enum ProgressCallback {
    Default,
    Feed,
    Media,
    Share
}
