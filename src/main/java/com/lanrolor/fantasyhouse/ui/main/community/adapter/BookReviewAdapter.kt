/*
 * Shows community book reviews as list rows with the book, its cover, the review text, and the
 * reviewer's avatar, name and date. DiffUtil matches rows by commentid and rebinds changed ones
 * through convert. Tapping a row opens a search for that review's book name.
 */
package com.lanrolor.fantasyhouse.ui.main.community.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.lanrolor.fantasyhouse.base.adapter.DiffRecyclerAdapter
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.databinding.ItemCommunityBookReviewBinding
import com.lanrolor.fantasyhouse.help.ImageLoader
import com.lanrolor.fantasyhouse.ui.book.search.SearchResultActivity
import com.lanrolor.fantasyhouse.ui.main.community.data.BookReview
import java.text.SimpleDateFormat
import java.util.Locale

class BookReviewAdapter(context: Context) : DiffRecyclerAdapter<BookReview, ItemCommunityBookReviewBinding>(context) {

    /**
     * Built on first use and shared by all rows. The pattern gives month, day and 24-hour time,
     * e.g. 03月05日 14:07.
     */
    private val dateFormat by lazy { SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()) }

    override val diffItemCallback: DiffUtil.ItemCallback<BookReview> get() {
        return object : DiffUtil.ItemCallback<BookReview>(){
            override fun areItemsTheSame(
                oldItem: BookReview,
                newItem: BookReview
            ): Boolean {
                // Identity is the comment id, so an edited review keeps its row and is rebound
                // rather than removed and reinserted.
                return oldItem.commentid == newItem.commentid
            }

            override fun areContentsTheSame(
                oldItem: BookReview,
                newItem: BookReview
            ): Boolean {
                // DiffUtil only asks this for pairs with equal commentid; false rebinds the row
                // through convert.
                return oldItem == newItem
            }
        }
    }

    /** @param payloads 此item刷新的载荷*/
    override fun convert(
        holder: ItemViewHolder,
        binding: ItemCommunityBookReviewBinding,
        item: BookReview,
        payloads: MutableList<Any>
    ) {
        // Payloads are ignored, so every bind, partial or full, rewrites all views from the item.
        binding.tvBookName.text = item.bookName
        binding.tvContent.text = item.content
        binding.tvUserName.text = item.nickName
        binding.tvDate.text = dateFormat.format(item.createTime)
        ImageLoader.load(context,item.userImgurl).into(binding.ivUserAvatar)
        binding.civBook.load(item.bookImgurl, item.bookName, item.author)
    }

    override fun getViewBinding(parent: ViewGroup, viewType: Int): ItemCommunityBookReviewBinding {
        return ItemCommunityBookReviewBinding.inflate(inflater, parent, false)
    }

    override fun registerListener(holder: ItemViewHolder, binding: ItemCommunityBookReviewBinding) {
        // The item is looked up at click time, not bind time, so it matches the row even after
        // moves. If getItem returns null, nothing opens.
        binding.root.setOnClickListener {
            // 书名搜索书籍打开
            getItem(holder.adapterPosition)?.let { item ->
                SearchResultActivity.openActivity(context, item.bookName, "书评")
            }
        }
    }

}
