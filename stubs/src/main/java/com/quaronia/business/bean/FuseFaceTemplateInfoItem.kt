/*
 * Stand-in for a template entry of a cloud AI face-fusion service, which can't be had here: the
 * id of the template's face, read from a template's JSON.
 */
package com.quaronia.business.bean

class FuseFaceTemplateInfoItem(val faceId: String)
