package com.lanrolor.fantasyhouse.ui.book.read

/**
 * superFinish 为 ReadBookActivity 父类的 finish()，绕过其重写的退出逻辑
 */
internal class ReadBookActivityFinishHideAction(private val superFinish: () -> Unit) : Function0<Unit> {
    /**
     * The caller decides when this runs, so finishing can wait until the caller is done.
     */
    override fun invoke() {
        superFinish()
    }
}
