/*
 * Builds a debug screen that fills the share feed repository with made-up FeedItems in error,
 * idle, pending, downloading and saving states, and offers buttons that change rate-us
 * preferences, post a delayed insufficient-storage alert, open the notification-access setup
 * screen, or crash the app. Text from the edit box, or files picked through the system picker, are
 * turned into FeedItems for both PC and PHONE sources and passed to shareItemRepository.add.
 * onCreate wires the fixed buttons, then fills testItems through addTestAction before giving that
 * list to the RecyclerView adapter. Most seeding actions close the activity once the items are
 * added. The persistence-limit field reads from and writes to a PersistenceConfig owned by the
 * activity.
 */
package com.taldevo.webphone.sharefeed.test

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldevo.alienware.mobileconnectng.R
import com.taldevo.webphone.AppPreferences
import com.taldevo.webphone.applicationServices.transfer.UriProvider2
import com.taldevo.webphone.analytics2.AnalyticsHolder
import com.taldevo.webphone.feed.FeedActionsProvider
import com.taldevo.webphone.feed.model.FeedItem
import com.taldevo.webphone.feed.model.FeedItem.ContentType2
import com.taldevo.webphone.alert.AlertFactory
import com.taldevo.webphone.alert.DefaultAlertNotifier
import com.taldevo.webphone.permissions.FragmentContainerPermissionRequestActivity
import com.taldevo.webphone.setup.SetupState
import com.taldevo.webphone.setup.notifications.AccessNotificationsFragment
import com.taldevo.webphone.shareFeed.data.persistance.PersistenceConfig
import com.taldevo.webphone.shareFeed.logic.error.ShareFeedErrorMessages
import core.platform.intents.IntentUtils
import java.util.Calendar

/**
 * Each seeding helper below builds a new FeedItem for every add call, so the repository never
 * receives the same object twice within one helper.
 */
class ShareFeedTestActivity : AppCompatActivity() {

    /**
     * Fetched once when the activity is constructed; every add helper and the delayed
     * insufficient-storage runnable write into this one repository.
     */
    private val shareItemRepository = FeedActionsProvider.ShareServices.getShareItemRepository()
    /**
     * Filled only by addTestAction during onCreate, before the same list is handed to
     * TestItemAdapter.
     */
    private val testItems = ArrayList<TestAction>()
    /**
     * The persistence field is prefilled from getLimit in onCreate and updated through setLimit in
     * applyPersistenceLimit.
     */
    private val persistenceConfig: PersistenceConfig = PersistenceConfig()

    companion object {
        // Matched in onActivityResult against the request started by the btnSendFile click.
        private const val REQUEST_ATTACH_FILE = 101
    }

    /**
     * Adds four TEXT items in ERROR status with progress 0 and no TransferError: two from PC, then
     * two from PHONE, in that order.
     */
    private fun addErrorItems(text: String) {
        // The var is reassigned for each item, so each add gets its own FeedItem rather than a
        // second reference to one object.
        var newItem = FeedItem(ContentType2.TEXT, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(ContentType2.TEXT, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(ContentType2.TEXT, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(ContentType2.TEXT, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0)
        shareItemRepository.add(newItem)
    }

    /**
     * Follows the same four-item PC, PC, PHONE, PHONE pattern as addErrorItems, but with IDLE
     * status.
     */
    private fun addIdleItems(text: String) {
        var newItem = FeedItem(ContentType2.TEXT, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.IDLE, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(ContentType2.TEXT, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.IDLE, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(ContentType2.TEXT, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.IDLE, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(ContentType2.TEXT, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.IDLE, 0)
        shareItemRepository.add(newItem)
    }

    /**
     * Follows the same four-item pattern, but with PENDING status and progress 0.
     */
    private fun addPendingItems(text: String) {
        var newItem = FeedItem(ContentType2.TEXT, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.PENDING, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(ContentType2.TEXT, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.PENDING, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(ContentType2.TEXT, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.PENDING, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(ContentType2.TEXT, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.PENDING, 0)
        shareItemRepository.add(newItem)
    }

    /**
     * Reads the limit field and stores it only when it parses to a positive int. For example, "25"
     * calls setLimit(25) and shows "Limit updated". "0" or "-3" only show the "can not be 0"
     * toast. "abc" or an empty field throw NumberFormatException, which is caught, so the config
     * is left unchanged.
     */
    private fun applyPersistenceLimit() {
        val limitText: EditText = findViewById<EditText>(R.id.persistenceLimit)
        val text = limitText.text.toString()
        try {
            val limit = Integer.parseInt(text)
            if (limit > 0) {
                persistenceConfig.setLimit(limit)
                Toast.makeText(applicationContext, "Limit updated", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(applicationContext, "Limit can not be 0", Toast.LENGTH_LONG).show()
            }
        } catch (e: NumberFormatException) {
            Toast.makeText(applicationContext, "Input valid int number", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Takes its content type from the caller, so picked files appear with their own type. Adds
     * four DOWNLOADING items, two PC and two PHONE, all fixed at progress 35.
     */
    private fun addDownloadingItems(contentType: ContentType2, text: String) {
        val progress = 35
        var newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.DOWNLOADING, progress)
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.DOWNLOADING, progress)
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.DOWNLOADING, progress)
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.DOWNLOADING, progress)
        shareItemRepository.add(newItem)
    }

    /**
     * Adds eighteen ERROR items in pairs, each carrying a TransferError. DOWNLOAD_TIMEOUT and
     * DOWNLOAD_FAILED appear only on PHONE items and UPLOAD_FAILED only on PC items. CANCELED,
     * FILE_DOES_NOT_EXIST and TRANSFER_VALIDATOR_FAIL appear on both sources, so the totals are
     * 2+2+2+4+4+4.
     */
    private fun addTransferErrorItems(contentType: ContentType2, text: String) {
        var newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        // The TransferError pairs an error type with the string resource the feed can show for it.
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.DOWNLOAD_TIMEOUT, R.string.transfer_timeout_error))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.DOWNLOAD_TIMEOUT, R.string.transfer_timeout_error))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.UPLOAD_FAILED, R.string.share_feed_error_fail_to_share))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.UPLOAD_FAILED, R.string.share_feed_error_fail_to_share))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.DOWNLOAD_FAILED, R.string.share_feed_error_download))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.DOWNLOAD_FAILED, R.string.share_feed_error_download))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        // CANCELED is the only error type here built without a message resource id.
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.CANCELED))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.CANCELED))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.CANCELED))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.CANCELED))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.FILE_DOES_NOT_EXIST, R.string.share_feed_error_file_not_found))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.FILE_DOES_NOT_EXIST, R.string.share_feed_error_file_not_found))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.FILE_DOES_NOT_EXIST, R.string.share_feed_error_file_not_found))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.FILE_DOES_NOT_EXIST, R.string.share_feed_error_file_not_found))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.TRANSFER_VALIDATOR_FAIL, R.string.share_feed_error_retry))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.TRANSFER_VALIDATOR_FAIL, R.string.share_feed_error_retry))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.TRANSFER_VALIDATOR_FAIL, R.string.share_feed_error_retry))
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.TRANSFER_VALIDATOR_FAIL, R.string.share_feed_error_retry))
        shareItemRepository.add(newItem)
    }

    /**
     * Like addIdleItems, but uses the caller's content type instead of TEXT.
     */
    private fun addIdleItemsForType(contentType: ContentType2, text: String) {
        var newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.IDLE, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.IDLE, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.IDLE, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.IDLE, 0)
        shareItemRepository.add(newItem)
    }

    /**
     * Like addPendingItems, but uses the caller's content type instead of TEXT.
     */
    private fun addPendingItemsForType(contentType: ContentType2, text: String) {
        var newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.PENDING, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.PENDING, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.PENDING, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PHONE, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.PENDING, 0)
        shareItemRepository.add(newItem)
    }

    /**
     * Adds only two items, both from PC, in SAVING status with progress 0.
     */
    private fun addSavingItems(contentType: ContentType2, text: String) {
        var newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.SAVING, 0)
        shareItemRepository.add(newItem)

        newItem = FeedItem(contentType, FeedItem.Source.PC, text)
        newItem.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.SAVING, 0)
        shareItemRepository.add(newItem)
    }

    /**
     * Every call happens inside onCreate before the adapter is created, so each action is in
     * testItems when the list is first bound.
     */
    private fun addTestAction(name: String, clickListener: View.OnClickListener) {
        testItems.add(TestAction(name, clickListener))
    }

    /**
     * Handles the file-picker result: it turns each returned URI into a FeedItem with the share
     * item factory, then uses that item's type and content to seed every transfer state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A new factory is built for each result; it is used only to read type and content from
        // the picked URIs.
        val factory = FeedActionsProvider.ShareServices.createShareItemFactory(UriProvider2())
        when (requestCode) {
            REQUEST_ATTACH_FILE -> {
                if (resultCode == RESULT_OK) {
                    // A single pick arrives in data.data and a multi-select arrives in clipData.
                    // The when below gives the single URI priority, so clipData is read only when
                    // data.data is null.
                    val selectedFile = if (data != null) data.data else null
                    val selectedFileList = if (data != null) data.clipData else null
                    val newItemList = ArrayList<FeedItem>()
                    when {
                        selectedFile != null -> {
                            val newItem = factory.createShareItemFromUri(applicationContext, selectedFile)
                            newItemList.add(newItem)
                        }
                        selectedFileList != null -> {
                            val listSize = selectedFileList.itemCount
                            // Clip entries whose item or uri is null are skipped, so newItemList
                            // can be shorter than itemCount or empty.
                            if (listSize > 0) {
                                for (item in 0 until listSize) {
                                    val multipleUris = selectedFileList.getItemAt(item)
                                    if (multipleUris != null && multipleUris.uri != null) {
                                        newItemList.add(factory.createShareItemFromUri(applicationContext, multipleUris.uri))
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                    // Each picked file adds 18 + 4 + 4 + 2 + 4 = 32 repository items; picking two
                    // files adds 64.
                    for (item in newItemList) {
                        addTransferErrorItems(item.type, item.content)
                        addDownloadingItems(item.type, item.content)
                        addPendingItemsForType(item.type, item.content)
                        addSavingItems(item.type, item.content)
                        addIdleItemsForType(item.type, item.content)
                    }
                }
            }
        }
        // Runs for every request code and result, including a cancelled picker, so the screen
        // always closes after the picker returns.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        findViewById<View>(R.id.btnSendFile).setOnClickListener {
            val intent = IntentUtils.createFilePickerIntent("*/*")
            startActivityForResult(intent, REQUEST_ATTACH_FILE)
        }

        findViewById<View>(R.id.btnLongText).setOnClickListener {
            // Eight one-letter lines joined by newlines, run through the same three TEXT helpers
            // as btnSendText.
            val text = "a\nb\nc\nd\ne\nf\ng\nh"
            addErrorItems(text)
            addPendingItems(text)
            addIdleItems(text)
            finish()
        }

        findViewById<View>(R.id.btnSendText).setOnClickListener {
            // The field may be empty; each press still adds twelve TEXT items (four error, four
            // pending, four idle) and then closes the screen.
            val text = findViewById<EditText>(R.id.editText).text.toString()
            addErrorItems(text)
            addPendingItems(text)
            addIdleItems(text)
            finish()
        }

        // Shows the current limit so the field starts from the stored value rather than blank.
        findViewById<EditText>(R.id.persistenceLimit).setText(persistenceConfig.getLimit().toString())
        findViewById<Button>(R.id.share_feed_btn_change_limit).setOnClickListener { applyPersistenceLimit() }

        // region add test actions
        addTestAction("Simulate Insufficient storage", View.OnClickListener {
            // Milliseconds to wait before the item and the alert are posted.
            val toastDelay = 1000
            // The activity is finished before the runnable is posted. The handler is tied to the
            // main looper, not to the activity, so the item and alert still arrive about one
            // second after the screen closes.
            finish()

            // An incoming PC image item with null content, marked as an upload failure.
            val testIncomingItemNotification = FeedItem(ContentType2.FILE_IMAGE,
                    FeedItem.Source.PC,
                    null)
            // The error type is UPLOAD_FAILED, but the message resource comes from the
            // INSUFFICIENT_STORAGE error code, so the feed item and the dispatched alert both
            // refer to storage.
            val transferError = FeedItem.TransferState.TransferError(FeedItem.TransferState.TransferError.ErrorType.UPLOAD_FAILED, ShareFeedErrorMessages.getMessageResId(ShareFeedErrorMessages.ErrorCode.INSUFFICIENT_STORAGE))
            testIncomingItemNotification.state = FeedItem.TransferState(FeedItem.TransferState.TransferStatus.ERROR, 0, transferError)
            val shareFeedInsufficientStorageToastRunnable = object : Runnable {
                override fun run() {
                    shareItemRepository.add(testIncomingItemNotification)
                    // Runs after the item is added, so the insufficient-storage alert follows the
                    // new feed entry.
                    DefaultAlertNotifier.getInstance().dispatch(AlertFactory.AlertType.INSUFFICIENT_STORAGE_ALERT)
                }
            }
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(shareFeedInsufficientStorageToastRunnable, toastDelay.toLong())
        })

        addTestAction("Show Notification Permission Activity", View.OnClickListener {
            finish()
            // Passed with the fragment's class name under the "setupFragment" and "setupState"
            // keys, which FragmentContainerPermissionRequestActivity receives as extras.
            val fragmentContainerState = SetupState().apply { step = SetupState.SetupStep.ASK_ENABLING_NOTIFICATION_ACCESS }
            val intent: Intent = Intent(applicationContext, FragmentContainerPermissionRequestActivity::class.java)
            intent.putExtra("setupFragment", AccessNotificationsFragment::class.java.name)
            intent.putExtra("setupState", fragmentContainerState)
            // FLAG_ACTIVITY_NEW_TASK is set, so the setup screen is launched as a new task rather
            // than stacked on this finished activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        })

        addTestAction("RATE US", View.OnClickListener {
            finish()

            val rateUsRunnable = object : Runnable {
                override fun run() {
                    // The counter is set to 4 just for the report on the next line, then reset to
                    // 0, so the rate-us transfer count ends at zero whatever the report did with
                    // it.
                    AppPreferences.setNumCompleteTransfersForRateUs(applicationContext, 4)
                    AnalyticsHolder.INSTANCE.instance.reportDownloadCompleted("1")
                    AppPreferences.setNumCompleteTransfersForRateUs(applicationContext, 0)
                }
            }
            val handler = Handler(Looper.getMainLooper())
            // Posted one second later on the main looper, after this activity has already been
            // finished.
            handler.postDelayed(rateUsRunnable, 1000L)
        })

        addTestAction("SET RATE US - INSTALL TIME", View.OnClickListener {
            // The dialog opens on today's date. Calendar.set(year, month, day) changes only the
            // date fields, so the stored millis keep the time of day when the button was pressed.
            // Both Calendar and DatePicker count months from 0, so values pass through unchanged.
            val calendar: Calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            DatePickerDialog(this@ShareFeedTestActivity,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                            calendar.set(year, month, dayOfMonth)
                            // For example, choosing a date a week back while the button was
                            // pressed at 14:05 stores that date at 14:05 as the install time.
                            AppPreferences.setFirstInstallTime(applicationContext, calendar.timeInMillis)
                            Toast.makeText(applicationContext, "Set install time to: " + calendar.time, Toast.LENGTH_LONG).show()
                        }
                    }, year, month, day).show()
        })

        // Uses the same date-picker flow as the install-time action, but stores the result as the
        // rate-us last-shown time.
        addTestAction("SET RATE US - LAST SHOWN TIME", View.OnClickListener {
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            DatePickerDialog(this@ShareFeedTestActivity,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                            calendar.set(year, month, dayOfMonth)
                            AppPreferences.setRateUsLastTimeShown(applicationContext, calendar.timeInMillis)
                            Toast.makeText(applicationContext, "Set last shown time to: " + calendar.time, Toast.LENGTH_LONG).show()
                        }
                    }, year, month, day).show()
        })

        // Resets the rate-us preferences: showing on, shown count 0, completed-transfer count 0,
        // last-shown time 0, and install time set to now. Unlike most actions, it leaves the
        // screen open.
        addTestAction("RESET RATE US", View.OnClickListener {
            AppPreferences.setShowRateUs(applicationContext, true)
            AppPreferences.setNumShownRateUs(applicationContext, 0)
            AppPreferences.setNumCompleteTransfersForRateUs(applicationContext, 0)
            AppPreferences.setRateUsLastTimeShown(applicationContext, 0L)
            AppPreferences.setFirstInstallTime(applicationContext, System.currentTimeMillis())
            Toast.makeText(applicationContext, "Reset rate us conditions done", Toast.LENGTH_SHORT).show()
        })

        // The activity is finished first, then the exception is thrown from the click handler and
        // is not caught here.
        addTestAction("Crash App", View.OnClickListener {
            finish()
            throw Exception("Test Crash")
        })
        // endregion

        // region set adapter to test action RecylcerView
        val recyclerView: RecyclerView = findViewById(R.id.test_item_list)
        // LinearLayoutManager lays out one test action per row, in the order addTestAction added
        // them.
        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        // The adapter receives the same testItems list instance filled above, together with the
        // application context.
        recyclerView.adapter = TestItemAdapter(testItems, applicationContext)
    }
    //endregion
}
