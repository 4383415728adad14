/*
 * Fills a library cover image card for one catalog with the top story's headline, its optional
 * image and, when the holder has a cover view, the front page thumbnail. Every image is a file on
 * the device. loadStoredFile turns a stored relative path into an absolute path string through the
 * file_absolute_path resource, and Glide loads it. The companion builds the intent that opens an
 * article from the library.
 */
package com.velrotor.reader.ui

import android.content.Context
import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.velrotor.reader.Application
import com.velrotor.reader.DynamicArticleActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.ui.librarycontent.LibraryItemAdapter
import com.velrotor.reader.ui.librarycontent.TopStoryCoverData

/**
 * The library twin of CoverImageCardHelper: binds a downloaded edition's top story (headline and
 * image, both stored on the device) and the edition's front page to a cover image card.
 */
class LibraryCoverImageCardHelper(private val catalog: Catalog) {

    fun setupCoverImageCardView(data: TopStoryCoverData?, holder: LibraryItemAdapter.LibraryCoverImageViewHolder) {
        // Null data gives an empty headline and hides the image, so a recycled card keeps nothing
        // from its previous binding.
        holder.mHeadline.text = data?.title ?: ""

        val image = data?.image
        if (image != null) {
            holder.mImage.visibility = View.VISIBLE
            // The path from getImageURL(false) is turned by getImageLocation into the relative
            // storage path that loadStoredFile expects.
            loadStoredFile(image.getImageLocation(image.getImageURL(false)), holder.mImage)
        } else {
            holder.mImage.visibility = View.GONE
        }

        // Only some holders have a cover view, hence the null check. The aspect ratio comes from
        // the catalog's width and height, and the placeholder shows until Glide replaces it.
        holder.mCoverImage?.let {
            it.setAspectRatio(catalog.width, catalog.height)
            it.setImageResource(R.drawable.card_front_page_placeholder)
            // Thumbnails are requested by page number, and page 1 is the front page.
            loadStoredFile(catalog.getThumbnailForPage(1), it)
        }
    }

    private fun loadStoredFile(relativePath: String, into: android.widget.ImageView) {
        val path = Application.getVR().getString(R.string.file_absolute_path, Storage.getInstance().getFile(relativePath).absolutePath)
        Glide.with(Application.getAppContext()).load(path).into(into)
    }

    companion object {
        @JvmStatic
        fun getDynamicArticleIntent(context: Context, customer: String, catalog: Int, articleRef: String): Intent =
            Intent(context, DynamicArticleActivity::class.java).apply {
                putExtra("extra_customer", customer)
                putExtra("extra_catalog_id", catalog)
                putExtra("extra_type", 1)
                putExtra("extra_article_ref", articleRef)
                // Unlike the bookmarks intent, this one flags that the article was opened from a
                // teaser or the library.
                putExtra("extra_from_teaser_or_library", true)
                putExtra("tagging_source", "Library")
            }
    }
}
