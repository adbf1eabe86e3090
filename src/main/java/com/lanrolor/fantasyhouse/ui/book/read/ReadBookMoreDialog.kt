/*
 * Shows a bottom dialog over the reader with the current book's cover, title and author, plus a
 * four-column grid of action items. The show helper stores the book URL in the arguments.
 * onFragmentCreated runs initViews, which builds the adapter, and then initData, which reads the
 * book from the database and fills the header and grid. Tapping an item dismisses the dialog and
 * posts a Boolean event on LiveEventBus. onStart and onViewCreated both paint the rounded
 * background, and recolour it from the reader config when isShanhaiBookkioskPackage is true.
 */
package com.lanrolor.fantasyhouse.ui.book.read

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseDialogFragment
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.base.adapter.RecyclerAdapter
import com.lanrolor.fantasyhouse.databinding.DialogReadBookMoreBinding
import com.lanrolor.fantasyhouse.databinding.ItemReadBookMoreBinding
import com.lanrolor.fantasyhouse.help.ReadBookConfig
import com.lanrolor.fantasyhouse.ui.book.info.BookInfoActivity
import com.lanrolor.fantasyhouse.utils.isShanhaiBookkioskPackage
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.aldenex.common.help.getCompatDrawable

class ReadBookMoreDialog : BaseDialogFragment() {

    companion object {

        /**
         * Item ids that the click handler in initViews matches to pick which LiveEventBus key to
         * post; initData adds items only for ID_ADD_BOOKMARK and ID_UPDATE_CHAPTER_LIST.
         */
        const val ID_ADD_BOOKMARK = 1
        const val ID_UPDATE_CHAPTER_LIST = 2
        const val ID_DIABLE_BOOK_SOURCE = 3
        const val ID_REPLACE_PURIFY = 4
        const val ID_SEARCH_CONTENT = 5
        const val ID_ADD_BOOKSHELF = 6
        const val ID_HELP = 7

        /**
         * Stores bookUrl under the "bookUrl" key that initData reads back, and returns the dialog
         * so the caller can assign isBookmark.
         */
        fun show(fragmentManager: FragmentManager, bookUrl: String): ReadBookMoreDialog {
            val dialog = ReadBookMoreDialog()
            val bundle = Bundle()
            bundle.putString("bookUrl", bookUrl)
            dialog.arguments = bundle
            dialog.show(fragmentManager, "readBookMoreDialog")
            return dialog
        }
    }

    /**
     * Called once in initData to decide the bookmark item's tint; a null provider leaves that item
     * unchecked.
     */
    var isBookmark: (() -> Boolean)? = null
    private val binding by viewBindingFragment(DialogReadBookMoreBinding::bind)
    private lateinit var adapter: ItemsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes container as the root; when it is null, the inflated layout comes back
        // unattached.
        return layoutInflater.inflate(R.layout.dialog_read_book_more, container)
    }

    /**
     * initViews must run first, because initData calls adapter.setItems on the lateinit adapter
     * that initViews creates.
     */
    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        view.setBackgroundResource(R.color.transparent)
        initViews()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // Full width and bottom gravity make the dialog sit along the bottom edge as a sheet.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setDimAmount(0.3f)
        dialog?.window?.setWindowAnimations(R.style.BottomWindowAnim)
        // Copied into a local so the null check smart-casts the dialog property.
        val d = dialog
        if(d != null){
            val bg = d.context.getCompatDrawable(R.drawable.bg_bottom_dialog)
            // Color.parseColor throws IllegalArgumentException if curBgStr() is not a colour
            // string; a drawable that is not a GradientDrawable keeps its own colour.
            if(d.context.isShanhaiBookkioskPackage()){
                val bgColor = Color.parseColor(
                    ReadBookConfig.durConfig.curBgStr()
                )
                (bg as? GradientDrawable)?.setColor(bgColor)
            }
            d.window?.setBackgroundDrawable(bg)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Repeats the window background logic on the content view, so both layers get the same
        // colour.
        val bg = view.context.getCompatDrawable(R.drawable.bg_bottom_dialog)
        if(view.context.isShanhaiBookkioskPackage()) {
            val bgColor = Color.parseColor(
                ReadBookConfig.durConfig.curBgStr()
            )
            (bg as? GradientDrawable)?.setColor(bgColor)
        }
        view.background = bg
    }

    private fun initData() {
        // A missing URL or an unknown book leaves the header empty, but the action grid is still
        // filled.
        val url = arguments?.getString("bookUrl")
        url?.let {
            App.db.bookDao.getBook(it)?.let { book ->
                binding.ivCover.load(book.coverUrl, book.name, book.author)
                binding.tvBookName.text = book.name
                binding.tvBookAuthor.text =
                    App.INSTANCE.resources.getString(R.string.author_show, book.author)
                // Tapping anywhere on the root opens the book detail screen for this book's name
                // and author, with a fixed label as the last argument.
                binding.root.setOnClickListener {
                    BookInfoActivity.openActivity(requireActivity(), book.name, book.author, "阅读")
                }
            }
        }

        // List order sets grid order: bookmark in the first cell, chapter-list update in the
        // second.
        val items = ArrayList<Item>()
        items.add(Item(
            ID_ADD_BOOKMARK,
            getString(R.string.bookmark_add),
            R.drawable.ic_read_bookmark,
            isBookmark?.invoke()?:false
        ))
        items.add(Item(
            ID_UPDATE_CHAPTER_LIST,
            getString(R.string.update_toc),
            R.drawable.ic_read_refresh
        ))
        adapter.setItems(items)
    }

    private fun initViews() {
        // dismiss() runs before the event is posted; an id with no branch below only closes the
        // dialog.
        adapter = ItemsAdapter(requireContext()) { item, _ ->
            item?.let { itemS ->
                dismiss()
                when (itemS.id) {
                    ID_UPDATE_CHAPTER_LIST -> {
                        LiveEventBus.get<Boolean>("updateChapterList").post(true)
                    }
                    ID_DIABLE_BOOK_SOURCE -> {
                        LiveEventBus.get<Boolean>("disableBookSource").post(true)
                    }
                    ID_REPLACE_PURIFY -> {
                        LiveEventBus.get<Boolean>("replacePurify").post(true)
                    }
                    ID_SEARCH_CONTENT -> {
                        LiveEventBus.get<Boolean>("searchBookContent").post(true)
                    }
                    ID_ADD_BOOKMARK -> {
                        LiveEventBus.get<Boolean>("addBookmark").post(true)
                    }
                }
            }
        }
        // Four columns per row, so the two items fill the first two cells of one row.
        binding.rvItems.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.rvItems.adapter = adapter
    }

    class ItemsAdapter(context: Context, val callback: (item: Item?, position: Int) -> Unit) :
        RecyclerAdapter<Item, ItemReadBookMoreBinding>(context) {

        override fun getViewBinding(parent: ViewGroup, viewType: Int): ItemReadBookMoreBinding {
            // Inflates with no parent, so layout params on the item root are not applied from the
            // RecyclerView.
            return ItemReadBookMoreBinding.inflate(inflater)
        }

        override fun registerListener(
            holder: ItemViewHolder,
            binding: ItemReadBookMoreBinding
        ) {
            // The position is read at click time, not bind time; a null item reaches the callback,
            // and the handler in initViews ignores it.
            holder.itemView.setOnClickListener {
                callback.invoke(getItem(holder.adapterPosition), holder.adapterPosition)
            }
        }

        override fun convert(
            holder: ItemViewHolder,
            binding: ItemReadBookMoreBinding,
            item: Item,
            payloads: MutableList<Any>
        ) {
            binding.tvName.text = item.name
            binding.ivIcon.setImageResource(item.icon)
            // The checked flag only changes the icon tint: accent when set, auxiliary_black
            // otherwise.
            if(item.checked){
                binding.ivIcon.imageTintList =
                    ResourcesCompat.getColorStateList(context.resources, R.color.accent, null)
            } else {
                binding.ivIcon.imageTintList =
                    ResourcesCompat.getColorStateList(context.resources, R.color.auxiliary_black, null)
            }
        }

    }

    interface Callback {
        fun selected(source: Item?)
    }

    /**
     * id holds one of the companion ID_ constants; icon is a drawable resource id passed to
     * setImageResource.
     */
    data class Item(
        val id: Int,
        var name: String = "",
        val icon: Int,
        var checked:Boolean = false
    )

}
