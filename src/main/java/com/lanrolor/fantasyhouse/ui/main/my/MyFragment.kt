/*
 * Builds the personal-center screen. It shows the combined cache size from MyViewModel, wires menu
 * rows to activities and dialogs, and lets the user clear the cache. showCacheNum collects the
 * view model's size flow into the cache label. It runs on view creation, on every resume and after
 * each clear attempt, so the label follows the disk state. Taps on the title and on one menu row
 * share the view model's counter through info().
 */
package com.lanrolor.fantasyhouse.ui.main.my

import android.os.Bundle
import android.view.View
import com.jalvabex.feedback.UserFeedbackActivity
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseFragment
import com.lanrolor.fantasyhouse.databinding.FragmentMyBinding
import com.lanrolor.fantasyhouse.help.BookHelp
import com.lanrolor.fantasyhouse.ui.about.InfoActivity
import com.lanrolor.fantasyhouse.ui.about.ReadRecordActivity
import com.lanrolor.fantasyhouse.ui.dialog.QQGroupJoinDialog
import com.lanrolor.fantasyhouse.ui.filepicker.FilePickerDialog
import com.lanrolor.fantasyhouse.ui.main.AboutUsActivity
import com.lanrolor.fantasyhouse.ui.widget.dialog.TitleConfirmDialog
import com.lanrolor.fantasyhouse.utils.FileUtils
import com.lanrolor.fantasyhouse.utils.getChannel
import com.lanrolor.fantasyhouse.utils.getPrefString
import com.aldenex.common.help.getPrefString
import com.aldenex.common.help.versionCode
import com.aldenex.common.help.versionName
import com.lanrolor.fantasyhouse.utils.getViewModel
import com.lanrolor.fantasyhouse.utils.isShanhaiBookkioskPackage
import com.lanrolor.fantasyhouse.utils.toast
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

/**
 * 个人中心
 */
class MyFragment : BaseFragment(R.layout.fragment_my),
    FilePickerDialog.CallBack {

    private val binding by viewBindingFragment<FragmentMyBinding>()
    private val viewMode: MyViewModel
        get() = getViewModel(MyViewModel::class.java)

    /**
     * Counts taps. The counter is bumped before testing, so from its start at 1 the ninth tap
     * reaches 10 and shows version name, code and channel, and the 29th tap reaches 30 and opens
     * InfoActivity. The modulo-30 test comes first because 30 is also divisible by 10.
     */
    private fun info() {
        viewMode.count++
        if (viewMode.count % 30 == 0) {
            context?.startActivity<InfoActivity>()
        } else if (viewMode.count % 10 == 0) {
            context?.let { toast("${it.versionName}_${it.versionCode} ${it.getChannel()}") }
        }
    }


    private fun showCacheNum() {
        launch {
            // Stops when the fragment is not attached. If requireContext fails, runCatching skips
            // collection instead of throwing.
            if (!isAdded) return@launch
            kotlin.runCatching {
                requireContext()
            }.onSuccess { context ->
                val cacheFileSize = viewMode.zipFlow
                // Each collection of the cold flow walks both cache directories again, and every
                // emitted megabyte count replaces the label text.
                cacheFileSize.collect {
                    binding.tvCacheNum.text = getString(R.string.num_mb, it)
                }
            }
        }
    }


    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            showCacheNum()
            tvTitle.setOnClickListener {
                info()
            }
            // Shows a new random number on each view creation: the product truncates to
            // 0..99,999,999, and adding the Long 9,000,000,000 gives 9,000,000,000..9,099,999,999.
            tvUserName.text =
                getString(R.string.user_num, (Math.random() * 100000000).toInt() + 9000000000)
            bgMenu1.setOnClickListener {
                requireActivity().startActivity<ReadRecordActivity>()
            }
            bgMenu2.setOnClickListener {
                TitleConfirmDialog.show(
                    childFragmentManager,
                    resources.getString(R.string.dialog_title),
                    getString(R.string.clear_cache_content)
                )
                    .listenConfirm {
                        // Clears the book cache, then deletes the app cache directory. Any
                        // exception shows the failure toast, and the size is re-read either way.
                        try {
                            BookHelp.clearCache()
                            val path = requireActivity().cacheDir.absolutePath
                            FileUtils.deleteFile(path)
                            toast(R.string.clear_success)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            toast(R.string.clear_failure)
                        }
                        showCacheNum()
                    }
            }
            bgMenu4.setOnClickListener {
                requireActivity().startActivity<UserFeedbackActivity>()
            }
            tvNewestVersion.text =
                getString(R.string.newest_version_number, requireContext().versionName)
            bgMenu3.setOnClickListener {
                // When the package check fails, this row only feeds the same tap counter as the
                // title.
                if (requireContext().isShanhaiBookkioskPackage()) {
                    requireActivity().startActivity<AboutUsActivity>()
                } else {
                    info()
                }
            }
            // The elvis fallback keeps a null out of the label text if the preference lookup
            // yields one.
            val qqGroupNumber: String = getPrefString("qq_group_number", "") ?: ""
            tvQqGroupSub.text = getString(R.string.my_menu_qq_group_sub,qqGroupNumber)

            bgMenu5.setOnClickListener {
                QQGroupJoinDialog().show(
                    childFragmentManager,
                    "QQGroupJoinDialog"
                )
            }
        }
    }



    override fun onResume() {
        super.onResume()
        showCacheNum()
    }

}
