/*
 * Turns a deep-link path into a flat map with keys such as argument, customer, title, catalog,
 * date, page, article and goto. parseDeepLink picks a branch by path prefix. For title paths it
 * passes whatever follows the catalog, date or latest segment to putPageOrArticle, which writes
 * into the same map. A path that matches no prefix yields an empty map.
 */
package com.velrotor.reader.parsers

import java.net.URLDecoder

/**
 * Parses a path from URL depending on if it contains either pages or articles
 */
private fun putPageOrArticle(suffix: String, map: HashMap<String, String>) {
    // Limit 2 keeps later slashes in the value: "articles/a/b" stores article "a/b"; a lone
    // "articles" stores an empty article, and a lone "pages" stores nothing.
    val pageOrArticle = suffix.split("/".toRegex(), 2).toTypedArray()
    if (pageOrArticle.size > 1) {
        if (pageOrArticle[0] == "pages") {
            map["page"] = pageOrArticle[1]
        } else if (pageOrArticle[0] == "articles") {
            map["article"] = pageOrArticle[1]
        }
    } else {
        if (pageOrArticle.isNotEmpty()) {
            if (pageOrArticle[0] == "articles") {
                map["article"] = ""
            }
        }
    }
}

fun parseDeepLink(path: String): Map<String, String> {
    val map = HashMap<String, String>()

    if (path.startsWith("/latest")) {
        map["argument"] = "open"
    } else if (path.startsWith("/titles/")) {
        val titleBase = path.substringAfter("/titles/")
        val customer = titleBase.substringBefore("/")
        // Example: "/titles/c1/t1/publications/123/pages/4" gives customer "c1", title "c1/t1",
        // argument "open", catalog "123" and page "4".
        val title = titleBase.substringAfter("$customer/").substringBefore("/")
        map["customer"] = customer
        map["title"] = "$customer/$title"
        // titlePath is what follows customer and title, and it picks the branch below; any other
        // remainder gives argument "show".
        val titlePath = titleBase.substringAfter("$customer/$title")

        if (titlePath.startsWith("/publications/")) {
            val suffix = titlePath.substringAfter("/publications/")
            if (suffix.isNotEmpty()) {
                map["argument"] = "open"

                // Limit 2 leaves everything after the catalog id intact for putPageOrArticle; a
                // suffix without a slash sets only the catalog.
                val catalogAndPage = suffix.split("/".toRegex(), 2).toTypedArray()

                if (catalogAndPage.isNotEmpty()) {
                    map["catalog"] = catalogAndPage[0]
                }

                if (catalogAndPage.size > 1) {
                    putPageOrArticle(catalogAndPage[1], map)
                }
            }
        } else if (titlePath.startsWith("/dates/")) {
            val suffix = titlePath.substringAfter("/dates/")
            if (suffix.isNotEmpty()) {
                map["argument"] = "open"

                val dateAndPage = suffix.split("/".toRegex(), 2).toTypedArray()

                if (dateAndPage.isNotEmpty()) {
                    map["date"] = dateAndPage[0]
                }

                if (dateAndPage.size > 1) {
                    putPageOrArticle(dateAndPage[1], map)
                }
            }
        } else if (titlePath.startsWith("/latest")) {
            map["argument"] = "open"

            // The slash after "/latest" is optional: "/latest/pages/3" stores page "3", while a
            // bare "/latest" only sets argument.
            val latestPath = titlePath.substringAfter("/latest").removePrefix("/")
            if (latestPath.isNotEmpty()) {
                putPageOrArticle(latestPath, map)
            }
        } else if (titlePath.startsWith("/search")) {
            map["argument"] = "search"
        } else {
            map["argument"] = "show"
        }
    } else if (path.startsWith("/control")) {
        map["argument"] = "control"

        // Example: "/control/goto/a%2Fb" stores goto "a/b"; any other control path sets only
        // argument "control".
        val controlPath = path.removePrefix("/control")

        if (controlPath.startsWith("/goto/")) {
            val urlPath = controlPath.removePrefix("/goto/")
            // The target after "/goto/" is URL-encoded and is stored decoded under "goto"; one
            // that does not decode (e.g. a stray "%") is stored as given.
            val decodedUrl = try { URLDecoder.decode(urlPath, "UTF-8") } catch (e: IllegalArgumentException) { urlPath }
            map["goto"] = decodedUrl
        }
    } else if (path.startsWith("/search")) {
        map["argument"] = "search"
    }

    return map
}
