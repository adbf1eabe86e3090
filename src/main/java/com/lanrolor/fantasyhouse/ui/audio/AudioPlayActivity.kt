package com.lanrolor.fantasyhouse.ui.audio

import com.lanrolor.fantasyhouse.base.PlainActivity

/** The audio-book player (J37, not built yet: a plain screen naming the book). */
class AudioPlayActivity : PlainActivity()
