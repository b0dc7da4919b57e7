/*
 * Posted on the event bus to close the screens of a finished making flow.
 */
package com.quaronia.finevideo.mvp.model.bean

class EventBusClose
