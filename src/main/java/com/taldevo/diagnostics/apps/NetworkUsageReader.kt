/*
 * Totals the bytes one app received and sent over mobile and over Wi-Fi, either for a single day
 * or from a number of days ago until now. The public entry points first confirm usage-stats access
 * through AppPermissionChecker and throw MissingPermissionException when it is missing. They then
 * call queryNetworkBytes once per network type and wrap both totals in NetworkUsage.
 * queryNetworkBytes resolves the package's uid, picks the connectivity type, looks up a subscriber
 * id for mobile queries and sums every bucket NetworkStatsManager returns.
 */
package com.taldevo.diagnostics.apps

import android.annotation.SuppressLint
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.Log
import com.taldevo.diagnostics.apps.model.AppAction
import com.taldevo.diagnostics.apps.model.NetworkType
import com.taldevo.diagnostics.apps.model.NetworkUsage
import java.util.Calendar

class NetworkUsageReader {
    /**
     * Reuses one Bucket object and adds rx plus tx for every bucket; empty stats give 0. The
     * caller still has to close stats.
     */
    private fun sumBytes(stats: NetworkStats): Long {
        val bucket = NetworkStats.Bucket()
        var total = 0L
        while (stats.hasNextBucket()) {
            stats.getNextBucket(bucket)
            total += bucket.rxBytes + bucket.txBytes
        }
        return total
    }

    @SuppressLint("MissingPermission")
    private fun getSubscriberId(context: Context, networkType: NetworkType?): String? {
        // subscriberId will be null if app do not have READ_PHONE_STATE permission
        val permissionChecker = AppPermissionChecker()
        // Returns null without READ_PHONE_STATE and for every non-mobile type, so those queries
        // pass no subscriber.
        if (!permissionChecker.hasFeaturePermission(context, AppAction.GET_SIM_SUBSCRIPTION)) {
            return null
        }
        if (networkType != NetworkType.MOBILE) return null
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return telephonyManager.subscriberId // use deprecated API
        } else {
            // The id stays empty when there is no active subscription or when a lookup throws;
            // queryNetworkBytes treats empty the same as null.
            var subscriberId = ""
            val subManager = context.getSystemService(SubscriptionManager::class.java)
            try {
                val subInfoList = subManager?.activeSubscriptionInfoList

                // Note : We are considering subscriber ID of only one sim here
                // For getting subscriber ID of other SIM, loop through list of subscription info
                if (subInfoList != null && subInfoList.isNotEmpty()) {
                    // Joins the MCC, the MNC and characters 7 to 16 of the ICC id (the substring
                    // end is exclusive); a shorter or null ICC id throws and is caught below.
                    subscriberId += subInfoList[0].mccString + subInfoList[0].mncString + subInfoList[0].iccId.substring(7, 17)
                }
            } catch (e: Exception) {
                Log.w(tagOf(this@NetworkUsageReader), "failed to get subscriberId: ${e.message}")
            }

            return subscriberId
        }
    }

    // dayDate is the start of the day in milliseconds
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getDailyBytes(context: Context?, packageName: String, dayDate: Long, networkType: NetworkType?): Long {
        // Int arithmetic gives 86,400,000, which fits in an Int before it is widened to Long; for
        // example, dayDate 0 ends at 86400000.
        val endTime = dayDate + 24 * 60 * 60 * 1000
        return queryNetworkBytes(context, packageName, dayDate, endTime, networkType)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getBytesSinceCalendar(
        context: Context?,
        packageName: String,
        calendar: Calendar?,
        networkType: NetworkType?
    ): Long {
        // A null calendar throws NullPointerException here. The end is now plus one day, for
        // example now 1,000 gives an end of 86,401,000.
        val startTime = calendar!!.timeInMillis
        val endTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000
        return queryNetworkBytes(context, packageName, startTime, endTime, networkType)
    }

    @Throws(PackageManager.NameNotFoundException::class, MissingPermissionException::class)
    fun getAppNetworkUsageForLastDays(context: Context, packageName: String, lastDays: Int): NetworkUsage {
        val calendar = Calendar.getInstance()
        // Keeps the current time of day, so with lastDays 7 the start is exactly one week ago; 0
        // starts now.
        calendar.add(Calendar.DATE, -lastDays)
        // check that we have permission
        if (!AppPermissionChecker().hasFeaturePermission(context, AppAction.GET_APP_NETWORK)) {
            throw MissingPermissionException(
                "Need PACKAGE_USAGE_STATS permission for get apps usage"
            )
        }

        // Two separate queries, mobile then Wi-Fi; either can throw NameNotFoundException for a
        // package that is not installed.
        val mobileBytes = this.getBytesSinceCalendar(context, packageName, calendar, NetworkType.MOBILE)
        val wifiBytes = this.getBytesSinceCalendar(context, packageName, calendar, NetworkType.WIFI)
        return NetworkUsage(mobileBytes, wifiBytes)
    }

    fun getAppNetworkUsageForDate(context: Context, packageName: String, dayDate: Long): NetworkUsage {
        // check that we have permission
        if (!AppPermissionChecker().hasFeaturePermission(context, AppAction.GET_APP_NETWORK)) {
            throw MissingPermissionException(
                "Need PACKAGE_USAGE_STATS permission for get apps usage"
            )
        }

        // Both totals cover the same fixed 24-hour window starting at dayDate.
        val mobileBytes = this.getDailyBytes(context, packageName, dayDate, NetworkType.MOBILE)
        val wifiBytes = this.getDailyBytes(context, packageName, dayDate, NetworkType.WIFI)
        return NetworkUsage(mobileBytes, wifiBytes)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun queryNetworkBytes(
        context: Context?,
        packageName: String,
        startTime: Long,
        endTime: Long,
        networkType: NetworkType?
    ): Long {
        // A null context, or a missing NetworkStatsManager below, yields 0 instead of throwing.
        if (context == null) return 0
        val packageManager = context.packageManager
        val uid = packageManager.getApplicationInfo(packageName, 0).uid
        val networkStatsManager = context.getSystemService(NetworkStatsManager::class.java)
            ?: return 0
        // Every type other than WIFI, null included, is queried as mobile.
        val dataNetworkType = if (networkType == NetworkType.WIFI) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE
        val subscriberId = this.getSubscriberId(context, networkType)
        val stats = networkStatsManager.queryDetailsForUid(
            dataNetworkType,
            if (subscriberId.isNullOrEmpty()) null else subscriberId,
            startTime,
            endTime,
            uid
        )
        // The finally block closes stats even when summing throws.
        try {
            return sumBytes(stats)
        } finally {
            stats.close()
        }
    }
}
