/*
 * Names three theme modes as an enum: Dark, Light and Auto.
 */
package com.lanrolor.fantasyhouse.constant

enum class Theme { Dark, Light, Auto }
