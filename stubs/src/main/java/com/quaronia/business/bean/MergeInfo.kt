/*
 * Stand-in for a request item of a cloud AI face-fusion service, which can't be had here: the
 * template face to fuse with and the user's picture.
 */
package com.quaronia.business.bean

class MergeInfo(val templateFaceId: String, val imageUrl: String)
