/*
 * Holds the library screen's catalogs, top story covers keyed by Long, search query and results,
 * article flag and display state in a ViewModel, so they outlive configuration changes of the
 * screen.
 */
package com.velrotor.reader.ui.librarycontent

import androidx.lifecycle.ViewModel
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.ui.LibraryActivity

class LibraryViewModel: ViewModel() {
    val catalogs = mutableListOf<Catalog>()
    val topStories = hashMapOf<Long, TopStoryCoverData>()
    var hasArticles = false
    val searchResults = mutableListOf<Article>()
    var searchQuery:String? = null
    var stateOfLibrary: LibraryActivity.StateOfLibrary = LibraryActivity.StateOfLibrary.NORMAL
}
