/*
 * Stand-in for the error of a cloud AI face-fusion service, which can't be had here: the reason
 * the service gives for not answering with an image.
 */
package com.quaronia.business.net.bean

class TCVisualError(val message: String)
