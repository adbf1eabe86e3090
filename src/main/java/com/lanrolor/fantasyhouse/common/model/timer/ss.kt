/*
 * Holds a volatile integer counter, i, which starts at zero.
 */
package com.lanrolor.fantasyhouse.common.model.timer

/**
 * 计数器
 */
class ss {
    @Volatile
    var i = 0
}
