package com.lanrolor.fantasyhouse.model.webBook

/** A quality level of a source host (BookSourceQualityManager.QualityLevel): lower score is better. */
data class Level(val score: Int, val name: String)

/** How a source host answered its last probe: elapsed ms (0 = not probed), its url, the level's name and score. */
data class HostQualityData(val requestElapsedTime: Int, val url: String, val levelName: String, val levelScore: Int)
