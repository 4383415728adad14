/*
 * Fills a kiosk cover image card from a teaser and the optional provisional item, and sets up its
 * clicks. setupCoverImageCardView binds first and then adds listeners. Binding formats the date,
 * shows or hides the teaser image, and loads the largest front page or the cover into the cover
 * view with Glide. A click on the card checks on a background thread whether the teaser's catalog
 * is ready for the article. It then either opens the article directly or hands the provisional
 * item to the activity's open method, while a click on the cover goes to FrontPageCardHelper's
 * listener.
 */
package com.velrotor.reader.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.DynamicArticleActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.utils.DateHelper
import com.velrotor.reader.base.utils.StringHelper
import com.velrotor.reader.base.view.AspectImageView
import com.velrotor.reader.ui.kioskcontent.CoverImageCardViewHolder
import com.velrotor.reader.ui.kioskcontent.FrontPageCardHelper
import com.velrotor.reader.view.TopCropImageView
import com.velrotor.reader.view.images.GlideHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoverImageCardHelper(private val activity: BaseActivity, private val provisional: ProvisionalItem?) {

    private fun bindCoverImageCard(teaser: Teaser, holder: CoverImageCardViewHolder) {
        val resources = Application.getVR()

        // Display edition details
        val date = teaser.published
        val formatPattern = resources.getString(R.string.kiosk_date)
        val formattedDate = DateHelper.convertYYYYMMDD2Format(date, formatPattern)
        holder.date.text = StringHelper.upperCaseFirstLetter(formattedDate)
        // INVISIBLE rather than GONE keeps the title's space when the teaser is not from today's
        // date.
        holder.title.visibility = if (DateHelper.todaysDate == teaser.publishedDate) View.VISIBLE else View.INVISIBLE

        holder.headline.text = teaser.title

        // Load teaser image
        val imageURL = teaser.imageURL

        if (imageURL != null) {
            holder.imageView.visibility = View.VISIBLE

            // Square images are fitted whole; otherwise MATRIX is set only for a TopCropImageView,
            // and any other view keeps its current scale type.
            if (teaser.squareImages != null)
                holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // For top-cropping
            else if (holder.imageView is TopCropImageView)
                holder.imageView.scaleType = ImageView.ScaleType.MATRIX

            if (holder.imageView is AspectImageView) {
                // Sizes the view from the teaser's image dimensions before the load starts.
                holder.imageView.setAspectRatio(teaser.imageWidth, teaser.imageHeight)
            }

            loadImage(imageURL, holder.imageView)
        }
        else
        {
            holder.imageView.visibility = View.GONE
        }

        // Load largest cover/frontpage image
        provisional?.let {
            // Without a largest front page, both dimensions fall back to 0.
            holder.coverImageView.setAspectRatio(it.largestFrontPage?.width ?: 0, it.largestFrontPage?.height ?: 0)

            var frontPageUrl: String? = null
            // The first front page is only used when there are at least two; a single
            // front page falls back to coverImageUrl.
            if (it.frontPages.size > 1) {
                //Load the highest resolution front page.
                frontPageUrl = it.frontPages[0].findImageWithHighestResolution()?.url
            }

            // Loaded through the application context at original size with high priority; a failed
            // load shows the front page placeholder, and the listener logs the exception.
            Glide.with(Application.getAppContext())
                    .load(frontPageUrl ?: it.coverImageUrl)
                    .apply(RequestOptions()
                            .error(R.drawable.card_front_page_placeholder)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .priority(Priority.HIGH))
                    .transition(DrawableTransitionOptions().crossFade(400))
                    .listener(GlideHelper.getExceptionLoggerListener())
                    .into(holder.coverImageView)
        }
    }

    private fun loadImage(url: String, into: ImageView) {
        // An empty URL skips the load while the view stays visible, keeping whatever it showed
        // before.
        if (url.isNotEmpty()) {
            Glide.with(Application.getAppContext())
                    .load(url)
                    .into(into)
        }
    }

    internal fun createArticleIntent(customer: String, catalog: Int, articleRef: String): Intent {
        // The catalog id is passed as an Int, together with the customer and the teaser's article
        // ref.
        return Intent(activity, DynamicArticleActivity::class.java).apply {
            putExtra("extra_customer", customer)
            putExtra("extra_catalog_id", catalog)
            putExtra("extra_type", 1)
            putExtra("extra_article_ref", articleRef)
            putExtra("extra_from_teaser_or_library", true)
            putExtra("extra_reorder_article_to_front", true)
            putExtra("tagging_source", "Frontpage")
        }
    }


    private fun setupOnClickListeners(teaser: Teaser, holder: CoverImageCardViewHolder) {
        holder.rootLayout.setOnClickListener { view ->
            activity.setSpinnerState(true)
            GlobalScope.launch(Dispatchers.Main) {
                // The catalog lookup runs on the IO dispatcher, and its result is used back on the
                // main thread.
                val isArticleOpenableOffline = withContext(Dispatchers.IO) {
                    val catalog = DatabaseHelper.getDatabaseHelper().getCatalog(teaser.customer, teaser.catalog)
                    // A missing catalog counts as not openable offline.
                    catalog != null && catalog.isCatalogReady(teaser.refID)
                }
                if (isArticleOpenableOffline) {
                    val intent = createArticleIntent(teaser.customer, teaser.catalog, teaser.refID)
                    activity.startActivityForResult(intent, KioskActivity.RC_VIEW_ARTICLE)
                    activity.setSpinnerState(false)
                } else {
                    // provisional may be null here; it is passed to open unchanged together with
                    // the teaser's ref id.
                    activity.open(provisional, teaser.refID, true, 0)
                }
            }
        }
        holder.coverImageView.setOnClickListener(FrontPageCardHelper.CoverClickListener(activity, provisional, null))
    }

    fun setupCoverImageCardView(teaser: Teaser, holder: CoverImageCardViewHolder) {
        bindCoverImageCard(teaser, holder)
        // Binding comes before the listeners, which capture the same teaser and holder.
        setupOnClickListeners(teaser, holder)
    }
}
