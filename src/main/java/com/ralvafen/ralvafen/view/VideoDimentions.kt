/*
 * Holds a user id with a width and height, compared by value.
 */
package com.ralvafen.ralvafen.view

data class VideoDimentions(val userId : String, val width : Int, val height: Int)
