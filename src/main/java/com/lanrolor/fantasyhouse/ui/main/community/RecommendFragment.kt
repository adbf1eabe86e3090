/*
 * List page that fixes its getType value at 3.
 */
package com.lanrolor.fantasyhouse.ui.main.community

class RecommendFragment: BaseBookListContentFragment() {
    override fun getType(): Int {
        return 3
    }
}
