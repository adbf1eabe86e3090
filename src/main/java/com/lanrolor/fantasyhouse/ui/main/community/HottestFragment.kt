/*
 * List page that fixes its getType value at 2.
 */
package com.lanrolor.fantasyhouse.ui.main.community

class HottestFragment: BaseBookListContentFragment() {
    override fun getType(): Int {
        return 2
    }
}
