/*
 * A full-screen, bottom-anchored dialog shown when leaving the reader. It offers to add the
 * current book to the bookshelf and lists up to three suggested books from an activity-scoped view
 * model, moving to the next three on each refresh. The static show() stores the callbacks and the
 * bookshelf flag before display, and onFragmentCreated then wires the views and loads the list.
 * Whether onDestroy fires the exit callback depends on isNoticeExitRead. The cancel button or a
 * back key press sets it to true; the close icon, a background tap or a fresh show() sets it to
 * false.
 */
package com.lanrolor.fantasyhouse.ui.book.read

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseDialogFragment
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.base.adapter.RecyclerAdapter
import com.lanrolor.fantasyhouse.bookshelf.book.ReadBookExitViewModel
import com.lanrolor.fantasyhouse.bookshelf.book.mapping.PushBook
import com.lanrolor.fantasyhouse.databinding.DialogReadExitBinding
import com.lanrolor.fantasyhouse.databinding.ItemReadExitBinding
import com.lanrolor.fantasyhouse.utils.getViewModelOfActivity
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.textColorResource

class ReadBookExitDialog : BaseDialogFragment() {

    companion object {
        private const val TAG = "ReadExitDialog"
        /**
         * Only isAddBookshelf goes into the arguments bundle. The three callbacks are held in
         * fields of this instance, so they are null if the fragment is recreated from its
         * arguments alone.
         */
        fun show(fragmentManager: FragmentManager,
                 isAddBookshelf: Boolean,
                 clickItemCallback: ((PushBook, addToBookshelf: Boolean) -> Unit)? = null,
                 exitReadCallback: (() -> Unit)? = null,
                 addBookshelfCallback: (() -> Unit)? = null): ReadBookExitDialog {
            val dialog = ReadBookExitDialog()
            val bundle = Bundle()
            bundle.putBoolean("isAddBookshelf", isAddBookshelf)
            dialog.arguments = bundle
            dialog.clickItemCallback = clickItemCallback
            dialog.exitReadCallback = exitReadCallback
            dialog.addBookshelfCallback = addBookshelfCallback
            dialog.show(fragmentManager, TAG)
            return dialog
        }
    }

    private var clickItemCallback: ((PushBook, addToBookshelf: Boolean) -> Unit)? = null
    private var exitReadCallback: (() -> Unit)? = null
    private var addBookshelfCallback: (() -> Unit)? = null

    private val binding by viewBindingFragment<DialogReadExitBinding>()
    /**
     * A getter, so each access fetches the view model scoped to the host activity and reads the
     * push-book list the activity holds.
     */
    private val viewModel get() = getViewModelOfActivity(ReadBookExitViewModel::class.java)
    private lateinit var adapter: ItemsAdapter

    /**
     * true 为确实触发了退出阅读事件
     * false 为仅关闭弹窗，没有触发退出阅读事件
     */
    private var isNoticeExitRead = false

    /**
     * 记录当前展示的推书开始位置
     */
    private var exitPushBookNextPosition = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.dialog_read_exit, container)
    }

    /**
     * The exit callback runs only when the dismissal path marked a real exit, so closing through
     * the X icon or the background leaves the reader open.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isNoticeExitRead)
            exitReadCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // The window is stretched to full screen with a transparent background, so the layout's
        // own lyBg covers the area outside the content and its click handler can close the dialog.
        dialog?.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.BottomWindowAnim)
            it.setBackgroundDrawableResource(R.color.transparent)
        }
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        view.setBackgroundResource(R.color.transparent)
        initViews()
        initData()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Reset after showing, so a reused instance does not carry an earlier exit flag.
        isNoticeExitRead = false
    }

    private fun initViews() {
        // The root view must hold focus to receive key events. The listener returns false, so the
        // back key is not consumed and the dialog still closes by default, with the exit flag
        // already set.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        requireView().setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode)
                isNoticeExitRead = true
            false
        }
        val context = requireContext()
        adapter = ItemsAdapter(context) { item, addToBookshelf ->
            clickItemCallback?.invoke(item.book, addToBookshelf)
        }
        binding.tvCancel.setOnClickListener {
            dismissDialog()
        }
        binding.ivClose.setOnClickListener {
            hideDialog()
        }
        binding.lyBg.setOnClickListener {
            hideDialog()
        }
        binding.tvReplace.setOnClickListener {
            changeListDates()
        }
        binding.rvItems.layoutManager = LinearLayoutManager(context)
        binding.rvItems.adapter = adapter

        // Starts in the not-added state. initData then overrides it from the arguments.
        setAddBookshelfViewState(false)
    }

    /**
     * The added state removes the click listener, so addBookshelfCallback fires at most once per
     * not-added state. The not-added listener switches the view to added before invoking the
     * callback.
     */
    private fun setAddBookshelfViewState(isAddBookshelf: Boolean) {
        if (isAddBookshelf) {
            binding.tvAddText.text = "已收藏"
            binding.tvAddText.textColorResource = R.color.title_text_light_color
            binding.tvAddBg.setOnClickListener(null)
            binding.tvAddBg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_pr, 0, 0, 0)
            binding.tvAddBg.setBackgroundResource(R.drawable.btn_read_exit_push_bookshelf_in)
        } else {
            binding.tvAddText.text = "收藏本书"
            binding.tvAddText.textColorResource = R.color.title_text_color
            binding.tvAddBg.setOnClickListener {
                setAddBookshelfViewState(true)
                addBookshelfCallback?.invoke()
            }
            binding.tvAddBg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_de, 0, 0, 0)
            binding.tvAddBg.setBackgroundResource(R.drawable.btn_read_exit_push_bookshelf_add)
        }
    }

    private fun initData() {
        // getBoolean yields false when the key is missing. Only null arguments skip the update,
        // which leaves the not-added state from initViews.
        val isAddBookshelf = this.arguments?.getBoolean("isAddBookshelf")
        isAddBookshelf?.let {
            setAddBookshelfViewState(it)
        }

        changeListDates()
    }

    /**
     * 轮换展示列表
     */
    private fun changeListDates() {
        // The database lookups run inside execute, and the adapter update is switched to
        // Dispatchers.Main.
        execute {
            val pushBooks = viewModel.exitReadPushBookListLiveData.value ?: listOf()
            val list: MutableList<ItemData> = mutableListOf()

            var i = 0
            if (pushBooks.isNotEmpty()) {
                // Indices wrap modulo the list size. With 5 books and a start of 3, the picks are
                // 3, 4 and 0, and the next call starts at 6, picking 1, 2 and 3. With 2 books, the
                // picks 0, 1 and 0 repeat a book. Entries without an author or name are skipped,
                // leaving fewer than three rows, but the start position still advances by 3.
                while (i < 3) {
                    val pushBook = pushBooks[(exitPushBookNextPosition + i) % pushBooks.size]
                    if (pushBook.bookAuthor != null && pushBook.bookName != null) {
                        val itemData = ItemData(pushBook)
                        val book = App.db.bookDao.getBook(pushBook.bookName, pushBook.bookAuthor)
                        // A book stored in the database but marked hidden counts as not on the
                        // bookshelf.
                        itemData.inBookshelf = book != null && !book.isHide
                        list.add(itemData)
                    }
                    i++
                }
                exitPushBookNextPosition += 3

                // Reached only for a non-empty list. With no push books, the adapter and the start
                // position stay unchanged.
                withContext(Dispatchers.Main) {
                    adapter.setItems(list)
                }
            }
        }
    }

    /**
     * Cancel counts as leaving the reader, so onDestroy will call exitReadCallback.
     */
    private fun dismissDialog() {
        isNoticeExitRead = true
        dismiss()
    }

    /**
     * Only closes the dialog; the reader stays open.
     */
    private fun hideDialog() {
        isNoticeExitRead = false
        dismiss()
    }

    class ItemsAdapter(context: Context, val callback: (item: ItemData, addToBookshelf: Boolean) -> Unit)
        : RecyclerAdapter<ItemData, ItemReadExitBinding>(context) {

        override fun getViewBinding(parent: ViewGroup, viewType: Int): ItemReadExitBinding =
                ItemReadExitBinding.inflate(inflater, parent, false)

        /**
         * The add button label reflects inBookshelf, which the last refresh read from the database
         * and onAddClick may have flipped since.
         */
        override fun convert(
                holder: ItemViewHolder,
                binding: ItemReadExitBinding,
                item: ItemData,
                payloads: MutableList<Any>
        ) {
            binding.run {
                tvBookName.text = item.book.bookName
                tvBookAuthor.text = item.book.bookAuthor
                tvContent.text = item.book.intro
                ivCover.load(
                        item.book.bookImgUrl,
                        name = item.book.bookName,
                        author = item.book.bookAuthor
                )
                tvAdd.text = bookshelfLabel(item.inBookshelf)
            }
        }

        override fun registerListener(holder: ItemViewHolder, binding: ItemReadExitBinding) {
            holder.itemView.setOnClickListener{
                onItemClick(holder, it)
            }
            binding.tvAdd.setOnClickListener {
                onAddClick(holder, it)
            }
        }

        private fun onItemClick(holder: ItemViewHolder, view: View) {
            // getItem may return null for a stale position, in which case the tap is ignored.
            val item = getItem(holder.layoutPosition)
            item?.let {
                callback.invoke(it, false)
            }
        }

        private fun onAddClick(holder: ItemViewHolder, view: View) {
            val item = getItem(holder.layoutPosition)
            item?.let {
                // A book already on the shelf is reported with false, the same as a row tap.
                // Otherwise the in-memory flag and label flip to added at once and the callback
                // gets true, so a second tap reports false. The database is not written here; the
                // next refresh recomputes the flag.
                if (it.inBookshelf) {
                    callback.invoke(it, false)
                } else {
                    it.inBookshelf = !it.inBookshelf
                    if (view is TextView) {
                        view.text = bookshelfLabel(it.inBookshelf)
                    }
                    callback.invoke(it, true)
                }
            }
        }

        private fun bookshelfLabel(isBookshelf: Boolean): String {
            return if (isBookshelf) "已收藏" else "加书架"
        }
    }

    /**
     * inBookshelf is mutable so onAddClick can update it without rebuilding the list.
     */
    class ItemData(var book: PushBook, var inBookshelf: Boolean = false)

    interface Callback {
        fun selected(book: PushBook)
    }

}
