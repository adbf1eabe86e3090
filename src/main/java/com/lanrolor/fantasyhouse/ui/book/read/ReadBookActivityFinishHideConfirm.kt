/*
 * Dialog-button callback that reports a normal exit and then has the view model hide the book. The
 * activity finishes only when that hide runs the wrapped parent finish.
 */
package com.lanrolor.fantasyhouse.ui.book.read

import android.content.DialogInterface

internal class ReadBookActivityFinishHideConfirm(
    private val activity: ReadBookActivity,
    private val superFinish: () -> Unit
) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        activity.reportSensorsExitBookContentNormal()

        activity.viewModel.hideFromBookshelf(ReadBookActivityFinishHideAction(superFinish))
    }
}
