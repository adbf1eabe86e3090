/*
 * List page that fixes its getType value at 1.
 */
package com.lanrolor.fantasyhouse.ui.main.community

class NewestFragment: BaseBookListContentFragment() {
    override fun getType(): Int {
        return 1
    }

}
