package com.taldevo.webphone.app.remote_connect;

import com.taldevo.webphone.feed.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a remote-connect screen that records the pages its presenters show and how often
 * they move on to the next one.
 */
public class RecordingScreen implements RemoteConnectScreen {
    public final List<Step> shownPages = new ArrayList<>();
    public int nextPages;

    @Override public void showPage(Step page) { shownPages.add(page); }
    @Override public void showNextPage() { nextPages++; }
    @Override public void openShareFiles() { }
    @Override public void shareFeedItem(FeedItem shareItem) { }
    @Override public boolean consumeSearchFlag() { return false; }
    @Override public void openOnboardingOrIntro() { }
    @Override public void goBack() { }
}
