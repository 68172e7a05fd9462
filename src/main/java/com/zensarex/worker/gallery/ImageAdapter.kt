/*
 * Shows a list of Image entries as square thumbnails in a RecyclerView and opens the full-screen
 * pager when one is tapped. Each bound holder loads its item's path with Glide. On click, the
 * holder turns the whole list into ImageTitle entries with empty titles and starts
 * MultiShowActivity at the tapped item's position.
 */
package com.zensarex.worker.gallery

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zensarex.base.lib.glide.GlideApp
import com.zensarex.worker.R
import com.zensarex.worker.multishow.ImageTitle
import com.zensarex.worker.multishow.MultiShowActivity
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions

class ImageAdapter(private val data: List<Image>) : RecyclerView.Adapter<ImageAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_square_image, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.setData(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun setData(item: Image) {
            // The listener is set again on every bind, so a recycled holder opens the item it
            // currently shows. indexOf returns the first equal entry, so if the list holds
            // duplicate Image values the pager opens at the earliest match.
            itemView.setOnClickListener {
                MultiShowActivity.start(
                    view.context as Activity,
                    data.map { ImageTitle(it.path ?: "", "") },
                    data.indexOf(item)
                )
            }
            GlideApp.with(itemView.context)
                .load(item.path)
                .apply(
                    RequestOptions()
                        .centerCrop()
                        .placeholder(ColorDrawable(Color.parseColor("#f0f0f0")))
                        .format(DecodeFormat.PREFER_RGB_565)
                )
                .thumbnail(0.2F)
                .into(view.findViewById<ImageView>(R.id.imageView))
        }
    }
}
