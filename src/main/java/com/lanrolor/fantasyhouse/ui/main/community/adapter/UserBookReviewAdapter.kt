/*
 * Shows one user's book reviews as list rows with the reviewer's avatar, nickname, date and review
 * text, but no book details. DiffUtil matches rows by commentid, and every bind rewrites all four
 * views. Rows have no click action.
 */
package com.lanrolor.fantasyhouse.ui.main.community.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.lanrolor.fantasyhouse.base.adapter.DiffRecyclerAdapter
import com.lanrolor.fantasyhouse.base.adapter.ItemViewHolder
import com.lanrolor.fantasyhouse.databinding.ItemCommunityFriendBookReviewBinding
import com.lanrolor.fantasyhouse.help.ImageLoader
import com.lanrolor.fantasyhouse.ui.main.community.data.UserBookReview
import java.text.SimpleDateFormat
import java.util.Locale

class UserBookReviewAdapter(context: Context) : DiffRecyclerAdapter<UserBookReview, ItemCommunityFriendBookReviewBinding>(context) {

    /**
     * Uses the same pattern as the community list, e.g. 12月31日 09:30, and is built lazily on first
     * bind.
     */
    private val dateFormat by lazy { SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()) }

    override val diffItemCallback: DiffUtil.ItemCallback<UserBookReview> get() {
        return object : DiffUtil.ItemCallback<UserBookReview>() {
            override fun areItemsTheSame(
                oldItem: UserBookReview,
                newItem: UserBookReview
            ): Boolean {
                // Matching by commentid lets an edited review be rebound in place instead of
                // removed and reinserted.
                return oldItem.commentid == newItem.commentid
            }

            override fun areContentsTheSame(
                oldItem: UserBookReview,
                newItem: UserBookReview
            ): Boolean {
                // This is only compared for pairs with equal ids; false triggers a rebind through
                // convert.
                return oldItem == newItem
            }
        }
    }

    /** @param payloads 此item刷新的载荷*/
    override fun convert(
        holder: ItemViewHolder,
        binding: ItemCommunityFriendBookReviewBinding,
        item: UserBookReview,
        payloads: MutableList<Any>
    ) {
        ImageLoader.load(context,item.userImgurl).into(binding.ivUserAvatar)
        binding.tvUserName.text = item.nickname
        binding.tvDate.text = dateFormat.format(item.createtime)
        binding.tvContent.text = item.content
    }

    override fun getViewBinding(
        parent: ViewGroup,
        viewType: Int
    ): ItemCommunityFriendBookReviewBinding {
        // attachToParent is false because RecyclerView attaches the row itself; parent only
        // supplies the layout params.
        return ItemCommunityFriendBookReviewBinding.inflate(inflater, parent, false)
    }

    override fun registerListener(
        holder: ItemViewHolder,
        binding: ItemCommunityFriendBookReviewBinding
    ) {
        // 不处理点击
    }


}
