/*
 * Builds the validators for the share feed, each wrapped in a CompositeValidator. The storage
 * validator is wired to the directory provider created from the context. The content validator
 * uses the relay session info.
 */
package com.taldevo.webphone.shareFeed.validation;

import android.content.Context;

import com.taldevo.webphone.app.title.TitleFactory;
import com.taldevo.webphone.shareFeed.logic.ShareSessionInfo;
import com.taldevo.webphone.feed.model.FeedItem;

public class ValidatorFactory {
	public static Validator<StorageRequest> createStorageValidator(Context context) {
		CompositeValidator<StorageRequest> storageValidators = new CompositeValidator<>();
		// The StoragePathProvider that StorageSpaceChecker needs comes from
		// TitleFactory.INSTANCE.createTitle.
		storageValidators.add(new StorageValidator(new StorageSpaceChecker(TitleFactory.INSTANCE.createTitle(context))));
		return storageValidators;
	}

	public static Validator<FeedItem> createContentValidator(Context context, ShareSessionInfo relayConfig) {
		CompositeValidator<FeedItem> contentValidators = new CompositeValidator<>();
		// Only the file-size check is added, so content validation covers file items alone.
		contentValidators.add(new FileSizeValidator(context, relayConfig));
		return contentValidators;
	}
}
