/*
 * Collects a feedback report and hands it to a view model that outlives the screen. onCreate wires
 * the views and makes sure the model holds an image list. Picked images are copied into the cache
 * by onActivityResult and added to the model. The model's imgArr is the state shared by the
 * observer, the counter and ImgAdapter, which draws rows straight from it. submit copies the two
 * texts into the model and moves the answer back to the UI thread, where it picks the success or
 * the failure dialog.
 */
package com.jalvabex.feedback

import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.jalvabex.feedback.databinding.ActivityUserFeedbackBinding
import com.jalvabex.feedback.databinding.DialogFeedbackFailedBinding
import com.jalvabex.feedback.databinding.DialogFeedbackSuccessBinding
import com.jalvabex.feedback.databinding.ItemUserFeedbackImgBinding
import com.jalvabex.feedback.databinding.ItemUserFeedbackSelectImgBinding
import java.io.File

/**
 * User feedback: a described problem (at most describeMaxLength characters, counted below the input), a
 * contact and up to MAX_IMG images, submitted through [UserFeedbackViewModel]; a success dialog closes the
 * screen, a failed one offers to submit again.
 */
class UserFeedbackActivity : AppCompatActivity() {

    private lateinit var binding: ActivityUserFeedbackBinding
    private lateinit var viewModel: UserFeedbackViewModel
    /**
     * Built together with the activity, but it reads viewModel only from RecyclerView callbacks,
     * which run after onCreate has set it.
     */
    private val adapter = ImgAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The model survives configuration changes, so on recreation imgArr may already hold
        // images; that is why the list is set only when it is null.
        viewModel = ViewModelProvider(this)[UserFeedbackViewModel::class.java]
        // submit reports only once a list is set (an empty one means no images)
        if (viewModel.imgArr.value == null) viewModel.setImgList(mutableListOf())
        binding.ivBack.setOnClickListener { finish() }
        // LengthFilter caps both typing and pasting at describeMaxLength, so the counter can reach
        // the maximum but never go past it.
        binding.etDescribe.filters = arrayOf(InputFilter.LengthFilter(viewModel.describeMaxLength))
        binding.etDescribe.doAfterTextChanged { showDescribeCount() }
        // Called once directly so the counter and the submit button are right before any text
        // changes; with an empty field the button starts disabled.
        showDescribeCount()
        binding.rvImg.adapter = adapter
        // Every new list value redraws the grid and the count. For example, with two images the
        // label reads "2/3" and the grid has three tiles: two images plus the add tile.
        viewModel.imgArr.observe(this) {
            adapter.notifyDataSetChanged()
            binding.tvUploadImgProcess.text = "${viewModel.imgListSize()}/$MAX_IMG"
        }
        binding.btnSubmit.setOnClickListener { submit() }
    }

    private fun showDescribeCount() {
        val length = binding.etDescribe.length()
        binding.tvDescribeProcess.text =
            getString(R.string.user_feedback_edittext_process_limit, length, viewModel.describeMaxLength)
        // The checked state marks that the limit is reached; for a limit L, typing the L-th
        // character checks it.
        binding.tvDescribeProcess.isChecked = length >= viewModel.describeMaxLength
        // Text made only of spaces counts as blank, so submit stays disabled for it.
        binding.btnSubmit.isEnabled = !binding.etDescribe.text.isNullOrBlank()
    }

    private fun submit() {
        viewModel.describe = binding.etDescribe.text.toString()
        viewModel.contact = binding.etContact.text.toString()
        // Blocks a second submit while the first is pending; the showDescribeCount call in the
        // callback enables it again when the text is not blank.
        binding.btnSubmit.isEnabled = false
        // the answer may come on a network thread
        viewModel.submit { msg ->
            runOnUiThread {
                // The screen may be closing by the time the answer arrives; then no dialog is
                // shown at all.
                if (isFinishing) return@runOnUiThread
                showDescribeCount()
                // A null message means success; any text is the failure reason shown in the
                // dialog.
                if (msg == null) showSuccess() else showFailed(msg)
            }
        }
    }

    private fun showSuccess() {
        val dialog = Dialog(this)
        dialog.setContentView(DialogFeedbackSuccessBinding.inflate(layoutInflater).root)
        // The screen ends however the success dialog is closed: by button, back or a tap outside.
        dialog.setOnDismissListener { finish() }
        dialog.show()
    }

    private fun showFailed(msg: String) {
        val dialog = Dialog(this)
        val dialogBinding = DialogFeedbackFailedBinding.inflate(layoutInflater)
        dialogBinding.tvContent.text = msg
        dialogBinding.btnResubmit.setOnClickListener {
            dialog.dismiss()
            // Submitting again reads both fields afresh, so it behaves like a tap on the submit
            // button.
            submit()
        }
        dialog.setContentView(dialogBinding.root)
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, other request codes and empty results are ignored.
        if (requestCode != PICK_IMG || resultCode != RESULT_OK || data == null) return
        // A multiple selection arrives in clipData and a single one in data; with neither, the
        // list is empty.
        val uris = data.clipData?.let { clip -> List(clip.itemCount) { clip.getItemAt(it).uri } }
            ?: listOfNotNull(data.data)
        // Trims the picks before copying. For example, with 1 image held and 5 picked, only the
        // first 2 are copied. Copies that fail drop out, so fewer images may be added than were
        // picked.
        val paths = uris.take(MAX_IMG - viewModel.imgListSize()).mapNotNull { copyToFile(it) }
        viewModel.addImgList(paths.toMutableList())
    }

    /** The view model reads images by file path: a picked document is copied into the cache first. */
    private fun copyToFile(uri: Uri): String? = runCatching {
        // The nanoTime suffix keeps the files of one pick, and of separate picks, from overwriting
        // each other.
        val file = File(cacheDir, "feedback_${System.nanoTime()}")
        // If the resolver gives no stream, !! throws inside runCatching, so that uri is skipped
        // just like a failed copy.
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.absolutePath
    }.getOrNull()

    /** The chosen images, then the "add image" tile while fewer than MAX_IMG are chosen. */
    private inner class ImgAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // Two images give 3 rows: two images plus the add tile. Three images give 3 rows and no
        // add tile.
        override fun getItemCount() = viewModel.imgListSize().let { if (it < MAX_IMG) it + 1 else it }

        // Images come first as type 0; the single type 1 row at the end is the add tile.
        override fun getItemViewType(position: Int) = if (position < viewModel.imgListSize()) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = if (viewType == 0) {
                ItemUserFeedbackImgBinding.inflate(layoutInflater, parent, false).root
            } else {
                ItemUserFeedbackSelectImgBinding.inflate(layoutInflater, parent, false).root.apply {
                    setOnClickListener {
                        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                        // the activity's: inside apply, a bare call is the View's (hidden) one, whose result never reaches onActivityResult
                        this@UserFeedbackActivity.startActivityForResult(pick, PICK_IMG)
                    }
                }
            }
            // A bare holder: image rows are bound later through ItemUserFeedbackImgBinding.bind on
            // its itemView.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The add tile got its click handler when it was created, so it has nothing to bind.
            if (getItemViewType(position) != 0) return
            val item = ItemUserFeedbackImgBinding.bind(holder.itemView)
            // Row positions match the model's list order; the !! relies on onCreate having set a
            // list.
            item.ivUploadImg.setImageBitmap(BitmapFactory.decodeFile(viewModel.imgArr.value!![position]))
            item.ivDel.setOnClickListener {
                viewModel.removeImg(holder.adapterPosition) // the list shrinks now, its new value comes later
                // Redraws at once from the shrunk list instead of waiting for the observer.
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * Also caps the picker results and sets the denominator of the image count.
         */
        const val MAX_IMG = 3
        private const val PICK_IMG = 1
    }
}
