/*
 * Holds one sponsor's display name, logo resource id and link.
 */
package com.cysaria

data class Sponsor(
    val name: String,
    val logoRes: Int,
    val url: String
)
