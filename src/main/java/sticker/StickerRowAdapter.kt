package sticker

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.StickerRowBinding
import callback.ClickCallback
import com.bumptech.glide.Glide
import com.pelnofen.logomakerapp.model.StickerCategoryList
import java.util.ArrayList

/**
 * The stickers of one category: a row of previews (inRow) or the category's whole grid. A tap
 * reports the sticker's image address and the category's type ("white" or "colored").
 */
class StickerRowAdapter(
    private val context: Context,
    private val inRow: Boolean,
    private val stickers: ArrayList<StickerCategoryList>,
    private val type: String
) : RecyclerView.Adapter<StickerRowAdapter.StickerHolder>() {

    private var clickListener: ClickCallback<ArrayList<StickerCategoryList>, Int, String, Activity, String>? = null

    fun setClickListener(listener: ClickCallback<ArrayList<StickerCategoryList>, Int, String, Activity, String>?) {
        clickListener = listener
    }

    override fun getItemCount(): Int = stickers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerHolder {
        val binding = StickerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // In the grid each cell is filled; a row keeps the layout's fixed width.
        if (!inRow) binding.root.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        return StickerHolder(binding)
    }

    override fun onBindViewHolder(holder: StickerHolder, position: Int) {
        val sticker = stickers[position]
        // White stickers get a dark backing so they can be seen.
        holder.binding.lay.setBackgroundColor(if (type == "white") Color.DKGRAY else Color.WHITE)
        Glide.with(context).load(sticker.bgThumb).into(holder.binding.itemImage)
        holder.binding.root.setOnClickListener {
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) {
                clickListener?.onItemClick(stickers, index, stickers[index].bgImage, context as Activity, type)
            }
        }
    }

    class StickerHolder(val binding: StickerRowBinding) : RecyclerView.ViewHolder(binding.root)
}
