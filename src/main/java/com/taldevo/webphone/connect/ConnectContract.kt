package com.taldevo.webphone.connect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.taldevo.webphone.discovery.BasePresenter

/**
 * The support connect screen: the code the support side types in to join, and the share, join and
 * refresh actions its ConnectController handles.
 */
interface ConnectContract {
    interface ConnectContractView {
        var layoutInflater: LayoutInflater

        fun setController(controller: BasePresenter)

        fun createView(parent: ViewGroup?): View?

        fun resetCodeViews()

        fun showReconnectSnackbar()

        fun dismissSnackbar()

        fun showError(errorResource: Int)

        fun setCodeExpiredVisible(visible: Boolean)

        fun setProgressBarVisible(visible: Boolean)

        fun setCode(code: ConnectCode)
    }
}

/**
 * What the support connect screen's buttons and reconnect snackbar ask for.
 */
interface ConnectController : BasePresenter {
    fun onShareClicked()

    fun onJoinClicked()

    fun onRefreshClicked()

    fun onReconnectCancelled()
}

/**
 * A support code as the screen shows it: each digit with its spoken form, so it can be read out.
 */
class ConnectCode(private val code: String) {
    fun digits(): List<Digit> = code.map { Digit(it) }

    class Digit(private val char: Char) {
        fun symbol(): String = char.toString()

        fun phonetic(): String = if (char in '0'..'9') WORDS[char - '0'] else char.toString()
    }

    private companion object {
        val WORDS = listOf("zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine")
    }
}
