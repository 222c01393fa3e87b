package com.ralvafen.stele.androidlibrary.data.entity.response

/**
 * One class serves both model packages: the option here has the same five required fields as
 * [com.ralvafen.network.models.VideoResolutionOption], whose generated adapter Moshi uses.
 */
typealias VideoResolutionOption = com.ralvafen.network.models.VideoResolutionOption
