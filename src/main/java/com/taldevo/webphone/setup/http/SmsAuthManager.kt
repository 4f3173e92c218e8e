package com.taldevo.webphone.setup.http

import android.content.Context

/**
 * The one SMS verification state the SMS confirm step shares; StepFactory initializes it with a
 * context before handing it on. The step's controller (SmsAuthController) is not written yet, so
 * no other member is called so far.
 */
object SmsAuthManager {

    private var context: Context? = null

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }
}
