package com.lanrolor.fantasyhouse.ui.book.toplist

import com.jalvabex.baselib.utils.LogUtils
import com.lanrolor.fantasyhouse.databinding.ActivityToplistBinding
import com.lanrolor.fantasyhouse.ui.book.toplist.data.TagData
import kotlinx.coroutines.flow.FlowCollector

/** A failed tag list is logged and shown as no tags. */
class UpGenderCatch : suspend (FlowCollector<List<TagData>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<TagData>>, e: Throwable) {
        LogUtils.e("TopListActivity", "tags: $e")
        collector.emit(emptyList())
    }
}

/** Puts the gender's tags into the picker and the pager, and shows the first tag's page. */
class UpGenderCollector(private val activity: TopListActivity, private val binding: ActivityToplistBinding) :
    FlowCollector<List<TagData>> {
    override suspend fun emit(value: List<TagData>) {
        binding.scrollPicker.setData(value.map { it.name })
        activity.adapter.tags = value
        binding.vpTopList.setCurrentItem(0, false)
        binding.scrollPicker.setSelectedPosition(0)
    }
}
