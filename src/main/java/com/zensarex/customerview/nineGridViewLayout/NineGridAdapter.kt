/*
 * A RecyclerView adapter that shows media items in a grid of at most nine cells until the user
 * expands it. getItemViewType picks a layout for each position: a single item gets a one-image or
 * one-video layout. Otherwise each item is image or video according to isMulti on its URL, and
 * while collapsed with more than nine items, the ninth cell becomes a MORE cell. getItemCount
 * stops at nine until expect becomes true. The MORE cell sets expect, calls the expect callback
 * and rebinds everything. Image loading and clicks are handed to CallBack.
 */
package com.zensarex.customerview.nineGridViewLayout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zensarex.customerview.R
import com.zensarex.customerview.extensions.isMulti

import kotlin.math.min

/**
 * expect starts as the caller passes it; only MoreViewHolder changes it, and only to true.
 */
class NineGridAdapter<T>(
    private val context: Context, private val data: List<T>, private val callbacks: CallBack<T>,
    private var expect: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface CallBack<T> {
        /**
         * 图片加载
         */
        fun onImageShow(data: T, imageView: ImageView, position: Int)

        /**
         * Its result is used only in isMulti checks that choose video versus image layouts.
         */
        fun getUrl(data: T): String
        /**
         * imageView的点击事件
         */
        fun onItemClick(data: T, view: ImageView, position: Int)

        /**
         * 查看展开
         */
        fun expect()
    }

    class ImageViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The click listener captures data and position at bind time; rebinding the holder
         * replaces it.
         */
        fun bind(data: T, callbacks: CallBack<T>, position: Int) {
            val imageView = itemView.findViewById<ImageView>(R.id.iv_img)
            callbacks.onImageShow(data, imageView, position)
            itemView.setOnClickListener { callbacks.onItemClick(data, imageView, position) }
        }
    }

    class VideoViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: T, callbacks: CallBack<T>, position: Int) {
            val imageView = itemView.findViewById<ImageView>(R.id.iv_img)
            callbacks.onImageShow(data, itemView.findViewById(R.id.iv_img), position)
            itemView.setOnClickListener { callbacks.onItemClick(data, imageView, position) }
        }
    }

    class MoreViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(adapter: NineGridAdapter<T>) {
            itemView.findViewById<FrameLayout>(R.id.layout).setOnClickListener {
                // expect must be set before notifyDataSetChanged so the refresh sees the full
                // count and position 8 gets its real type; with 12 items the count goes from 9 to
                // 12.
                adapter.expect = true
                adapter.callbacks.expect()
                adapter.notifyDataSetChanged()
            }
        }
    }

    class OneVideoViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: T, callbacks: CallBack<T>, position: Int) {
            val imageView = itemView.findViewById<ImageView>(R.id.iv_img)
            callbacks.onImageShow(data, imageView, position)
            itemView.setOnClickListener { callbacks.onItemClick(data, imageView, position) }
        }
    }

    class OneImageViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: T, callbacks: CallBack<T>, position: Int) {
            val imageView = itemView.findViewById<ImageView>(R.id.iv_img)
            callbacks.onImageShow(data, imageView, position)
            itemView.setOnClickListener { callbacks.onItemClick(data, imageView, position) }
        }
    }


    /**
     * attachToRoot is false because RecyclerView attaches item views itself.
     */
    fun inflate(resource: Int, root: ViewGroup): View {
        return LayoutInflater.from(context).inflate(resource, root, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            /*一张图*/
            ONE_IMAGE -> {
                OneImageViewHolder<T>(inflate(R.layout.item_nine_grid_one_image, parent))
            }
            /*一段视频*/
            ONE_VIDEO -> {
                OneVideoViewHolder<T>(inflate(R.layout.item_nine_grid_one_video, parent))
            }
            /*多张图*/
            IMAGE -> {
                ImageViewHolder<T>(inflate(R.layout.item_nine_grid_image, parent))
            }
            /*多个视频*/
            VIDEO -> {
                VideoViewHolder<T>(inflate(R.layout.item_nine_grid_video, parent))
            }
            /*展开*/
            MORE -> {
                MoreViewHolder<T>(inflate(R.layout.item_nine_grid_more, parent))
            }
            else -> {
                VideoViewHolder<T>(inflate(R.layout.item_nine_grid_video, parent))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ONE_VIDEO -> {
                (holder as OneVideoViewHolder<T>).bind(data[position], callbacks, position)
            }
            ONE_IMAGE -> {
                (holder as OneImageViewHolder<T>).bind(data[position], callbacks, position)
            }
            IMAGE -> (holder as ImageViewHolder<T>).bind(data[position], callbacks, position)
            VIDEO -> (holder as VideoViewHolder<T>).bind(data[position], callbacks, position)
            // The MORE cell binds no item, so data[8] stays hidden while the grid is collapsed.
            MORE -> (holder as MoreViewHolder<T>).bind(this)
            else -> (holder as VideoViewHolder<T>).bind(data[position], callbacks, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The single-item case is checked first, so one item never becomes a MORE cell.
        return if (data.size == 1) {
            if (callbacks.getUrl(data[position]).isMulti()) ONE_VIDEO else ONE_IMAGE
        } else {
            when {
                // With 12 items collapsed, positions 0-7 show items and position 8 is MORE. With
                // exactly 9 items, data.size > 9 fails, so position 8 shows the ninth item.
                !expect && position == 8 && data.size > 9 -> {
                    MORE
                }
                callbacks.getUrl(data[position]).isMulti() -> {
                    VIDEO
                }
                else -> {
                    IMAGE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Collapsed, 4 items give 4 cells and 15 items give 9; expanded, 15 items give 15.
        return if (expect) data.size else min(9, data.size)
    }


    companion object {
        /**
         * These view types are returned by getItemViewType and switched on in onCreateViewHolder
         * and onBindViewHolder.
         */
        const val ONE_IMAGE = 0
        const val ONE_VIDEO = 1
        const val IMAGE = 2
        const val VIDEO = 3
        const val MORE = 4
    }

}
